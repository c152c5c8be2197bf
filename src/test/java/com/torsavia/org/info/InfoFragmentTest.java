package com.torsavia.org.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.torsavia.org.R;
import com.torsavia.org.host.AppHost;
import com.torsavia.org.web.CcWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.StubServer;

/** J14: InfoFragment, hosted: the notices of one type from the stand-in, paged, a row opens its page. */
@RunWith(RobolectricTestRunner.class)
public class InfoFragmentTest {

    @Test
    public void listsTheNoticesOfATypePagesAndOpensARow() {
        StubServer.start().reset();
        AppHost host = new AppHost();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.screens.add(activity);
        InfoFragment fragment = new InfoFragment("2");
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = activity.findViewById(R.id.listView);
        for (int i = 0; i < 50 && list.getChildCount() == 0; i++) {
            host.run(100);
        }
        assertEquals(3, list.getChildCount());
        assertTrue(AppHost.texts(activity).contains("我院开展义诊活动"));
        assertTrue(AppHost.texts(activity).contains("新住院楼连廊正式启用"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(fragment.refreshLayout.autoLoadmore());
        for (int i = 0; i < 50 && ShadowToast.getTextOfLatestToast() == null; i++) {
            host.run(100);
        }
        assertEquals("已经到最后...", ShadowToast.getTextOfLatestToast());
        assertEquals(3, list.getAdapter().getItemCount());

        list.getChildAt(1).performClick();
        Activity page = host.run(100);
        assertSame(CcWebActivity.class, page.getClass());
        assertTrue(AppHost.texts(page).contains(((TextView) list.getChildAt(1).findViewById(R.id.message)).getText().toString()));
        assertEquals("http://www.hospital.example/contents/2/6.html", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
