/*
 * Checks the feedback screen against a local stub server, plus two lower-level behaviours of
 * BaseInterfaceImpl. Each test starts from a reset stub and a stored member id of "1", then drives
 * the real screen through the `submit` helper. `submit` types text, clicks the 提交 button and runs
 * the app until a toast appears. The assertions then read what the stub recorded, the latest toast
 * and whether the screen is finishing.
 */
package com.torsavia.org.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torsavia.org.BaseInterfaceImpl;
import com.torsavia.org.R;
import com.torsavia.org.base.circle.app.CcHandler;
import com.torsavia.org.base.commom.CommomUtil;
import com.torsavia.org.host.AppHost;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.xmlpull.v1.XmlPullParserException;

import server.StubServer;

/** 意见反馈: the text goes to the server in the legacy XML protocol (<request><opType>feedback</opType>...). */
@RunWith(RobolectricTestRunner.class)
public class MineFeedbackActivityTest {

    private AppHost host;
    private Activity screen;

    /**
     * The server is reset and the member id is stored before the screen starts, so each test sees
     * only its own requests.
     */
    @Before
    public void setUp() {
        StubServer.start();
        StubServer.get().reset();
        host = new AppHost();
        CommomUtil.getIns(host.app()).setDefaultValue("userId", "1");
        screen = host.start(new Intent(host.app(), MineFeedbackActivity.class));
    }

    /**
     * Finds the submit button by its visible text rather than by id, and clicks the first match.
     */
    private void submit(String text) {
        ((EditText) screen.findViewById(R.id.edit)).setText(text);
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, "提交", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        // Runs the app in 100 ms steps for up to 5 s, stopping at the first toast of any text, so
        // both the success path and the refusal path end here.
        for (int i = 0; i < 50 && ShadowToast.getTextOfLatestToast() == null; i++) {
            host.run(100);
        }
    }

    @Test
    public void feedbackTextReachesTheServer() {
        // The text holds `<`, `>` and `&`, which the XML request must escape; the stub must still
        // record it unchanged.
        String text = "候诊区座椅太少 <建议> 增加叫号屏 & 饮水机";
        submit(text);
        // The counter shows the typed length over the 500 limit, so its value follows from
        // `text.length()`.
        assertEquals(text.length() + "/500", ((TextView) screen.findViewById(R.id.save_text_num)).getText().toString());
        assertEquals(List.of(text), StubServer.get().feedbacks());
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aMalformedAnswerIsAParseError() {
        // `<code>` is never closed, so both overloads of `parseString` must fail with a parse
        // error rather than return a partial result.
        byte[] broken = "<response><code>7</response>".getBytes(StandardCharsets.UTF_8);
        BaseInterfaceImpl xml = new BaseInterfaceImpl();
        assertThrows(XmlPullParserException.class, () -> xml.parseString(broken));
        assertThrows(XmlPullParserException.class, () -> xml.parseString(broken, "code"));
    }

    @Test
    public void aFormPostThatCannotBeWrittenIsReportedOnceAsAFailure() {
        List<Integer> got = new ArrayList<>();
        Map<String, String> form = new HashMap<>();
        // A null form value makes the post body impossible to write, so no request should reach
        // the server.
        form.put("content", null);
        new BaseInterfaceImpl().httpPost("http://api-server.example:8088/", form, new CcHandler() {
            @Override
            public void dealMessage(Message msg) {
                got.add(msg.what);
            }

            @Override
            public void hasNoNet() {
            }
        });
        // Runs a full 3 s, so that a second, late failure message would also be collected and fail
        // the single-element check.
        for (int i = 0; i < 30; i++) {
            host.run(100);
        }
        assertEquals(List.of(1), got);
        assertEquals(List.of(), StubServer.get().requests());
    }

    @Test
    public void blankFeedbackIsNotSent() {
        // Whitespace-only text counts as blank: the user gets a refusal toast, nothing is sent and
        // the screen stays open.
        submit("  ");
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(), StubServer.get().requests());
        assertFalse(screen.isFinishing());
    }
}
