/*
 * Loads a remote list into a pull-to-refresh list or staggered grid and keeps paging state between
 * requests. initView copies the subclass settings into fields, finds the views and binds the
 * adapter, then getThreadType sends a request through baseInterface with the request type stored
 * in handler.arg1. The handler reads that type back to send the returned batch to updateList,
 * refreshList or loadMoreList. Each of these hands the batch to the adapter, toggles the empty
 * image and reports through onNoDataEvent. The page fields are shared between the request and the
 * handler, so a failed or empty page can be rolled back.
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
import com.torsavia.org.base.circle.app.CcHandler;
import com.torsavia.org.base.circle.util.CcStringUtil;
import com.torsavia.org.base.circle.view.pulltorefresh.PullToRefreshBase;
import com.torsavia.org.base.circle.view.pulltorefresh.PullToRefreshListView;
import com.torsavia.org.base.circle.view.pulltorefresh.grid.PullToRefreshStaggeredGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 提供加载列表数据的模板
 */
public abstract class CcBaseListActivity<T> extends BaseActivity {

    protected LinearLayout default_bottom;
    protected ViewStub viewStubTop;
    protected ViewStub viewStubBottom;
    protected LinearLayout default_bottom2;

    protected PullToRefreshListView pullListView;
    protected PullToRefreshStaggeredGridView pullGridView;
    protected ImageView img_none;

    /**
     * Common reference to whichever pull view findListView found; the mode setters and the delayed
     * onRefreshComplete go through it, so it is only usable after initView.
     */
    protected PullToRefreshBase listView;
    protected View viewList;
    protected CcBaseAdapter adapter;
    /**
     * Kept between requests so showLoadDialog receives the previous dialog and the handler can be
     * given the current one.
     */
    Dialog threadDialg;

    //设置分页
    protected int page = 1; //是否分页 页号
    /**
     * Last page number that returned data; page falls back to it after an empty or failed BY_PAGE
     * response, and BY_LAST_ID uses it when the last id does not parse.
     */
    protected int oldPage = 1; //用于回退页号
    protected int pageSize = 20; //是否分页 页内数据

    protected boolean isShowImageNone = true;
    protected boolean isShowErrorMsg = true;
    protected boolean isShowNoDataMsg1 = false;
    protected boolean isShowNoDataMsg2 = false;
    protected boolean isShowNoDataMsg3 = true;
    protected boolean isShowTitle = false;
    /**
     * These field defaults only hold until initView; initDefaultParams then overwrites them from
     * the getters, for example pageType becomes BY_PAGE unless getPageType is overridden.
     */
    protected PageType pageType = PageType.NO_PAGE; //是否使用分页功能

    /**
     * 连接后台的成员变量
     */
    protected String url = "";
    protected String params = "";
    /**
     * Replaced by each response with only that response's batch, so size checks on it describe the
     * latest request, not the whole adapter.
     */
    protected List<T> list = new ArrayList<>();
    /**
     * Each response is routed by arg1, which getThreadType sets to 0 for the first load, 1 for
     * pull-down and 2 for load-more before every request.
     */
    protected CcHandler handler = new CcHandler() {
        public void hasNoNet() {

        }

        @Override
        public void dealMessage(Message msg) {
            list = getList(msg);
            int size = list.size();

            //修正页号
            if (pageType == PageType.BY_PAGE) {
                // With BY_PAGE, loading more moves page from 2 to 3; an empty reply sets page back
                // to 2, so the next load-more asks for 3 again, while a non-empty reply commits 3
                // into oldPage.
                if (size == 0) {
                    page = oldPage;
                } else {
                    oldPage = page;
                }
            }
            // Any type other than 0, 1 or 2 updates nothing; the toast text passed here is shown
            // only when the batch is empty and the matching isShowNoDataMsg flag is set.
            switch (arg1) {
                case 0:
                    updateList("未获取到数据");
                    break;
                case 1:
                    refreshList("已经是最新...");
                    break;
                case 2:
                    loadMoreList("已经到最后...");
                    break;
            }
        }

        @Override
        public void finalMessage(Message msg) {
            super.finalMessage(msg);
            // On failure the same BY_PAGE rollback applies and the subclass hook is told which
            // request type failed.
            if (!isSuccess) {
                if (pageType == PageType.BY_PAGE) {
                    page = oldPage;
                }
                onNoDataError(arg1);
            }

            // Runs after both success and failure; the refresh indicator is hidden 800 ms later
            // rather than at once.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.onRefreshComplete();
                }
            }, 800);
        }
    };

    /**
     * 页面跳转传递的数据
     *
     * @param intent
     */
    @Override
    public void initDefaultData(Intent intent) {

    }

    /**
     * 后台接口地址，子类可以重写
     */
    protected String getUrl() {
        return "http://hospital-api.example:8088/";
    }

    public int getPage() {
        return 1;
    }

    public int getPageSize() {
        return 20;
    }

    public boolean getShowImageNone() {
        return true;
    }

    public boolean getShowErrorMsg() {
        return true;
    }

    public boolean getShowNoDataMsg1() {
        return false;
    }

    public boolean getShowNoDataMsg2() {
        return false;
    }

    public boolean getShowNoDataMsg3() {
        return true;
    }

    public PageType getPageType() {
        return PageType.BY_PAGE;
    }

    /**
     * Must run before any request or view setup, because getThreadType, initView and the list
     * updates all read these fields instead of calling the getters again.
     */
    protected void initDefaultParams() {
        url = getUrl();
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

    protected void initHead() {
        initTitleView();
    }

    /**
     * Which pull view is used depends only on the runtime type of the view with id listView in the
     * layout.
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

    public void initView() {
        // Settings are loaded first because isShowTitle decides whether the title is set up, and
        // the view lookups must finish before getListAdapter's adapter is attached.
        initDefaultParams();

        if (isShowTitle) {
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
            if (viewList instanceof PullToRefreshListView) {
                pullListView.setAdapter(adapter);
            } else if (viewList instanceof PullToRefreshStaggeredGridView) {
                // The staggered grid wrapper does not take the adapter itself, so it is set on its
                // inner refreshable view.
                pullGridView.getRefreshableView().setAdapter(adapter);
            }
        }
    }

    public void setRootView() {
        setContentView(R.layout.default_listview);
    }

    /**
     * The three setters share one pattern: a null listener leaves the current mode and listener
     * unchanged, and they need listView, which exists only after initView.
     */
    protected void setListViewStart(PullToRefreshBase.OnRefreshListener listener) {
        if (listener != null) {
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            listView.setOnRefreshListener(listener);
        }
    }

    protected void setListViewEnd(PullToRefreshBase.OnRefreshListener listener) {
        if (listener != null) {
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            listView.setOnRefreshListener(listener);
        }
    }

    protected void setListViewBoth(PullToRefreshBase.OnRefreshListener2 listener) {
        if (listener != null) {
            listView.setMode(PullToRefreshBase.Mode.BOTH);
            listView.setOnRefreshListener(listener);
        }
    }

    /**
     * 首次加载数据
     */
    public void getData() {
        getThreadType(0, true);
    }

    /**
     * Works out the page for the request from type and pageType, rebuilds params through getParam
     * so the new page can be included, then either sends the request or stops the refresh
     * indicator.
     */
    public void getThreadType(int type, boolean isShow) {
        switch (type) {
            //加载用户下拉更加新的数据
            case 1:
                if (pageType == PageType.BY_PAGE) {
                    page = getPage();
                } else if (pageType == PageType.BY_LAST_ID) {
                    // For BY_LAST_ID both pull-down and load-more use the adapter's last id parsed
                    // as an int, with oldPage as the fallback value; NO_PAGE leaves page unchanged
                    // for every type.
                    page = CcStringUtil.toInt(adapter.getLastId(), oldPage);
                }
                break;
            //加载用户加载跟多的数据
            case 2:
                if (pageType == PageType.BY_PAGE) {
                    page += 1;
                } else if (pageType == PageType.BY_LAST_ID) {
                    page = CcStringUtil.toInt(adapter.getLastId(), oldPage);
                }
                break;
        }

        //设置参数
        params = getParam();
        //通知获取数据
        if (!CcStringUtil.checkNotEmpty(params)) {
            // Empty params mean no request is sent, so the pull gesture is ended here directly;
            // the handler will not be called.
            if (viewList instanceof PullToRefreshListView) {
                pullListView.onRefreshComplete();
            } else if (viewList instanceof PullToRefreshStaggeredGridView) {
                pullGridView.onRefreshComplete();
            }
        } else {
            // Passing isShow as false, as pull gestures can, sends the request without a loading
            // dialog.
            if (isShow) {
                threadDialg = commomUtil.showLoadDialog(threadDialg);
                handler.setDialog(threadDialg);
            }
            handler.arg1 = type;
            baseInterface.getCcObjectList(url, params, getObj(), handler);
        }

    }


    /**
     * 首次加载数据后更新列表
     */
    protected void updateList(String msg) {
        // update receives the first-load batch; the empty image follows the adapter's total count,
        // while the toast follows only the latest batch.
        adapter.update(list);
        if (isShowImageNone) {
            if (adapter.getCount() == 0) {
                img_none.setVisibility(View.VISIBLE);
            } else {
                img_none.setVisibility(View.GONE);
            }
        }

        if (adapter.getCount() == 0) {
            onNoDataEvent(false, 0);
        } else {
            onNoDataEvent(true, 0);
        }

        // By default only the load-more toast is enabled, so an empty first load or refresh shows
        // no toast unless the subclass overrides the getter.
        if (list.size() == 0 && isShowNoDataMsg1) {
            showToast(msg);
        }
    }

    /**
     * 下拉刷新后刷新列表
     */
    protected void refreshList(String msg) {
        adapter.refresh(list);
        if (isShowImageNone) {
            if (adapter.getCount() == 0) {
                img_none.setVisibility(View.VISIBLE);
            } else {
                img_none.setVisibility(View.GONE);
            }
        }
        if (adapter.getCount() == 0) {
            onNoDataEvent(false, 1);
        } else {
            onNoDataEvent(true, 1);
        }
        if (list.size() == 0 && isShowNoDataMsg2) {
            showToast(msg);
        }
    }

    /**
     * 加载更多后追加列表
     */
    protected void loadMoreList(String msg) {
        // loadMore receives the batch; the empty image is shown only when both the adapter and the
        // batch are empty.
        adapter.loadMore(list);
        if (isShowImageNone) {
            if (adapter.getCount() == 0 && (list == null || list.size() == 0)) {
                img_none.setVisibility(View.VISIBLE);
            } else {
                img_none.setVisibility(View.GONE);
            }
        }

        if (adapter.getCount() == 0) {
            onNoDataEvent(false, 2);
        } else {
            onNoDataEvent(true, 2);
        }
        if (list.size() == 0 && isShowNoDataMsg3) {
            showToast(msg);
        }
    }

    /**
     * 返回页面是否收到数据
     *
     * @param flag
     */
    protected void onNoDataEvent(boolean flag) {
    }

    /**
     * 返回页面是否收到数据
     *
     * @param flag
     * @param type 0表示第一次获取数据。1代表下拉刷新。2.代表加载更多
     */
    protected void onNoDataEvent(boolean flag, int type) {
        // Subclasses can override either overload; the two-argument one forwards to the
        // one-argument one unless it is overridden.
        onNoDataEvent(flag);
    }

    /**
     * 数据获取失败时回调
     *
     * @param type
     */
    protected void onNoDataError(int type) {
    }

    protected void initBottom() {
        default_bottom = findViewById(R.id.default_bottom);
        viewStubBottom = findViewById(R.id.ViewStub);
    }

    protected void initCoverBottom() {
        default_bottom2 = findViewById(R.id.default_bottom2);
    }

    protected void initTop() {
        viewStubTop = findViewById(R.id.viewStubTop);
    }

    protected abstract CcBaseAdapter getListAdapter();

    protected abstract void initOtherView();

    public abstract boolean getShowTitle();

    public abstract String getParam();

    protected abstract T getObj();

    /**
     * 分页枚举
     */
    public enum PageType {
        /**
         * NO_PAGE never changes page, BY_PAGE resets to getPage on pull-down and adds one on
         * load-more, and BY_LAST_ID takes the page value from the adapter's last id.
         */
        NO_PAGE, BY_PAGE, BY_LAST_ID
    }
}
