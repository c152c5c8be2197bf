/*
 * A list fragment over MineEventModel whose overrides supply no URL, an empty parameter array, no
 * model class, no adapter and no title, and whose initOtherView does nothing.
 */
package com.torsavia.org.event.mine.fragment;

import com.torsavia.org.base.refresh.NowBaseListFragment;
import com.torsavia.org.base.refresh.superadapter.SuperAdapter;
import com.torsavia.org.event.mine.model.MineEventModel;

public class OverFragment extends NowBaseListFragment<MineEventModel> {

    @Override
    public String getUrl() {
        return null;
    }

    @Override
    public Object[] getParam() {
        return new Object[0];
    }

    @Override
    protected Class getObjClz() {
        return null;
    }

    @Override
    public boolean getShowTitle() {
        return false;
    }

    @Override
    protected void initOtherView() {

    }

    @Override
    protected SuperAdapter getListAdapter() {
        return null;
    }
}
