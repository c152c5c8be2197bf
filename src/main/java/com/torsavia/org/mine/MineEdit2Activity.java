/*
 * Edits one text value: either the user's own nickname or a friend's remark name, chosen by the
 * "editType" extra. initHead_button sets the title, label, length bounds and initial text for the
 * chosen type, and wires the "完成" button. For a nickname, save posts the phone number and new
 * value, updates the cached user info and broadcasts "RefreshMineInformationActivity". For a
 * remark, save2 posts the friend id and value, then broadcasts "RefreshMyFriendActivity" with the
 * remark. Both close the screen on success.
 */
package com.torsavia.org.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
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

public class MineEdit2Activity extends BaseActivity {

	public static final int TYPE_USER_NICKNAME = 0;


	public static final int TYPE_USER_REMARK = 1;

	/**
	 * Defaults to the nickname type when no "editType" extra is given.
	 */
	public int type=TYPE_USER_NICKNAME;
	private TextView edit_title;
	private EditText editText;
	UserInfo userInfo;
	String filedName;
	String friendMemberId;
	int mId;

	String opType;

	String title = "";
	String content = "";
	String mytitle = "";
	/**
	 * Both types set min to 1 in initHead_button, so the non-empty check on "完成" always applies.
	 */
	public int min = 1;
	public int Max = 12;

	@Override
	public void initDefaultData(Intent intent) {
		userInfo=commomUtil.getUserInfo();
		type=intent.getIntExtra("editType",TYPE_USER_NICKNAME);
		if (type==TYPE_USER_REMARK){
			// The friend id is read only for the remark type, and it defaults to 0 when the extra
			// is missing.
			mId=intent.getIntExtra("mId",0);
		}
	}

	
	@Override
	public void setRootView() {
		setContentView(R.layout.activity_edit2);
		StatusBarCompat.compatByColorId(this,R.color.title_bg);
		// initHead_button reads type and userInfo, and fills title, mytitle and content for
		// initView, so initDefaultData must already have run.
		initHead_button(this);
	}
	
	@Override
	public void registerReceivers() {
	   
	}

	@Override
	protected void initHead_button(Activity activity) {
		initTitleView(0, null);
		switch (type) {
			case TYPE_USER_NICKNAME:
				title = "修改昵称";
				mytitle = "昵称";
				Max = 12;
				min = 1;
				opType="nickname";
				filedName="nickname";
				content=userInfo.getNickname();
				break;
			// The remark type leaves opType, filedName and content unset; they are used only by
			// save, and the field starts empty with content at "".
			case TYPE_USER_REMARK:
				title = "修改备注名";
				mytitle = "备注名";
				Max = 12;
				min = 1;
				break;
		}
		titleLayout.setDefault(title);
		titleLayout.initRightButton3("完成", 0,
				15, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String s = editText.getText()
								.toString();
						// When min is above 0, an empty value only shows "内容不能为空" and nothing is
						// sent; otherwise the value is sent as is.
						if (min > 0) {
							if (CcStringUtil.checkNotEmpty(s, "内容不能为空")) {
								if (type==TYPE_USER_REMARK){
									save2(s);
								}else {
									save(s);
								}
							}
						} else {
							if (type==TYPE_USER_REMARK){
								save2(s);
							}else {
								save(s);
							}
						}
					}
				});
	}

	private void save(final String value){
		// opType supplies the parameter name, so for a nickname the body carries "phone" and
		// "nickname".
		new HttpUtils().setUrl("http://app.example:8088/api/member/updateMemberInfo")
				.setParams("phone", userInfo.getPhone(),
						opType,value)
				.setMode(HttpUtils.Mode.Object)
				.setClass(UserInfo.class).post(new HttpHandler() {
			@Override
			public void hasError() {
				// On failure only a toast is shown and the screen stays open for another try.
				showToast("修改失败");
			}

			@Override
			public void hasNoData() {

			}

			@Override
			public void dealMessage(Message msg) {
				showToast("修改成功");
				// The cached user info field named by filedName is updated before the broadcast,
				// so screens that refresh on it read the new value.
				commomUtil.setUserInfoValue(filedName,value);
				sendBroadcast(new Intent("RefreshMineInformationActivity"));
				finish();
			}
		});
	}

	private void save2(final String value){
		// mId is sent as "friendMemberId", alongside the user's card code and the new remark.
		new HttpUtils().setUrl("http://app.example:8088/api/friend/updateFriendRemark")
				.setParams("cardCode", userInfo.getCardCode(),
						"friendMemberId",mId,"remark", value)
				.setMode(HttpUtils.Mode.Flag)
				.setClass(UserInfo.class).post(new HttpHandler() {
			@Override
			public void hasError() {
				showToast("修改失败");
			}

			@Override
			public void hasNoData() {

			}

			@Override
			public void dealMessage(Message msg) {
				showToast("修改成功");
				Intent intent=new Intent("RefreshMyFriendActivity");
				// The new remark rides in the "remark" extra, so listeners can update without
				// refetching.
				intent.putExtra("remark",value);
				sendBroadcast(intent);
				finish();
			}
		});
	}



	@Override
	public void initView() {
		// This runs after initHead_button has set mytitle and content, so the label and the
		// initial text are already known.
		editText=initView(R.id.edit);
		edit_title=initView(R.id.edit_title);
		edit_title.setText(mytitle);
		editText.setText(content);
	}

	@Override
	public void doAction() {
	}


	@Override
	public void getData() {
		// userInfo is fetched again from commomUtil here, replacing the copy read in
		// initDefaultData.
		userInfo=commomUtil.getUserInfo();
	}
}
