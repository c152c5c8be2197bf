/*
 * Hosts HomeNewFragment in a bare FragmentActivity with StubServer behind it. It waits for three
 * banners, then checks the clinic name and the portal page loaded in the WebView. It then calls
 * the WebView's client directly: a channel link loads in place, while an article link is taken
 * over and opens CcWebActivity on that article.
 */
package com.torsavia.org.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.stx.xhb.xbanner.XBanner;
import com.torsavia.org.R;
import com.torsavia.org.host.AppHost;
import com.torsavia.org.web.CcWebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

/** The portal home, hosted in a plain FragmentActivity: banner, portal page, article links to CcWebActivity. */
@RunWith(RobolectricTestRunner.class)
public class HomeNewFragmentTest {

    private AppHost host;

    @Before
    public void setUp() {
        StubServer.start().reset();
        host = new AppHost();
    }

    @Test
    public void hostedItShowsTheBannerAndThePortalAndOpensArticles() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Put into host.screens since it is not started by host.start; host.run below returns the
        // detail page opened from it.
        host.screens.add(activity);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HomeNewFragment()).commitNow();
        ViewPager pages = (ViewPager) ((XBanner) activity.findViewById(R.id.coupon_frament_viewBanner1)).getChildAt(0);
        // Polls up to 50 rounds of host.run(100) for the banners.
        for (int i = 0; i < 50 && pages.getAdapter().getCount() == 0; i++) {
            host.run(100);
        }
        assertEquals(3, pages.getAdapter().getCount());
        assertTrue(AppHost.texts(activity).contains("康和诊所"));
        WebView web = activity.findViewById(R.id.web);
        assertEquals("http://www.clinic-portal.example/channels/12.html", shadowOf(web).getLastLoadedUrl());

        // false means the WebView loads the channel page itself.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.clinic-portal.example/channels/13.html"));
        String article = "http://www.clinic-portal.example/contents/12/7.html";
        // true means the client handled the article link by starting a screen. host.run returns
        // that screen, whose WebView must load the same URL.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, article));
        Activity detail = host.run(100);
        assertSame(CcWebActivity.class, detail.getClass());
        assertEquals(article, shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
