/*
 * Shows activities as a paged list with pull-to-refresh and load-more, built on the generic list
 * fragment. It supplies that base class with the request URL, the parameters, the result class
 * EventModel and a ListEventAdapter. initOtherView sets up the title bar and routes both gestures
 * into getThreadType. Automatic loading is switched off through isAutoLoad.
 */
package com.torsavia.org.event;

import android.view.View;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.torsavia.org.R;
import com.torsavia.org.base.circle.util.StatusBarUtil;
import com.torsavia.org.base.refresh.NowBaseListFragment;
import com.torsavia.org.base.refresh.superadapter.SuperAdapter;
import com.torsavia.org.event.model.EventModel;
import com.zhy.autolayout.utils.AutoUtils;

public class EventListFrament extends NowBaseListFragment<EventModel> {
    @Override
    public String getUrl() { return "http://api.example:8088/api/activity/getActivityList"; }

    @Override
    public Object[] getParam() {
        // Parameters are flattened as alternating name/value pairs. cardCode comes from
        // commomUtil.getUserInfo(), and page and pageSize are the inherited paging state, so each
        // request asks for whatever page is current at that moment.
        return new Object[]{
                "cardCode", commomUtil.getUserInfo().getCardCode(),
                "page", page, "size", pageSize
        };
    }

    @Override
    protected Class getObjClz() {
        return EventModel.class;
    }

    @Override
    public boolean getShowTitle() {
        return true;
    }

    @Override
    public boolean isAutoLoad() {
        return false;
    }

    LinearLayout title;
    @Override
    protected void initOtherView() {
        titleLayout.setDefault("活动");
        titleLayout.title_left_imageView.setVisibility(View.GONE);
        // A separate title_image layout is inflated into the top ViewStub; a ViewStub can be
        // inflated only once, so initOtherView must not run twice on the same view.
        viewStubTop.setLayoutResource(R.layout.title_image);
        title = (LinearLayout) viewStubTop.inflate();
        AutoUtils.auto(title);
        // Both gestures go through getThreadType and differ only in its first argument; the second
        // argument is true in both.
        setListViewBoth(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // 2 = load next page
                getThreadType(2,true);
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // 1 = refresh from first page
                getThreadType(1,true);
            }
        });
        StatusBarUtil.setPaddingSmart(getActivity(), titleLayout);
    }

    @Override
    protected SuperAdapter getListAdapter() {
        // Stores the adapter in the inherited adapter field as well as returning it, bound to the
        // inherited mData list.
        adapter = new ListEventAdapter(getContext(), mData);
        return adapter;
    }
}
