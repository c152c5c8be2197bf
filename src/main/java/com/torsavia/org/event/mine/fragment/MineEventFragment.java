/*
 * Shows a pull-to-refresh list of EventModel items from a member activity endpoint, filtered by an
 * int type that the owning screen picks when it builds the fragment. The type is kept both in a
 * field and in the fragment arguments, so getParam sends the same value after Android recreates
 * the fragment.
 */
package com.torsavia.org.event.mine.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.torsavia.org.base.refresh.NowBaseListFragment;
import com.torsavia.org.base.refresh.superadapter.SuperAdapter;
import com.torsavia.org.event.ListEventAdapter;
import com.torsavia.org.event.model.EventModel;

/**
 * Lint is silenced because the fragment has a constructor that takes an argument. Recreation still
 * goes through the no-argument constructor below.
 */
@SuppressLint("ValidFragment")
public class MineEventFragment extends NowBaseListFragment<EventModel> {

    int type = 1;

    public MineEventFragment(int type) {
        this.type = type;
        Bundle args = new Bundle();
        args.putInt("type", type);
        setArguments(args);
    }

    /**
     * Used when Android recreates the fragment; onCreate takes type back from the arguments.
     */
    public MineEventFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Falls back to the current field value when the key is absent, so a fragment built
            // without arguments keeps type 1.
            type = getArguments().getInt("type", type);
        }
    }

    @Override
    public String getUrl() {
        return "http://app-server.example:8088/api/activity/getActivityByMemberId";
    }

    @Override
    public Object[] getParam() {
        // Keys and values alternate, five pairs in all; page and pageSize come from the base list
        // fragment.
        return new Object[]{
                "cardCode", getCardCode(),
                "paginationType", 0,
                "page", page,
                "size", pageSize,
                "type", type
        };
    }

    @Override
    protected Class getObjClz() {
        return EventModel.class;
    }

    @Override
    public boolean getShowTitle() {
        return false;
    }

    LinearLayout title;

    @Override
    protected void initOtherView() {
        setListViewBoth(new OnRefreshLoadmoreListener() {

            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                getThreadType(2, true);
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getThreadType(1, true);
            }
        });
    }

    @Override
    protected SuperAdapter getListAdapter() {
        adapter = new ListEventAdapter(getContext(), mData);
        return adapter;
    }
}
