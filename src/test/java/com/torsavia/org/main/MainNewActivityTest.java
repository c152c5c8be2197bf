/*
 * Tests MainNewActivity, the home screen with a 16-icon grid, a banner from StubServer and
 * pull-to-refresh. setUp clears ImageLoader's caches and starts the screen. One test checks the
 * grid, the banner requests and images, and a refresh; the other taps icons and reads the intent
 * each one starts. The helpers scroll and lay out the grid so an icon's view exists, drag a finger
 * down, and wait against wall-clock deadlines.
 */
package com.torsavia.org.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evvivo.samples.activity.GoToMainArActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.torsavia.org.R;
import com.torsavia.org.base.commom.FilePathUtil;
import com.torsavia.org.department.DepartmentMainActivity;
import com.torsavia.org.host.AppHost;
import com.torsavia.org.service.activity.ZZDZWebActivity;
import com.torsavia.org.web.InfoWebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import server.StubServer;

/** The home grid: 16 function icons, the banner from the server, pull to refresh, each icon's screen. */
@RunWith(RobolectricTestRunner.class)
public class MainNewActivityTest {

    /**
     * Expected labels in grid order: index i is the label of the icon at position i.
     */
    private static final String[] NAMES = {"科室导航", "门诊排班", "价格公示", "服务承诺", "智能导诊", "来院导航", "院内导航", "学科介绍",
            "患者服务", "健康教育", "健康答疑", "医院公告", "报告查询", "费用查询", "挂号缴费", "消息推送"};

    private AppHost host;
    private MainNewActivity home;

    @Before
    public void setUp() {
        StubServer.start().reset();
        host = new AppHost();
        if (ImageLoader.getInstance().isInited()) {
            // the app's loader is a process-wide singleton: each test starts with nothing loaded
            ImageLoader.getInstance().clearMemoryCache();
            ImageLoader.getInstance().clearDiskCache();
        }
        home = (MainNewActivity) host.start(new Intent().setComponent(new ComponentName(host.app(), MainNewActivity.class)));
    }

    @Test
    public void homeShowsTheGridAndTheServersBanner() {
        // The banner view's first child is its ViewPager.
        ViewPager pager = (ViewPager) ((ViewGroup) home.findViewById(R.id.coupon_frament_viewBanner1)).getChildAt(0);
        // Waits up to 20 s for three banner pages and a decoded image on the pager's first child.
        until(() -> pager.getAdapter().getCount() == 3 && loaded((ImageView) pager.getChildAt(0)), 20000);

        // The first text found in the screen is the clinic name.
        assertEquals("康宁诊所", AppHost.texts(home).get(0));
        RecyclerView grid = home.findViewById(R.id.listView);
        assertEquals(16, grid.getAdapter().getItemCount());
        for (int i = 0; i < 16; i++) {
            View item = item(grid, i);
            assertEquals(NAMES[i], ((TextView) item.findViewById(R.id.icon_name)).getText().toString());
            PorterDuffColorFilter dim = (PorterDuffColorFilter) ((ImageView) item.findViewById(R.id.icon_image)).getColorFilter();
            // Each icon carries a PorterDuff filter: color 0 on the first twelve and 0x60000000 on
            // the last four, the ones that start nothing when tapped.
            assertEquals(i < 12 ? 0 : 0x60000000, dim.getColor());
        }
        List<String> requests = StubServer.get().requests();
        // Exactly one banner request so far, and all three banner images were fetched.
        assertEquals(1, Collections.frequency(requests, "/banner/getBanner"));
        assertTrue(requests.containsAll(List.of("/files/image/banner_1.png", "/files/image/banner_2.png", "/files/image/banner_3.png")));

        // The label loop left the grid scrolled to its last icon. This scrolls it back to the
        // first so the drag starts at the top of the list.
        item(grid, 0);
        pull(home.findViewById(R.id.refreshLayout));
        // The refresh must send a second banner request and finish refreshing within 20 s.
        until(() -> Collections.frequency(StubServer.get().requests(), "/banner/getBanner") == 2
                && !((SmartRefreshLayout) home.findViewById(R.id.refreshLayout)).isRefreshing(), 20000);
    }

    @Test
    public void eachIconOpensWhatTheCodeNames() throws Exception {
        RecyclerView grid = home.findViewById(R.id.listView);
        // Without the database file the first icon shows a dialog and starts nothing.
        tap(grid, 0);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(texts(notice.getWindow().getDecorView()).contains("程序缺少必要的资源文件,请稍后再试"));
        assertNull(shadowOf(home).getNextStartedActivity());

        // An empty file at the database path is enough for the department screen to open.
        File db = new File(FilePathUtil.getTorsaviaDbFilePath(host.app()));
        db.getParentFile().mkdirs();
        db.createNewFile();
        assertEquals(DepartmentMainActivity.class.getName(), tap(grid, 0).getComponent().getClassName());

        // The second icon opens InfoWebActivity, with its label as the title extra and a channel
        // page as the url extra.
        Intent web = tap(grid, 1);
        assertEquals(InfoWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("门诊排班", web.getStringExtra("title"));
        assertEquals("http://www.portal.example/channels/19.html", web.getStringExtra("url"));
        assertEquals(ZZDZWebActivity.class.getName(), tap(grid, 4).getComponent().getClassName());
        Intent map = tap(grid, 5);
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // The map icon starts an ACTION_VIEW intent whose data begins with the marker URL at
        // 30.000000,120.000000.
        assertTrue(map.getDataString().startsWith("http://api.map.baidu.com/marker?location=30.000000,120.000000"));
        assertEquals(GoToMainArActivity.class.getName(), tap(grid, 6).getComponent().getClassName());

        // Icons 12 to 15 start no screen and only show a toast.
        for (int i = 12; i < 16; i++) {
            assertNull(tap(grid, i));
            assertEquals("敬请期待", ShadowToast.getTextOfLatestToast());
        }
    }

    private Intent tap(RecyclerView grid, int position) {
        item(grid, position).performClick();
        // Idles the main looper so work posted by the click runs. getNextStartedActivity then
        // returns and removes the next intent, or null if none was started.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(home).getNextStartedActivity();
    }

    /** The grid scrolled to show the given icon, as a finger would scroll it. */
    private static View item(RecyclerView grid, int position) {
        // scrollToPosition only asks for a scroll. Measuring and laying out the grid at its
        // current size runs that layout now, so findViewByPosition can return the icon's view
        // instead of null.
        grid.scrollToPosition(position);
        grid.measure(View.MeasureSpec.makeMeasureSpec(grid.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(grid.getHeight(), View.MeasureSpec.EXACTLY));
        grid.layout(grid.getLeft(), grid.getTop(), grid.getRight(), grid.getBottom());
        return grid.getLayoutManager().findViewByPosition(position);
    }

    /** A finger drags the list down from the top by 300 px and lets go. */
    private static void pull(View layout) {
        long t = SystemClock.uptimeMillis();
        // The finger goes down at y 10, moves to 40 and then to 310, 300 px below where it
        // started, and lifts there. Events are 20 ms apart, share the down time t and stay at x
        // 100.
        float[] ys = {10, 40, 310};
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, ys[0], 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, ys[1], 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 100, ys[2], 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, ys[2], 0));
    }

    private static boolean loaded(ImageView page) {
        // Only a BitmapDrawable whose bitmap is 64 px wide counts as loaded; a null page or any
        // other drawable does not.
        return page != null && page.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) page.getDrawable()).getBitmap().getWidth() == 64;
    }

    private void until(java.util.function.BooleanSupplier done, long millis) {
        long end = System.currentTimeMillis() + millis;
        // Polls with host.run(100) until done holds or millis of wall-clock time pass, then
        // asserts done once more.
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            host.run(100);
        }
        assertTrue("condition not reached in " + millis + " ms", done.getAsBoolean());
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // Collects texts depth first. Only each TextView's own visibility is checked, so a visible
        // TextView inside a hidden parent is still listed.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }
}
