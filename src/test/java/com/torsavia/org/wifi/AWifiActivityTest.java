package com.torsavia.org.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.widget.Button;
import android.widget.TextView;

import com.torsavia.org.R;
import com.torsavia.org.base.commom.CommomUtil;
import com.torsavia.org.host.AppHost;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import server.StubServer;

/** Free Wi-Fi: on the clinic's SSID the screen logs in at the portal with an HMAC-signed PUT. */
@RunWith(RobolectricTestRunner.class)
public class AWifiActivityTest {

    private AppHost host;

    @Before
    public void setUp() {
        StubServer.start();
        StubServer.get().reset();
        host = new AppHost();
        CommomUtil.getIns(host.app()).setDefaultValue("userId", "1");
        joinWifi("TangDao 637");
        WifiManager wifi = (WifiManager) host.app().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = 23 << 24 | 1 << 16 | 168 << 8 | 192; // 192.168.1.23, as the system stores it
        shadowOf(wifi).setDhcpInfo(dhcp);
    }

    private void joinWifi(String ssid) {
        WifiManager wifi = (WifiManager) host.app().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(wifi).setConnectionInfo(info);
    }

    private String login() {
        return loginLog((AWifiActivity) host.start(new Intent(host.app(), AWifiActivity.class)));
    }

    private String loginLog(AWifiActivity screen) {
        TextView desc = screen.findViewById(R.id.wifi_desc);
        for (int i = 0; i < 100 && !desc.getText().toString().matches("(?s).*(登录成功|登陆失败).*"); i++) {
            host.run(100);
        }
        return desc.getText().toString();
    }

    @Test
    public void signedLoginReachesThePortalAndItsAnswerIsShown() {
        String log = login();
        assertTrue(log, log.contains("params = {\"user_ip\":\"192.168.1.23\",\"user_id\":\"1\",\"auth_type\":\"2\"}"));
        assertTrue(log, log.endsWith("登录成功"));
        assertEquals("登录WIFI成功", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("/api/aaa/v1/user//auth_status"), StubServer.get().requests());
    }

    @Test
    public void backFromWifiSettingsOnTheSsidTheLoginRuns() {
        joinWifi("Other");
        AWifiActivity screen = (AWifiActivity) host.start(new Intent(host.app(), AWifiActivity.class));
        host.run(300);
        Button button = screen.findViewById(R.id.wifi_btn0);
        assertEquals("去设置", button.getText().toString());
        button.performClick();
        ShadowActivity.IntentForResult settings = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, settings.intent.getAction());

        joinWifi("TangDao 637");
        shadowOf(screen).receiveResult(settings.intent, android.app.Activity.RESULT_CANCELED, null);
        assertTrue(loginLog(screen).endsWith("登录成功"));
    }

    @Test
    public void aSignatureWithAnotherKeyIsRefused() {
        StubServer.get().setPortalKey("another key");
        String log = login();
        assertTrue(log, log.endsWith("登陆失败,错误码为:401"));
        assertEquals("登陆失败,错误码为:401", ShadowToast.getTextOfLatestToast());
    }
}
