/*
 * Tests MessageActivity, the member's message list, with member 1 logged in through LoggedIn and
 * StubServer holding the messages. setUp waits for the first page of 20. The tests then load more
 * pages, open a row's detail, send the refresh broadcast and delete checked rows. Rows are read
 * straight from the ListView's adapter as MessageModel. Every wait goes through until, which polls
 * the host against a 10 s wall-clock deadline.
 */
package com.torsavia.org.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.torsavia.org.R;
import com.torsavia.org.host.AppHost;
import com.torsavia.org.login.LoggedIn;
import com.torsavia.org.message.model.MessageModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.StubServer;

/** The member's messages, paged by the last id, opened, and deleted by multi-select. */
@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

    private AppHost host;
    private MessageActivity messages;

    @Before
    public void setUp() {
        StubServer.start().reset();
        host = new AppHost();
        LoggedIn.member(host, "1");
        messages = (MessageActivity) host.start(new Intent().setComponent(new ComponentName(host.app(), MessageActivity.class)));
        // The first page holds 20 rows.
        until(() -> rows().getCount() == 20);
    }

    @Test
    public void messagesPageByLastIdAndARowOpensItsDetail() {
        // The list is newest first: the first page runs from id 25 down to 6, twenty ids. The next
        // page asks for ids below the last one and brings 5 down to 1, making 25 rows.
        assertEquals(25, row(0).getNoteId());
        assertEquals(6, row(19).getNoteId());
        loadMore();
        until(() -> rows().getCount() == 25);
        assertEquals(1, row(24).getNoteId());
        loadMore();
        // A third load finds nothing below id 1, so the end toast shows and the count stays at 25.
        until(() -> "已经到最后...".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(25, rows().getCount());

        // getView builds a fresh row view, so this click works only through a listener set on the
        // row view itself, not through the ListView's item click.
        rows().getView(0, null, list()).performClick();
        Intent open = shadowOf(messages).getNextStartedActivity();
        Activity detail = host.start(open);
        List<String> texts = AppHost.texts(detail);
        // The detail shows the first row's title, time and text as StubServer holds them.
        assertTrue(texts.toString(), texts.contains("活动通知") && texts.contains("2024-03-09 09:25:00")
                && texts.contains("您报名的健康讲座将于本周六上午举行，请准时参加。"));

        // The broadcast closes the detail and reloads the list from its first page, dropping back
        // from 25 rows to 20.
        broadcast(new Intent("refreshMessageActivity"));
        until(() -> detail.isFinishing() && rows().getCount() == 20);
    }

    @Test
    public void deleteRemovesTheCheckedRowsAtTheStandIn() {
        // Two taps with no row checked send no delete request.
        messages.findViewById(R.id.title_right_button1).performClick();
        messages.findViewById(R.id.title_right_button1).performClick();
        assertFalse(StubServer.get().requests().contains("/api/note/delNote"));

        // This tap starts selecting. Rows 0 and 2 (ids 25 and 23) are then checked, and the next
        // tap sends the delete.
        messages.findViewById(R.id.title_right_button1).performClick();
        rows().getView(0, null, list()).performClick();
        rows().getView(2, null, list()).performClick();
        messages.findViewById(R.id.title_right_button1).performClick();
        until(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));

        // the rows sent leave the full page, which is filled again from the stand-in
        until(() -> rows().getCount() == 20 && row(0).getNoteId() == 24 && row(1).getNoteId() == 22);
        // With 25 and 23 gone the page reads 24, 22, 21 and on down, so position 19 holds 23 - 19
        // = 4.
        assertEquals(4, row(19).getNoteId());

        // a refresh reads the same from the stand-in
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // autoRefresh must report that it started, after 400 ms of main-looper clock.
        assertTrue(messages.refreshLayout.autoRefresh());
        // Waits until the latest dialog is closed and the reloaded page ends at id 4 again, which
        // shows StubServer kept the deletion.
        until(() -> !ShadowDialog.getLatestDialog().isShowing() && rows().getCount() == 20 && row(19).getNoteId() == 4);
        assertEquals(24, row(0).getNoteId());
        assertEquals(22, row(1).getNoteId());
    }

    /** Delivers a broadcast as the phone does: each receiver gets the activity that registered it. */
    private void broadcast(Intent intent) {
        // Receivers from getRegisteredReceivers are matched by action and by their enclosing class
        // equalling the activity's class. A receiver not nested in an activity class matches no
        // screen and gets nothing.
        for (ShadowApplication.Wrapper registered : shadowOf(host.app()).getRegisteredReceivers()) {
            for (Activity activity : host.screens) {
                if (registered.intentFilter.matchAction(intent.getAction())
                        && registered.broadcastReceiver.getClass().getEnclosingClass() == activity.getClass()) {
                    registered.broadcastReceiver.onReceive(activity, intent);
                }
            }
        }
    }

    private ListView list() {
        return (ListView) messages.findViewById(R.id.listView);
    }

    private ListAdapter rows() {
        return list().getAdapter();
    }

    /**
     * Casts the adapter item; the adapter must hold MessageModel rows.
     */
    private MessageModel row(int i) {
        return (MessageModel) rows().getItem(i);
    }

    private void loadMore() {
        // The main looper clock moves 400 ms before asking, and autoLoadmore must report that it
        // started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(messages.refreshLayout.autoLoadmore());
    }

    private void until(BooleanSupplier done) {
        // Polls host.run(50) until done holds or 10 s of wall-clock time pass; the failure message
        // lists StubServer's requests and the latest toast.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            host.run(50);
        }
        assertTrue("not reached; requests " + StubServer.get().requests() + ", toast " + ShadowToast.getTextOfLatestToast(), done.getAsBoolean());
    }
}
