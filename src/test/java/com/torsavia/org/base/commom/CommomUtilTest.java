/*
 * Walks one phone login through CommomUtil against StubServer. A wrong code fails with a toast and
 * leaves the screen open. A code requested through HttpUtils and read back from the server then
 * logs in and finishes the login screen. until polls the main looper because answers are handled
 * only when it runs. After success the private commomUtil singleton is cleared by reflection so
 * getIns rebuilds it from preferences. Clearing loginType, userId and cardCode then logs out, and
 * forgetUser resets the user for later tests.
 */
package com.torsavia.org.base.commom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;

import com.torsavia.org.base.http.HttpHandler;
import com.torsavia.org.base.http.HttpUtils;
import com.torsavia.org.host.AppHost;
import com.torsavia.org.login.MainLoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import server.StubServer;

/** Login by phone and code: what CommomUtil stores, how it reads the login state back, and log-out. */
@RunWith(RobolectricTestRunner.class)
public class CommomUtilTest {

    private static final String PHONE = "13800000001";

    @After
    public void forgetUser() {
        // the singleton outlives the test's application
        CommomUtil.getIns().setUserInfo(null);
    }

    /**
     * Idles the main looper every 20 ms until done holds or 10 s pass; it returns silently on
     * timeout, leaving the next assertions to fail.
     */
    private static void until(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void loginWithTheSentCodeStoresTheUserUntilLogOut() throws Exception {
        StubServer server = StubServer.start();
        server.reset();
        Activity screen = new AppHost().start(new Intent().setClassName("com.torsavia.org", MainLoginActivity.class.getName()));
        CommomUtil util = CommomUtil.getIns(screen);
        // forgetUser clears the user after each test, so a freshly started screen begins logged
        // out.
        assertFalse(util.checkIsLogin());

        // The server rejects 000000 and its message appears as a toast; the progress dialog
        // closing marks the end of the request.
        util.loginForPhone(PHONE, "000000", true);
        until(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(util.checkIsLogin());
        assertFalse(screen.isFinishing());

        // Requests a code with a handler that ignores the outcome, because the test only needs the
        // server to record the code for PHONE.
        new HttpUtils().setUrl("http://hospital-api.example:8088/api/member/sendVerificationCode")
                .setParams("phone", PHONE).setMode(HttpUtils.Mode.Flag).post(new HttpHandler() {
                    public void dealMessage(Message msg) {
                    }

                    public void hasNoData() {
                    }

                    public void hasError() {
                    }
                });
        until(() -> server.lastSmsCode(PHONE) != null);
        util.loginForPhone(PHONE, server.lastSmsCode(PHONE), true);
        // A successful login finishes the login screen, so isFinishing marks the end of that
        // request.
        until(screen::isFinishing);

        assertTrue(util.checkIsLogin());
        assertEquals("1", util.getDefaultValue("userId"));
        assertEquals("KN000001", util.getDefaultValue("cardCode"));
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // the stored user outlives the process: a fresh CommomUtil reads it back from the preferences
        Field single = CommomUtil.class.getDeclaredField("commomUtil");
        single.setAccessible(true);
        single.set(null, null);
        util = CommomUtil.getIns(screen.getApplication());
        assertTrue(util.checkIsLogin());
        assertEquals("安和", util.getUserInfo().getNickname());
        assertEquals("KN000001", util.getUserInfo().getCardCode());

        // log-out as the settings screen does it
        util.setDefaultValue("loginType", "");
        util.setDefaultValue("userId", "");
        util.setDefaultValue("cardCode", "");
        assertFalse(util.checkIsLogin());
    }
}
