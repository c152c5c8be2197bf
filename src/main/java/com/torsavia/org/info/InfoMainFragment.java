/*
 * Shows an information screen as a row of category labels above a pager, with one web page
 * fragment per label. On first visibility it fills listLabels with five fixed categories, then
 * updateLabels builds one TextView per label in a horizontal scroll panel and one InfoWebFragment
 * per label URL, and gives the fragments to the pager. Tapping a label calls typeClick, which
 * moves the highlight colour, records the position and switches the pager to the same index.
 * getFilterData can load the labels from a server instead, storing them with Paper and rebuilding
 * the row when the request ends.
 */
package com.torsavia.org.info;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Message;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.core.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsavia.org.R;
import com.torsavia.org.base.circle.view.tablayout.MyCommonTabLayout;
import com.torsavia.org.base.circle.view.viewpager.MyViewPager;
import com.torsavia.org.base.fragment.BaseFragment;
import com.torsavia.org.base.http.HttpHandler;
import com.torsavia.org.base.http.HttpUtils;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

@SuppressLint("ValidFragment")
public class InfoMainFragment extends BaseFragment {
    MyCommonTabLayout commonTabLayout;
    MyViewPager mViewPager;
    Dialog dialogLabel;
    private MyPagerAdapter mAdapter;
    LinearLayout pannel_l;
    HorizontalScrollView pannel_s;
    /**
     * Label views in listLabels order; index i in this list, tag i on the view and page i in the
     * pager all mean the same category.
     */
    List<TextView> typeTextViews=new ArrayList<>();
    String selectType="0";
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    List<CategoryModel> listLabels=new ArrayList<>();
    /**
     * Paper storage key for the fetched label list.
     */
    String circleLabels="shopLabels";
    /**
     * Index of the highlighted label; kept across rebuilds so updateLabels highlights the same one
     * again.
     */
    int titlePosition=0;
    public InfoMainFragment(){
        super(R.layout.default_label_viewpaper);
    }

    public void initView() {
        initTitleView();
        titleLayout.setOnlyTitle("信息");
        mViewPager =view.findViewById(R.id.coupon_viewpager);
        mViewPager.setNoScroll(true);
        commonTabLayout = view.findViewById(R.id.coupon_title);
        // The stock tab layout stays hidden; the label row built in pannel_l takes its place.
        commonTabLayout.setVisibility(View.GONE);
        initTop();
    }

    @Override
    protected void firstInitViews(View view) {
        initView();
    }

    @Override
    protected void onFirstUserVisible() {
        listLabels.clear();
        // Only a name and a page URL are set on each label; the URL is what its InfoWebFragment
        // loads.
        listLabels.add(new CategoryModel().setCateName("医院公告").setUrl("http://www.hospital.example/channels/14.html"));
        listLabels.add(new CategoryModel().setCateName("院内新闻").setUrl("http://www.hospital.example/channels/12.html"));
        listLabels.add(new CategoryModel().setCateName("健康宣教").setUrl("http://www.hospital.example/channels/52.html"));
        listLabels.add(new CategoryModel().setCateName("健康常识").setUrl("http://www.hospital.example/channels/53.html"));
        listLabels.add(new CategoryModel().setCateName("医院介绍").setUrl("http://www.hospital.example/contents/3/1.html"));
        updateLabels();
    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    protected void onUserInvisible() {

    }

    @Override
    protected void DetoryViewAndThing() {
    }


    protected void initTop(){
        pannel_s = view.findViewById(R.id.pannel_s);
        pannel_s.setVisibility(View.VISIBLE);
        pannel_l = view.findViewById(R.id.pannel_l);
    }
    private void checkFilter(){
        getFilterData();
    }
    @SuppressLint("HandlerLeak")
    private void getFilterData() {
        dialogLabel =  commomUtil.showLoadDialog(dialogLabel);
        // Cleared before the request so that, when nothing is stored, the Paper reads below fall
        // back to an empty list.
        listLabels.clear();
        new HttpUtils().setUrl("http://api.example:8088/notice/getNoticeTypeName").setClass(CategoryModel.class).setMode(HttpUtils.Mode.List).post(new HttpHandler() {
            @Override
            public void hasError() {
                // On error, the last stored list is used if one exists.
                listLabels= Paper.book().read(circleLabels,listLabels);
            }
            @Override
            public void hasNoData() {
                listLabels= Paper.book().read(circleLabels,listLabels);
            }
            @Override
            public void dealMessage(@NotNull Message msg) {
                // A successful result replaces the labels and overwrites the stored copy for later
                // failures.
                listLabels= getList(msg);
                Paper.book().write(circleLabels,listLabels);
            }

            @Override
            public void finalMessage(@NotNull Message msg) {
                super.finalMessage(msg);
                // Rebuilds the label row from listLabels as set by the handlers above.
                updateLabels();
            }
        }.setDialog(dialogLabel));
    }
    /**
     * Clears the label row and rebuilds it from listLabels, appends one InfoWebFragment per label
     * to mFragments, then installs a new pager adapter and reselects titlePosition.
     */
    private void updateLabels(){
        pannel_l.removeAllViews();
        typeTextViews.clear();
        int sizeType=listLabels.size();
        if(sizeType>0){
            // Each label gets a fixed share of screenWidth, at most five per screen: 3 labels get
            // a third each, 8 labels a fifth each, and the rest scroll.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth/(sizeType>5?5:sizeType), ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity= Gravity.CENTER;
            params.setMargins(5,0,5,0);
            for(int i=0;i<sizeType;i++){
                CategoryModel pubModel=listLabels.get(i);
                TextView textView=new TextView(baseContext);
                textView.setGravity(Gravity.CENTER);
                textView .setText(pubModel.getCateName());
                // The tag holds the label's index, read back by typeClickListener.
                textView.setTag(i);
                textView.setPadding(10, 10, 10, 10);
                textView.setTextColor(ContextCompat.getColor(baseContext, R.color.text_default2));
                if(i==titlePosition)textView.setTextColor(ContextCompat.getColor(baseContext, R.color.text_default3));
                pannel_l.addView(textView,params);
                typeTextViews.add(textView);
                textView.setOnClickListener(typeClickListener);
                InfoWebFragment webFragment = new InfoWebFragment(listLabels.get(i).url);
                mFragments.add(webFragment);
            }
            int w = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);

            // Measuring with UNSPECIFIED gives the row's natural width; if that is narrower than
            // the screen, the scroll view is widened to the full screen width.
            pannel_l.measure(w, h);
            int tvw=pannel_l.getMeasuredWidth();
            if(tvw<commomUtil.screenWidth){
                LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) pannel_s.getLayoutParams();
                params2.width= commomUtil.screenWidth;
                pannel_s.setLayoutParams(params2);
            }
        }
        mAdapter = new MyPagerAdapter(getChildFragmentManager());
        // A limit equal to the page count keeps every page's fragment instead of destroying it
        // when off screen.
        mViewPager.setOffscreenPageLimit(mFragments.size());
        mViewPager.setAdapter(mAdapter);
        // Guarded because typeClick indexes typeTextViews and listLabels, which are empty when no
        // labels exist.
        if(mFragments.size()>0){
            typeClick(titlePosition);
        }

    }
    View.OnClickListener typeClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int typePosition=(int) v.getTag();
            typeClick(typePosition);
        }
    };
    /**
     * Clears the old label's colour before titlePosition moves, so tapping the current label again
     * first drops and then restores its highlight.
     */
    private void typeClick(int typePosition){
        View typeView=typeTextViews.get(typePosition);
        typeTextViews.get(titlePosition).setBackgroundResource(0);
        typeTextViews.get(titlePosition).setTextColor(ContextCompat.getColor(baseContext, R.color.text_default2));
        typeTextViews.get(typePosition).setTextColor(ContextCompat.getColor(baseContext, R.color.text_default3));
        titlePosition=typePosition;
        CategoryModel pubModel=listLabels.get(typePosition);
        selectType=pubModel.getCateId();
        // Scrolls so the tapped label's left edge sits half a screen from the panel start; with
        // left 900 and a 1080 screen the target is 360, and negative targets stop at 0.
        pannel_s.smoothScrollTo(typeView.getLeft()-commomUtil.screenWidth/2, 0);
        mViewPager.setCurrentItem(typePosition);
    }
    /**
     * Pages come straight from mFragments and titles from listLabels at the same index; the
     * adapter never creates fragments itself.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public int getCount() {
            return mFragments.size() ;
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return listLabels.get(position).getCateName() ;
        }
        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }

}
