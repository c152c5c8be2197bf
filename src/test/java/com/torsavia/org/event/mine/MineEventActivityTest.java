/*
 * Opens the member's event screen and checks both tabs against StubServer. Tab 0 gets two events,
 * a forced load-more finds nothing more and shows the toast 已经到最后..., and tapping 已结束 loads one
 * event into tab 1. A second test recreates the screen before tapping 已结束. Both poll with until,
 * which runs the app through AppHost and, on failure, reports the server's requests and the latest
 * toast.
 */
package com.torsavia.org.event.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.torsavia.org.R;
import com.torsavia.org.event.mine.fragment.MineEventFragment;
import com.torsavia.org.event.model.EventModel;
import com.torsavia.org.host.AppHost;
import com.torsavia.org.login.LoggedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.StubServer;

/** The member's events, 进行中 / 已结束, each tab paged from the stand-in by type. */
@RunWith(RobolectricTestRunner.class)
public class MineEventActivityTest {

    private AppHost host;

    @Test
    public void eachTabListsTheMembersEventsOfItsTypePaged() {
        StubServer.start().reset();
        host = new AppHost();
        LoggedIn.member(host, "1");
        // The component is set explicitly because AppHost.start loads the activity class from it.
        Activity events = host.start(new Intent().setComponent(new ComponentName(host.app(), MineEventActivity.class)));
        List<String> texts = AppHost.texts(events);
        assertTrue(texts.toString(), texts.contains("我的活动") && texts.contains("进行中") && texts.contains("已结束"));

        until(() -> names(tab(events, 0)).size() == 2);
        assertEquals(List.of("会员免费体检周", "糖尿病健康讲座"), names(tab(events, 0)));
        // Advances the paused main looper's clock by 400 ms so that work posted with a delay runs
        // before load-more is forced.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // Calls autoLoadmore on the first fragment's refreshLayout, which must report that loading
        // started.
        assertTrue(((MineEventFragment) ((FragmentActivity) events).getSupportFragmentManager().getFragments().get(0))
                .refreshLayout.autoLoadmore());
        until(() -> "已经到最后...".equals(ShadowToast.getTextOfLatestToast()));
        // The extra page adds nothing: the list still holds the first page's 2 events.
        assertEquals(2, names(tab(events, 0)).size());

        tabTitle(events.getWindow().getDecorView(), "已结束").performClick();
        until(() -> names(tab(events, 1)).size() == 1);
        assertEquals(List.of("儿童口腔健康日"), names(tab(events, 1)));
    }

    @Test
    public void aRecreatedScreenKeepsTheEndedTabsType() {
        StubServer.start().reset();
        host = new AppHost();
        LoggedIn.member(host, "1");
        ActivityController<MineEventActivity> screen = Robolectric.buildActivity(MineEventActivity.class).setup();
        // Recreated before any tab tap; screen.get() then returns the new instance, whose 已结束 tab
        // must still ask for the ended type.
        screen.recreate();
        Activity events = screen.get();
        tabTitle(events.getWindow().getDecorView(), "已结束").performClick();
        until(() -> names(tab(events, 1)).size() == 1);
        assertEquals(List.of("儿童口腔健康日"), names(tab(events, 1)));
    }

    private static RecyclerView tab(Activity events, int index) {
        // Indexes 0 and 1 follow the order getFragments returns, and the fragment's view must
        // already exist.
        return ((FragmentActivity) events).getSupportFragmentManager().getFragments().get(index)
                .getView().findViewById(R.id.listView);
    }

    private static List<String> names(RecyclerView list) {
        List<String> out = new ArrayList<>();
        ListAdapter rows = (ListAdapter) list.getAdapter();
        for (int i = 0; rows != null && i < rows.getCount(); i++) {
            out.add(((EventModel) rows.getItem(i)).getProName());
        }
        return out;
    }

    /** The tab a user taps: the clickable view around the title text. */
    private static View tabTitle(View view, String title) {
        // Checks each child for a matching TextView before descending into it, then climbs to the
        // nearest clickable ancestor; returns null when no title matches.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child instanceof TextView && title.equals(((TextView) child).getText().toString())) {
                    View tab = child;
                    while (!tab.hasOnClickListeners()) {
                        tab = (View) tab.getParent();
                    }
                    return tab;
                }
                View found = tabTitle(child, title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void until(BooleanSupplier done) {
        // A fixed 10 s budget on the wall clock, with each pass giving the app up to 50 ms through
        // host.run.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            host.run(50);
        }
        assertTrue("not reached; requests " + StubServer.get().requests() + ", toast " + ShadowToast.getTextOfLatestToast(), done.getAsBoolean());
    }
}
