package com.torsavia.org.service.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.torsavia.org.R;
import com.torsavia.org.base.circle.view.dialog.MessageDialog;
import com.torsavia.org.department.Beacons;
import com.torsavia.org.department.DepartmentDetailActivity;
import com.torsavia.org.host.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.StubServer;

/** The 智能导诊 guide page; its js://webview?id= links open the department of the synced database. */
@RunWith(RobolectricTestRunner.class)
public class ZZDZWebActivityTest {

    private AppHost host;
    private Activity guide;
    private WebView web;

    @Before
    public void setUp() {
        StubServer.start().reset();
        host = new AppHost();
        // The department database must be filled before the guide starts, because the link ids are
        // looked up in it.
        Beacons.syncDb(host);
        guide = host.start(new Intent(host.app(), ZZDZWebActivity.class));
        web = guide.findViewById(R.id.webView);
    }

    @Test
    public void aDepartmentLinkOpensItsDetailAfterTheConfirmation() {
        assertEquals("http://webapp.example/guide/index.html", shadowOf(web).getLastLoadedUrl());

        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "js://webview?id=121"));
        for (int i = 0; i < 50 && ShadowDialog.getLatestDialog() == null; i++) {
            host.run(100);
        }
        MessageDialog dialog = (MessageDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("即将导航至内科", ((TextView) dialog.findViewById(R.id.dialog_msg)).getText().toString());
        // Nothing opens until the user confirms; the guide stays the current screen.
        assertSame(guide, host.current());

        // The left button confirms the navigation.
        dialog.btn_double_left.performClick();
        Activity detail = host.run(300);
        assertSame(DepartmentDetailActivity.class, detail.getClass());
        assertTrue(AppHost.texts(detail).contains("内科"));
    }

    @Test
    public void aPageAskingForTheLocationGetsTheUsersAnswer() {
        List<Boolean> answers = new ArrayList<>();
        // The callback records each answer; none is given until the user presses a button.
        shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://webapp.example/",
                (origin, allow, retain) -> answers.add(allow));
        assertTrue(answers.isEmpty());
        MessageDialog dialog = (MessageDialog) ShadowDialog.getLatestDialog();
        // The message is the asking origin followed directly by the request text, with no
        // separator.
        assertEquals("http://webapp.example/请求获取您的位置", ((TextView) dialog.findViewById(R.id.dialog_msg)).getText().toString());
        // The right button refuses, so the page receives `allow == false` exactly once.
        dialog.btn_double_right.performClick();
        assertEquals(List.of(false), answers);
    }

    @Test
    public void anUnknownIdOpensNothing() {
        // Id 999 is not in the synced database, so only the toast appears: no dialog and no new
        // screen.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "js://webview?id=999"));
        for (int i = 0; i < 50 && ShadowToast.getTextOfLatestToast() == null; i++) {
            host.run(100);
        }
        assertEquals("暂未开通导航", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertSame(guide, host.current());
    }
}
