/*
 * Collects free-text feedback and submits it. The title bar's submit button rejects empty text.
 * save then shows a loading dialog, wraps the user id and the XML-escaped text in an XML request
 * fragment, and sends it through baseInterface. A result with what equal to 0 counts as success
 * and closes the page, while any other value shows a failure toast and keeps the text for another
 * try. A watcher keeps a character counter in step as the user types.
 */
package com.torsavia.org.mine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torsavia.org.R;
import com.torsavia.org.base.activity.BaseActivity;
import com.torsavia.org.base.circle.app.CcHandler;
import com.torsavia.org.base.circle.util.CcStringUtil;
import com.torsavia.org.base.circle.util.StatusBarCompat;

/**
 * 意见反馈
 */
public class MineFeedbackActivity extends BaseActivity {
    private EditText editText;
    private TextView textNum;

    @Override
    public void initDefaultData(Intent intent) {

    }

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_mine_feedback);
        StatusBarCompat.compatByColorId(this, R.color.bg_default);
        initHead_button(this);

    }

    @Override
    protected void initHead_button(Activity activitys) {
        initTitleView(0, null);
        titleLayout.setDefault("意见反馈");
        titleLayout.initRightButton1("提交", 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s=editText.getText().toString();
                if(CcStringUtil.checkNotEmpty(s,"内容不能为空")){
                    save(s);
                }
            }
        });
    }


    private void save(final String value) {
        Dialog dialog = commomUtil.showLoadDialog();
        // The text is escaped before it is placed between the content tags, while userId goes in
        // as is.
        final String param = "<opType>feedback</opType><userId>" + userId + "</userId><content>" + escapeXml(value) + "</content>";
        baseInterface.getCcStringResult("", param, new CcHandler(dialog) {
            @Override
            public void hasNoNet() {
            }

            @Override
            public void dealMessage(Message msg) {
                // 0 is the only success code, and the page stays open otherwise so the typed text
                // is not lost.
                if (msg.what == 0) {
                    showToast("提交成功");
                    finish();
                } else {
                    showToast("提交失败");
                }
            }
        });
    }

    // Keeps user text from breaking out of the XML request element
    private static String escapeXml(String text) {
        // The ampersand is replaced first so that the &-sequences added by the next two
        // replacements are not escaped again; for example, a<b&c becomes a&lt;b&amp;c.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }


    @Override
    public void initView() {
        editText = initView(R.id.edit);
        textNum = initView(R.id.save_text_num);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the current length over a fixed 500, for example 42/500.
                textNum.setText(editText.getText().toString().length() + "/500");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Starts the counter at zero because the editor opens empty.
        textNum.setText("0/500");

    }

    @Override
    public void getData() {

    }

    @Override
    public void registerReceivers() {

    }

    @Override
    public void doAction() {

    }
}
