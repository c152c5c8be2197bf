/*
 * Hosts two DepartmentListFragment pages, inpatient with code 2 and outpatient with code 1, in a
 * ViewPager under a tab bar, with a title-bar icon that opens DeparmentSearchActivity. Swiping
 * selects the matching tab and tapping a tab moves the pager, so the two listeners keep the page
 * and tab indexes equal. mTitles, mFragments and the tab entities share indexes, so each title
 * must label the fragment at the same position. The database manager is opened in initDefaultData
 * and onResume, and closed in onPause.
 */
package com.torsavia.org.department;

import android.annotation.SuppressLint;
import android.content.Intent;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.torsavia.org.R;
import com.torsavia.org.base.activity.BaseActivity;
import com.torsavia.org.base.activity.CirCleApplication;
import com.torsavia.org.base.circle.util.StatusBarCompat;
import com.torsavia.org.base.circle.view.tablayout.MyCommonTabLayout;
import com.torsavia.org.main.TabEntity;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class DepartmentMainActivity extends BaseActivity {
    MyCommonTabLayout commonTabLayout;
    DepartmentListFragment inpatientFragment;
    DepartmentListFragment outpatientFragment;
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    /**
     * Index 0 labels the code 2 fragment and index 1 the code 1 fragment, in the order initView
     * adds them.
     */
    private final String[] mTitles = {"住院部", "门诊部"};
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    MyPagerAdapter mAdapter;
    ViewPager mViewPager;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_mineevent);
    }

    @Override
    public void initDefaultData(Intent intent) {
        CirCleApplication.getIns().getDbManager();
    }

    @Override
    public void getData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        CirCleApplication.getIns().getDbManager();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closed when the screen leaves the foreground; onResume reopens it for the fragments'
        // queries.
        CirCleApplication.getIns().closeDbManager();
    }
    @Override
    public void initView() {
        initTitleView();
        StatusBarCompat.compat2(this);
        titleLayout.setDefault("科室导航");
        titleLayout.initRightImageView1(R.mipmap.sprit_search_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(baseContext,DeparmentSearchActivity.class));
            }
        });
        inpatientFragment = new DepartmentListFragment(2);
        outpatientFragment = new DepartmentListFragment(1);
        mFragments.add(inpatientFragment);
        mFragments.add(outpatientFragment);
        /** 初始化Title*/
        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTitles[i], 0, 0));
        }
        /** 初始化viewPager*/
        mViewPager = findViewById(R.id.mine_event_viewpager);
        mAdapter = new MyPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        // A limit equal to the page count keeps both fragments alive instead of recreating the
        // off-screen one.
        mViewPager.setOffscreenPageLimit(mFragments.size());
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                // This listener is registered after setAdapter, and commonTabLayout is assigned
                // before initView returns.
                commonTabLayout.setCurrentTab(position);
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        commonTabLayout = findViewById(R.id.mine_event_title);
        commonTabLayout.setTabData(mTabEntities);
        commonTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Tapping a tab moves the pager, whose page listener then calls setCurrentTab with
                // the same index.
                mViewPager.setCurrentItem(position);
            }
            @Override
            public void onTabReselect(int position) {
            }
        });
    }

    /**
     * Serves pages straight from mFragments, so getPageTitle assumes mTitles has an entry for
     * every fragment.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public int getCount() {
            return mFragments.size();
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }
        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }
}
