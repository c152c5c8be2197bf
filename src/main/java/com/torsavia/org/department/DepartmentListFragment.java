/*
 * Shows one group of departments, chosen by code, read from the local database rather than loaded
 * automatically. Through the base class's test hook, test() runs queryPoi(code) on the thread pool
 * and posts updateList back through handler. code is stored both in a field and in the arguments,
 * so a recreated fragment gets it back in onCreate.
 */
package com.torsavia.org.department;

import android.os.Bundle;
import android.os.Handler;

import com.torsavia.org.R;
import com.torsavia.org.base.activity.CirCleApplication;
import com.torsavia.org.base.refresh.NowBaseListFragment;
import com.torsavia.org.base.refresh.superadapter.SuperAdapter;
import com.torsavia.org.base.util.ThreadPoolUtils;
import com.evvivo.samples.test.model.PoiModel;

public class DepartmentListFragment extends NowBaseListFragment<PoiModel> {


    @Override
    public String getUrl() {
        return "http://hospital.example:8088/";
    }

    @Override
    public Object[] getParam() {
        return new Object[0];
    }

    @Override
    protected Class getObjClz() {
        return PoiModel.class;
    }

    @Override
    public boolean getShowTitle() {
        return false;
    }

    public DepartmentListFragment(int code) {
        this.code = code;
        Bundle args = new Bundle();
        args.putInt("code", code);
        setArguments(args);
    }

    /**
     * Android uses this constructor when it recreates the fragment; onCreate then takes code back
     * from the arguments the first constructor set.
     */
    public DepartmentListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The field's current value is the fallback, which is 1 for a fragment built with the
            // no-argument constructor.
            code = getArguments().getInt("code", code);
        }
    }

    /**
     * DepartmentMainActivity passes 2 for the inpatient tab and 1 for the outpatient tab.
     */
    int code = 1;
    @Override
    public boolean isAutoLoad() {
        return false;
    }

    @Override
    protected void initOtherView() {
        viewStubTop.setLayoutResource(R.layout.title_image);
    }

    @Override
    protected SuperAdapter getListAdapter() {
        return new DepartmentAdpter(baseContext,mData);
    }

    /**
     * Created when the fragment is constructed, so it posts to that thread's looper.
     */
    Handler handler = new Handler();
    @Override
    public boolean getTest() {
        return true;
    }

    @Override
    public void test() {
        super.test();
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                // Assigned on a pool thread; updateList reads it only after the post reaches the
                // handler's thread.
                list = CirCleApplication.getIns().getDbManager().queryPoi(code);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateList(0);
                    }
                });
            }
        });
    }

}
