/*
 * Opens the statement search screen for member "1" and waits until the card number loaded from the
 * stub is shown. It then picks a year and month on the wheel dialog and checks the chosen month in
 * three places: the screen's label, the web page the screen opens, and the wheel when it is
 * reopened.
 */
package com.torsavia.org.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.torsavia.org.R;
import com.torsavia.org.base.commom.CommomUtil;
import com.torsavia.org.host.AppHost;
import com.torsavia.org.web.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;

/** 查询明细: the member's card from the server, then a month from the wheel opens that month's statement page. */
@RunWith(RobolectricTestRunner.class)
public class MineSearchActivityTest {

    @Test
    public void theChosenMonthOpensItsStatementPage() {
        StubServer.start();
        StubServer.get().reset();
        AppHost host = new AppHost();
        CommomUtil.getIns(host.app()).setDefaultValue("userId", "1");
        Activity screen = host.start(new Intent(host.app(), MineSearchActivity.class).putExtra("title", "消费明细"));
        TextView card = screen.findViewById(R.id.memberNumber);
        // Polls in 100 ms steps for up to 5 s until the card field is filled by the server answer.
        for (int i = 0; i < 50 && card.getText().length() == 0; i++) {
            host.run(100);
        }
        assertEquals("KN000001", card.getText().toString());
        assertEquals("1280", ((TextView) screen.findViewById(R.id.validCent)).getText().toString());

        screen.findViewById(R.id.linear_mine_zh).performClick();
        Dialog wheel = ShadowDialog.getLatestDialog();
        // The year wheel starts at 2016.
        assertEquals(2016, ((NumberPicker) wheel.findViewById(R.id.wheel_year)).getMinValue());
        ((NumberPicker) wheel.findViewById(R.id.wheel_year)).setValue(2017);
        ((NumberPicker) wheel.findViewById(R.id.wheel_month)).setValue(3);
        wheel.findViewById(R.id.wheel_ok).performClick();
        // The label shows the choice as year, dash, two-digit month: 2017 and 3 give "2017-03".
        assertEquals("2017-03", ((TextView) screen.findViewById(R.id.search_time)).getText().toString());

        Activity page = host.run(500);
        assertTrue(page instanceof WebActivity);
        assertEquals("消费明细", page.getIntent().getStringExtra("title"));
        // The month string itself is passed as the page's `url` extra, and the screen's title
        // extra is passed on unchanged.
        assertEquals("2017-03", page.getIntent().getStringExtra("url"));

        // Reads the earlier dialog reference again, so this check relies on the screen reshowing
        // the same dialog with its last values.
        screen.findViewById(R.id.linear_mine_zh).performClick(); // the wheel reopens on the month chosen
        assertEquals(2017, ((NumberPicker) wheel.findViewById(R.id.wheel_year)).getValue());
        assertEquals(3, ((NumberPicker) wheel.findViewById(R.id.wheel_month)).getValue());
    }
}
