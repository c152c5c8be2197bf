/*
 * Hosts the app's main screen: a row of four bottom tabs (icon plus label) above a view pager, and
 * an AR shortcut icon. `initView` binds the tab views into index-aligned arrays and gives the
 * pager an adapter over a fragment list that holds only a `HomeFragment`. Tab taps and the two
 * registered broadcasts all go through `gofragment`, which sets the pager item and recolours the
 * tabs. The back key needs two presses within three seconds before the app is sent home.
 * `onRestart` and `onPause` forward to each fragment's `reshow` and `hide`.
 */
package com.torsavia.org.main;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.torsavia.org.R;
import com.torsavia.org.base.activity.BaseActivity;
import com.torsavia.org.base.circle.util.CcAppUtil;
import com.torsavia.org.base.circle.util.StatusBarCompat;
import com.torsavia.org.base.circle.view.viewpager.MyViewPager;
import com.torsavia.org.base.commom.FilePathUtil;
import com.torsavia.org.base.fragment.BaseFragment;
import com.torsavia.org.main.fragment.HomeFragment;
import com.torsavia.org.search.dialog.MessageDialog;
import com.evvivo.samples.activity.GoToMainArActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @类名 MainActivity
 * @类功能描述 主主页面
 */
@SuppressLint("HandlerLeak")
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Default Bluetooth adapter from `setRootView`; `getDefaultAdapter` returns null on hardware
     * without Bluetooth.
     */
    BluetoothAdapter adapter;
    LinearLayout main_home_layout, main_info_layout, main_keshi_layout, main_door_layout;
    ImageView main_home_image, main_info_image, main_keshi_image, main_door_image;
    TextView main_home_text, main_info_text, main_keshi_text, main_door_text;
    public MyViewPager viewPager;

    /**
     * Index-aligned with `titles` and both icon arrays: index 0 home, 1 info, 2 department
     * navigation, 3 outpatient service.
     */
    ImageView[] imageView;
    TextView[] textView;
    HomeFragment firstFragment;
    ArrayList<Fragment> fragments;
    String[] titles = {"我的", "信息", "科室导航", "门诊服务"};
    int[] imagechooseIds = {R.mipmap.main_home2, R.mipmap.main_info2, R.mipmap.main_keshi2, R.mipmap.main_door2};
    int[] imagenochooseIds = {R.mipmap.main_home, R.mipmap.main_info, R.mipmap.main_keshi, R.mipmap.main_door};
    /**
     * Last position passed to `gofragment`, 0 until a tab is chosen.
     */
    int currPosition = 0;
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_main);
        adapter = BluetoothAdapter.getDefaultAdapter();
        StatusBarCompat.compat2(this);
    }

    @Override
    public void initView() {
        main_home_image = findViewById(R.id.main_home_image); //首页
        main_info_image = findViewById(R.id.main_info_image);
        main_keshi_image = findViewById(R.id.main_keshi_image);
        main_door_image = findViewById(R.id.main_door_image);
        imageView = new ImageView[]{main_home_image, main_info_image, main_keshi_image, main_door_image};
        main_home_text = findViewById(R.id.main_home_text); //首页
        main_info_text = findViewById(R.id.main_info_text);
        main_keshi_text = findViewById(R.id.main_keshi_text);
        main_door_text = findViewById(R.id.main_door_text);
        textView = new TextView[]{main_home_text, main_info_text, main_keshi_text, main_door_text};

        main_home_layout = findViewById(R.id.main_home_layout);
        main_info_layout = findViewById(R.id.main_info_layout);
        main_keshi_layout = findViewById(R.id.main_keshi_layout);
        main_door_layout = findViewById(R.id.main_door_layout);
        ImageView main_ar = findViewById(R.id.main_ar);
        main_home_layout.setOnClickListener(this);
        main_info_layout.setOnClickListener(this);
        main_keshi_layout.setOnClickListener(this);
        main_door_layout.setOnClickListener(this);

        main_ar.setOnClickListener(this);

        viewPager = findViewById(R.id.viewPager);
        viewPager.setNoScroll(true);
        // Builds one tab entity per index, pairing each title with its selected and unselected
        // icon.
        for (int i = 0; i < imagechooseIds.length; i++) {
            mTabEntities.add(new TabEntity(titles[i], imagechooseIds[i], imagenochooseIds[i]));
        }
        firstFragment = new HomeFragment();
        fragments = new ArrayList<Fragment>();
        fragments.add(firstFragment);
        final MyPagerAdapter pageAdapter = new MyPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pageAdapter);
        // The limit equals the fragment count (1 here), so the adapter keeps every page alive
        // rather than destroying off-screen ones.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setCurrentItem(0);
    }

    @Override
    public void getData() {
    }

    @Override
    public void initDefaultData(Intent intent) {

    }

    @Override
    public void doAction() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_home_layout:
                gofragment(0);
                break;
            case R.id.main_info_layout:
                gofragment(1);
                break;
            case R.id.main_keshi_layout:
                // The department tab opens only if the local database file exists.
                File file = new File(FilePathUtil.getTorsaviaDbFilePath(baseContext));
                if (!file.exists()) {
                    // If the file is missing, a one-button notice is shown and the `break` leaves
                    // the current tab unchanged.
                    MessageDialog.getIns(baseContext, null)
                            .setDialogTitle("提示")
                            .setDialogMsg("程序缺少必要的资源文件,请稍后再试")
                            .setSingleBtn("我知道了", null, null);
                    break;
                }
                gofragment(2);
                break;
            case R.id.main_door_layout:
                gofragment(3);
                break;
            case R.id.main_ar:
                this.startActivity(new Intent(baseContext, GoToMainArActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Sets the current tab to `postion`. Example: for `gofragment(2)`, index 2 gets `main_keshi2`
     * and `text_default12`, and indexes 0, 1 and 3 get their plain icons and `text_default13`. A
     * value outside 0..3 leaves every tab unhighlighted.
     */
    public void gofragment(int postion) {
        currPosition = postion;
        for (int i = 0; i < imagenochooseIds.length; i++) {
            viewPager.setCurrentItem(postion);
            if (i == postion) {
                imageView[i].setImageResource(imagechooseIds[i]);
                textView[i].setTextColor(getResources().getColor(R.color.text_default12));
            } else {
                imageView[i].setImageResource(imagenochooseIds[i]);
                textView[i].setTextColor(getResources().getColor(R.color.text_default13));
            }
        }
    }

    /**
     * True for three seconds after a first back press; a second press in that window leaves the
     * app.
     */
    boolean isExit = false;

    @Override
    public void onBackPressed() {
        if (isExit) {
            // The second press within the window sends the app home instead of finishing the
            // activity.
            CcAppUtil.goHome(getApplicationContext());
        } else {
            isExit = true;
            showToast("再点击一次将退出" + getResources().getString(R.string.app_name));
            // A `Handler` with no looper argument uses the calling thread's looper, so the reset
            // runs on the UI thread 3000 ms later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isExit = false;
                }
            }, 3000);
        }
    }

    /**
     * The back key is routed to `onBackPressed` and reported as consumed; every other key goes to
     * the default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isOnckDown = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) { // 表示按返回键时的操作
            onBackPressed();
            isOnckDown = true;
        } else {
            isOnckDown = super.onKeyDown(keyCode, event);
        }
        return isOnckDown;
    }


    /**
     * Every callback is empty, so attaching this listener changes nothing.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int index) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

    }

    /**
     * Serves pages straight from the given list, whose size is the page count.
     */
    class MyPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragmentList;

        public MyPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
            super(fm);
            this.fragmentList = fragmentList;
        }

        @Override
        public Fragment getItem(int position) {
            // A null or empty list yields a null fragment; a null list also makes `getCount`
            // return 0.
            if (fragmentList == null || fragmentList.size() == 0) {
                return null;
            }
            return fragmentList.get(position);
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
    protected void onRestart() {
        super.onRestart();
        // Each entry must be a `BaseFragment`, or the cast throws `ClassCastException`.
        for (Fragment frm : fragments) {
            ((BaseFragment) frm).reshow();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Same cast rule as `onRestart`; every fragment is told to hide while the activity is
        // paused.
        for (Fragment frm : fragments) {
            ((BaseFragment) frm).hide();
        }
    }

    @Override
    public void registerReceivers() {
        // `addReceivers` is called after the base registrations. A "goInfoFragment" broadcast
        // selects tab 1 and a "goEventMain" broadcast selects tab 3.
        super.registerReceivers();
        //添加广播监听
        addReceivers("goInfoFragment", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                gofragment(1);
            }
        });

        addReceivers("goEventMain", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The event tab is the last of the four, position 3.
                gofragment(3);
            }
        });
    }
}
