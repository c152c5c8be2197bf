/*
 * Receives WeChat SDK callbacks and, for login, turns the returned authorization code into a user
 * profile through two chained requests. handleIntent starts a worker thread that exchanges the
 * code for a token and openid. tokenHandler then calls getUserInfos on the main thread, whose
 * worker fetches nickname, sex and avatar before userHandler broadcasts them in a "wxLogin" intent
 * limited to this app. The chain runs only when the stored "wxType" default is "1". onResp
 * separately maps the SDK result to a toast and finishes.
 */
package com.torsavia.org.wxapi;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.torsavia.org.BaseInterface;
import com.torsavia.org.BaseInterfaceImpl;
import com.torsavia.org.R;
import com.torsavia.org.base.activity.BaseActivity;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

// 
// 接收微信发布的事件
// 
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

	/**
	 * Holds the URL of the request in progress; each step overwrites it before its worker thread
	 * reads it.
	 */
	private String codeUrl;
	// -------微信登录的返回值-----
	private String accessToken;
	/**
	 * accessToken and openId are set by parseJsonToken on a worker thread and read on the main
	 * thread to build the user-info URL.
	 */
	private String openId;
	private String name;// 微信名称
	private String sex;// 微信性别
	private String headpath;// 微信头像
	private Map<String, String> condition;
	private BaseInterface baseInterface = new BaseInterfaceImpl();

	/**
	 * Created on the thread that builds the activity; its message arrives after the token step
	 * whether or not it succeeded, so a failed exchange still calls getUserInfos with null token
	 * fields.
	 */
	private Handler tokenHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			getUserInfos();
		}
	};
	/**
	 * Sends the profile and credentials with setPackage so only receivers in this app get them,
	 * then closes the activity.
	 */
	private Handler userHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Intent intent = new Intent("wxLogin");
			intent.putExtra("userSex", WXEntryActivity.this.sex);
			intent.putExtra("userHead", WXEntryActivity.this.headpath);
			intent.putExtra("userName", WXEntryActivity.this.name);
			intent.putExtra("wxToken", WXEntryActivity.this.accessToken);
			intent.putExtra("wxOpenId", WXEntryActivity.this.openId);
			intent.setPackage(getPackageName());
			sendBroadcast(intent);
			finish();
		}
	};

	@Override
	public void initDefaultData(Intent intent) {

	}

	@Override
	public void setRootView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);

	}

	@Override
	public void initView() {

	}

	@Override
	public void getData() {

	}

	@Override
	public void registerReceivers() {

	}

	@Override
	public void doAction() {
		// handleIntent dispatches the launching intent to onReq or onResp on this object.
		commomUtil.wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID",
				true);
		commomUtil.wxapi.handleIntent(getIntent(), this);

		// Only a "wxType" default of "1" also reads the intent as an authorization response.
		if ("1".equals(commomUtil.getDefaultValue("wxType"))) {
			handleIntent(getIntent());
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Intents delivered to the running activity are handled the same way.
		if ("1".equals(commomUtil.getDefaultValue("wxType"))) {
			handleIntent(intent);
		}
	}

	private void handleIntent(Intent intent) {
		SendAuth.Resp resp = new SendAuth.Resp(intent.getExtras());
		// Any other code, such as cancel or denial, just finishes without a network request.
		if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
			// -------微信登录-----
			codeUrl = "https://api.weixin.qq.com/sns/oauth2/access_token?"
					+ "appid=YOUR_WX_APP_ID"
					+ "&secret=YOUR_WX_APP_SECRET" + "&code="
					+ resp.code + "&grant_type=authorization_code";
			// The request runs off the main thread; a failure leaves strResult empty, so parsing
			// does nothing but the handler message is still sent.
			new Thread(new Runnable() {

				@Override
				public void run() {
					String strResult = "";
					try {
						strResult = doGet(codeUrl);
					} catch (Exception e) {
						e.printStackTrace();
					}
					parseJsonToken(strResult);
					tokenHandler.sendEmptyMessage(0);
				}
			}).start();
		} else {
			finish();
		}
	}

	/**
	 * 解析获取到的json字符串
	 */
	public void parseJsonToken(String result) {
		// Null or empty input leaves the fields unchanged; if "openid" is missing, accessToken is
		// already set when getString throws.
		if (null != result && !"".equals(result) && result.length() > 0) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				accessToken = jsonObject.getString("access_token");// 网页授权接口调用凭证。
				openId = jsonObject.getString("openid");// 用户唯一标识
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取用户基本信息
	 * 
	 */
	public void getUserInfos() {
		// Runs on the main thread after the token message, so the token fields written by the
		// worker are either set by then or still null.
		codeUrl = "https://api.weixin.qq.com/sns/userinfo?access_token="
				+ accessToken + "&openid=" + openId;
		new Thread(new Runnable() {

			@Override
			public void run() {
				String strResult = "";
				try {
					strResult = doGet(codeUrl);
				} catch (Exception e) {
					e.printStackTrace();
				}
				parseJsonUserInfo(strResult);
				System.out.println(strResult);
				userHandler.sendEmptyMessage(0);
			}
		}).start();
	}

	/**
	 * 解析获取到的json字符串
	 */
	public String parseJsonUserInfo(String result) {
		if (null != result && !"".equals(result) && result.length() > 0) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				// A sex of "2" is stored as "0"; other values, such as "1", are kept as received.
				sex = jsonObject.getString("sex");
				if ("2".equals(sex)) {
					sex = "0";
				}
				String nickname = jsonObject.getString("nickname");
				try {
					// The nickname is encoded with the default charset and decoded again as UTF-8.
					name = new String(nickname.getBytes(), "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				headpath = jsonObject.getString("headimgurl");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Always returns an empty string; results are delivered only through the fields.
		return "";
	}

	// 功能描述：get方式访问
	// 输入参数：String urlStr 访问地址
	// 返回列表：String 访问返回值
	public static String doGet(String urlStr) throws Exception {
		// Non-200 responses and any URL or I/O error all surface as the same generic exception
		// without the cause; only a 5-second connect timeout is set.
		StringBuffer sb = new StringBuffer();
		try {
			URL url = new URL(urlStr);
			// 创建连接
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(5000);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream is = conn.getInputStream();
				byte[] buf = new byte[1024];
				while (true) {
					int len = is.read(buf);
					if (len == -1) {
						break;
					}
					// The body is read in 1024-byte chunks, each decoded as UTF-8 on its own.
					sb.append(new String(buf, 0, len, "UTF-8"));
				}
				is.close();
			} else {
				throw new Exception("访问网络失败！");
			}
		} catch (Exception e) {
			throw new Exception("访问网络失败！");
		}
		return sb.toString();
	}

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {
		// Codes other than OK, cancel and denial fall back to the unknown-error text; the activity
		// finishes before the toast is shown.
		int result = 0;

		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			result = R.string.errcode_success;
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = R.string.errcode_cancel;
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = R.string.errcode_deny;
			break;
		default:
			result = R.string.errcode_unknown;
			break;
		}
		finish();
		Toast.makeText(this, result, Toast.LENGTH_LONG).show();
	}

}
