/*
 * Drives the profile screen and its editors against the stub server, with a member logged in
 * through the stub's SMS code. The public static helpers `login`, `until` and `readMember` pump
 * the host's loop until a condition holds. `readMember` re-reads the member from the server, so
 * each test can check what was actually saved, not just what the screen shows. The tests cover the
 * nickname editor, the gender picker dialog, refusal of blank input, direct editor launches for
 * birthday and gender, and the three-tag hobby limit.
 */
package com.torsavia.org.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.torsavia.org.R;
import com.torsavia.org.base.commom.CommomUtil;
import com.torsavia.org.base.http.HttpHandler;
import com.torsavia.org.base.http.HttpUtils;
import com.torsavia.org.base.model.UserInfo;
import com.torsavia.org.host.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.StubServer;

/** The profile screen and its edit screens, with a member logged in by phone and SMS code. */
@RunWith(RobolectricTestRunner.class)
public class MineInformationActivityTest {

    /**
     * The stub issues and records an SMS code per phone number, and `login` reads it back for this
     * number.
     */
    public static final String PHONE = "13800000001";
    private AppHost host;

    @Before
    public void setUp() {
        StubServer.start();
        StubServer.get().reset();
        host = new AppHost();
        login(host, PHONE);
    }

    /** Logs in as the login screen does: the stand-in sends a code, CommomUtil.loginForPhone uses it. */
    public static void login(AppHost host, String phone) {
        // Asks the stub to send a code, ignoring the answer; the wait below then polls until the
        // stub has recorded a code for the phone.
        new HttpUtils().setUrl("http://app-server.example:8088/api/member/sendVerificationCode").setParams("phone", phone)
                .setMode(HttpUtils.Mode.Flag).post(new HttpHandler() {
                    public void dealMessage(Message msg) {
                    }

                    public void hasNoData() {
                    }

                    public void hasError() {
                    }
                });
        until(host, () -> StubServer.get().lastSmsCode(phone) != null);
        // Logs in with the code the stub just issued.
        CommomUtil.getIns(host.app()).loginForPhone(phone, StubServer.get().lastSmsCode(phone), false);
        // Waits until the login is stored and belongs to this phone, not just until some login
        // exists.
        until(host, () -> CommomUtil.getIns().checkIsLogin() && phone.equals(CommomUtil.getIns().getUserInfo().getPhone()));
    }

    /** Runs the app until the condition holds (at most 10 s). */
    public static void until(AppHost host, BooleanSupplier condition) {
        // Checks the condition before each step, so a condition that already holds costs no
        // running; 100 steps of 100 ms give the 10 s limit.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            host.run(100);
        }
        // A condition still false after the last step fails the test with this message.
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    /** The logged-in member as the stand-in's member read (getMemberInfo by id) returns it now. */
    public static UserInfo readMember(AppHost host) {
        // The callback fills this list on the app's loop; `getFail` and `getNoNet` add nothing, so
        // those outcomes surface as an `until` timeout after 10 s.
        List<UserInfo> read = new ArrayList<>();
        CommomUtil.getIns().getUserInfoById(CommomUtil.getIns().getDefaultValue("userId"), new CommomUtil.OnFinishGetUserInfo() {
            public void getSuccess(UserInfo userInfo) {
                read.add(userInfo);
            }

            public void getFail(int code) {
            }

            public void getNoNet() {
            }
        }, false);
        until(host, () -> !read.isEmpty());
        return read.get(0);
    }

    /**
     * Runs 500 ms after starting so the member data loaded on start can arrive before the caller
     * reads the views.
     */
    private Activity open() {
        Activity info = host.start(new Intent(host.app(), MineInformationActivity.class));
        host.run(500);
        return info;
    }

    /**
     * Returns the text of each child of a tag cloud in display order; it assumes every child is a
     * TextView.
     */
    private static List<String> tags(Activity activity, int id) {
        List<String> out = new ArrayList<>();
        ViewGroup cloud = activity.findViewById(id);
        for (int i = 0; i < cloud.getChildCount(); i++) out.add(((TextView) cloud.getChildAt(i)).getText().toString());
        return out;
    }

    /**
     * The starting values (安和, 软件工程师, 跑步 and 阅读) come from the stub's member record; the new
     * nickname must then show on the profile and come back from a fresh read.
     */
    @Test
    public void newNicknameIsSavedAndReturnedByTheMemberRead() {
        Activity info = open();
        assertEquals("安和", ((TextView) info.findViewById(R.id.information_text_nc)).getText().toString());
        assertEquals("软件工程师", ((TextView) info.findViewById(R.id.information_text_zy)).getText().toString());
        assertEquals(List.of("跑步", "阅读"), tags(info, R.id.tag_cloud_view));

        info.findViewById(R.id.information_layout_nc).performClick();
        Activity edit = host.run(300);
        assertTrue(edit instanceof MineEdit2Activity);
        assertEquals("安和", ((EditText) edit.findViewById(R.id.edit)).getText().toString());
        ((EditText) edit.findViewById(R.id.edit)).setText("新昵称");
        edit.findViewById(R.id.title_right_button1).performClick();
        until(host, edit::isFinishing);

        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("新昵称", ((TextView) info.findViewById(R.id.information_text_nc)).getText().toString());
        assertEquals("新昵称", readMember(host).getNickname());
    }

    /**
     * Walks the view tree depth-first, parent before children, so dialog content can be searched
     * without knowing its ids.
     */
    private static void collect(View view, List<View> out) {
        out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /**
     * The wheel lists 女 at index 0 and 男 at index 1, so `setValue(1)` picks 男, which the server
     * stores as gender "1".
     */
    @Test
    public void genderPickedIsSavedAndShown() {
        Activity info = open();
        info.findViewById(R.id.information_layout_xb).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        List<View> views = new ArrayList<>();
        collect(picker.getWindow().getDecorView(), views);
        NumberPicker wheel = (NumberPicker) views.stream().filter(v -> v instanceof NumberPicker).findFirst().get();
        assertEquals(List.of("女", "男"), List.of(wheel.getDisplayedValues()));
        wheel.setValue(1);
        views.stream().filter(v -> v instanceof Button && "确定".contentEquals(((Button) v).getText())).findFirst().get().performClick();
        until(host, () -> "男".contentEquals(((TextView) info.findViewById(R.id.information_text_xb)).getText()));
        assertEquals("1", readMember(host).getGender());
    }

    /**
     * A whitespace-only signature is refused by the editor: it shows a toast, stays open, sends no
     * update and leaves the cached sign unchanged.
     */
    @Test
    public void emptyFieldIsRefusedAndNothingIsSent() {
        Activity info = open();
        info.findViewById(R.id.information_layout_gxqm).performClick();
        Activity edit = host.run(300);
        assertTrue(edit instanceof MineEditActivity);
        assertEquals("健康每一天", ((EditText) edit.findViewById(R.id.edit)).getText().toString());
        ((EditText) edit.findViewById(R.id.edit)).setText("   ");
        edit.findViewById(R.id.title_right_button1).performClick();
        host.run(300);

        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        assertFalse(StubServer.get().requests().contains("/api/member/updateMemberInfo"));
        assertEquals("健康每一天", CommomUtil.getIns().getUserInfo().getSign());
    }

    @Test
    public void birthdayAndGenderTypedInTheEditorAreSaved() {
        // Each pair is an edit type and the text typed for it; the editor is opened directly by
        // intent, bypassing the profile screen.
        String[][] cases = {{"" + MineEditActivity.TYPE_USER_BIRTHDAY, "19910203"}, {"" + MineEditActivity.TYPE_USER_GENDER, "0"}};
        for (String[] c : cases) {
            Activity edit = host.start(new Intent(host.app(), MineEditActivity.class).putExtra("editType", Integer.parseInt(c[0])));
            ((EditText) edit.findViewById(R.id.edit)).setText(c[1]);
            edit.findViewById(R.id.title_right_button1).performClick();
            until(host, edit::isFinishing);
        }
        UserInfo saved = readMember(host);
        assertEquals("19910203", saved.getBirthday());
        assertEquals("0", saved.getGender());
        assertEquals("19910203", CommomUtil.getIns().getUserInfo().getBirthday());
    }

    /**
     * The member starts with two hobbies, so turning on 旅行 (index 3 of the full list) makes three,
     * which is the maximum.
     */
    @Test
    public void hobbyToggledIsSavedAndMoreThanThreeAreRefused() {
        Activity info = open();
        info.findViewById(R.id.ticket_add).performClick();
        assertEquals(List.of("跑步", "瑜伽", "阅读", "旅行", "摄影", "美食"), tags(info, R.id.tag_cloud_view2));
        ViewGroup all = info.findViewById(R.id.tag_cloud_view2);
        all.getChildAt(3).performClick(); // 旅行 on
        info.findViewById(R.id.button_qd).performClick();
        until(host, () -> tags(info, R.id.tag_cloud_view).size() == 3);
        assertEquals(List.of("跑步", "阅读", "旅行"), tags(info, R.id.tag_cloud_view));

        // a new screen reads the member's hobbies back from the stand-in
        Activity again = open();
        assertEquals(List.of("跑步", "阅读", "旅行"), tags(again, R.id.tag_cloud_view));

        // a fourth tag is refused: nothing is sent and the saved three stay
        again.findViewById(R.id.ticket_add).performClick();
        ((ViewGroup) again.findViewById(R.id.tag_cloud_view2)).getChildAt(1).performClick(); // 瑜伽 on
        // Records how many requests came before this attempt, so the check below looks only at
        // requests sent afterwards.
        int sent = StubServer.get().requests().size();
        again.findViewById(R.id.button_qd).performClick();
        assertEquals("最多只能添加3个标签", ShadowToast.getTextOfLatestToast());
        until(host, () -> tags(again, R.id.tag_cloud_view).size() == 3);
        assertEquals(List.of("跑步", "阅读", "旅行"), tags(again, R.id.tag_cloud_view));
        assertFalse(StubServer.get().requests().subList(sent, StubServer.get().requests().size()).contains("/api/hobby/updateMemberHobby"));
    }
}
