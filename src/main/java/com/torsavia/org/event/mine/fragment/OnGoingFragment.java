/*
 * Shows the events list as a screen with its own title bar and requests the same endpoint as
 * MineEventFragment, with type fixed at 0. It reports isAutoLoad as false. It wires refresh and
 * load-more to getThreadType with modes 1 and 2.
 */
package com.torsavia.org.event.mine.fragment;

import android.view.View;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.torsavia.org.R;
import com.torsavia.org.base.circle.util.StatusBarUtil;
import com.torsavia.org.base.refresh.NowBaseListFragment;
import com.torsavia.org.base.refresh.superadapter.SuperAdapter;
import com.torsavia.org.event.ListEventAdapter;
import com.torsavia.org.event.model.EventModel;
import com.zhy.autolayout.utils.AutoUtils;

public class OnGoingFragment extends NowBaseListFragment<EventModel> {


    @Override
    public String getUrl() {
        return "http://app-server.example:8088/api/activity/getActivityByMemberId";
    }

    @Override
    public Object[] getParam() {
        return new Object[]{
                "cardCode",getCardCode(),
                "paginationType",0,
                "page",page,
                "size",pageSize,
                "type",0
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
        // The layout resource must be set before inflate. The inflated bar is then kept in title
        // and scaled by AutoUtils.
        viewStubTop.setLayoutResource(R.layout.title_image);
        title = (LinearLayout) viewStubTop.inflate();
        AutoUtils.auto(title);

        setListViewBoth(new OnRefreshLoadmoreListener() {

            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Load-more passes 2 and refresh passes 1 to the base fetch, the same pair
                // MineEventFragment uses.
                getThreadType(2, true);
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getThreadType(1, true);
            }
        });

        // Pads the title layout for the status bar of the host activity.
        StatusBarUtil.setPaddingSmart(getActivity(), titleLayout);
    }

    @Override
    protected SuperAdapter getListAdapter() {
        adapter = new ListEventAdapter(getContext(), mData);
        return adapter;
    }
}
