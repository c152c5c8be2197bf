/*
 * Base screen for a paged list that loads data over HTTP. initView copies the subclass hooks into
 * fields, finds the pull-to-refresh list or staggered grid and attaches the adapter. getThreadType
 * sets the page or last-id cursor for an update (0), a pull-down refresh (1) or a load-more (2),
 * then posts a list request with that type stored in httpHandler's arg1. When the reply arrives,
 * httpHandler routes on arg1 to updateList, refreshList or loadMoreList, which feed the adapter
 * and show or hide the empty-state image. finalMessage then keeps or rolls back the page counter
 * and stops the refresh animation.
 */
package com.torsavia.org.base.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torsavia.org.R;
import com.torsavia.org.base.circle.app.CcBaseAdapter;
import com.torsavia.org.base.circle.util.CcStringUtil;
import com.torsavia.org.base.circle.view.pulltorefresh.PullToRefreshBase;
import com.torsavia.org.base.circle.view.pulltorefresh.PullToRefreshListView;
import com.torsavia.org.base.circle.view.pulltorefresh.grid.PullToRefreshStaggeredGridView;
import com.torsavia.org.base.http.HttpHandler;
import com.torsavia.org.base.http.HttpUtils;
import com.torsavia.org.base.util.permission.PermissionActivity;

import java.util.ArrayList;
import java.util.List;

// 列表数据的Activity,分页加载(下拉,上拉)
public abstract class TtBaseListActivity<T> extends PermissionActivity {
    protected ViewStub viewStubTop; // 头部
    protected LinearLayout default_bottom; // 底部
    protected LinearLayout default_bottom2; // 覆盖
    protected PullToRefreshBase listView;
    protected PullToRefreshListView pullListView;
    protected PullToRefreshStaggeredGridView pullGridView;
    Dialog threadDialg; // 加载对话框
    protected View viewList; // listView
    protected ViewStub viewStubBottom; // ButtomViewStub
    /**
     * In BY_PAGE mode this is a page number; in BY_LAST_ID mode it is the adapter's last id,
     * converted by CcStringUtil.toInt with oldPage as the second argument.
     */
    protected int page = 1; // 页数
    /**
     * Written only in BY_PAGE branches, so in other modes it keeps its initial 1.
     */
    protected int oldPage = 1; // 页数(最新page - 缓存page,请求失败不递增)
    protected int pageSize = 20; // 页面大小
    protected ImageView img_none; // 无内容时显示,有内容时隐藏
    /**
     * The initial values of these flags apply only until initDefaultParams overwrites them from
     * the getters.
     */
    protected boolean isShowImageNone = true; // 无内容时是否显示none背景
    protected boolean isShowErrorMsg = true; // 请求失败时是否提示
    protected boolean isShowNoDataMsg1 = false; // 更新无数据时是否显示提示
    protected boolean isShowNoDataMsg2 = true; // 刷新无数据时是否显示提示
    protected boolean isShowNoDataMsg3 = true; // 加载无数据时是否显示提示
    protected boolean isShowTitle = false; // 是否显示Title
    /**
     * Replaced in initDefaultParams by getPageType, whose default is BY_PAGE; under NO_PAGE,
     * getThreadType leaves page as it is and finalMessage neither keeps nor rolls back the
     * counter.
     */
    protected PageType pageType = PageType.NO_PAGE; // 刷新类型
    // 轮询模式(页面加载)
    public enum PageType {
        NO_PAGE, BY_PAGE, BY_LAST_ID
    }

    protected CcBaseAdapter adapter;
    protected String url = ""; // 地址
    /**
     * getThreadType reads getParam again before each request and sends nothing while the array is
     * null or empty.
     */
    protected Object[] params = new Object[0]; // 参数
    /**
     * Replaced by each successful reply in dealMessage before the adapter receives it.
     */
    protected List<T> list = new ArrayList<T>(); // Object 列表
    ///////////////////////////////////////////////////////
    // 自定义初始化数据(override)
    ///////////////////////////////////////////////////////
    /**
     * 初始化Title title设置
     */
    public abstract boolean getShowTitle();

    /**
     * 初始化页数量(每次返回的数量)
     */
    public int getPageSize() {
        return 20;
    }

    /**
     * 无内容时是否显示none背景
     */
    public boolean getShowImageNone() {
        return true;
    }

    /**
     * 请求失败时是否提示
     */
    public boolean getShowErrorMsg() {
        return true;
    }

    /**
     * 更新无数据时是否显示提示
     */
    public boolean getShowNoDataMsg1() {
        return false;
    }

    /**
     * 刷新无数据时是否显示提示
     */
    public boolean getShowNoDataMsg2() {
        return true;
    }

    /**
     * 加载无数据时是否显示提示
     */
    public boolean getShowNoDataMsg3() {
        return true;
    }

    /**
     * 初始化页面类型
     *
     * @return PageType
     */
    public PageType getPageType() {
        return PageType.BY_PAGE;
    }

    /**
     * 初始化页数 sub基类(子类implements)中设置起始page
     */
    public int getPage() {
        // Start page used by initDefaultParams; in BY_PAGE mode every update and refresh resets
        // page and oldPage to this value.
        return 1;
    }

    /**
     * 初始化顶部
     */
    protected void initTop() {
        viewStubTop = findViewById(R.id.viewStubTop);
    }

    /**
     * 初始化底部(在ListView以下)
     */
    protected void initBottom() {
        default_bottom = findViewById(R.id.default_bottom);
        viewStubBottom = findViewById(R.id.ViewStub);
    }

    /**
     * 初始化覆盖底部(在ListView以上)
     */
    protected void initCoverBottom() {
        default_bottom2 = findViewById(R.id.default_bottom2);
    }

    /**
     * 获取adapter
     *
     * @return CcBaseAdapter
     */
    protected abstract CcBaseAdapter getListAdapter();

    /**
     * 获取反射Clz
     *
     * @return 列表项的Class
     */
    protected abstract Class getObjClz();

    /**
     * 初始化其他View(可进行子类控件的view初始化)
     */
    protected abstract void initOtherView();

    ///////////////////////////////////////////////////////
    // 自定义初始化数据(override)
    ///////////////////////////////////////////////////////

    /**
     * 初始化数据(界面显示通用数据)
     *
     * @param intent
     */
    @Override
    public void initDefaultData(Intent intent) {
    }

    /**
     * initView calls this first, so every flag holds the subclass's value before any view or
     * request reads it.
     */
    protected void initDefaultParams() {
        params = getParam();
        page = getPage();
        pageSize = getPageSize();
        isShowImageNone = getShowImageNone();
        isShowTitle = getShowTitle();
        pageType = getPageType();
        isShowErrorMsg = getShowErrorMsg();
        isShowNoDataMsg1 = getShowNoDataMsg1();
        isShowNoDataMsg2 = getShowNoDataMsg2();
        isShowNoDataMsg3 = getShowNoDataMsg3();
    }

    /**
     * 初始化头部
     */
    protected void initHead() {
        initTitleView();
    }

    /**
     * listView ends up pointing at whichever of the two pull-to-refresh types the layout holds,
     * and the mode and refresh setters below call through it.
     */
    protected void findListView() {
        viewList = findViewById(R.id.listView);
        if (viewList instanceof PullToRefreshListView) {
            pullListView = (PullToRefreshListView) viewList;
            listView = pullListView;
        } else if (viewList instanceof PullToRefreshStaggeredGridView) {
            pullGridView = (PullToRefreshStaggeredGridView) viewList;
            listView = pullGridView;
        }
    }

    /**
     * 初始化整体界面
     */
    @Override
    public void initView() {
        // Order matters: isShowTitle must be set before the title check, and the views must be
        // found before initOtherView and the adapter setup use them.
        initDefaultParams();
        if (isShowTitle) { // 显示Title时初始化头部
            initHead();
        }
        initTop();
        initBottom();
        initCoverBottom();
        findListView();
        img_none = findViewById(R.id.img_none);
        initOtherView();
        adapter = getListAdapter();
        if (adapter != null) {
            // The grid takes the adapter on its inner refreshable view; the list view takes it
            // directly.
            if (viewList instanceof PullToRefreshListView) {
                pullListView.setAdapter(adapter);
            } else if (viewList instanceof PullToRefreshStaggeredGridView) {
                pullGridView.getRefreshableView().setAdapter(adapter);
            }
        }
    }

    /**
     * 设置加载界面
     */
    @Override
    public void setRootView() {
        // The layout must provide every id looked up in initView, initTop, initBottom and
        // initCoverBottom.
        setContentView(R.layout.default_listview);
    }

    /**
     * ////////////listView监听
     **/
    // (下拉)
    protected void setListViewStart(PullToRefreshBase.OnRefreshListener onRefreshListener) {
        if (onRefreshListener != null) {
            // Each setter replaces both the mode and the listener, so calling setListViewStart and
            // then setListViewEnd leaves only pull-from-end active.
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            listView.setOnRefreshListener(onRefreshListener);
        }
    }

    // (上拉)
    protected void setListViewEnd(PullToRefreshBase.OnRefreshListener onRefreshListener) {
        if (onRefreshListener != null) {
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            listView.setOnRefreshListener(onRefreshListener);
        }
    }

    // (下拉 + 上拉)
    protected void setListViewBoth(PullToRefreshBase.OnRefreshListener2 onRefreshListener) {
        if (onRefreshListener != null) {
            // OnRefreshListener2 gets separate callbacks for pull-down and pull-up, which
            // subclasses can map to types 1 and 2.
            listView.setMode(PullToRefreshBase.Mode.BOTH);
            listView.setOnRefreshListener(onRefreshListener);
        }
    }

    /**
     * ////////////从网络获取数据*
     */
    @Override
    public void getData() {
        // The first load counts as an update (type 0) and shows the loading dialog.
        getThreadType(0, true);
    }

    //  0:更新 1: 刷新(下) 2:加载(上)
    public void getThreadType(int type, boolean isShow) {
        // Example in BY_PAGE with getPage returning 1: a load-more from page 3 sends page 4, and
        // finalMessage then sets oldPage to 4 on success or restores page to 3 on failure. A
        // refresh resets both counters to 1.
        switch (type) {
            case 0: // 更新
            case 1: // 刷新(下)
                if (pageType == PageType.BY_PAGE) {
                    oldPage = page = getPage();
                } else if (pageType == PageType.BY_LAST_ID) {
                    // BY_LAST_ID takes the cursor from the adapter's last id, so the next request
                    // continues after the rows already shown.
                    page = CcStringUtil.toInt(adapter.getLastId(), oldPage);
                }
                break;
            case 2: // 加载(上)
                if (pageType == PageType.BY_PAGE) {
                    page++;
                } else if (pageType == PageType.BY_LAST_ID) {
                    page = CcStringUtil.toInt(adapter.getLastId(), oldPage);
                }
                break;
        }
        // getParam and getUrl are read after page changes, so a subclass can put the current page
        // into the request.
        params = getParam();
        url = getUrl();
        // If the URL is empty or there are no params, no request is sent and finalMessage never
        // runs. The refresh animation stops at once, the empty image may appear, and page keeps
        // the value the switch gave it.
        if (CcStringUtil.checkNotEmpty(url) && params != null && params.length != 0) {// 成功
            // 显示LoadDialog
            if (isShow) {
                // The earlier dialog is passed in and the returned one is kept, so the same field
                // is used across requests.
                threadDialg = commomUtil.showLoadDialog(threadDialg);
                httpHandler.setDialog(threadDialg);
            }
            httpHandler.setIsShowError(isShowErrorMsg);
            // The reply callbacks read arg1 back to pick the update, refresh or load-more path.
            httpHandler.setArg1(type);
            // The request uses List mode with getObjClz as the item class; dealMessage reads the
            // result back through getList.
            new HttpUtils().setUrl(url).setParams(params).setMode(HttpUtils.Mode.List).setClass(getObjClz())
                    .post(httpHandler);
        } else { // 失败
            if (viewList instanceof PullToRefreshListView) {
                pullListView.onRefreshComplete();
            } else if (viewList instanceof PullToRefreshStaggeredGridView) {
                pullGridView.onRefreshComplete();
            }
            if (isShowImageNone) {
                img_none.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * ////////////内容更新*
     *
     * @param dataCode 1:hasNoData 2:hasError 0:dealMessage
     */
    protected void updateList(int dataCode) {
        // dataCode comes from httpHandler: 0 with data, 1 with no data, 2 on error. An update
        // clears the adapter in both the no-data and error cases.
        switch (dataCode) {
            case 0:
                adapter.update(list);
                break;
            case 1:
                adapter.clear();
                onNoDataEvent(0);
                if (isShowNoDataMsg1) {
                    commomUtil.showToast("暂无内容");
                }
                break;
            case 2:
                adapter.clear();
                onNoDataError(0);
                break;
        }

        // This shared tail checks the adapter's count, not dataCode, so a reply with an empty list
        // also runs onNoAllDataEvent and shows the image.
        if (adapter.getCount() == 0) {
            onNoAllDataEvent();
            if (isShowImageNone) {
                img_none.setVisibility(View.VISIBLE);
            }
        } else {
            if (isShowImageNone) {
                img_none.setVisibility(View.GONE);
            }
        }
    }


    /**
     * ////////////内容刷新*
     *
     * @param dataCode 1:hasNoData 2:hasError 0:dealMessage
     */
    protected void refreshList(int dataCode) {
        switch (dataCode) {
            case 0:
                adapter.refresh(list);
                break;
            case 1:
                // A refresh with no data clears the rows, but a refresh that fails keeps them.
                adapter.clear();
                onNoDataEvent(1);
                if (isShowNoDataMsg2) {
                    commomUtil.showToast("已经是最新...");
                }
                break;
            case 2:
                onNoDataError(1);
                break;
        }
        if (adapter.getCount() == 0) {
            onNoAllDataEvent();
            if (isShowImageNone) {
                img_none.setVisibility(View.VISIBLE);
            }
        } else {
            if (isShowImageNone) {
                img_none.setVisibility(View.GONE);
            }
        }
    }

    /**
     * ////////////内容加载*
     *
     * @param dataCode 1:hasNoData 2:hasError 0:dealMessage
     */
    protected void loadMoreList(int dataCode) {
        switch (dataCode) {
            case 0:
                adapter.loadMore(list);
                break;
            case 1:
                // Load-more never clears the adapter; with no data or an error the rows already
                // shown stay.
                onNoDataEvent(2);
                if (isShowNoDataMsg3) {
                    commomUtil.showToast("已经到最后...");
                }
                break;
            case 2:
                onNoDataError(2);
                break;
        }
        // After a failed load-more on a list that is still empty, the image is shown again.
        if (adapter.getCount() == 0) {
            onNoAllDataEvent();
            if (isShowImageNone) {
                img_none.setVisibility(View.VISIBLE);
            }
        } else {
            if (isShowImageNone) {
                img_none.setVisibility(View.GONE);
            }
        }

    }

    /**
     * 列表无内容事件处理
     *
     * @param code
     */
    protected void onNoDataEvent(int code) {
    }

    /**
     * 当所有列表都无内容时的事件处理
     */

    protected void onNoAllDataEvent() {
    }

    /**
     * 列表请求失败事件处理
     *
     * @param code
     */
    protected void onNoDataError(int code) {
    }

    /**
     * 非handler处理网络请求返回数据
     */
    HttpHandler httpHandler = new HttpHandler() {
        // All three callbacks switch on arg1 from getThreadType and send error as dataCode 2, no
        // data as 1 and data as 0.
        @Override
        public void hasError() {
            switch (getArg1()) {
                case 0: // 更新
                    updateList(2);
                    break;
                case 1: // 刷新
                    refreshList(2);
                    break;
                case 2: // 加载
                    loadMoreList(2);
                    break;
            }
        }

        @Override
        public void hasNoData() {
            switch (getArg1()) {
                case 0: // 更新
                    updateList(1);
                    break;
                case 1: // 刷新
                    refreshList(1);
                    break;
                case 2: // 加载
                    loadMoreList(1);
                    break;
            }
        }

        @Override
        public void dealMessage(Message msg) {
            // list must be replaced before the switch, because each target method passes the field
            // to the adapter.
            list = getList(msg);
            switch (getArg1()) {
                case 0: // 更新
                    updateList(0);
                    break;
                case 1: // 刷新
                    refreshList(0);
                    break;
                case 2: // 加载
                    loadMoreList(0);
                    break;
            }
        }

        @Override
        public void finalMessage(Message msg) {
            // getSuccess decides the counters: in BY_PAGE a failure restores page to oldPage,
            // which undoes a load-more's increment, and a success makes page the new oldPage.
            super.finalMessage(msg);
            if (!getSuccess()) {
                if (pageType == PageType.BY_PAGE) {
                    page = oldPage;
                }
            } else {
                if (pageType == PageType.BY_PAGE) {
                    oldPage = page;
                }
            }
            // 停止刷新
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.onRefreshComplete();
                }
            }, 800);
        }

    };

}
