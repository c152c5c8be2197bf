/*
 * Serializable holder for a nullable shop name and a nullable integer id.
 */
package com.torsavia.org.search.model

import java.io.Serializable

/**
 * 搜索model
 */

class ShopEntity : Serializable
{
    var shop_name: String? = null
    var shop_id: Int? = null
}
