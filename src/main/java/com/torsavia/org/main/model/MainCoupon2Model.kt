/*
 * Serializable holder for a coupon title, a has-coupon flag and a message.
 */
package com.torsavia.org.main.model

import java.io.Serializable

class MainCoupon2Model: Serializable {
    var title: String? = null
    var hasCoupon: Boolean = false
    var msg: String? = null
}
