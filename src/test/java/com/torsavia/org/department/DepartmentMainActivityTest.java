/*
 * Opens 科室导航 after a database sync and checks that its two tabs, 住院部 and 门诊部, each list the
 * departments of one building, also after the activity is recreated. The helpers tapTarget and
 * texts are shared with the other department tests. tapTarget finds the clickable view around an
 * exact text, and texts collects every TextView's text under a view, whether visible or not.
 */
package com.torsavia.org.department;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.torsavia.org.R;
import com.torsavia.org.host.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.StubServer;

/** 科室导航 lists the departments of each building from the synced database, one tab each. */
@RunWith(RobolectricTestRunner.class)
public class DepartmentMainActivityTest {

    private AppHost host;

    @Before
    public void setUp() {
        StubServer.start();
        StubServer.get().reset();
        host = new AppHost();
    }

    @Test
    public void tabsListTheDepartmentsOfEachBuilding() {
        Beacons.syncDb(host);
        DepartmentMainActivity main = (DepartmentMainActivity) host.start(new Intent(host.app(), DepartmentMainActivity.class));
        // Fragment lists fill asynchronously, so the wait reads the inpatient fragment's own view
        // rather than the whole screen.
        Beacons.until(host, 5000, () -> texts(main.inpatientFragment.getView()).contains("康复医学科"));
        List<String> texts = AppHost.texts(main);
        assertTrue(texts.containsAll(Arrays.asList("科室导航", "住院部", "门诊部")));
        // 住院部 (BuildId 2): the 7 departments of 住院楼, floor by floor
        assertTrue(texts.containsAll(Arrays.asList("康复医学科", "住院楼1F", "中医科")));
        // The adapter count covers the whole list, not only the rows drawn.
        assertEquals(7, list(main.inpatientFragment).getAdapter().getItemCount());

        // tap 门诊部: the 10 departments of 门诊楼 (BuildId 1)
        tapTarget(main, "门诊部").performClick();
        // Waits on the outpatient fragment's view, as for the first tab, before counting its 10
        // rows.
        Beacons.until(host, 5000, () -> texts(main.outpatientFragment.getView()).contains("急诊科"));
        assertTrue(texts(main.outpatientFragment.getView()).containsAll(Arrays.asList("急诊科", "门诊楼1F", "儿科")));
        assertEquals(10, list(main.outpatientFragment).getAdapter().getItemCount());
    }

    @Test
    public void aRecreatedScreenKeepsTheInpatientTabsDepartments() {
        Beacons.syncDb(host);
        // Built directly with Robolectric, this activity is not in host.screens; Beacons.until
        // still runs the main looper through host.run.
        ActivityController<DepartmentMainActivity> screen = Robolectric.buildActivity(DepartmentMainActivity.class).setup();
        Beacons.until(host, 5000, () -> texts(screen.get().inpatientFragment.getView()).contains("康复医学科"));

        // rotated: the restored 住院部 page lists the 住院楼 departments again
        screen.recreate();
        // After recreate the restored page is found by the tag format a FragmentPagerAdapter gives
        // its pages, android:switcher:<pager id>:<position>, here position 0.
        Fragment inpatient = screen.get().getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.mine_event_viewpager + ":0");
        // The adapter is null-checked first, and more than one row is awaited before the text and
        // the exact count of 7 are checked.
        Beacons.until(host, 5000, () -> list(inpatient).getAdapter() != null && list(inpatient).getAdapter().getItemCount() > 1);
        assertTrue(texts(inpatient.getView()).contains("康复医学科"));
        assertEquals(7, list(inpatient).getAdapter().getItemCount());
    }

    /**
     * Expects the fragment's view to exist and to hold a RecyclerView with id listView.
     */
    private static RecyclerView list(Fragment fragment) {
        return fragment.getView().findViewById(R.id.listView);
    }

    /** The view a user taps to pick what shows the given text (a list row, a tab). */
    static View tapTarget(Activity activity, String text) {
        // Depth-first search for the first TextView whose text equals the given one exactly;
        // EditTexts are skipped, so text typed into a search box is not matched. The loop then
        // climbs to the nearest ancestor with a click listener, so a row's label resolves to the
        // row. If nothing matches, view is null and the loop throws NullPointerException.
        View view = find(activity.getWindow().getDecorView(), text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && !(view instanceof EditText) && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Unlike AppHost.texts, this starts from any view, keeps empty strings and includes hidden
     * views, so a fragment's page can be read even while another tab is showing.
     */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
