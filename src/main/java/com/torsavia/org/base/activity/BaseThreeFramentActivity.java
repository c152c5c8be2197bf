/*
 * Base screen with three tab headers above a ViewPager, each tab carrying an optional red-dot
 * hint. Subclasses call setTitle to label the tabs and bind clicks to pages, setFragments to fill
 * the pager, and setRefreshBrName to tie each tab to a broadcast name and a red-point field.
 * getRefresh fetches red-point state and sends one "refreshHint" broadcast per tab taking part.
 * Its receiver forwards each one to ccHandlerHint, which shows or hides the dot and, for a flag of
 * 1, rebroadcasts the tab's own name. Selecting a page highlights its header, hides its dot and
 * calls the abstract onSelect; the view fields are only assigned in initView, so the setters and
 * hint messages need it to have run first.
 */
package com.torsavia.org.base.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsavia.org.R;
import com.torsavia.org.base.circle.app.CcBroadcastReceiver;
import com.torsavia.org.base.circle.app.CcHandler;
import com.torsavia.org.base.circle.util.CcStringUtil;
import com.torsavia.org.base.circle.util.CcViewUtil;
import com.torsavia.org.base.commom.CommomUtil;
import com.torsavia.org.base.model.CheckMessage;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseThreeFramentActivity extends BaseActivity {

    protected TextView textView1;
    protected RelativeLayout title1;

    protected TextView textView2;
    protected RelativeLayout title2;

    protected TextView textView3;
    protected RelativeLayout title3;

    protected ImageView hint1;
    protected ImageView hint2;
    protected ImageView hint3;
    LinearLayout all_bg;
    protected ViewPager viewPager;
    /**
     * Marks which tabs take part in red-point refresh; an entry turns true in setRefreshBrName
     * only when that tab's broadcast name is non-empty, is never cleared, and getRefresh sends
     * hint updates only for true entries.
     */
    boolean[] flags = new boolean[]{false, false, false};

    /**
     * Per-tab broadcast action names; setRefreshBrName reads all three entries, so a shorter array
     * fails there.
     */
    String[] brNames = new String[]{"", "", ""};
    /**
     * Per-tab field names looked up in the CheckMessage; getRefresh reads an entry only at flagged
     * positions.
     */
    String[] fileds = new String[]{"", "", ""};

    /**
     * Page index each tab header jumps to when clicked; the default maps tab i to page i, while
     * {2, 1, 0} would make the first header open page 2.
     */
    int[] titleCode = new int[]{0, 1, 2};
    /**
     * msg.what is the tab position 0 to 2 and arg1 the hint flag parsed from the refreshHint
     * broadcast; any other what value is ignored.
     */
    CcHandler ccHandlerHint = new CcHandler() {
        @Override
        public void dealMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // A flag of exactly 1 also rebroadcasts the tab's own action so its listener
                    // reloads; a value such as 2 shows the dot without that broadcast.
                    if(msg.arg1 == 1){
                        sendBroadcast(new Intent(brNames[0]));//发出去刷新
                    }

                    // Only 0 hides the dot, and a missing or unparseable isHint also arrives as 0
                    // because of the fallback in the receiver.
                    hint1.setVisibility(msg.arg1 == 0 ? View.GONE : View.VISIBLE);

                    break;
                case 1:
                    if(msg.arg1 == 1){
                        sendBroadcast(new Intent(brNames[1]));//发出去刷新
                    }
                    hint2.setVisibility(msg.arg1 == 0 ? View.GONE : View.VISIBLE);
                    break;
                case 2:
                    if(msg.arg1 == 1){
                        sendBroadcast(new Intent(brNames[2]));//发出去刷新
                    }
                    hint3.setVisibility(msg.arg1 == 0 ? View.GONE : View.VISIBLE);
                    break;
            }
        }

        @Override
        public void hasNoNet() {

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    String[] titles = new String[]{"标签1", "标签2", "标签3"};

    /**
     * Both arrays need at least three entries. Each header is wired twice, on its container and on
     * its text, so a tap on either switches the pager to the mapped page.
     */
    public void setTitle(String[] titles, int[] titleCode) {
        this.titles = titles;
        this.titleCode = titleCode;
        textView1.setText(this.titles[0]);
        textView2.setText(this.titles[1]);
        textView3.setText(this.titles[2]);
        title1.setOnClickListener(new MyOnClickListener(this.titleCode[0]));
        title2.setOnClickListener(new MyOnClickListener(this.titleCode[1]));
        title3.setOnClickListener(new MyOnClickListener(this.titleCode[2]));
        textView1.setOnClickListener(new MyOnClickListener(this.titleCode[0]));
        textView2.setOnClickListener(new MyOnClickListener(this.titleCode[1]));
        textView3.setOnClickListener(new MyOnClickListener(this.titleCode[2]));
    }

    /**
     * Each non-empty name gets a receiver that stamps msg.what with the tab position and passes
     * the message to the caller's handler, so the subclass learns which tab to reload.
     */
    public void setRefreshBrName(String[] brNames,String[] filedNams, final CcHandler ccHandler) {
        this.fileds = filedNams;
        this.brNames = brNames;
        if (CcStringUtil.checkNotEmpty(this.brNames[0])) {
            flags[0] = true;
            addReceivers(this.brNames[0], new CcBroadcastReceiver() {
                @Override
                public void onReceived(Context context, Intent intent, Message msg) {
                    msg.what = 0;
                    ccHandler.sendMessage(msg);
                }
            });
        }

        if (CcStringUtil.checkNotEmpty(this.brNames[1])) {
            flags[1] = true;
            addReceivers(brNames[1], new CcBroadcastReceiver() {
                @Override
                public void onReceived(Context context, Intent intent, Message msg) {
                    msg.what = 1;
                    ccHandler.sendMessage(msg);
                }
            });
        }

        if (CcStringUtil.checkNotEmpty(this.brNames[2])) {
            flags[2] = true;
            addReceivers(brNames[2], new CcBroadcastReceiver() {
                @Override
                public void onReceived(Context context, Intent intent, Message msg) {
                    msg.what = 2;
                    ccHandler.sendMessage(msg);
                }
            });
        }


        // The shared refreshHint receiver is only needed when at least one tab takes part.
        if(flags[0] || flags[1] || flags[2]){
            addReceivers("refreshHint", new CcBroadcastReceiver() {
                @Override
                public void onReceived(Context context, Intent intent, Message msg) {
                    // hintPosition falls back to 0, and isHint arrives as a string, so it is
                    // parsed to an int with 0 as fallback; getRefresh supplies both extras.
                    msg.what = intent.getIntExtra("hintPosition",0);
                    msg.arg1 = CcStringUtil.toInt(intent.getStringExtra("isHint"),0);
                    ccHandlerHint.sendMessage(msg);
                }
            });
            registerRefreshReceivers();
        }
    }

    @Override
    protected void getRefresh() {
        super.getRefresh();
        commomUtil.getAllRedPoint(new CommomUtil.OnRedPointCallBack() {
            @Override
            public void onResult(CheckMessage checkMessage) {
                // One intent is reused: each flagged tab overwrites hintPosition and isHint before
                // its own send.
                Intent intent = new Intent("refreshHint");
                if(flags[0]){
                    intent.putExtra("hintPosition",0);
                    intent.putExtra("isHint",checkMessage.getFiledValue(fileds[0]));
                    sendBroadcast(intent);
                }
                if(flags[1]){
                    intent.putExtra("hintPosition",1);
                    intent.putExtra("isHint",checkMessage.getFiledValue(fileds[1]));
                    sendBroadcast(intent);
                }
                if(flags[2]){
                    intent.putExtra("hintPosition",2);
                    intent.putExtra("isHint",checkMessage.getFiledValue(fileds[2]));
                    sendBroadcast(intent);
                }
            }

            @Override
            public void onFail(String msg) {

            }
        });
    }

    private List<Fragment> fragments = new ArrayList<Fragment>();
    int defaultIndex = 0;

    /**
     * defaultIndex picks the page shown first; viewPager must already have been found by initView.
     */
    public void setFragments(List<Fragment> fragments, int defaultIndex) {
        this.fragments = fragments;
        this.defaultIndex = defaultIndex;
        viewPager.setAdapter(new myPagerAdapter(getSupportFragmentManager(), fragments));
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        viewPager.setCurrentItem(defaultIndex);
    }

    @Override
    public void initDefaultData(Intent intent) {

    }

    @Override
    public void setRootView() {
        setContentView(R.layout.default_pager_three);
        all_bg = initView(R.id.all_bg);
        CcViewUtil.scaleContentView(all_bg);
    }

    @Override
    public void initView() {

        InitTextView();
        InitViewPager();
    }

    /**
     * 初始化ViewPager
     */
    private void InitViewPager() {
        viewPager = findViewById(R.id.vPager);
        // A limit of 3 pages on each side keeps all three fragments created while switching tabs.
        viewPager.setOffscreenPageLimit(3);
    }

    /**
     * 初始化文本框
     */
    private void InitTextView() {
        title1 = initView(R.id.tab_1);
        title2 = initView(R.id.tab_2);
        title3 = initView(R.id.tab_3);
        textView1 = initView(R.id.text_1);
        textView2 = initView(R.id.text_2);
        textView3 = initView(R.id.text_3);
        //item 提示的红点
        hint1 = initView(R.id.hint_1);
        hint2 = initView(R.id.hint_2);
        hint3 = initView(R.id.hint_3);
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
            // The empty-list guard returns null, though with a count of 0 the pager has no
            // position to ask for.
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
            // Moves the chosen-tab background to the selected header and clears the other two with
            // resource 0; an index beyond 2 changes no header.
            switch (index) {
                case 0:
                    title1.setBackgroundResource(R.mipmap.title_three_choose);
                    title2.setBackgroundResource(0);
                    title3.setBackgroundResource(0);
                    break;
                case 1:
                    title2.setBackgroundResource(R.mipmap.title_three_choose);
                    title1.setBackgroundResource(0);
                    title3.setBackgroundResource(0);
                    break;
                case 2:
                    title3.setBackgroundResource(R.mipmap.title_three_choose);
                    title1.setBackgroundResource(0);
                    title2.setBackgroundResource(0);
                    break;
            }
            // Opening a page clears its red dot locally; the dot only returns when a later hint
            // message with a non-zero flag arrives.
            switch (index) {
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
            // Subclasses react to the page change after the header and dot state are updated.
            onSelect(index);
        }
    }

    /**
     * Holds a page index taken from titleCode rather than the header's own position.
     */
    private class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int tabIndex) {
            index = tabIndex;
        }

        @Override
        public void onClick(View v) {
            viewPager.setCurrentItem(index);
        }
    }

}
