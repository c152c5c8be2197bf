/*
 * Exercises MainLoginActivity's phone-and-SMS-code login against StubServer. Each test starts the
 * activity through the host, types into its fields and taps its buttons. It then waits with until
 * on StubServer's recorded requests and SMS codes, on the latest toast, and on whether the screen
 * is finishing. Because the screen accepts one send or login tap per 3 s, every later tap goes
 * through waitAndTap.
 */
package com.torsavia.org.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.EditText;

import com.torsavia.org.R;
import com.torsavia.org.base.commom.CommomUtil;
import com.torsavia.org.host.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import server.StubServer;

/** Login by phone and SMS code. */
@RunWith(RobolectricTestRunner.class)
public class MainLoginActivityTest {

    private static final String PHONE = "13800000001";
    private AppHost host;
    /**
     * The login activity started in setUp; each test works on this one instance.
     */
    private Activity login;

    @Before
    public void setUp() {
        StubServer.start().reset();
        host = new AppHost();
        login = host.start(new Intent().setComponent(new ComponentName(host.app(), MainLoginActivity.class)));
        host.run(100);
    }

    @Test
    public void smsCodeLogsInAndStoresTheUser() {
        type(R.id.userNames, PHONE);
        tap(R.id.sendCode);
        // The code is read back from StubServer, which records the last one sent for each phone,
        // and the send toast must be showing as well.
        until(() -> StubServer.get().lastSmsCode(PHONE) != null && "验证码已发送,请及时填写".equals(ShadowToast.getTextOfLatestToast()));

        type(R.id.user_val, StubServer.get().lastSmsCode(PHONE));
        // Needs the 3 s gap after the send tap.
        waitAndTap(R.id.userLoginBtn);
        // A finishing login screen marks success; the stored defaults below come from the member
        // StubServer returns for this phone.
        until(login::isFinishing);

        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        CommomUtil util = CommomUtil.getIns();
        assertEquals("1", util.getDefaultValue("userId"));
        assertEquals("KN000001", util.getDefaultValue("cardCode"));
        assertEquals("1", util.getDefaultValue("loginType"));
        assertEquals("安和", util.getUserInfo().getNickname());
        assertTrue(util.checkIsLogin());
    }

    @Test
    public void emptyOrWrongCodeIsRefused() {
        tap(R.id.sendCode);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(R.id.userNames, PHONE);
        tap(R.id.userLoginBtn);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        // Both refusals happen before any network call, so StubServer has recorded no request.
        assertTrue(StubServer.get().requests().isEmpty());

        // The earlier login tap counts toward the 3 s limit, so this send tap waits too.
        waitAndTap(R.id.sendCode);
        until(() -> StubServer.get().lastSmsCode(PHONE) != null);
        // Picks a code sure to differ from the sent one: if StubServer sent 000000 the test types
        // 000001, otherwise it types 000000.
        String wrong = StubServer.get().lastSmsCode(PHONE).equals("000000") ? "000001" : "000000";
        type(R.id.user_val, wrong);
        waitAndTap(R.id.userLoginBtn);
        until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        // The wrong code did reach the login endpoint, and the refusal came from its answer. The
        // screen stays open and no user is stored.
        assertTrue(StubServer.get().requests().contains("/api/member/loginByCode"));
        assertFalse(login.isFinishing());
        assertEquals("", CommomUtil.getIns().getDefaultValue("userId"));
        assertFalse(CommomUtil.getIns().checkIsLogin());
    }

    private void type(int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }

    private void tap(int id) {
        login.findViewById(id).performClick();
    }

    /** The screen takes one tap (send or log in) per 3 s: the user waits before tapping again. */
    private void waitAndTap(int id) {
        // 3100 ms is 100 ms past the 3 s gap.
        host.run(3100);
        tap(id);
    }

    private void until(BooleanSupplier done) {
        // The deadline is 10 s of wall-clock time, and each round runs the host for 50.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            host.run(50);
        }
        // On timeout the message lists StubServer's requests and the latest toast, showing where
        // the flow stopped.
        assertTrue("not reached; requests " + StubServer.get().requests() + ", toast " + ShadowToast.getTextOfLatestToast(), done.getAsBoolean());
    }
}
