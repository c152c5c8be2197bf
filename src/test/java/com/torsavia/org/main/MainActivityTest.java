/*
 * Checks the splash BannerActivity, then the older MainActivity home with its bottom tab bar and
 * HomeFragment, and finally MainFragment on its own. Every test but the last starts from a reset
 * StubServer and a fresh AppHost. Tab state is read through assertTab, which compares an icon's
 * source resource and a label's text color with expected values. The highlighted tab shows its
 * mipmap with a 2 suffix and text_default12; the others show their plain mipmap and
 * text_default13.
 */
package com.torsavia.org.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.stx.xhb.xbanner.XBanner;
import com.torsavia.org.R;
import com.torsavia.org.host.AppHost;
import com.torsavia.org.main.model.BannerModel;
import com.torsavia.org.splash.BannerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import server.StubServer;

/** The splash banner, then the old home MainActivity with its tab bar and HomeFragment. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private AppHost host;

    @Before
    public void setUp() {
        StubServer.start().reset();
        host = new AppHost();
    }

    @Test
    public void theBannerCountsDownThenOpensTheHome() {
        BannerModel ad = new BannerModel();
        ad.image = "http://app-server.example:8088/files/image/splash_ad.png";
        // The banner gets its model as the bannerModel extra; only image is set.
        Activity banner = host.start(new Intent(host.app(), BannerActivity.class).putExtra("bannerModel", ad));
        Button skip = banner.findViewById(R.id.exit);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // After 500 ms the skip button must show a count of 1 to 3 seconds, and the screen must
        // still be open.
        assertTrue(skip.getText().toString(), skip.getText().toString().matches("跳过[123]s"));
        assertFalse(banner.isFinishing());
        // By now 4000 ms have passed in total, the countdown has ended and the banner has closed
        // itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertTrue(banner.isFinishing());
        // host.run returns the activity that followed, which must be MainActivity, and the ad
        // image must have been fetched from StubServer.
        assertSame(MainActivity.class, host.run(500).getClass());
        assertTrue(StubServer.get().requests().contains("/files/image/splash_ad.png"));
    }

    @Test
    public void tabTapsMoveTheHighlightAndTheDepartmentTabNeedsTheDbFile() {
        Activity main = host.start(new Intent(host.app(), MainActivity.class));
        // The info tab takes the highlight from the home tab.
        main.findViewById(R.id.main_info_layout).performClick();
        assertTab(main, R.id.main_info_image, R.mipmap.main_info2, R.id.main_info_text, R.color.text_default12);
        assertTab(main, R.id.main_home_image, R.mipmap.main_home, R.id.main_home_text, R.color.text_default13);

        // The department tab is refused while its database file is absent. A dialog shows the
        // message and the highlight stays on the info tab.
        main.findViewById(R.id.main_keshi_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("程序缺少必要的资源文件,请稍后再试", ((TextView) dialog.findViewById(R.id.dialog_msg)).getText().toString());
        assertTab(main, R.id.main_keshi_image, R.mipmap.main_keshi, R.id.main_keshi_text, R.color.text_default13);
        assertTab(main, R.id.main_info_image, R.mipmap.main_info2, R.id.main_info_text, R.color.text_default12);

        // The door tab takes the highlight and the info tab goes back to its plain look.
        main.findViewById(R.id.main_door_layout).performClick();
        assertTab(main, R.id.main_door_image, R.mipmap.main_door2, R.id.main_door_text, R.color.text_default12);
        assertTab(main, R.id.main_info_image, R.mipmap.main_info, R.id.main_info_text, R.color.text_default13);
    }

    @Test
    public void homeFragmentShowsTheBannersOfTheStandIn() {
        Activity main = host.start(new Intent(host.app(), MainActivity.class));
        XBanner banner = main.findViewById(R.id.coupon_frament_viewBanner1);
        // The banner's first child is its ViewPager, whose adapter count is the number of banners
        // loaded.
        ViewPager pages = (ViewPager) banner.getChildAt(0);
        // Polls up to 50 rounds of host.run(100) for the first banners.
        for (int i = 0; i < 50 && pages.getAdapter().getCount() == 0; i++) {
            host.run(100);
        }
        assertEquals(3, pages.getAdapter().getCount());
        assertTrue(StubServer.get().requests().contains("/banner/getBanner"));
        assertTrue(AppHost.texts(main).contains("示例医院"));
        assertTrue(AppHost.texts(main).contains("医院公告"));
    }

    /**
     * getCreatedFromResId gives the resource the drawable was built from. The color resource is
     * resolved with getColor before comparing, since getCurrentTextColor returns a color value.
     */
    private static void assertTab(Activity main, int image, int drawable, int text, int color) {
        assertEquals(drawable, shadowOf(((ImageView) main.findViewById(image)).getDrawable()).getCreatedFromResId());
        assertEquals(main.getColor(color), ((TextView) main.findViewById(text)).getCurrentTextColor());
    }

    @Test
    public void aRecreatedMainFragmentKeepsItsTitle() {
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        screen.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MainFragment("门诊服务")).commitNow();
        // The title handed to the constructor must still show after recreate builds a new activity
        // and restores the fragment.
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppHost.texts(screen.get()).contains("门诊服务"));
    }

}
