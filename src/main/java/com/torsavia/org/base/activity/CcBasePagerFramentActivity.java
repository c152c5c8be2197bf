/*
 * Hosts a ViewPager of subclass fragments linked to a TabLayout. initView looks up the pager and
 * tabs, loads titles through getListTitle, then loads fragments and binds them. Because the titles
 * must be loaded before setFragments, the adapter's getPageTitle can read them when
 * setupWithViewPager builds the tabs. Tab text can carry an extra hint image. Selecting a page
 * stores its index, resets that tab to its plain title and calls onSelect.
 */
package com.torsavia.org.base.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.LinearLayout;

import com.torsavia.org.R;

import java.util.ArrayList;
import java.util.List;

public abstract class CcBasePagerFramentActivity extends BaseActivity {
    protected ViewPager viewPager;
    protected TabLayout tabLayout;
    protected LinearLayout bg;

    /**
     * Placeholder labels that setTitle replaces with getListTitle's array before the tabs are
     * built.
     */
    protected String titles[] = {"标签1","标签2","标签3","标签4"};
    protected List<Fragment> fragments = new ArrayList<Fragment>();
    protected int position = 0;
    @Override
    public void initDefaultData(Intent intent) {

    }

    @Override
    public void setRootView() {
        setContentView(R.layout.default_pager_activity);
        bg = findViewById(R.id.all_bg);
    }

    /**
     * 初始化TabLayout的文字
     *
     */
    protected void initTabText(){
        // Expects a tab to exist for every title, which holds once setupWithViewPager has created
        // one tab per fragment.
        for (int i = 0; i < titles.length; i++) {
            tabLayout.getTabAt(i).setText(titles[i]);
        }
    }

    /**
     * 初始化TabLayout的文字
     *
     */
    protected void initTabText(int position){
        // A page without a title gets an empty label, as in the adapter's getPageTitle.
        String title = titles.length <= position ? "" : titles[position];
        tabLayout.getTabAt(position).setText(title);
    }

    /**
     * 初始化标签的提示图标
     */
    protected void initTabHint(){
        for (int i = 0; i < titles.length; i++) {
            Drawable hintDrawable  = ContextCompat.getDrawable(baseContext, R.mipmap.hint);
            // ImageSpan draws using the drawable's bounds, so they are set to its intrinsic size
            // first.
            hintDrawable.setBounds(0, 0, hintDrawable.getIntrinsicWidth(), hintDrawable.getIntrinsicHeight());
            // A space is appended so the ImageSpan has one character to replace: for title "AB"
            // the text is "AB " and the span covers index 2 to 3, drawing the icon after the
            // label.
            SpannableString spannableString = new SpannableString(titles[i] + " ");
            spannableString.setSpan(new ImageSpan(hintDrawable,ImageSpan.ALIGN_BASELINE), titles[i].length(), titles[i].length()+1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tabLayout.getTabAt(i).setText(spannableString);
        }
    }


    /**
     * 初始化标签的提示图标
     */
    protected void initTabHint(int position){
        Drawable hintDrawable  = ContextCompat.getDrawable(baseContext, R.mipmap.hint);
        hintDrawable.setBounds(0, 0, hintDrawable.getIntrinsicWidth(), hintDrawable.getIntrinsicHeight());
        // Unlike initTextTab(int), this assumes titles has an entry at position.
        SpannableString spannableString = new SpannableString(titles[position] + " ");
        spannableString.setSpan(new ImageSpan(hintDrawable,ImageSpan.ALIGN_BASELINE), titles[position].length(), titles[position].length()+1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tabLayout.getTabAt(position).setText(spannableString);
    }
    @Override
    public void initView() {
        // Order matters: the views are found before setTitle, and setTitle runs before
        // setFragments, so the tabs get their titles when they are created.
        initTitle();
        InitViewPager();
        InitTextView();
        setTitle();
        setFragments(position);
    }

    private void InitViewPager() {
        viewPager = findViewById(R.id.vPager);
    }
    private void InitTextView() {
        tabLayout = findViewById(R.id.tabLayout);
    }

    public void setFragments(int defaultIndex) {
        fragments = getListFragment();
        position = defaultIndex;
        // An empty fragment list leaves the pager unbound and the tabs unlinked.
        if(fragments.size()>0) {
            viewPager.setAdapter(new SimpleFragmentPagerAdapter(getSupportFragmentManager(),fragments));
            viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
            // Using the fragment count as the offscreen limit keeps every page alive instead of
            // recreating pages the user swipes away from.
            viewPager.setOffscreenPageLimit(fragments.size());
            viewPager.setCurrentItem(defaultIndex);
            // setupWithViewPager rebuilds the tabs from the adapter, so text set on tabs before
            // this call is replaced by getPageTitle.
            tabLayout.setupWithViewPager(viewPager);
        }
    }

    public void setTitle() {
        titles = getListTitle();


    }

    @Override
    public void getData() {

    }


    @Override
    public void doAction() {

    }

    @Override
    public void registerReceivers() {

    }

    protected abstract void initTitle();
    public abstract List<Fragment> getListFragment();
    public abstract String[] getListTitle();
    public abstract void onSelect(int index);




    public class SimpleFragmentPagerAdapter extends FragmentPagerAdapter{
        private List<Fragment> fragments;

        public SimpleFragmentPagerAdapter(FragmentManager fm,List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // A page past the end of titles gets an empty label instead of an index error.
            return titles.length <= position ?"":titles[position];
        }
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int index) {
            position = index;
            // Replacing the text with the plain title removes any hint icon from the tab the user
            // has just opened.
            initTabText(position);
            onSelect(index);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

}
