/*
 * Drives InfoFragment and InfoMainFragment inside bare FragmentActivity screens against
 * StubServer. The first test adds a notice list of type "2", waits for its first page, asks for
 * one more page and then opens a row, checking the CcWebActivity page that row starts. The other
 * two tests recreate the screen and check what the restored fragments still show. Each wait polls
 * host.run in bounded rounds, so a request that never answers ends in a failed assertion rather
 * than a hang.
 */
package com.torsavia.org.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.torsavia.org.R;
import com.torsavia.org.host.AppHost;
import com.torsavia.org.web.CcWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.StubServer;

/** InfoFragment, hosted: the notices of one type from the stand-in, paged, a row opens its page. */
@RunWith(RobolectricTestRunner.class)
public class InfoFragmentTest {

    @Test
    public void listsTheNoticesOfATypePagesAndOpensARow() {
        StubServer.start().reset();
        AppHost host = new AppHost();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The activity is built with Robolectric rather than through host.start, so it is added to
        // host.screens here.
        host.screens.add(activity);
        InfoFragment fragment = new InfoFragment("2");
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = activity.findViewById(R.id.listView);
        // Polls at most 50 rounds of host.run(100) until the RecyclerView has laid out a row; the
        // count check below fails if nothing arrived.
        for (int i = 0; i < 50 && list.getChildCount() == 0; i++) {
            host.run(100);
        }
        // The first page StubServer returns for type "2" holds exactly three notices.
        assertEquals(3, list.getChildCount());
        assertTrue(AppHost.texts(activity).contains("我院开展义诊活动"));
        assertTrue(AppHost.texts(activity).contains("新住院楼连廊正式启用"));

        // The main looper clock is moved on 300 ms before the load-more call, and the assertion
        // requires autoLoadmore to report that it started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(fragment.refreshLayout.autoLoadmore());
        // Waits for any toast. The one expected marks the end of the list, and the adapter count
        // must stay at 3, so the extra request added no rows.
        for (int i = 0; i < 50 && ShadowToast.getTextOfLatestToast() == null; i++) {
            host.run(100);
        }
        assertEquals("已经到最后...", ShadowToast.getTextOfLatestToast());
        assertEquals(3, list.getAdapter().getItemCount());

        // The second row is clicked and host.run(100) returns the activity it started. That page
        // must show the row's message text among its texts and load /contents/2/6.html, where 2 is
        // the type given to the fragment.
        list.getChildAt(1).performClick();
        Activity page = host.run(100);
        assertSame(CcWebActivity.class, page.getClass());
        assertTrue(AppHost.texts(page).contains(((TextView) list.getChildAt(1).findViewById(R.id.message)).getText().toString()));
        assertEquals("http://www.hospital.example/contents/2/6.html", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void aRecreatedNoticeListKeepsItsType() {
        StubServer.start().reset();
        AppHost host = new AppHost();
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        screen.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new InfoFragment("2")).commitNow();
        // recreate builds a new activity and restores the fragment into it, so the notices below
        // can only show if the restored InfoFragment still asks for type "2".
        screen.recreate();
        // Polls up to 50 rounds for the first notice, then checks a second one of the same type.
        for (int i = 0; i < 50 && !AppHost.texts(screen.get()).contains("我院开展义诊活动"); i++) {
            host.run(100);
        }
        assertTrue(AppHost.texts(screen.get()).contains("新住院楼连廊正式启用"));
    }

    @Test
    public void aRecreatedInfoScreenKeepsItsPagesWhichAskBeforeLocating() {
        // StubServer is not started in this test; only the loaded URL and the location prompt are
        // checked.
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        screen.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new InfoMainFragment()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment info = screen.get().getSupportFragmentManager().getFragments().get(0);
        // The pager's first page is found by the "android:switcher:<pager id>:<position>" tag that
        // FragmentPagerAdapter gives its fragments, here position 0 of coupon_viewpager.
        Fragment notices = info.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.coupon_viewpager + ":0");
        WebView web = notices.getView().findViewById(R.id.webView);
        // The restored first page must have loaded channels/14.html.
        assertEquals("http://www.hospital.example/channels/14.html", shadowOf(web).getLastLoadedUrl());

        // the page asks for the location: nothing is granted until the user answers
        List<Boolean> granted = new ArrayList<>();
        // The callback records each allow value it receives, so the list shows both whether the
        // prompt was answered and how.
        shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://www.hospital.example/", (origin, allow, retain) -> granted.add(allow));
        assertTrue(granted.isEmpty());
        // Tapping the dialog's right button must answer the prompt exactly once, with allow false.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_double_right).performClick();
        assertEquals(List.of(false), granted);
    }
}
