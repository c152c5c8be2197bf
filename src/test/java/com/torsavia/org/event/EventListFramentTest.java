/*
 * Hosts each of the three event list fragments in its own bare FragmentActivity. It then waits
 * until the two lists that expect rows have them and compares the event names, in order, with what
 * StubServer returns. names reads the rows through the RecyclerView's adapter, which it casts to
 * ListAdapter.
 */
package com.torsavia.org.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.torsavia.org.R;
import com.torsavia.org.event.mine.fragment.OnGoingFragment;
import com.torsavia.org.event.mine.fragment.OverFragment;
import com.torsavia.org.event.model.EventModel;
import com.torsavia.org.host.AppHost;
import com.torsavia.org.login.LoggedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import server.StubServer;

/** The event list fragments, each hosted in a bare FragmentActivity (nothing in the app hosts them). */
@RunWith(RobolectricTestRunner.class)
public class EventListFramentTest {

    @Test
    public void hostedEventListsLoadFromTheStandIn() {
        // start() returns the server, so the reset is chained onto it.
        StubServer.start().reset();
        AppHost host = new AppHost();
        // Member setup runs before any fragment is shown.
        LoggedIn.member(host, "1");

        Fragment all = show(new EventListFrament());
        Fragment mine = show(new OnGoingFragment());
        Fragment none = show(new OverFragment());
        // At most 200 passes of host.run(50), about 10 s plus sleeps. The loop ends early once all
        // has 5 names and mine has 3; OverFragment's list is not waited on and is read afterwards.
        for (int i = 0; i < 200 && (names(all).size() < 5 || names(mine).size() < 3); i++) {
            host.run(50);
        }
        assertEquals(List.of("老年人防跌倒课堂", "会员免费体检周", "糖尿病健康讲座", "儿童口腔健康日", "春季义诊"), names(all));
        assertEquals(List.of("会员免费体检周", "糖尿病健康讲座", "儿童口腔健康日"), names(mine));
        assertTrue(AppHost.texts(all.getActivity()).contains("活动"));
        assertTrue(names(none).isEmpty());
    }

    private static Fragment show(Fragment fragment) {
        // commitNow attaches the fragment synchronously, and idle() then runs what its start
        // posted to the main looper.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    private static List<String> names(Fragment fragment) {
        List<String> out = new ArrayList<>();
        View list = fragment.getView().findViewById(R.id.listView);
        // The adapter must also implement ListAdapter; a null adapter yields an empty list, so a
        // list not yet loaded reads as empty.
        ListAdapter rows = (ListAdapter) ((RecyclerView) list).getAdapter();
        for (int i = 0; rows != null && i < rows.getCount(); i++) {
            out.add(((EventModel) rows.getItem(i)).getProName());
        }
        return out;
    }
}
