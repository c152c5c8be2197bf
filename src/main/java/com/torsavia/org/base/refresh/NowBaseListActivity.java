/*
 * Base activity for a pull-to-refresh list screen: it loads items over HTTP and switches between a
 * content view and an empty view. initView reads subclass settings through the get* hooks,
 * inflates the list layout into a LoadFrameLayout, wires the refresh listeners and attaches the
 * subclass adapter. getData or a pull gesture calls getThreadType, which sets page or lastId and
 * posts a request tagged with a type code of 0, 1 or 2. The shared httpHandler routes each
 * response by that code to updateList, refreshList or loadMoreList. Those methods call overridable
 * has-data, no-data and error hooks, which fill the adapter from list and choose the visible view.
 */
package com.torsavia.org.base.refresh;

import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.torsavia.org.R;
import com.torsavia.org.base.circle.util.CcStringUtil;
import com.torsavia.org.base.circle.view.pulltorefresh.grid.PullToRefreshStaggeredGridView;
import com.torsavia.org.base.commom.CommomUtil;
import com.torsavia.org.base.http.HttpHandler;
import com.torsavia.org.base.http.HttpUtils;
import com.torsavia.org.base.refresh.superadapter.SuperAdapter;
import com.torsavia.org.base.refresh.view.CcClassicsFooter;
import com.torsavia.org.base.refresh.view.CcClassicsHeader;
import com.torsavia.org.base.refresh.view.LoadFrameLayout;
import com.torsavia.org.base.util.ObjectUtil;
import com.torsavia.org.base.util.permission.PermissionActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply the URL, request parameters, adapter and initOtherView; T is the item type
 * held by the adapter, mData and list.
 */
public abstract class NowBaseListActivity<T> extends PermissionActivity {
    /**
     * Overwritten from getTest() in initDefaultParams; when true, getThreadType calls test() and
     * stops the spinners instead of sending a request.
     */
    protected boolean isTest = false;//是否使用测试数据（调用test())
    protected View contentView;
    public RefreshLayout refreshLayout;
    protected View emptyView;
    /**
     * Paging strategy read by getThreadType and finalMessage; with NO_PAGE, no request touches
     * page or lastId.
     */
    public enum PageType{
        NO_PAGE,//不需要分页
        BY_PAGE,//使用page分页
        BY_LAST_ID//使用lastid分页
    }

    /**
     * Each constant carries the layout resource that initListView inflates when
     * getContentViewLayoutId returns 0.
     */
    public enum ListType {
        ListView(R.layout.layout_refresh),
        RecylerView(R.layout.layout_refresh_recyclerview),
        GridView(R.layout.layout_refresh_gridview);
        public int contentId = 0;

        ListType(int contentId) {
            this.contentId = contentId;

        }
    }

    /**
     * LastID   最早一条ID   【下拉刷新 触发   第一次必走】【最新<---更早】（最新<---更早/最新--->更新）混合
     * Page     0   【下拉刷新 触发】【第一页<---xx页】（第一页<---xx页/第一页--->第二页--->第三页--->xx页）混合
     */
    protected String lastId = "0";
    /**
     * Page value for subclasses to send from getParam; getThreadType resets it to getPage() for
     * types 0 and 1 and increments it for type 2.
     */
    protected int page = 0;
    /**
     * Page of the last successful request; finalMessage rolls page back to it on failure. Example:
     * BY_PAGE with getPage() 0, a load-more moves page to 1; on failure page returns to 0, on
     * success oldPage becomes 1.
     */
    protected int oldPage = 1;
    protected int pageSize = 20;
    protected boolean isShowImageNone = true;

    /**
     * initDefaultParams overwrites these field defaults with the getter results, so a subclass
     * changes behavior by overriding a getter; assigning the field before initView has no lasting
     * effect.
     */
    public boolean getTest() {
        return false;
    }

    public boolean getShowImageNone() {
        return true;
    }

    protected boolean isShowErrorMsg = true;

    public boolean getShowErrorMsg() {
        return true;
    }

    protected boolean isShowNoDataMsg1 = false;

    public boolean getShowNoDataMsg1() {
        return false;
    }

    protected boolean isShowNoDataMsg2 = true;

    public boolean getShowNoDataMsg2() {
        return true;
    }

    protected boolean isShowNoDataMsg3 = true;

    public boolean getShowNoDataMsg3() {
        return true;
    }

    protected boolean isShowTitle = false;
    protected PageType pageType = PageType.NO_PAGE;

    /**
     * The pageType field starts as NO_PAGE but takes this BY_PAGE value in initDefaultParams
     * unless a subclass overrides the method.
     */
    public PageType getPageType()//分页方式 默认按page分页
    {
        return PageType.BY_PAGE;
    }

    protected ListType listType = ListType.ListView;

    public ListType getListType()//默认listView
    {
        return ListType.ListView;
    }

    public int getPageSize() {
        return 20;
    }

    public int getPage() {
        return 0;
    }

    @Override
    public void initDefaultData(Intent intent) {
    }

    @Override
    public void setRootView() {
        setContentView(R.layout.default_refresh);
    }

    public abstract boolean getShowTitle();

    protected RelativeLayout default_top;
    protected ViewStub viewStubTop;
    protected LinearLayout default_bottom;
    protected LinearLayout default_bottom2;
    protected ViewStub viewStubBottom;
    protected LoadFrameLayout loadFrameLayout;
    protected TextView emptyTextView;
    protected ImageView emptyImageView;
    protected RefreshLayout refreshLayoutEmpty;

    /**
     * Must run before the other init steps: initListView reads listType and contentViewLayoutId,
     * and getThreadType reads pageType and the message flags copied here. getParam is also called
     * here, before initOtherView, so it must work that early.
     */
    protected void initDefaultParams() {
        isTest = getTest();
        params = getParam();
        page = getPage();
        pageSize = getPageSize();
        isShowImageNone = getShowImageNone();
        isShowTitle = getShowTitle();
        pageType = getPageType();
        listType = getListType();
        isShowErrorMsg = getShowErrorMsg();
        isShowNoDataMsg1 = getShowNoDataMsg1();
        isShowNoDataMsg2 = getShowNoDataMsg2();
        isShowNoDataMsg3 = getShowNoDataMsg3();
        contentViewLayoutId = getContentViewLayoutId();
    }


    protected void initHead() {
        initTitleView();
    }

    public int getContentViewLayoutId() {
        return 0;
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(baseContext);
    }

    /**
     * A nonzero getContentViewLayoutId wins, otherwise listType's layout is used. Both refresh
     * layouts start disabled until setListViewStart or setListViewBoth enables them. If the
     * content has no R.id.refreshLayout, the empty view is shown and viewList, header and footer
     * stay unset.
     */
    protected void initListView() {
        loadFrameLayout = findViewById(R.id.loadFrameLayout);
        if (contentViewLayoutId == 0) {
            contentViewLayoutId = listType.contentId;
        }
        if (contentViewLayoutId != 0) {
            loadFrameLayout.setContentView(contentViewLayoutId);
        }
        contentView = loadFrameLayout.contentView;
        refreshLayout = loadFrameLayout.findViewById(R.id.refreshLayout);
        if (refreshLayout != null) {
            refreshLayout.setEnableRefresh(false);
            refreshLayout.setEnableLoadmore(false);
            // viewList is whatever view has id listView; initView later checks its runtime class
            // to attach the adapter.
            viewList = contentView.findViewById(R.id.listView);
            // When isShowImageNone is false the empty-view fields stay null, which is why
            // refreshLayoutEmpty and emptyTextView are null-checked elsewhere.
            if (isShowImageNone) {
                initEmpty();
            }
            initRefreshHeadAndFooter();
        } else {
            initEmpty();
            loadFrameLayout.showEmptyView();
        }
    }

    /**
     * Looks up views inside the LoadFrameLayout's empty view, including a second refresh layout so
     * the user can pull to reload while the empty view is showing.
     */
    protected void initEmpty() {
        emptyView = loadFrameLayout.emptyView;
        emptyTextView = loadFrameLayout.emptyView.findViewById(R.id.text);
        emptyImageView = loadFrameLayout.emptyView.findViewById(R.id.image);
        refreshLayoutEmpty = loadFrameLayout.emptyView.findViewById(R.id.refreshLayoutEmpty);
        refreshLayoutEmpty.setEnableRefresh(false);
        refreshLayoutEmpty.setEnableLoadmore(false);
    }

    /**
     * The main layout gets a header and a footer; the empty layout only gets a header, since
     * load-more is never enabled on it.
     */
    protected void initRefreshHeadAndFooter() {
        CcClassicsHeader refreshHeader = new CcClassicsHeader(baseContext).setSpinnerStyle(SpinnerStyle.Scale);
        CcClassicsFooter refreshFooter = new CcClassicsFooter(baseContext).setSpinnerStyle(SpinnerStyle.Scale);
        refreshLayout.setRefreshHeader(refreshHeader);
        refreshLayout.setRefreshFooter(refreshFooter);
        CommomUtil.getIns().setRefreshColor(baseContext, refreshLayout);
        if (refreshLayoutEmpty != null) {
            CcClassicsHeader refreshHeader2 = new CcClassicsHeader(baseContext).setSpinnerStyle(SpinnerStyle.Scale);
            refreshLayoutEmpty.setRefreshHeader(refreshHeader2);
            CommomUtil.getIns().setRefreshColor(baseContext, refreshLayoutEmpty);
        }
    }

    /**
     * Order matters: settings first, then the title and fixed bars, then the list layout.
     * refreshLayout must exist before setListViewStart uses it, and viewList must exist before the
     * adapter is attached.
     */
    @Override
    public void initView() {
        initDefaultParams();
        if (isShowTitle) {
            initHead();
        }
        initTop();
        initBottom();
        initCoverBottom();
        initListView();
        // With auto-load on, a pull calls getThreadType(1, true); getThreadType turns the first
        // such call into type 0, so the initial load from getData's autoRefresh goes through
        // updateList.
        if (isAutoLoad()) {
            setListViewStart(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshlayout) {
                    if (!isLocalHttp()) {
                        getThreadType(1, true);
                    } else {
                        getLocalThreadType(0, true);
                    }
                }
            });
        }
        initOtherView();
        // The adapter is attached according to viewList's class; any other class leaves the list
        // without an adapter, and a null adapter also makes getThreadType skip the request.
        adapter = getListAdapter();
        if (adapter != null && viewList != null) {
            if (viewList instanceof ListView) {
                ((ListView) viewList).setAdapter(adapter);
            } else if (viewList instanceof RecyclerView) {
                ((RecyclerView) viewList).setLayoutManager(getLayoutManager());
                ((RecyclerView) viewList).setAdapter(adapter);
            } else if (viewList instanceof PullToRefreshStaggeredGridView) {
                ((PullToRefreshStaggeredGridView) viewList).getRefreshableView().setAdapter(adapter);
            } else if (viewList instanceof GridView) {
                ((GridView) viewList).setAdapter(adapter);
            }
        }
    }

    protected abstract void initOtherView();

    /**
     * Enables pull-down only; load-more stays off on both layouts. A null listener leaves
     * everything unchanged.
     */
    protected void setListViewStart(OnRefreshListener onRefreshListener) {
        if (onRefreshListener != null) {
            refreshLayout.setEnableRefresh(true);
            refreshLayout.setEnableLoadmore(false);
            refreshLayout.setOnRefreshListener(onRefreshListener);
            if (refreshLayoutEmpty != null) {
                refreshLayoutEmpty.setEnableRefresh(true);
                refreshLayoutEmpty.setEnableLoadmore(false);
                refreshLayoutEmpty.setOnRefreshListener(onRefreshListener);
            }
        }
    }

    /**
     * Like setListViewStart but enables load-more on the main layout; the empty layout still only
     * refreshes and forwards its pulls to the same listener's onRefresh.
     */
    protected void setListViewBoth(OnRefreshLoadmoreListener onRefreshListener) {
        if (onRefreshListener != null) {
            refreshLayout.setEnableRefresh(true);
            refreshLayout.setEnableLoadmore(true);
            refreshLayout.setOnRefreshLoadmoreListener(onRefreshListener);
            if (refreshLayoutEmpty != null) {
                refreshLayoutEmpty.setEnableRefresh(true);
                refreshLayoutEmpty.setEnableLoadmore(false);
                refreshLayoutEmpty.setOnRefreshListener(new OnRefreshListener() {
                    @Override
                    public void onRefresh(RefreshLayout refreshlayout) {
                        onRefreshListener.onRefresh(refreshlayout);
                    }
                });
            }
        }
    }


    protected SuperAdapter<T> adapter;
    /**
     * The updaters and the no-data and error hooks check the size of mData, not of the adapter, to
     * decide whether the screen counts as empty.
     */
    protected List<T> mData = new ArrayList();
    protected abstract SuperAdapter getListAdapter();
    protected View viewList;

    /**
     * When true, getData and the auto-load pull listener call getLocalThreadType instead of making
     * a network request.
     */
    public boolean isLocalHttp() {
        return localHttp;
    }

    protected boolean localHttp = false;

    public boolean isAutoLoad() {
        return isAutoLoad;
    }

    protected boolean isAutoLoad = false;
    /*
     * 描述：网络请求方式-列表类型
     */

    @Override
    public void getData() {
        // With auto-load, autoRefresh runs the refresh animation and fires the listener set in
        // initView; otherwise a type 0 load starts directly with the dialog shown.
        if (!isLocalHttp()) {
            if (isAutoLoad()) {
                refreshLayout.autoRefresh();
            } else {
                getThreadType(0, true);
            }
        } else {
            getLocalThreadType(0, true);
        }
    }

    /**
     * The type code travels with the request as arg1 and selects the handler branch: 0 initial
     * load, 1 pull refresh, 2 load more. isShow decides whether a loading dialog is shown and
     * handed to httpHandler.
     */
    public void getThreadType(int type, boolean isShow) {//1--list为临时数据 增加锚点  0--list为空  重新加载 到最顶部 2--list有数据 增加锚点

        if (isTest) {
            test();
            if (refreshLayout != null) {
                refreshLayout.finishRefresh(300);
                refreshLayout.finishLoadmore(300);
            }
            if (refreshLayoutEmpty != null) {
                refreshLayoutEmpty.finishRefresh(300);
                refreshLayoutEmpty.finishLoadmore(300);
            }
        } else {
            // Only the first auto-load pull is remapped from 1 to 0; isFirst is cleared on every
            // non-test call, so later pulls keep type 1.
            if (isFirst && isAutoLoad && type == 1) {
                type = 0;
            }
            isFirst = false;
            url = getUrl();
            // A request needs a non-empty URL and an adapter; otherwise the spinners stop and the
            // empty or content view is shown without a request.
            if (CcStringUtil.checkNotEmpty(url) && adapter != null) {
                switch (type) {
                    case 0:
                    case 1:
                        // Types 0 and 1 restart paging: page and oldPage both return to getPage(),
                        // or lastId returns to "0".
                        if (pageType == PageType.BY_PAGE) {
                            oldPage = page = getPage();
                        } else if (pageType == PageType.BY_LAST_ID) {
                            lastId = "0";
                        }
                        break;
                    case 2:
                        if (pageType == PageType.BY_PAGE) {
                            page++;
                        } else if (pageType == PageType.BY_LAST_ID) {
                            // A BY_LAST_ID load-more asks the adapter for its last id, so the next
                            // request continues after the items already shown.
                            lastId = adapter.getLastId();
                        }
                        break;
                }
                // Parameters are rebuilt after page or lastId changes so getParam can include the
                // new values. list is cleared so an empty or failed response leaves none of the
                // previous items in it.
                params = getParam();
                list.clear();
                if (isShow) {
                    threadDialg = commomUtil.showLoadDialog(threadDialg);
                    httpHandler.setDialog(threadDialg);
                }
                // httpHandler is one shared instance, so the error flag and arg1 are set again for
                // every request.
                httpHandler.setIsShowError(isShowErrorMsg);
                httpHandler.setArg1(type);
                new HttpUtils().setUrl(url).setParams(params).setMode(HttpUtils.Mode.List).setClass(getObjClz()).post(httpHandler);
            } else {
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh(300);
                    refreshLayout.finishLoadmore(300);
                }
                if (refreshLayoutEmpty != null) {
                    refreshLayoutEmpty.finishRefresh(300);
                    refreshLayoutEmpty.finishLoadmore(300);
                }
                if (isShowImageNone) {
                    loadFrameLayout.showEmptyView();
                    if (emptyTextView != null)
                        emptyTextView.setVisibility(View.GONE);
                } else {
                    loadFrameLayout.showContentView();
                }
            }
        }
    }

    /**
     * Routes each response by arg1, the type stored in getThreadType, to one of the three
     * updaters, passing result code 0 for data, 1 for empty and 2 for error.
     */
    HttpHandler httpHandler = new HttpHandler() {
        @Override
        public void hasNoData() {
            switch (getArg1()) {
                case 0:
                    updateList(1);
                    break;
                case 1:
                    refreshList(1);

                    break;
                case 2:
                    loadMoreList(1);
                    break;
            }
        }

        @Override
        public void hasError() {
            switch (getArg1()) {
                case 0:
                    updateList(2);
                    break;
                case 1:
                    refreshList(2);
                    break;
                case 2:
                    loadMoreList(2);
                    break;
            }
        }

        @Override
        public void dealMessage(Message msg) {
            // list is replaced with the parsed items before dispatch, so the has-data hooks see
            // this response's items.
            list = getList(msg);
            switch (getArg1()) {
                case 0:
                    updateList(0);
                    break;
                case 1:
                    refreshList(0);
                    break;
                case 2:
                    loadMoreList(0);
                    break;
            }
        }

        @Override
        public void finalMessage(Message msg) {
            super.finalMessage(msg);
            // Keeps page consistent with the last successful request; BY_LAST_ID needs no rollback
            // because the next load-more takes lastId from the adapter again.
            if (!getSuccess()) {
                if (pageType == PageType.BY_PAGE) {
                    page = oldPage;
                }
            } else {
                if (pageType == PageType.BY_PAGE) {
                    oldPage = page;
                }
            }
            switch (getArg1()) {
                case 0:
                    if (refreshLayout != null) {
                        refreshLayout.finishRefresh(300);
                    }
                    if (refreshLayoutEmpty != null) {
                        refreshLayoutEmpty.finishRefresh(300);
                    }
                    break;
                // Case 1 has no break, so after a refresh it also finishes the load-more animation
                // on the main layout; case 2 finishes only that animation.
                case 1:
                    if (refreshLayout != null) {
                        refreshLayout.finishRefresh(300);
                    }
                    if (refreshLayoutEmpty != null) {
                        refreshLayoutEmpty.finishRefresh(300);
                    }
                case 2:
                    if (refreshLayout != null) {
                        refreshLayout.finishLoadmore(300);
                    }
                    break;
            }
        }
    };

    public void test() {
    }

    public void getLocalThreadType(int type, boolean isShow) {
    }

    protected List<T> list = new ArrayList<>();

    /**
     * Handles type 0 results. After the specific hook runs, one of the two always-called hooks
     * follows, chosen by whether mData is empty.
     */
    protected void updateList(int dataCode) //0--成功 1--空 2--错误
    {
        switch (dataCode) {
            case 0:
                onHasDataEvent(0);
                break;
            case 1:
                onNoDataEvent(0);
                break;
            case 2:
                onNoDataError(0);
                break;
        }
        if (mData.size() == 0) {
            onNoAllDataEvent();
        } else {
            onHasAllDataEvent();
        }
    }

    /**
     * Same dispatch for type 1 results, passing code 1 to the event hooks.
     */
    protected void refreshList(int dataCode) //0--成功 1--空 2--错误
    {
        switch (dataCode) {
            case 0:
                onHasDataEvent(1);
                break;
            case 1:
                onNoDataEvent(1);
                break;
            case 2:
                onNoDataError(1);
                break;
        }
        if (mData.size() == 0) {
            onNoAllDataEvent();
        } else {
            onHasAllDataEvent();
        }
    }

    /**
     * Same dispatch for type 2 results, passing code 2 to the event hooks.
     */
    protected void loadMoreList(int dataCode) //0--成功 1--空 2--错误
    {
        switch (dataCode) {
            case 0:
                onHasDataEvent(2);
                break;
            case 1:
                onNoDataEvent(2);
                break;
            case 2:
                onNoDataError(2);
                break;
        }
        if (mData.size() == 0) {
            onNoAllDataEvent();
        } else {
            onHasAllDataEvent();
        }
    }

    /**
     * （有数据）
     *
     * @param code
     */
    protected void onHasDataEvent(int code) {
        // Every response with items switches to the content view before the adapter changes.
        loadFrameLayout.showContentView();
        switch (code) {
            case 0:
                onHasDataEventForUpdate();
                break;
            case 1:
                onHasDataEventForRefresh();
                break;
            case 2:
                onHasDataEventForLoadMore();
                break;
        }
    }

    /**
     * Update and refresh both replace all adapter items with this response; load-more appends
     * instead.
     */
    protected void onHasDataEventForUpdate() {
        adapter.replaceAll(list);
    }

    protected void onHasDataEventForRefresh() {
        adapter.replaceAll(list);
    }

    protected void onHasDataEventForLoadMore() {
        adapter.addAll(list);
    }

    /**
     * （无数据）
     *
     * @param code
     */
    protected void onNoDataEvent(int code) {
        switch (code) {
            case 0:
                onNoDataEventForUpdate();
                break;
            case 1:
                onNoDataEventForRefresh();
                break;
            case 2:
                onNoDataEventForLoadMore();
                break;
        }
    }

    private String noDataForUpdate = "暂无内容";

    public String getNoDataForUpdate() {
        return noDataForUpdate;
    }

    /**
     * An empty initial load clears the adapter and may show a toast. If mData is empty, it then
     * shows the empty view or the content view, depending on isShowImageNone.
     */
    protected void onNoDataEventForUpdate() {
        adapter.clear();
        if (isShowNoDataMsg1) {
            commomUtil.showToast(getNoDataForUpdate());
        }
        if (mData.size() == 0) {
            if (isShowImageNone) {
                loadFrameLayout.showEmptyView();
            } else {
                loadFrameLayout.showContentView();
            }
        }
    }

    private String noDataForRefresh = "已经是最新...";

    public String getNoDataForRefresh() {
        return noDataForRefresh;
    }

    /**
     * Works like the update case, but uses its own message and the isShowNoDataMsg2 flag, which
     * defaults to true.
     */
    protected void onNoDataEventForRefresh() {
        adapter.clear();
        if (isShowNoDataMsg2) {
            commomUtil.showToast(getNoDataForRefresh());
        }
        if (mData.size() == 0) {
            if (isShowImageNone) {
                loadFrameLayout.showEmptyView();
            } else {
                loadFrameLayout.showContentView();
            }
        }
    }

    private String noDataForLoadMore = "已经到最后...";

    public String getNoDataForLoadMore() {
        return noDataForLoadMore;
    }

    /**
     * An empty load-more keeps the items already shown and only shows the end-of-list toast.
     */
    protected void onNoDataEventForLoadMore() {
        if (isShowNoDataMsg3) {
            commomUtil.showToast(getNoDataForLoadMore());
        }

    }

    /**
     * （错误）
     *
     * @param code
     */
    protected void onNoDataError(int code) {
        switch (code) {
            case 0:
                onNoDataErrorForUpdate();
                break;
            case 1:
                onNoDataErrorForRefresh();
                break;
            case 2:
                onNoDataErrorForLoadMore();
                break;
        }
    }

    /**
     * An error on the initial load leaves the adapter unchanged and only picks the view when mData
     * is empty; by default, refresh and load-more errors change nothing.
     */
    protected void onNoDataErrorForUpdate() {
        if (mData.size() == 0) {
            if (isShowImageNone) {
                loadFrameLayout.showEmptyView();
            } else {
                loadFrameLayout.showContentView();
            }
        }
    }

    protected void onNoDataErrorForRefresh() {
    }

    protected void onNoDataErrorForLoadMore() {
    }

    /**
     * 一直触发（无数据）
     */
    protected void onNoAllDataEvent() {

    }

    /**
     * 一直触发（有数据）
     */
    protected void onHasAllDataEvent() {

    }

    /**
     * Called in initDefaultParams and again before each request, so it should read the current
     * page or lastId.
     */
    public abstract Object[] getParam();

    public abstract String getUrl();

    protected String url = "";
    protected Object[] params = new Object[0];

    protected int contentViewLayoutId = 0;

    /**
     * The class returned here is passed to HttpUtils.setClass for the List-mode request.
     */
    protected Class getObjClz() {
        return ObjectUtil.analysisClassInfo(this);
    }

    /**
     * Reused across requests: showLoadDialog receives the previous dialog and returns the one to
     * show.
     */
    Dialog threadDialg;
    /**
     * Read only in getThreadType, to remap the first auto-load pull.
     */
    boolean isFirst = true;

    /**
     * initBottom, initCoverBottom and initTop only look up views from the default_refresh layout
     * and leave the stubs uninflated.
     */
    protected void initBottom() {
        default_bottom = findViewById(R.id.default_bottom);
        viewStubBottom = findViewById(R.id.ViewStub);
    }

    protected void initCoverBottom() {
        default_bottom2 = findViewById(R.id.default_bottom2);
    }

    protected void initTop() {
        default_top = findViewById(R.id.default_top);
        viewStubTop = findViewById(R.id.viewStubTop);
    }
}
