/*
 * Logs in member 1 through LoggedIn, opens MineCodeActivity and checks that the card shows the
 * member's name, level and card number. It then opens the Codedialog and checks the card code text
 * and its QR and barcode images. It closes the dialog by tapping its background and checks the
 * intent the title's right button starts.
 */
package com.torsavia.org.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsavia.org.R;
import com.torsavia.org.host.AppHost;
import com.torsavia.org.login.LoggedIn;
import com.torsavia.org.main.codedialog.Codedialog;
import com.torsavia.org.web.CcWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import server.StubServer;

/** The member card, its code dialog and the 会员权益 page. */
@RunWith(RobolectricTestRunner.class)
public class MineCodeActivityTest {

    @Test
    public void cardShowsTheMemberAndTheCodeDialogEncodesTheCardCode() {
        StubServer.start().reset();
        AppHost host = new AppHost();
        LoggedIn.member(host, "1");
        Activity card = host.start(new Intent().setComponent(new ComponentName(host.app(), MineCodeActivity.class)));
        // Gives the card time to fill in the user loaded from StubServer.
        host.run(300);
        List<String> texts = AppHost.texts(card);
        // The card number label joins its prefix and KN000001 with an ideographic space.
        assertTrue(texts.toString(), texts.contains("安和") && texts.contains("金卡会员") && texts.contains("会员卡号　KN000001"));

        card.findViewById(R.id.carcould_buton).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof Codedialog && dialog.isShowing());
        assertEquals("KN000001", ((TextView) dialog.findViewById(R.id.code_card_text)).getText().toString());
        BitmapDrawable qr = (BitmapDrawable) ((ImageView) dialog.findViewById(R.id.code_qr_image)).getDrawable();
        BitmapDrawable bar = (BitmapDrawable) ((ImageView) dialog.findViewById(R.id.code_bar_image)).getDrawable();
        assertNotNull(qr.getBitmap());
        // The barcode bitmap must be wider than tall; for the QR image only the bitmap's presence
        // is checked.
        assertTrue(bar.getBitmap().getWidth() > bar.getBitmap().getHeight());
        // Tapping the dialog background dismisses it.
        dialog.findViewById(R.id.code_all_bg).performClick();
        assertFalse(dialog.isShowing());

        card.findViewById(R.id.title_right_button1).performClick();
        Intent web = shadowOf(card).getNextStartedActivity();
        assertEquals(CcWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("会员权益", web.getStringExtra("title"));
        // Only the end of the url is checked.
        assertTrue(web.getStringExtra("url").endsWith("/hyqy.html"));
    }
}
