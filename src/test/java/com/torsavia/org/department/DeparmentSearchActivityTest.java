/*
 * Checks the department search screen end to end against the synced database. Typed names filter
 * the list, and a tapped row is stored in the Paper book "searchDepartment" and opens the detail
 * screen. A query that matches nothing then shows that stored history instead. The steps must run
 * in this order, since the final history check depends on the earlier tap.
 */
package com.torsavia.org.department;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.evvivo.samples.test.model.PoiModel;
import com.torsavia.org.R;
import com.torsavia.org.host.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import io.paperdb.Paper;
import server.StubServer;

/** The department search finds by name, keeps tapped rows in the Paper history and shows it when nothing matches. */
@RunWith(RobolectricTestRunner.class)
public class DeparmentSearchActivityTest {

    private AppHost host;

    @Before
    public void setUp() {
        StubServer.start();
        // Clears what an earlier test left on the shared StubServer before this test's host is set
        // up.
        StubServer.get().reset();
        host = new AppHost();
    }

    @Test
    public void searchTapAndHistory() throws Exception {
        // The search reads torsavia.db, so the sync must finish before the screen starts.
        Beacons.syncDb(host);
        Activity search = host.start(new Intent(host.app(), DeparmentSearchActivity.class));
        EditText edit = search.findViewById(R.id.title_center_edit);
        View head = search.findViewById(R.id.clear_btn);

        edit.setText("内科");
        // Gives the search up to 200 ms of looper time to filter and draw its rows before the
        // texts are read.
        host.run(200);
        List<String> texts = AppHost.texts(search);
        assertTrue(texts.toString(), texts.contains("内科") && texts.contains("门诊部  门诊楼2F"));
        assertTrue(texts.contains("神经内科") && texts.contains("住院部  住院楼3F"));

        // nothing found and no history yet: an empty list, no clear-history header
        edit.setText("药房");
        host.run(200);
        assertFalse(AppHost.texts(search).contains("内科"));
        assertFalse(head.isShown());

        edit.setText("骨科");
        host.run(200);
        // The tap both appends 骨科 to the Paper history and asks for DepartmentDetailActivity; this
        // is the first tap, so the history holds one entry.
        DepartmentMainActivityTest.tapTarget(search, "骨科").performClick();
        ArrayList<PoiModel> history = Paper.book().read("searchDepartment", new ArrayList<PoiModel>());
        assertEquals(1, history.size());
        assertEquals("骨科", history.get(0).name);
        // peekNextStartedActivity leaves the intent queued, so the host.run below can still take
        // it and start the detail screen.
        Intent detail = shadowOf(search).peekNextStartedActivity();
        assertEquals(DepartmentDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(232, ((PoiModel) detail.getParcelableExtra("poiModel")).id);
        host.run(300);
        assertTrue(host.current() instanceof DepartmentDetailActivity);
        assertTrue(AppHost.texts(host.current()).contains("骨科"));

        // nothing found: the history shows, with its clear button
        edit.setText("药房");
        host.run(200);
        assertTrue(AppHost.texts(search).contains("骨科"));
        assertTrue(head.isShown());
    }
}
