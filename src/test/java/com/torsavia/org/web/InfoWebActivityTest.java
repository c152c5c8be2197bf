package com.torsavia.org.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torsavia.org.R;
import com.torsavia.org.host.AppHost;
import com.torsavia.org.main.MainNewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import server.StubServer;

/** The home grid's info icons open their pages in InfoWebActivity; an article link there opens CcWebActivity. */
@RunWith(RobolectricTestRunner.class)
public class InfoWebActivityTest {

    private AppHost host;

    @Before
    public void setUp() {
        StubServer.start().reset();
        host = new AppHost();
    }

    @Test
    public void eachInfoIconOfTheHomeGridOpensItsPage() {
        Activity home = host.start(new Intent(host.app(), MainNewActivity.class));
        host.run(300);
        RecyclerView grid = home.findViewById(R.id.listView);
        Object[][] icons = {
                {1, "门诊排班", "http://www.portal.example/channels/19.html"},
                {2, "价格公示", "http://www.portal.example/channels/49.html"},
                {3, "服务承诺", "http://www.portal.example/contents/56/1299.html"},
                {7, "学科介绍", "http://www.portal.example/channels/64.html"},
                {8, "患者服务", "http://www.portal.example/contents/18/1133.html"},
                {9, "健康教育", "http://www.portal.example/channels/52.html"},
                {10, "健康答疑", "http://www.portal.example/channels/53.html"},
                {11, "医院公告", "http://www.portal.example/channels/14.html"}};
        for (Object[] icon : icons) {
            grid.scrollToPosition((Integer) icon[0]);
            host.run(0);
            RecyclerView.ViewHolder cell = grid.findViewHolderForAdapterPosition((Integer) icon[0]);
            assertEquals(icon[1], ((TextView) cell.itemView.findViewById(R.id.icon_name)).getText().toString());
            cell.itemView.performClick();
            Activity page = host.run(100);
            assertSame(InfoWebActivity.class, page.getClass());
            assertTrue(AppHost.texts(page).contains(icon[1]));
            assertEquals(icon[2], shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
            page.finish();
        }
    }

    @Test
    public void anArticleLinkOpensInCcWebActivityWhereBackWalksTheHistory() {
        Activity info = host.start(new Intent(host.app(), InfoWebActivity.class)
                .putExtra("title", "学科介绍").putExtra("url", "http://www.portal.example/channels/64.html"));
        WebView web = info.findViewById(R.id.webView);

        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.portal.example/channels/65.html"));
        assertSame(info, host.run(100));

        String article = "http://www.portal.example/contents/64/2001.html";
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, article));
        Activity detail = host.run(100);
        assertSame(CcWebActivity.class, detail.getClass());
        assertTrue(AppHost.texts(detail).contains("详情"));
        ShadowWebView page = shadowOf((WebView) detail.findViewById(R.id.webView));
        assertEquals(article, page.getLastLoadedUrl());

        // back goes through the page's history before it closes the screen
        page.pushEntryToHistory(article);
        page.pushEntryToHistory("http://www.portal.example/contents/64/2002.html");
        detail.finish();
        assertFalse(detail.isFinishing());
        detail.finish();
        assertTrue(detail.isFinishing());
    }
}
