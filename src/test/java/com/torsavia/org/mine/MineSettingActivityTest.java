/*
 * Checks the settings screen for a member logged in as id "1". One test measures and clears a file
 * under the app cache, then opens the about and version pages; the other confirms log-out and
 * checks the stored login fields and the closing broadcast. Started activities and broadcasts are
 * read back from Robolectric's shadows, not from the host.
 */
package com.torsavia.org.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.TextView;

import com.torsavia.org.R;
import com.torsavia.org.base.commom.CommomUtil;
import com.torsavia.org.host.AppHost;
import com.torsavia.org.login.LoggedIn;
import com.torsavia.org.web.CcWebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import server.StubServer;

/** Settings — cache size and clearing, the about pages, log-out. */
@RunWith(RobolectricTestRunner.class)
public class MineSettingActivityTest {

    private AppHost host;

    /**
     * `start()` returns the stub, so the reset can be chained onto it.
     */
    @Before
    public void setUp() {
        StubServer.start().reset();
        host = new AppHost();
        LoggedIn.member(host, "1");
    }

    /**
     * Runs 100 ms after starting so the work done at start, such as measuring the cache, is done
     * before the caller reads the views.
     */
    private Activity open() {
        Activity settings = host.start(new Intent().setComponent(new ComponentName(host.app(), MineSettingActivity.class)));
        host.run(100);
        return settings;
    }

    @Test
    public void cacheIsMeasuredAndClearedAndAboutPagesOpen() throws Exception {
        // 3 × 1024 = 3072 zero bytes in a subfolder of the cache; the screen shows this as 3072 /
        // 1024 = "3.0KB", so the size must include nested folders.
        File cached = new File(host.app().getCacheDir(), "img/a.jpg");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[3 * 1024]);
        }
        Activity settings = open();
        TextView size = settings.findViewById(R.id.setting_text);
        assertEquals("3.0KB", size.getText().toString());

        settings.findViewById(R.id.setting_qingchu).performClick();
        assertEquals("缓存清除完成", ShadowToast.getTextOfLatestToast());
        // After clearing, the label reads "0.0KB" and the file itself is deleted.
        assertEquals("0.0KB", size.getText().toString());
        assertFalse(cached.exists());

        settings.findViewById(R.id.setting_about).performClick();
        // `getNextStartedActivity` takes intents in the order they were started, so the about page
        // is read first and the version page second.
        Intent about = shadowOf(settings).getNextStartedActivity();
        assertEquals(CcWebActivity.class.getName(), about.getComponent().getClassName());
        assertEquals("关于安和健康", about.getStringExtra("title"));
        settings.findViewById(R.id.setting_genxing).performClick();
        Intent version = shadowOf(settings).getNextStartedActivity();
        assertEquals("当前版本", version.getStringExtra("title"));
        String versionName = host.app().getPackageManager().getPackageInfo(host.app().getPackageName(), 0).versionName;
        // The version page URL ends with `?v=` followed by the installed version name.
        assertTrue(version.getStringExtra("url").endsWith("?v=" + versionName));
    }

    @Test
    public void logOutClearsTheLogin() {
        Activity settings = open();
        settings.findViewById(R.id.setting_button).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定要退出当前账号吗?", ((TextView) confirm.findViewById(R.id.dialog_msg_title)).getText().toString());
        // The left button of the dialog confirms the log-out.
        confirm.findViewById(R.id.btn_double_left).performClick();

        CommomUtil util = CommomUtil.getIns();
        assertFalse(util.checkIsLogin());
        // After log-out, the card code and login type read back as empty strings.
        assertEquals("", util.getDefaultValue("cardCode"));
        assertEquals("", util.getDefaultValue("loginType"));
        assertTrue(settings.isFinishing());
        List<Intent> sent = shadowOf(host.app()).getBroadcastIntents();
        // Only the last broadcast is checked; it must carry the `backFirstFragment` action.
        assertEquals("backFirstFragment", sent.get(sent.size() - 1).getAction());
    }
}
