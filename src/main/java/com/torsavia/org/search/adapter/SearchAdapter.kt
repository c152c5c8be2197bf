/*
 * A BaseAdapter that holds a context and a list of ShopEntity for a search list. The context is
 * public so that ShopSearchClickListener can send broadcasts through it. ViewHolder keeps a row's
 * container and its name text view.
 */
package com.torsavia.org.search.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.TextView

import com.torsavia.org.search.model.ShopEntity

import java.util.ArrayList

class SearchAdapter(context: Context, listShopEntity: List<ShopEntity>) : BaseAdapter() {

    /**
     * Starts empty and is replaced in init by the constructor's list, stored as a reference.
     */
    private var listShopEntity: List<ShopEntity> = ArrayList()

    /**
     * Nullable and public. ShopSearchClickListener dereferences it with !!.
     */
    var context: Context? = null


    override fun getCount(): Int {
        TODO("not implemented")
    }

    override fun getItem(position: Int): Any {
        TODO("not implemented")
    }

    override fun getItemId(position: Int): Long {
        TODO("not implemented")
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        TODO("not implemented")
    }

    init {
        this.context = context
        this.listShopEntity = listShopEntity
    }

    class ViewHolder {
        var lin: LinearLayout? = null

        var searchName: TextView? = null
    }
}
