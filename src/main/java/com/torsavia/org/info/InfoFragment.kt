/*
 * Loads a paged list of InfoModel items, filtered by a notice type code, into a RecyclerView
 * through the inherited NowBaseListFragment machinery. The code is stored in the fragment
 * arguments so a recreated instance gets it back in onCreate. Pull-to-refresh and load-more both
 * go to getThreadType, which sends the key/value pairs from getParam.
 */
package com.torsavia.org.info

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener
import com.torsavia.org.base.refresh.NowBaseListFragment
import com.torsavia.org.base.refresh.superadapter.SuperAdapter

@SuppressLint("HandlerLeak")
class InfoFragment(var code:String) : NowBaseListFragment<InfoModel>() {

    /**
     * Runs for both constructors, so the no-argument one writes an empty "code" into fresh
     * arguments. onCreate then reads back the value that Android restored.
     */
    init {
        arguments = Bundle().apply { putString("code", code) }
    }

    // Used when Android recreates the fragment; onCreate takes code back from the arguments.
    constructor() : this("")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the current code if there are no arguments or they hold no "code" string.
        code = arguments?.getString("code") ?: code
    }

    private var mRecyclerView: RecyclerView? = null

    override fun getUrl(): String = "http://hospital-api.example:8088/notice/getNoticeByType"

    override fun getParam(): Array<Any> {
        // Parameters alternate name and value. page and pageSize are inherited paging state that
        // the base class moves between refresh and load-more.
        return arrayOf("noticeTypeId",code, "page", page, "size", pageSize)
    }

    override fun getObjClz(): Class<*> = InfoModel::class.java

    override fun getListType(): ListType = ListType.RecylerView

    override fun getShowTitle(): Boolean = false
    override fun getShowImageNone(): Boolean = false

    override fun initOtherView() {
        refreshLayout.setEnableNestedScroll(true)
        mRecyclerView = viewList as RecyclerView

        // Refresh passes 1 and load-more passes 2 to getThreadType. Both listener setups route
        // refresh the same way.
        setListViewStart(OnRefreshListener { getThreadType(1,true) })
        setListViewBoth(object : OnRefreshLoadmoreListener {
            override fun onRefresh(refreshlayout: RefreshLayout?) {
                getThreadType(1,true)
            }

            override fun onLoadmore(refreshlayout: RefreshLayout?) {
               getThreadType(2,true)
            }
        })

    }

    override fun getListAdapter(): SuperAdapter<*> {
        // Also stores the adapter in the inherited adapter field, built over the shared mData list
        // the base class fills.
        adapter = InfoAdpter(context, mData)
        return adapter
    }

}
