/*
 * Shows activities in two swipeable pages, one MineEventFragment per tab, under a two-tab strip.
 * initView builds both fragments and tab entries from mTitles and attaches a FragmentPagerAdapter
 * over the fragment list. It links pager and tabs both ways: selecting a page moves the tab
 * highlight, and tapping a tab switches the page. getData and initDefaultData do nothing here.
 */
package com.torsavia.org.event.mine;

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
import com.torsavia.org.base.circle.util.StatusBarCompat;
import com.torsavia.org.base.circle.view.tablayout.MyCommonTabLayout;
import com.torsavia.org.event.mine.fragment.MineEventFragment;
import com.torsavia.org.main.TabEntity;
import com.torsavia.org.mine.utils.ViewFindUtils;

import java.util.ArrayList;

//我的活动列表
public class MineEventActivity extends BaseActivity {

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_mineevent);
    }
    MyPagerAdapter mAdapter;
    ViewPager mViewPager;
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    /**
     * Tab titles; their order must match the fragment order in mFragments, since index i in both
     * describes the same page.
     */
    private final String[] mTitles = {
            "进行中", "已结束"
    };
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    MyCommonTabLayout commonTabLayout;
    @Override
    public void initView() {
        initTitleView(0,null);
        titleLayout.setDefault("我的活动");
        StatusBarCompat.compatByColorId(this, R.color.title_bg);
        // The constructor argument picks what each fragment lists: 1 goes to the first tab and 2
        // to the second, matching mTitles positions 0 and 1.
        onGoingFragment =new MineEventFragment(1);
        overFragmen =new MineEventFragment(2);
        mFragments.add(onGoingFragment);
        mFragments.add(overFragmen);
        for (int i = 0; i < mTitles.length; i++) {
            // Each tab entity carries only its title; both icon resource ids are 0.
            mTabEntities.add(new TabEntity(mTitles[i], 0, 0));
        }
        View decorView = getWindow().getDecorView();
        mViewPager = ViewFindUtils.find(decorView, R.id.mine_event_viewpager);
        mAdapter = new MyPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        // The limit equals the page count, 2, so both fragments stay alive and keep their state
        // while swiping between tabs.
        mViewPager.setOffscreenPageLimit(mFragments.size());
        // commonTabLayout is assigned a few lines below. The listener dereferences it only when a
        // page is selected later, so that lookup must stay in initView ahead of any page change.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                commonTabLayout.setCurrentTab(position);

            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        commonTabLayout = ViewFindUtils.find(decorView, R.id.mine_event_title);
        commonTabLayout.setTabData(mTabEntities);
        commonTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
            mViewPager.setCurrentItem(position);

            }

            @Override
            public void onTabReselect(int position) {

            }
        });

    }

    @Override
    public void getData() {

    }

    @Override
    public void initDefaultData(Intent intent) {

    }

    /**
     * Serves pages straight from mFragments; FragmentPagerAdapter keeps created fragments in the
     * FragmentManager, so getItem runs only the first time a page is needed.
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
            // Titles come from mTitles by the same index, so getCount, which counts mFragments,
            // must never exceed mTitles.length.
            return mTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

    }

    /**
     * Filled in initView; this class reads them only through mFragments.
     */
    MineEventFragment onGoingFragment;
    MineEventFragment overFragmen;
}
