/*
 * On click, sends two broadcasts through the adapter's context. The first is "shop_info" with a
 * shop name and id. The second is "update_shop_search_history" with the same name and a "finish"
 * flag of "yes".
 */
package com.torsavia.org.search.adapter

import android.content.Intent
import android.view.View

private class ShopSearchClickListener(private val adapter: SearchAdapter) : View.OnClickListener {

    override fun onClick(v: View) {
        val intentShopSearch = Intent("shop_info")
        intentShopSearch.putExtra("shop_name", "测试店铺")
        intentShopSearch.putExtra("shop_id", "1")
        adapter.context!!.sendBroadcast(intentShopSearch)
        val intentShopSearchHistory = Intent("update_shop_search_history")
        intentShopSearchHistory.putExtra("his", "测试店铺")
        intentShopSearchHistory.putExtra("finish", "yes")
        adapter.context!!.sendBroadcast(intentShopSearchHistory)
    }
}
