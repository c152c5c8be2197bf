/*
 * A generic list fragment that fetches pages of items over HTTP into a SuperAdapter and drives
 * pull-to-refresh and load-more on a LoadFrameLayout. firstInitViews calls initView, which copies
 * the overridable getters into fields, finds the views, wires the refresh listener and attaches
 * the adapter to whatever list view the layout holds; onFirstUserVisible then calls getData.
 * getThreadType adjusts page or lastId by request type (0 first load, 1 refresh, 2 load more),
 * stores that type in the shared httpHandler's arg1 and posts the request. The handler's callbacks
 * route by arg1 to updateList, refreshList or loadMoreList with a result code (0 data, 1 none, 2
 * error), which fan out to overridable hooks.
 */
package com.torsavia.org.base.refresh;

import android.annotation.SuppressLint;
import android.app.Dialog;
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
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.torsavia.org.R;
import com.torsavia.org.base.circle.util.CcStringUtil;
import com.torsavia.org.base.circle.view.pulltorefresh.grid.PullToRefreshStaggeredGridView;
import com.torsavia.org.base.fragment.BaseFragment;
import com.torsavia.org.base.http.HttpHandler;
import com.torsavia.org.base.http.HttpUtils;
import com.torsavia.org.base.refresh.superadapter.SuperAdapter;
import com.torsavia.org.base.refresh.view.LoadFrameLayout;
import com.torsavia.org.base.util.ObjectUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 带有刷新功能的列表
 */
@SuppressLint("HandlerLeak")
public abstract class NowBaseListFragment<T> extends BaseFragment {

    /**
     * 列表样式
     */
    public enum ListType {
        /**
         * Each constant carries the layout that initListView loads into the LoadFrameLayout when
         * getContentViewLayoutId returns 0.
         */
        ListView(R.layout.layout_refresh),
        RecylerView(R.layout.layout_refresh_recyclerview),
        GridView(R.layout.layout_refresh_gridview);

        /**
         * Layout resource id used as the fallback content layout for this list style.
         */
        public int contentId;

        ListType(int contentId) {
            this.contentId = contentId;
        }
    }

    /**
     * 列表请求分页类型
     */
    public enum PageType {
        /**
         * NO_PAGE leaves both page and lastId untouched in getThreadType; BY_PAGE resets or
         * increments page; BY_LAST_ID resets lastId to "0" or takes it from adapter.getLastId().
         */
        NO_PAGE, BY_PAGE, BY_LAST_ID
    }

    /**
     * Set from getListAdapter in initView; getThreadType sends no request while it is null and
     * only stops the refresh animations.
     */
    protected SuperAdapter<T> adapter;

    /**
     * 不进行网络数据获取，数据从本地显示，一般用于测试
     */
    protected boolean isTest = false;

    // 加载列表的地址
    protected String url = "";
    // 加载列表的参数放在这个对象数组里
    protected Object[] params = new Object[0];
    // 加载列表分页开始的页码
    protected int page = 0;
    /**
     * Page number of the last successful request; finalMessage restores page to it on failure.
     * Example: page is 3, a load-more raises it to 4, the request fails, and page goes back to 3,
     * so the next load-more asks for 4 again.
     */
    protected int oldPage = 1;
    // 加载列表每页多少数据
    protected int pageSize = 20;
    // 加载列表为空时的图片
    protected boolean isShowImageNone = true;
    //显示请错误信息
    protected boolean isShowErrorMsg = true;
    // 首次下拉刷新为空时，提示信息
    protected boolean isShowNoDataMsg1 = false;
    // 继续下拉刷新为空时，提示信息
    protected boolean isShowNoDataMsg2 = true;
    // 上拉加载更多为空时，提示信息
    protected boolean isShowNoDataMsg3 = true;
    // 是否显示标题,默认不显示
    protected boolean isShowTitle = false;
    // 列表分页方式,默认页码
    protected PageType pageType = PageType.NO_PAGE;
    // 列表样式，默认RecyclerView列表
    protected ListType listType = ListType.RecylerView;

    // mData是全部数据，list是每次请求获取的数据
    protected List<T> mData = new ArrayList<T>();
    /**
     * Items of the latest response only: cleared before each request and replaced in dealMessage
     * with getList(msg) before the result hooks run.
     */
    protected List<T> list = new ArrayList<T>();

    // 列表布局文件id
    protected int contentViewLayoutId = 0;
    //是否用本地方式加载
    protected boolean localHttp = false;
    /**
     * When true, initView registers a refresh listener and getData starts the first load through
     * autoRefresh instead of a direct request.
     */
    protected boolean isAutoLoad = true;

    /**
     * The layout id is passed on to BaseFragment; initListView later expects a view with id
     * loadFrameLayout inside it.
     */
    public NowBaseListFragment(int layoutId) {
        super(layoutId);
    }

    /**
     * The no-argument form uses R.layout.default_refresh.
     */
    public NowBaseListFragment() {
        this(R.layout.default_refresh);
    }

    /**
     * 是否为测试模式
     *
     * @return
     */
    public boolean getTest() {
        // Returns false, so test mode stays off unless a subclass overrides this; in test mode
        // getThreadType calls test() instead of sending a request.
        return false;
    }

    /**
     * 获取对象
     *
     * @return
     */
    protected Class getObjClz() {
        // The class handed to HttpUtils for parsing the list items, resolved by ObjectUtil from
        // this fragment instance.
        return ObjectUtil.analysisClassInfo(this);
    }

    /**
     * 初始化开始的页码
     *
     * @return 页码
     */
    public int getPage() {
        // Read again on every first load and refresh, so the page counter starts over from this
        // value each time.
        return 0;
    }


    /**
     * 获取分页的时候每页的数量
     *
     * @return
     */
    public int getPageSize() {
        // Copied into pageSize by initDefaultParams.
        return 20;
    }

    /**
     * 显示空白图片
     * @return
     */
    public boolean getShowImageNone() {
        // When true, an empty result shows the LoadFrameLayout's empty page; when false, the
        // content view stays visible.
        return true;
    }

    /**
     *显示错误信息
     * @return
     */
    public boolean getShowErrorMsg() {
        // Passed to httpHandler.setIsShowError before each request.
        return true;
    }

    /**
     * 首次下拉刷新为空时，提示
     * @return
     */
    public boolean getShowNoDataMsg1() {
        // Controls the toast for an empty first load.
        return false;
    }

    /**
     * 继续下拉刷新为空时，提示
     * @return
     */
    public boolean getShowNoDataMsg2() {
        // Controls the toast for an empty pull-to-refresh.
        return true;
    }

    /**
     * 继续上拉加载为空时，提示
     * @return
     */
    public boolean getShowNoDataMsg3() {
        // Controls the toast for an empty load-more.
        return true;
    }

    /**
     * 获取列表分页方式
     *
     * @return
     */
    public PageType getPageType() {
        // 默认页码下拉刷新
        return PageType.BY_PAGE;
    }

    /**
     * 获取列表样式
     *
     * @return
     */
    public ListType getListType() {
        // 默认时RecyclerView列表布局
        return ListType.RecylerView;
    }


    /**
     * 初始化其他参数
     */
    protected void initDefaultParams() {
        // Runs first in initView, because initListView reads listType, contentViewLayoutId and
        // isShowImageNone. params is filled here but read again before each request in
        // getThreadType.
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

    /**
     * 初始化title
     */
    protected void initHead() {
        // Called from initView only when isShowTitle is true.
        initTitleView();
    }

    /**
     * 获取补充的布局文件id号，默认没有
     *
     * @return
     */
    public int getContentViewLayoutId() {
        // Zero means initListView falls back to listType.contentId.
        return 0;

    }

    /**
     * 获取列表布局管理器，默认时线性的
     *
     * @return
     */
    public RecyclerView.LayoutManager getLayoutManager() {
        // Used only when viewList is a RecyclerView; a new manager is built on each call.
        return new LinearLayoutManager(baseContext);
    }

    /**
     * The view with id listView inside the content layout; initView attaches the adapter according
     * to its concrete type.
     */
    protected View viewList;

    protected void initListView() {
        loadFrameLayout = view.findViewById(R.id.loadFrameLayout);
        // Example: with no custom layout and listType RecylerView, the content becomes
        // layout_refresh_recyclerview.
        if (contentViewLayoutId==0){
            contentViewLayoutId = listType.contentId;
        }
        if (contentViewLayoutId != 0) {
            loadFrameLayout.setContentView(contentViewLayoutId);
        }
        // Both the content view and the refresh view are looked up after setContentView, so they
        // come from the chosen layout.
        contentView = loadFrameLayout.contentView;
        refreshLayout = loadFrameLayout.findViewById(R.id.refreshLayout);

        if (refreshLayout != null) {
            // Both gestures start disabled; setListViewStart or setListViewBoth turns them on when
            // given a listener.
            refreshLayout.setEnableRefresh(false);
            refreshLayout.setEnableLoadmore(false);
            viewList = contentView.findViewById(R.id.listView);
            // The empty page is only prepared when empty images are wanted, so refreshLayoutEmpty
            // stays null otherwise.
            if (isShowImageNone) {
                initEmpty();
            }
            initRefreshHeadAndFooter();
        } else {
            // A layout without a refresh view always gets the empty page prepared and shown at
            // once.
            initEmpty();
            loadFrameLayout.showEmptyView();
        }
    }

    /**
     * 显示空页面
     */
    protected void initEmpty() {
        // The empty view must contain views with ids text, image and refreshLayoutEmpty; the last
        // one starts with both gestures disabled.
        emptyView = loadFrameLayout.emptyView;
        emptyTextView = loadFrameLayout.emptyView.findViewById(R.id.text);
        emptyImageView = loadFrameLayout.emptyView.findViewById(R.id.image);
        refreshLayoutEmpty = loadFrameLayout.emptyView.findViewById(R.id.refreshLayoutEmpty);
        refreshLayoutEmpty.setEnableRefresh(false);
        refreshLayoutEmpty.setEnableLoadmore(false);
    }

    /**
     * 设置下拉刷新header/footer
     */
    protected void initRefreshHeadAndFooter() {
    }


    /**
     * Order matters: parameters first, then the views, then the listener that needs refreshLayout,
     * then the adapter, which needs viewList.
     */
    public void initView() {
        // 获取参数
        initDefaultParams();
        // 获取头
        if (isShowTitle) {
            initHead();
        }
        // 找到TOP、BOTTOM、ListView
        initTop();
        initBottom();
        initCoverBottom();
        initListView();
        // 添加监听事件
        if (isAutoLoad()) {
            // The listener sends a type 1 request, or a local load when localHttp is set.
            setListViewStart(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshlayout) {
                    if (!isLocalHttp()) {
                        // On the very first call getThreadType turns this type 1 into type 0, so
                        // the auto-started load goes through the first-load hooks.
                        getThreadType(1, true);
                    } else {
                        getLocalThreadType(0, true);
                    }
                }
            });
        }
        // 添加其他界面
        initOtherView();
        // 获取adapter样式
        adapter = getListAdapter();
        // Only ListView, RecyclerView, PullToRefreshStaggeredGridView and GridView get the
        // adapter; any other view type is left without one.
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

    /**
     * A null listener leaves refreshing disabled. Load-more stays off in this mode. A layout
     * without a refresh view gets the listener on its empty page only.
     */
    protected void setListViewStart(OnRefreshListener onRefreshListener) {
        if (onRefreshListener != null) {
            if (refreshLayout != null) {
                refreshLayout.setEnableRefresh(true);
                refreshLayout.setEnableLoadmore(false);
                refreshLayout.setOnRefreshListener(onRefreshListener);
            }
            if (refreshLayoutEmpty != null) {
                refreshLayoutEmpty.setEnableRefresh(true);
                refreshLayoutEmpty.setEnableLoadmore(false);
                refreshLayoutEmpty.setOnRefreshListener(onRefreshListener);
            }
        }
    }

    /**
     * The list gets both refresh and load-more; the empty page gets refresh only, through a
     * wrapper that forwards onRefresh, so pulling the empty page reloads from the start.
     */
    protected void setListViewBoth(OnRefreshLoadmoreListener onRefreshListener) {
        if (onRefreshListener != null) {
            if (refreshLayout != null) {
                refreshLayout.setEnableRefresh(true);
                refreshLayout.setEnableLoadmore(true);
                refreshLayout.setOnRefreshLoadmoreListener(onRefreshListener);
            }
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

    public boolean isLocalHttp() {
        // When true, refreshes and getData call getLocalThreadType instead of sending HTTP
        // requests.
        return localHttp;
    }

    public boolean isAutoLoad() {
        return isAutoLoad;
    }

    // 默认第一页加载组件
    boolean isFirst = true;

    @Override
    protected void firstInitViews(View view) {
        // Views are built once, when BaseFragment first initializes them.
        initView();
    }

    @Override
    protected void onFirstUserVisible() {
        // Data is requested only when the fragment first becomes visible to the user.
        getData();
    }

    @Override
    protected void onUserVisible() {
    }

    @Override
    protected void onUserInvisible() {
    }

    @Override
    protected void DetoryViewAndThing() {
    }

    /**
     * 获取数据
     */
    public void getData() {
        // With auto-load on, the first fetch goes through the refresh animation (of the empty
        // page when the layout has no refresh view). Without it, a type 0 request is sent directly.
        if (!isLocalHttp()) {
            if (isAutoLoad()) {
                (refreshLayout != null ? refreshLayout : refreshLayoutEmpty).autoRefresh();
            } else {
                // Direct first load with the loading dialog shown.
                getThreadType(0, true);
            }
        } else {
            getLocalThreadType(0, true);
        }
    }

    /**
     * Cursor for BY_LAST_ID paging; "0" requests the first batch.
     */
    protected String lastId = "0";
    /**
     * types selects first load (0), refresh (1) or load more (2); isShow shows the loading dialog
     * during the request.
     */
    public void getThreadType(int types, final boolean isShow) {
        // Test mode skips the network and stops both refresh and load-more animations after 300
        // ms.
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
            // The first auto-load arrives as a refresh, so it is treated as type 0; isFirst is
            // cleared after any non-test call.
            if (isFirst && isAutoLoad && types == 1) {
                types = 0;
            }
            isFirst = false;
            url = getUrl();
            // With no url or no adapter, nothing is sent: the animations stop and either the empty
            // page (with its text hidden) or the content is shown.
            if (CcStringUtil.checkNotEmpty(url) && adapter != null) {
                switch (types) {
                    case 0:
                    case 1:
                        if (pageType == PageType.BY_PAGE) {
                            // Example: with getPage returning 0 and two load-mores done, page is
                            // 2; a refresh sets both page and oldPage back to 0.
                            page = getPage();
                            oldPage = page;
                        } else if (pageType == PageType.BY_LAST_ID) {
                            lastId = "0";
                        }
                        break;
                    case 2:
                        if (pageType == PageType.BY_PAGE) {
                            // page is raised before the request; finalMessage rolls it back if the
                            // request fails.
                            page++;
                        } else if (pageType == PageType.BY_LAST_ID) {
                            lastId = adapter.getLastId();
                        }
                        break;
                }
                // params are read after page and lastId change, so getParam can include the new
                // values.
                params = getParam();
                list.clear();
                if (isShow) {
                    threadDialg = commomUtil.showLoadDialog(threadDialg);
                    httpHandler.setDialog(threadDialg);
                }
                httpHandler.setIsShowError(isShowErrorMsg);
                // arg1 carries the request type to the handler callbacks, which choose the list
                // method from it.
                httpHandler.setArg1(types);
                // The response is parsed as a list of getObjClz() items and delivered to
                // httpHandler.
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
                    if (emptyTextView != null) {//如果重写了emptyView，则此处可能为空
                        emptyTextView.setVisibility(View.GONE);
                    }
                } else {
                    loadFrameLayout.showContentView();
                }

            }
        }
    }

    @SuppressWarnings("unchecked")
    public void test() {
    }

    @SuppressWarnings("unchecked")
    public void getLocalThreadType(int type, final boolean isShow) {
    }

    public abstract String getUrl();

    public abstract Object[] getParam();

    Dialog threadDialg;

    /**
     * A single handler serves every request; each callback picks the list method from arg1 and
     * passes a result code: 0 data, 1 no data, 2 error.
     */
    HttpHandler httpHandler = new HttpHandler() {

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
        public void dealMessage(Message msg) {
            // list is replaced before dispatch so onHasDataEventFor* can hand the new items to the
            // adapter.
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
            // The base handling runs first; then getSuccess decides whether the page change is
            // kept or rolled back.
            super.finalMessage(msg);
            if (!getSuccess()) {
                // On failure page returns to oldPage; on success oldPage takes the new page.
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
                case 1:
                    if (refreshLayout != null) {
                        refreshLayout.finishRefresh(300);
                    }
                    if (refreshLayoutEmpty != null) {
                        refreshLayoutEmpty.finishRefresh(300);
                    }
                    break;
                case 2:
                    // Only the list's load-more is finished, as the empty page never has load-more
                    // enabled.
                    refreshLayout.finishLoadmore(300);
                    break;
            }
        }
    };

    @SuppressWarnings("unchecked")
    protected void updateList(int dataCode) {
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

    @SuppressWarnings("unchecked")
    protected void refreshList(int dataCode) {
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

    @SuppressWarnings("unchecked")
    protected void loadMoreList(int dataCode) {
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
     * 分发有数据时的事件code
     *
     * @param code
     */
    protected void onHasDataEvent(int code) {
        // The content view is shown before the hook runs, so the new items appear in a visible
        // list.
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
     * 有数据时的首次加载
     */
    protected void onHasDataEventForUpdate() {
        // First load replaces the adapter's items with this response.
        adapter.replaceAll(list);
    }

    /**
     * 有数据时的下拉刷新
     */
    protected void onHasDataEventForRefresh() {
        // Refresh also replaces everything, discarding earlier pages.
        adapter.replaceAll(list);
    }

    /**
     * 有数据时的上拉刷新
     */
    protected void onHasDataEventForLoadMore() {
        // Load-more appends the response to the items already shown.
        adapter.addAll(list);
    }

    /**
     * 分发无数据时的事件code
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

    /**
     * Toast text for an empty first load; a subclass can override the getter.
     */
    private String noDataForUpdate = "暂无内容";

    public String getNoDataForUpdate() {
        return noDataForUpdate;
    }

    /**
     * 无数据时的首次加载
     */
    protected void onNoDataEventForUpdate() {
        // The adapter is emptied, and the empty page is shown only when mData is empty and
        // isShowImageNone is set.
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

    /**
     * Toast text for an empty refresh.
     */
    private String noDataForRefresh = "已经是最新...";

    public String getNoDataForRefresh() {
        return noDataForRefresh;
    }

    /**
     * 无数据时的下拉刷新
     */
    protected void onNoDataEventForRefresh() {
        // An empty refresh clears the list just as an empty first load does.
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

    /**
     * Toast text for an empty load-more.
     */
    private String noDataForLoadMore = "已经到最后...";

    public String getNoDataForLoadMore() {
        return noDataForLoadMore;
    }

    /**
     * 无数据时的上拉刷新
     */
    protected void onNoDataEventForLoadMore() {
        // An empty load-more keeps the items already shown and only shows the toast.
        if (isShowNoDataMsg3) {
            commomUtil.showToast(getNoDataForLoadMore());
        }
    }

    /**
     * 分发请求失败时的事件code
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
     * 失败时的首次加载
     */
    protected void onNoDataErrorForUpdate() {
        // A failed first load keeps the adapter's items; the empty page is shown only when mData
        // is empty.
        if (mData.size() == 0) {
            if (isShowImageNone) {
                loadFrameLayout.showEmptyView();
            } else {
                loadFrameLayout.showContentView();
            }
        }
    }

    /**
     * 失败时的下拉刷新
     */
    protected void onNoDataErrorForRefresh() {
    }

    /**
     * 失败时的上拉刷新
     */
    protected void onNoDataErrorForLoadMore() {
    }

    /**
     * 出现第一个无数据时的事件
     */
    protected void onNoAllDataEvent() {
    }

    /**
     * 出现第一个有数据时的事件
     */
    protected void onHasAllDataEvent() {
    }

    /**
     * 底部导航有关view
     */
    protected LinearLayout default_bottom;
    protected ViewStub viewStubBottom;

    /**
     * 获取到底部view
     */
    protected void initBottom() {
        // findViewById returns null when the layout has no such id, so these fields may be null.
        default_bottom = view.findViewById(R.id.default_bottom);
        viewStubBottom = view.findViewById(R.id.ViewStub);
    }

    protected LinearLayout default_bottom2;

    /**
     * 获取到覆盖内容的底部view，同上一个
     */
    protected void initCoverBottom() {
        // Looks up the bottom bar with id default_bottom2 in the same way.
        default_bottom2 = view.findViewById(R.id.default_bottom2);
    }

    /**
     * 头部有关view
     */
    protected RelativeLayout default_top;
    protected ViewStub viewStubTop;

    /**
     * 获取到顶部view
     */
    protected void initTop() {
        // Top bar and its ViewStub, looked up before the list view in initView.
        default_top = view.findViewById(R.id.default_top);
        viewStubTop = view.findViewById(R.id.viewStubTop);
    }

    /**
     * 列表为空时的显示
     */
    protected View emptyView;
    /**
     * Set in initEmpty; stays null if that method is not run or the empty view has no text id.
     */
    protected TextView emptyTextView;
    protected ImageView emptyImageView;

    /**
     * 包括空白显示，加载遮罩，列表刷新
     */
    protected LoadFrameLayout loadFrameLayout;

    /**
     * 刷新布局
     */
    public RefreshLayout refreshLayout;

    /**
     * 空白布局
     */
    protected RefreshLayout refreshLayoutEmpty;

    /**
     * 显示刷新布局的父控件
     */
    protected View contentView;

    /**
     * 获取Adapter对象
     */
    protected abstract SuperAdapter getListAdapter();


    /**
     * 初始化其他view
     */
    protected abstract void initOtherView();

    /**
     * 是否显示title
     */
    public abstract boolean getShowTitle();

}
