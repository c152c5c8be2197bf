/*
 * Shows MineFragment, the member hub, in a bare FragmentActivity, once logged out and once logged
 * in through LoggedIn. Logged out, each item checked starts MainLoginActivity. Logged in, each
 * item starts its own screen, which the test also opens through the host to find its title.
 * Intents are read with started, which looks on the activity first and then on the application.
 */
package com.torsavia.org.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.torsavia.org.R;
import com.torsavia.org.base.model.UserInfo;
import com.torsavia.org.event.mine.MineEventActivity;
import com.torsavia.org.host.AppHost;
import com.torsavia.org.login.LoggedIn;
import com.torsavia.org.login.MainLoginActivity;
import com.torsavia.org.main.MineCodeActivity;
import com.torsavia.org.message.MessageActivity;
import com.torsavia.org.mine.MineInformationActivity;
import com.torsavia.org.mine.MineSettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import server.StubServer;

/** The member hub ("我的"), hosted in a bare FragmentActivity (nothing in the app hosts it). */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    private AppHost host;

    @Before
    public void setUp() {
        StubServer.start().reset();
        host = new AppHost();
    }

    /**
     * In the logged-in test this runs after LoggedIn.member, so the user is stored before the
     * fragment is created.
     */
    private Activity showFragment() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MineFragment()).commitNow();
        // Idles the main looper so work the fragment posts while starting is done before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void loggedOutEveryItemLeadsToLogin() {
        Activity activity = showFragment();
        assertTrue(AppHost.texts(activity).contains("点击登录"));
        // Each tap leaves one intent, which started takes and removes, so the next check sees only
        // the next tap's intent.
        for (int id : new int[]{R.id.mine_hy, R.id.mine_message, R.id.mine_setting, R.id.userHead}) {
            activity.findViewById(id).performClick();
            assertEquals(MainLoginActivity.class.getName(), started(activity).getComponent().getClassName());
        }
    }

    @Test
    public void loggedInShowsTheUserAndOpensEachItemsScreen() {
        UserInfo user = LoggedIn.member(host, "1");
        Activity activity = showFragment();
        List<String> texts = AppHost.texts(activity);
        assertTrue(texts.toString(), texts.contains(user.getNickname()) && texts.contains(user.getSign()));

        // items, screens and titles run in parallel: index i pairs an item with the screen it must
        // start and a title that screen shows.
        int[] items = {R.id.mine_hy, R.id.mine_event, R.id.mine_message, R.id.mine_setting};
        Class<?>[] screens = {MineCodeActivity.class, MineEventActivity.class, MessageActivity.class, MineSettingActivity.class};
        String[] titles = {"我的会员卡", "我的活动", "我的消息", "设置"};
        for (int i = 0; i < items.length; i++) {
            activity.findViewById(items[i]).performClick();
            Intent intent = started(activity);
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            Activity screen = host.start(intent);
            assertTrue(AppHost.texts(screen).toString(), AppHost.texts(screen).contains(titles[i]));
        }
        // Logged in, the avatar opens the member's information screen instead of login.
        activity.findViewById(R.id.userHead).performClick();
        assertEquals(MineInformationActivity.class.getName(), started(activity).getComponent().getClassName());
    }

    private static Intent started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // A start through the application context is recorded on the application's shadow, not the
        // activity's, so both are checked; getNextStartedActivity removes the intent it returns.
        return intent != null ? intent : shadowOf(activity.getApplication()).getNextStartedActivity();
    }
}
