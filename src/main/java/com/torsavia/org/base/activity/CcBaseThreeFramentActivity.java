/*
 * Builds a pager with up to three fixed tab headers, each made of a container, a label and a hint
 * icon taken from the default_pager_three layout. initView sets the status bar colour, looks up
 * those views and the pager, labels the headers through setTitle, then binds the subclass
 * fragments. Tapping a header or its label moves the pager. Each page change marks the selected
 * header with titleColor[1], gives the others titleColor[0], hides that tab's hint and calls
 * onSelect.
 */
package com.torsavia.org.base.activity;

import android.content.Intent;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsavia.org.R;
import com.torsavia.org.base.circle.util.StatusBarCompat;

import java.util.ArrayList;
import java.util.List;

public abstract class CcBaseThreeFramentActivity extends BaseActivity {
    protected ViewPager viewPager;

    boolean[] flags = new boolean[]{false, false, false};
    String[] titles = new String[]{"标签1", "标签2", "标签3"};
    String[] brNames = new String[]{"", "", ""};
    String[] fileds = new String[]{"", "", ""};
    /**
     * Index 0 is the unselected background and index 1 the selected one; a resource id of 0 clears
     * the background instead of setting one.
     */
    int[] titleColor = {0, R.color.title2_bg_choose};

    protected ImageView hint1, hint2, hint3;
    protected TextView textView1, textView2, textView3;
    protected RelativeLayout title1, title2, title3;

    private List<Fragment> fragments = new ArrayList<Fragment>();
    int position = 0;

    @Override
    public void initDefaultData(Intent intent) {

    }


    @Override
    public void setRootView() {
        setContentView(R.layout.default_pager_three);
    }

    @Override
    public void initView() {
        StatusBarCompat.compatByColorId(this, R.color.bg_default);
        initTitle();
        // The header views must be found before setTitle, which writes text and click listeners
        // onto them.
        InitTextView();
        InitViewPager();
        setTitle();
        setFragments(position);
    }

    private void InitViewPager() {
        viewPager = findViewById(R.id.vPager);
    }

    private void InitTextView() {
        title1 = initView(R.id.tab_1);
        title2 = initView(R.id.tab_2);
        title3 = initView(R.id.tab_3);

        textView1 = initView(R.id.text_1);
        textView2 = initView(R.id.text_2);
        textView3 = initView(R.id.text_3);

        hint1 = initView(R.id.hint_1);
        hint2 = initView(R.id.hint_2);
        hint3 = initView(R.id.hint_3);
    }

    public void setFragments(int defaultIndex) {
        fragments = getListFragment();
        position = defaultIndex;
        if (fragments.size() > 0) {
            viewPager.setAdapter(new myPagerAdapter(getSupportFragmentManager(),fragments));
            viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
            // Every fragment stays in memory, because the offscreen limit equals the number of
            // pages.
            viewPager.setOffscreenPageLimit(fragments.size());

            // A new ViewPager is already on item 0, so setCurrentItem(0) does not fire
            // onPageSelected; the first header is highlighted here directly instead.
            if (defaultIndex == 0) {
                initTitleByPosition(0);
            }
            viewPager.setCurrentItem(defaultIndex);
        }
    }

    public void setTitle() {
        titles = getListTitle();
        // Only the first three titles reach a header; headers without a title keep the visibility
        // set in the layout and get no click listener.
        if (titles.length > 0) {
            for (int i = 0; i < titles.length; i++) {
                switch (i) {
                    case 0:
                        textView1.setText(titles[0]);
                        title1.setOnClickListener(new MyOnClickListener(0));
                        textView1.setOnClickListener(new MyOnClickListener(0));
                        title1.setVisibility(View.VISIBLE);
                        break;

                    case 1:
                        textView2.setText(titles[1]);
                        title2.setOnClickListener(new MyOnClickListener(1));
                        textView2.setOnClickListener(new MyOnClickListener(1));
                        title2.setVisibility(View.VISIBLE);
                        break;

                    case 2:
                        textView3.setText(titles[2]);
                        title3.setOnClickListener(new MyOnClickListener(2));
                        textView3.setOnClickListener(new MyOnClickListener(2));
                        title3.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }
    }

    /**
     * Takes the same two-entry layout as the default; it must be called before setFragments runs
     * in initView to affect the first highlight.
     */
    public void setTitleColor(int[] titleColor) {
        this.titleColor = titleColor;
    }

    protected void initTitleByPosition(int index) {
        switch (index) {
            case 0:
                // The selected header always gets entry 1 and the other two entry 0; an index
                // above 2 changes no background.
                title1.setBackgroundResource(titleColor[1]);
                title2.setBackgroundResource(titleColor[0]);
                title3.setBackgroundResource(titleColor[0]);
                break;

            case 1:
                title2.setBackgroundResource(titleColor[1]);
                title1.setBackgroundResource(titleColor[0]);
                title3.setBackgroundResource(titleColor[0]);
                break;

            case 2:
                title3.setBackgroundResource(titleColor[1]);
                title1.setBackgroundResource(titleColor[0]);
                title2.setBackgroundResource(titleColor[0]);
                break;
        }

        // Only the selected tab's hint is hidden; hints on the other tabs stay as they are, so a
        // viewed tab loses its hint.
        switch (index)

        {
            case 0:
                hint1.setVisibility(View.GONE);
                break;

            case 1:
                hint2.setVisibility(View.GONE);
                break;

            case 2:
                hint3.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void getData() {

    }

    @Override
    public void registerReceivers() {

    }

    @Override
    public void doAction() {

    }

    protected abstract void initTitle();

    public abstract List<Fragment> getListFragment();

    public abstract String[] getListTitle();

    public abstract void onSelect(int index);

    private class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int tabIndex) {
            index = tabIndex;
        }

        @Override
        public void onClick(View v) {
            // Moving the pager fires onPageSelected, which does the highlighting, so the click
            // itself changes no header.
            viewPager.setCurrentItem(index);
        }

    }

    class myPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragmentList;

        public myPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
            super(fm);
            this.fragmentList = fragmentList;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns null for an empty list, although setFragments only installs this adapter
            // when there is at least one fragment.
            if (fragmentList == null || fragmentList.size() == 0) {
                return null;
            }
            return fragmentList.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // No page titles are returned because the header labels come from setTitle, not from
            // the adapter.
            return null;
        }

        @Override
        public int getCount() {
            return fragmentList == null ? 0 : fragmentList.size();
        }
    }


    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int index) {
            position = index;
            // The index is stored first so a setFragments call made from onSelect, or later code,
            // sees the current page.
            initTitleByPosition(index);
            onSelect(index);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

}
