/*
 * Base screen that puts two or three title buttons in titleLayout above a ViewPager of fragments.
 * initView runs the steps in a fixed order: initParam lets the subclass fill titles, colors,
 * fragments and defaultIndex, initTitle builds the buttons from them, setFragments builds the
 * pager from the list, and initBottom looks up the two bottom bars. Button clicks move the pager
 * to the clicked position, and page changes pass the index to titleLayout and to the abstract
 * onSelect.
 */
package com.torsavia.org.base.activity;

import android.content.Intent;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.torsavia.org.R;
import com.torsavia.org.base.circle.view.viewgroup.TitleLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseThreeFramentActivity2 extends BaseActivity {

    protected LinearLayout bottom;
    protected LinearLayout bottom2;


    LinearLayout all_bg;
    private ViewPager viewPager;


    protected String[] titles = new String[]{"标签1", "标签2", "标签3"};
    /**
     * Two color resources passed in this order to the title button builders.
     */
    protected int[] selectColor ={R.color.text_t2,R.color.text_t0};
    protected int[] titleCode = new int[]{0, 1, 2};

    protected int defaultIndex = 0;

    /**
     * Every button, left, center or right, moves the pager to the position it reports.
     */
    TitleLayout.OnCenterButtonClick onCenterButtonClick = new TitleLayout.OnCenterButtonClick() {
        @Override
        public void onLeftClick(View view, int position) {
            viewPager.setCurrentItem(position);
        }

        @Override
        public void onCenterClick(View view, int position) {
            viewPager.setCurrentItem(position);
        }

        @Override
        public void onRightClick(View view, int position) {
            viewPager.setCurrentItem(position);
        }
    };

    protected List<Fragment> fragments = new ArrayList<Fragment>();

    /**
     * The offscreen limit equals the fragment count, so every page stays alive once created; the
     * adapter reads the same list the subclass filled in initParam.
     */
    public void setFragments() {
        viewPager = findViewById(R.id.vPager);
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(new myPagerAdapter(getSupportFragmentManager(), fragments));
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        viewPager.setCurrentItem(defaultIndex);
    }

    @Override
    public void initDefaultData(Intent intent) {

    }

    @Override
    public void setRootView() {
        setContentView(R.layout.default_pager_three2);
    }

    @Override
    public void initView() {
        initParam();
        initTitle();
        setFragments();
        initBottom();
    }

    protected void initTitle() {
        initTitleView(0, null);
        titleLayout.initLeftImageView(0, null);
        // Only lengths 2 and 3 get center buttons; any other titles length leaves the title
        // without them.
        switch (titles.length) {
            case 2:
                titleLayout.initCenterButtonTwo(titles,selectColor[0], selectColor[1], 0, onCenterButtonClick);
                break;
            case 3:
                titleLayout.initCenterButtonThree(titles,selectColor[0], selectColor[1], 0, onCenterButtonClick);
                break;
        }
    }

    protected void initBottom(){
        bottom = findViewById(R.id.bottom);
        bottom2 = findViewById(R.id.bottom2);
    }


    /**
     * Serves fragments straight from the given list; the page count is the list size, with null
     * treated as empty.
     */
    class myPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragmentList;

        public myPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
            super(fm);
            this.fragmentList = fragmentList;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList == null || fragmentList.size() == 0 ? null : fragmentList.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return null;
        }

        @Override
        public int getCount() {
            return fragmentList == null ? 0 : fragmentList.size();
        }
    }


    @Override
    public void getData() {


    }

    @Override
    public void registerReceivers() {	//注册频道

    }

    @Override
    public void doAction() {

    }

    /**
     * 初始化前给参数赋值
     */
    protected abstract void initParam();

    public abstract void onSelect(int index);

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int index) {
            // Keeps the title buttons in step with swipes, which do not go through
            // onCenterButtonClick.
            titleLayout.initCenterButton(index, titles.length);
            onSelect(index);
        }
    }

}
