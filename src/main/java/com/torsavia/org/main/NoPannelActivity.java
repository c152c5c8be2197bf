/*
 * Shows an empty `activity_a_test` screen whose title bar text comes from the launching intent's
 * "title" extra. `initDefaultData` must run before `initView`; a missing extra leaves the title
 * null.
 */
package com.torsavia.org.main;

import android.content.Intent;

import com.torsavia.org.R;
import com.torsavia.org.base.activity.BaseActivity;
import com.torsavia.org.base.circle.util.StatusBarCompat;

public class NoPannelActivity extends BaseActivity {
    String titleName;
    @Override
    public void setRootView() {
        setContentView(R.layout.activity_a_test);
    }

    @Override
    public void initView() {
        initTitleView();
        titleLayout.setDefault(titleName);
        StatusBarCompat.compat2(this);
    }
    @Override
    public void getData() {

    }

    @Override
    public void initDefaultData(Intent intent) {
       titleName =  intent.getStringExtra("title");
    }
}
