/*
 * Lets the user edit one profile field, chosen by the "editType" extra and defaulting to birthday.
 * initDefaultData reads the cached UserInfo and the type. initHead_button, called from
 * setRootView, maps the type to a title, a character limit, a request key and a cached field name,
 * and seeds the editor with the current value. initView applies the limit and a live counter, and
 * the title bar's right button posts the text to the server. On success the cached field is
 * updated, a refresh broadcast goes out and the page closes.
 */
package com.torsavia.org.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torsavia.org.R;
import com.torsavia.org.base.activity.BaseActivity;
import com.torsavia.org.base.circle.util.CcStringUtil;
import com.torsavia.org.base.circle.util.StatusBarCompat;
import com.torsavia.org.base.http.HttpHandler;
import com.torsavia.org.base.http.HttpUtils;
import com.torsavia.org.base.model.UserInfo;

/**
 * 自定义 编辑内容页面
 */

public class MineEditActivity extends BaseActivity {
    /**
     * opType is the request parameter key sent with the new value, and filedName is the key passed
     * to setUserInfoValue for the local copy. Both stay null for a type that no case of the switch
     * covers.
     */
    String itemName , opType,filedName;
    private EditText editText;
    private TextView textNum;
    UserInfo userInfo;
    public int type = 1;
    public static final int TYPE_USER_BIRTHDAY = 1;//生日
    public static final int TYPE_USER_GENDER = 2;//性别
    public static final int TYPE_USER_SIGN = 3;//个性签名
    public static final int TYPE_USER_ADDRESS = 4;//地址
    public static final int TYPE_USER_JOBNAME = 5;//职业名

    String title = "";
    String content = "";
    /**
     * The switch in initHead_button sets min and Max per type. Max feeds the LengthFilter and the
     * counter, and a min above zero makes empty input rejected. Max is read in initView, so the
     * switch must run before it or the default of 12 applies.
     */
    public int min = 1;
    public int Max = 12;

    @Override
    public void initDefaultData(Intent intent) {
        userInfo = commomUtil.getUserInfo();
        type=intent.getIntExtra("editType",TYPE_USER_BIRTHDAY);
    }

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_edit);
        StatusBarCompat.compatByColorId(this, R.color.title_bg);

        initHead_button(this);
    }

    @Override
    protected void initHead_button(Activity activitys) {
        initTitleView(0, null);
        switch (type) {

            case TYPE_USER_BIRTHDAY:
                title = "修改生日";
                Max =8;
                min = 1;
                opType="birthday";
                filedName= "birthday";
                content = userInfo.getBirthday();
                break;

            // Gender sets no limit and no content, so it keeps Max at 12 and an empty starting
            // text.
            case TYPE_USER_GENDER:
                title = "修改性别";
                opType="gender";
                filedName= "gender";

                break;
            case TYPE_USER_SIGN:
                title = "个性签名";
                Max = 50;
                min = 1;
                opType="sign";
                filedName= "sign";
                content = userInfo.getSign();
                break;
            case TYPE_USER_ADDRESS:
                title = "修改住址";
                Max = 50;
                min = 1;
                opType="address";
                filedName= "address";
                content = userInfo.getAddress();
                break;
            case TYPE_USER_JOBNAME:
                title = "修改职业";
                Max = 50;
                min = 1;
                opType="jobName";
                filedName= "jobName";
                content = userInfo.getJobName();
                break;
            default:
                break;
        }
        titleLayout.setDefault(title);
        titleLayout.initRightButton3("完成", 0, 15, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = editText.getText().toString();
                // No branch of the switch changes min from 1, so blank text gets the checkNotEmpty
                // message, and save runs only when that check passes.
                if (min > 0) {
                    if (CcStringUtil.checkNotEmpty(s, "内容不能为空")) {
                        save(s);
                    }
                } else {
                    save(s);
                }
            }
        });
    }

    private void save(final String value) {
        // Sends the user's phone plus one pair whose key is opType, for example sign=value for the
        // signature type, and expects a UserInfo object back.
        new HttpUtils().
                setUrl("http://api.service.example:8088/api/member/updateMemberInfo").
                setParams("phone",userInfo.getPhone(),opType,value).
                setMode(HttpUtils.Mode.Object).
                setClass(UserInfo.class)
                .post(new HttpHandler() {
                    @Override
                    public void hasError() {
                        showToast("修改失败");
                    }
                    @Override
                    public void hasNoData() {

                    }
                    @Override
                    public void dealMessage(Message message) {
                        showToast("修改成功");
                        commomUtil.setUserInfoValue(filedName,value);
                        sendBroadcast(new Intent("RefreshMineInformationActivity"));
                        finish();
                    }
                });
    }


    @Override
    public void initView() {
        editText = initView(R.id.edit);
        textNum = initView(R.id.save_text_num);
        // Caps input at Max characters: 50 for sign, address and job name, 8 for birthday.
        InputFilter[] filters = {new InputFilter.LengthFilter(Max)};
        editText.setFilters(filters);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter shows the current length against Max; for example, 7 characters
                // under the address limit reads 7/50.
                textNum.setText(editText.getText().toString().length() + "/" + Max);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Preloads the current value, and the counter is then set straight from content so it is
        // right before any edit is made.
        editText.setText(content);
        textNum.setText(content.length() + "/" + Max);

    }

    @Override
    public void getData() {
        // Re-reads the cached UserInfo; the values already copied into content in initHead_button
        // are not refreshed by this.
        userInfo = commomUtil.getUserInfo();

    }

    @Override
    public void registerReceivers() {

    }

    @Override
    public void doAction() {

    }

}
