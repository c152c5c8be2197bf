/*
 * Hosts the services grid fragment in a bare activity and clicks each of the six tiles in turn.
 * For each tile it checks the label, the class of the screen that opens, and one text expected on
 * that screen, then closes the screen. It then checks the placeholder toast on the booking
 * screen's first button.
 */
package com.torsavia.org.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.torsavia.org.R;
import com.torsavia.org.host.AppHost;
import com.torsavia.org.main.NoPannelActivity;
import com.torsavia.org.service.activity.BookCodeActivity;
import com.torsavia.org.service.activity.CaseReportActivity;
import com.torsavia.org.service.activity.HealthRecordActivity;
import com.torsavia.org.service.activity.IntelligentGuidActivity;
import com.torsavia.org.service.activity.SearchPayRecordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The outpatient services grid, hosted; each tile opens its screen, which shows what its code sets. */
@RunWith(RobolectricTestRunner.class)
public class ServiceFragmentTest {

    @Test
    public void eachServiceTileOpensItsScreen() {
        AppHost host = new AppHost();
        // A plain FragmentActivity is built outside the host and added to `host.screens` next to
        // the screens the host starts.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.screens.add(activity);
        // `commitNow` attaches the fragment at once, so the grid exists before it is looked up.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ServiceFragment()).commitNow();
        host.run(0);
        GridView grid = activity.findViewById(R.id.gridView);
        // Each row holds the tile label, the class of the screen it must open, and a text that
        // must appear on that screen.
        Object[][] tiles = {
                {"预约挂号", BookCodeActivity.class, "预约挂号"},
                {"预约记录", NoPannelActivity.class, "预约记录"},
                {"病例报告查询", CaseReportActivity.class, "暂无病例报告"},
                {"健康档案", HealthRecordActivity.class, "疫苗接种"},
                {"住院费用查询", SearchPayRecordActivity.class, "住院费用查询"},
                {"智能导诊", IntelligentGuidActivity.class, "请根据症状选择就诊科室，或咨询导诊台工作人员"}};
        // The grid must hold exactly the six tiles listed, in this order.
        assertEquals(tiles.length, grid.getChildCount());
        for (int i = 0; i < tiles.length; i++) {
            assertEquals(tiles[i][0], ((TextView) grid.getChildAt(i).findViewById(R.id.item_icon_name)).getText().toString());
            grid.getChildAt(i).performClick();
            Activity screen = host.run(100);
            assertSame(tiles[i][1], screen.getClass());
            assertTrue(AppHost.texts(screen).contains(tiles[i][2]));
            // Each opened screen is finished before the next tile is clicked.
            screen.finish();
        }

        // The booking screen is started directly; its first button only shows a placeholder toast.
        Activity booking = host.start(new android.content.Intent(activity, BookCodeActivity.class));
        booking.findViewById(R.id.btn1).performClick();
        assertEquals("敬请期待", ShadowToast.getTextOfLatestToast());
    }
}
