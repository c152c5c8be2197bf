/*
 * Serializable holder carrying only a nullable shop name string.
 */
package com.torsavia.org.search.model

import java.io.Serializable

/**
 * 搜索历史记录
 */
class ShopHisEntity : Serializable
{
    var shop_name: String? = null
}
