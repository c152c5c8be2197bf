package com.torsavia.org.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.torsavia.org.base.commom.CommomUtil;
import com.torsavia.org.host.AppHost;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

/** WeChat login: WeChat hands the app an auth response; its code is traded at WeChat's OAuth server for the user. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    private AppHost host;

    @Before
    public void setUp() {
        StubServer.start();
        StubServer.get().reset();
        host = new AppHost();
        CommomUtil.getIns(host.app()).setDefaultValue("wxType", "1"); // a WeChat login was asked for
    }

    /** The auth response as WeChat sends it back to the app's WXEntryActivity. */
    private Intent wxLogin(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        host.start(new Intent(host.app(), WXEntryActivity.class).putExtras(extras));
        for (int i = 0; i < 100 && !host.current().isFinishing(); i++) {
            host.run(100);
        }
        for (Intent sent : shadowOf(host.app()).getBroadcastIntents()) {
            if ("wxLogin".equals(sent.getAction())) {
                return sent;
            }
        }
        return null;
    }

    @Test
    public void aCodeIsTradedForTheWeChatUserWhoIsBroadcast() {
        Intent login = wxLogin(BaseResp.ErrCode.ERR_OK, "wxcode-xiaoyu-0001");
        assertEquals("小雨", login.getStringExtra("userName"));
        assertEquals("0", login.getStringExtra("userSex"));
        assertEquals("http://app-server.example:8088/files/image/head_1.png", login.getStringExtra("userHead"));
        assertEquals("oWxXiaoyu000000000000000001", login.getStringExtra("wxOpenId"));
        assertTrue(login.getStringExtra("wxToken").startsWith("wxtoken"));
        assertEquals(List.of("/sns/oauth2/access_token", "/sns/userinfo"), StubServer.get().requests());
    }

    @Test
    public void aCancelAsksNothingAndACodeWeChatDidNotIssueBroadcastsNoUser() {
        assertNull(wxLogin(BaseResp.ErrCode.ERR_USER_CANCEL, null));
        assertEquals(List.of(), StubServer.get().requests());

        Intent login = wxLogin(BaseResp.ErrCode.ERR_OK, "wxcode-forged");
        assertNull(login.getStringExtra("userName"));
        assertNull(login.getStringExtra("wxToken"));
        assertEquals(List.of("/sns/oauth2/access_token", "/sns/userinfo"), StubServer.get().requests());
    }
}
