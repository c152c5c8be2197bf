/*
 * Checks whether the device is on the WLAN named by wifiName and, if so, logs it into a portal at
 * a fixed address with a signed HTTP PUT. initView calls checkWifi, which tests the WLAN state on
 * a pool thread and posts the result to handlerResume. That handler either points the button at
 * WLAN settings or calls login. login reads the DHCP address and the matching interface's MAC on a
 * worker thread, then loginWifi builds a JSON body, signs it with HMAC-SHA1 and sends it. Results
 * come back through handler, which resets the button and dialog, and handlerText, which logs each
 * step into wifi_desc.
 */
package com.torsavia.org.wifi;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.torsavia.org.R;
import com.torsavia.org.base.activity.BaseActivity;
import com.torsavia.org.base.circle.util.CcAppUtil;
import com.torsavia.org.base.circle.util.StatusBarCompat;
import com.torsavia.org.base.circle.view.button.CcButton;
import com.torsavia.org.base.circle.view.dialog.MessageDialog;
import com.torsavia.org.base.http.HmacUtil;
import com.torsavia.org.base.util.ThreadPoolUtils;
import com.torsavia.org.wifi.util.WifiAdmin;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：TODO wifi登录
 */

public class AWifiActivity extends BaseActivity {
    /*************************
     *                      *
     *   常量定义
     *                      *
     ************************/
    /**
     * 接口地址
     */
    private static final String host = "172.16.255.253";
    /*************************
     *                      *
     *   私钥定义
     *                      *
     ************************/
    /**
     * 签名私钥
     */
    public static final String key = "YOUR_HMAC_KEY";
    /**
     * openId
     */
    public static final String openId = "YOUR_OPEN_ID";

    /**
     * 连接超时时间
     */
    public static final int connectTimeout = 5000;
    /**
     * 超时时间
     */
    public static final int timeOut = 5000;
    /**
     * 请求成功
     */
    private static final int MSG_SUCCESS = 0;
    /**
     * 请求失败
     */
    private static final int MSG_FAILURE = 1;
    /**
     * wifi管理javabean
     */
    WifiAdmin mWifiAdmin;
    /**
     * wifi自动连接管理javabean
     */
    WifiAutoConnectManager wifiAutoConnectManager;
    /**
     * button
     */
    CcButton wifibtn0;
    /**
     * 按钮连续点击过滤时间辅助变量
     */
    long lastTime = 0;
    /**
     * 快速操作提示
     */
    MessageDialog messageDialogClick = null;
    /**
     * 字符
     */
    TextView wifi_desc;
    /**
     * 字符取值器
     */
    Handler handlerText = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // MSG_SUCCESS replaces the text and so starts a new log; every other code appends a
            // line. That is why loginWifi posts its progress lines with MSG_FAILURE, e.g. "开始连接"
            // followed by "\nurl = ...".
            if (msg.what == MSG_SUCCESS) {
                wifi_desc.setText(msg.obj.toString());
            } else {
                wifi_desc.append("\n" + msg.obj.toString());
            }
        }
    };

    /**
     * 判断是否连接wifi
     */
    boolean isConn = false;
    /**
     * 加载框
     */
    Dialog dialogResume;
    /**
     * 取值器
     */
    Handler handlerResume = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // isConn is written by the pool thread in checkWifi before this message is posted, so
            // it holds the latest check here. When it is false, the button only sends the user to
            // WLAN settings; onActivityResult reruns the check for request code 100.
            if (!isConn) {
                wifibtn0.setText("去设置");
                wifibtn0.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showToast("请打开WLAN开关并点击连接 \"" + wifiName + "\"");
                        CcAppUtil.openWifi(baseContext);
                    }
                });
            } else {
                wifibtn0.setText("正在为您登录...");
                wifibtn0.setEnabled(false);
                // Login starts at once when connected. The button stays disabled until handler
                // re-enables it after the request ends, and later taps re-run the whole check,
                // throttled by checkClick.
                login();
                wifibtn0.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (checkClick()) {
                            checkWifi(false);
                        }
                    }
                });
            }
            // Closes the dialog opened by the checkWifi call that posted this message.
            dialogResume.dismiss();
        }
    };
    /**
     * wifi列表判断
     */
    String wifiName = "TangDao 637";
    /**
     * mac
     */
    public String mac = "";
    /**
     * //基本ip
     */
    String baseip = "";
    /**
     * ip
     */
    String ip = "";
    /**
     * 取值器
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs for every outcome posted by loginWifi, so the button always returns to "一键登录"
            // and the dialog set by login is closed.
            wifibtn0.setEnabled(true);
            wifibtn0.setText("一键登录");
            switch (msg.what) {
                case MSG_SUCCESS:
                    showToast("登录WIFI成功");
                    handlerText.obtainMessage(MSG_FAILURE, "登录成功").sendToTarget();
                    break;
                case MSG_FAILURE:
                    showToast(msg.obj.toString());
                    handlerText.obtainMessage(MSG_FAILURE, msg.obj.toString()).sendToTarget();
                    break;
            }
            dialog.dismiss();
        }
    };

    /**
     * 描述：TODO 设置布局
     */
    @Override
    public void setRootView() {
        setContentView(R.layout.activity_wifi_main);
        //将状态栏改为自定义颜色
        StatusBarCompat.compatByColorId(this, R.color.title_bg);
    }


    /**
     * 描述：TODO 初始化view
     */
    @Override
    public void initView() {
        initTitleView();
        titleLayout.setDefault("免费WIFI");
        mWifiAdmin = new WifiAdmin(baseContext);
        wifiAutoConnectManager = new WifiAutoConnectManager(commomUtil, mWifiAdmin.mWifiManager, baseContext);
        wifibtn0 = findViewById(R.id.wifi_btn0);
        wifi_desc = findViewById(R.id.wifi_desc);
        // The first check runs as soon as the views exist, so an already connected device logs in
        // without a tap.
        checkWifi(true);
    }

    /**
     * 描述：TODO 校验wifi
     *
     * @param isFirst
     */
    private void checkWifi(final boolean isFirst) {
        dialogResume = showLoadDialog();
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                // Both the WLAN state and the connection to wifiName are read off the main thread;
                // the UI learns the result only through handlerResume.
                isConn = checkOpenWifi() && wifiAutoConnectManager.isWifiConnect(wifiName);
                handlerResume.obtainMessage(MSG_SUCCESS, isFirst).sendToTarget();
            }
        });
    }


    /**
     * 描述：TODO 校验按钮重复点击
     *
     * @return
     */
    private boolean checkClick() {
        boolean isClick = false;
        long curTime = System.currentTimeMillis();
        // Accepts the first tap and any tap more than 3 s after the previous one. lastTime is
        // updated even on a rejected tap, so taps at 0 s, 2 s and 4 s give accept, reject, reject,
        // because each gap is only 2 s.
        if (lastTime == 0) {
            isClick = true;
        } else if (curTime - lastTime > 3 * 1000) {
            isClick = true;
        } else {
            isClick = false;
        }
        lastTime = curTime;
        if (!isClick) {
            messageDialogClick = MessageDialog.getIns(baseContext, messageDialogClick).setDialogMsg("操作过于频繁,请稍后再点击").setSingleBtn("我知道了");
        }
        return isClick;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            checkWifi(false);
        }
    }

    /**
     * 描述：TODO wifi是否打开
     *
     * @return
     */
    public boolean checkOpenWifi() {
        boolean isOpen = true;
        int state = mWifiAdmin.checkState();
        // Only the disabled, disabling and unknown states count as closed. Enabled and enabling
        // both return true, so a radio that is still turning on passes this check.
        if (state == WifiManager.WIFI_STATE_DISABLED) {//wifi关闭状态
            isOpen = false;
        } else if (state == WifiManager.WIFI_STATE_DISABLING) {//正在关闭wifi
            isOpen = false;
        } else if (state == WifiManager.WIFI_STATE_UNKNOWN) {//网络异常
            isOpen = false;
        }
        return isOpen;
    }

    /**
     * 描述：TODO 初始化数据
     */
    @Override
    public void getData() {

    }

    /**
     * 描述：TODO 初始化默认数据
     *
     * @param intent
     */
    @Override
    public void initDefaultData(Intent intent) {

    }

    /**
     * 描述：TODO 重写广播
     */
    @Override
    public void registerReceivers() {

    }

    /**
     * 描述：TODO 执行页面逻辑
     */
    @Override
    public void doAction() {

    }


    /**
     * 加载框
     */
    Dialog dialog;

    /**
     * 描述：TODO 登录请求
     */
    public void login() {
        // MSG_SUCCESS clears wifi_desc, so each attempt starts a fresh log.
        handlerText.obtainMessage(MSG_SUCCESS, "开始连接").sendToTarget();
        dialog = commomUtil.showLoadDialog();
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                // Order matters here. ip must be set before getLocalMacAddressFromIp, which looks
                // up this.ip, and mac must be set before getUrl and getSign, which embed it in the
                // path.
                WifiManager wm = ((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE));
                DhcpInfo di = wm.getDhcpInfo();

                // DhcpInfo.ipAddress is an int and widens to long with sign extension; long2ip
                // masks each byte, so the extension has no effect on the result.
                ip = long2ip(di.ipAddress);
                mac = getLocalMacAddressFromIp();
                loginWifi(getUrl(), ip, userId, "2");
            }
        });
    }

    /**
     * 描述：TODO 数值转换为ip字符串
     *
     * @param ip
     * @return
     */
    String long2ip(long ip) {
        StringBuffer sb = new StringBuffer();
        // The lowest byte becomes the first octet: 0x0100A8C0 gives C0, A8, 00, 01, which is
        // 192.168.0.1.
        sb.append(String.valueOf((int) (ip & 0xff)));
        sb.append('.');
        sb.append(String.valueOf((int) ((ip >> 8) & 0xff)));
        sb.append('.');
        sb.append(String.valueOf((int) ((ip >> 16) & 0xff)));
        sb.append('.');
        sb.append(String.valueOf((int) ((ip >> 24) & 0xff)));
        return sb.toString();
    }

    /**
     * 描述：TODO 使用ip地址获取mac地址
     */
    public String getLocalMacAddressFromIp() {
        String mac_s = "";
        try {
            // Finds the interface that owns the DHCP address and reads its hardware address. Any
            // exception, including a lookup that finds no interface, is caught and leaves an empty
            // string, and that string then goes into the URL path.
            InetAddress address = InetAddress.getByName(this.ip);
            NetworkInterface networkInterface = NetworkInterface.getByInetAddress(address);

            byte[] mac = networkInterface.getHardwareAddress();
            mac_s = byte2hex(mac);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mac_s;
    }

    /**
     * 描述：TODO 将mac地址byte数组转换成字符串,中间分隔符为:
     */
    public String byte2hex(byte[] bytes) {
        StringBuffer buffer = new StringBuffer(bytes.length);
        String str;
        for (int i = 0; i < bytes.length; i++) {
            // Each byte is masked to 0–255 and padded to two hex digits; 0 + str is string
            // concatenation. For example, {0x0A, 0xFF} gives "0a:ff", which is upper-cased to
            // "0A:FF".
            if (i != 0) buffer.append(':');
            str = Integer.toHexString(bytes[i] & 0xFF);
            buffer.append(str.length() == 1 ? 0 + str : str);
        }
        return buffer.toString().toUpperCase();
    }

    /**
     * 描述：TODO 获取url
     *
     * @return
     */
    public String getUrl() {
        StringBuilder sb = new StringBuilder();
        // The request goes to /api/aaa/v1/..., while getUri, which feeds the signature, uses the
        // same path without the /api prefix.
        sb.append("http://").append(host).append("/api/aaa/v1/user/").append(mac).append("/auth_status");
        return sb.toString();
    }

    /**
     * 描述：TODO 获取uri
     *
     * @return
     */
    public String getUri() {
        StringBuilder sb = new StringBuilder();
        sb.append("/aaa/v1/user/").append(mac).append("/auth_status");
        return sb.toString();
    }

    /**
     * 描述：TODO 获取时间戳
     *
     * @return
     */
    public long getTime() {
        // Seconds since the epoch. The same value must appear in X-Timestamp and in the signed
        // string.
        Calendar cal = Calendar.getInstance();
        return cal.getTimeInMillis() / 1000;
    }

    /**
     * 描述：TODO 获取sign
     *
     * @param time
     * @param body
     * @return
     */
    public String getSign(long time, String body) {
        // Plain concatenation with no separators: time 100 gives "100aaa" + openId +
        // "/aaa/v1/user/<mac>/auth_status" + the JSON body. loginWifi then applies HMAC to this
        // with key.
        return time + "aaa" + openId + getUri() + body;
    }

    /**
     * {
     * "user_ip":"...",
     * "user_id":"...",
     * "auth_type":"..."
     * }
     * 描述：TODO 获取body
     *
     * @param userIp
     * @param userId
     * @param auth_type
     * @return
     */
    public String getParams(String userIp, String userId, String auth_type) {
        String json = null;
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("{");
            sb.append("\"user_ip\"").append(":").append("\"").append(URLEncoder.encode(userIp, "utf-8")).append("\",");
            sb.append("\"user_id\"").append(":").append("\"").append(URLEncoder.encode(userId, "utf-8")).append("\",");
            sb.append("\"auth_type\"").append(":").append("\"").append(URLEncoder.encode(auth_type, "utf-8")).append("\"");
            sb.append("}");
            json = sb.toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return json;
    }

    private static final String CHARSET = "utf-8"; // 设置编码

    /**
     * 描述：TODO 请求登录
     *
     * @param urlPath
     * @param userIp
     * @param userId
     * @param auth_type
     */
    public void loginWifi(String urlPath, String userIp, String userId, String auth_type) {
        HttpURLConnection conn;
        String resultData = "登陆失败,接口请求异常";
        // Read once so the X-Timestamp header and the signed string share one value.
        long time = getTime();
        try {
            String params = getParams(userIp, userId, auth_type);
            // These progress lines use MSG_FAILURE only so they append to wifi_desc; they go to
            // handlerText, not to handler.
            handlerText.obtainMessage(MSG_FAILURE, "url = " + urlPath).sendToTarget();
            handlerText.obtainMessage(MSG_FAILURE, "params = " + params).sendToTarget();
            // 新建一个URL对象
            URL url = new URL(urlPath);
            // 打开一个HttpURLConnection连接
            conn = (HttpURLConnection) url.openConnection();
            // 设置是否向HttpURLConnection输出
            conn.setDoOutput(true);
            // 设置是否从HttpURLConnection读入
            conn.setDoInput(true);
            // 设置请求方式为put
            conn.setRequestMethod("PUT");
            // 设置连接超时时间
            conn.setConnectTimeout(connectTimeout);
            // 设置读取超时时间
            conn.setReadTimeout(timeOut);
            // 请求头参数
            conn.setRequestProperty("Host", host);
            // 设置内容类型
            conn.setRequestProperty("Content-Type", "application/json");
            // 设置请求头的信息
            conn.setRequestProperty("Connection", "Keep-Alive");
            // 设置编码
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("X-Timestamp", time + "");
            conn.setRequestProperty("X-Service", "aaa");
            conn.setRequestProperty("X-Openid", openId);
            // The signature covers the exact params string written below, so the body must not
            // change after this point.
            String sign = getSign(time, params);
            handlerText.obtainMessage(MSG_FAILURE, "加密前sign = " + sign).sendToTarget();
            sign = HmacUtil.hmacSha1(sign, key);
            handlerText.obtainMessage(MSG_FAILURE, "加密后sign = " + sign).sendToTarget();
            conn.setRequestProperty("X-Signature", sign);
            // 设置DataOutputStream
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            // 把要传输的内容写入输出流中
            out.writeBytes(params);
            // 刷新、关闭
            out.flush();
            out.close();
        } catch (Exception e) {
            // Any failure while building or sending the request ends here with the generic
            // message. The return is needed so conn, which may be unassigned, is not read below.
            handler.obtainMessage(MSG_FAILURE, resultData).sendToTarget();
            e.printStackTrace();
            return;
        }
        try {
            // Only HTTP 200 reads the body. Login succeeds only when its JSON has ret_code 10000;
            // a missing ret_code or a non-JSON body lands in the JSONException branch.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                resultData = "";
                InputStreamReader in = new InputStreamReader(conn.getInputStream());
                BufferedReader buffer = new BufferedReader(in);
                String inputLine;
                while ((inputLine = buffer.readLine()) != null) {
                    // Lines are rejoined with \n, which JSONObject treats as whitespace.
                    resultData += inputLine + "\n";
                }
                in.close();
                try {
                    JSONObject jsonObject = new JSONObject(resultData);
                    int ret_code = jsonObject.getInt("ret_code");
                    if (ret_code == 10000) {
                        handler.obtainMessage(MSG_SUCCESS, resultData).sendToTarget();
                    } else {
                        resultData = "登陆失败,返回值为:" + resultData;
                        handler.obtainMessage(MSG_FAILURE, resultData).sendToTarget();
                    }
                } catch (JSONException e) {
                    resultData = "登陆失败,返回值为:" + resultData;
                    handler.obtainMessage(MSG_FAILURE, resultData).sendToTarget();
                    e.printStackTrace();
                }
            } else {
                resultData = "登陆失败,错误码为:" + conn.getResponseCode();
                handler.obtainMessage(MSG_FAILURE, resultData).sendToTarget();
            }
        } catch (Exception e) {
            try {
                // getResponseCode is called again for the message; if it throws, the generic
                // resultData is posted instead.
                resultData = "登陆失败,错误码为:" + conn.getResponseCode() + ",未能获取业务码." + "\n错误信息为:" + e.toString();
                handler.obtainMessage(MSG_FAILURE, resultData).sendToTarget();
                e.printStackTrace();
            } catch (Exception ep) {
                handler.obtainMessage(MSG_FAILURE, resultData).sendToTarget();
                ep.printStackTrace();
            }
        }
    }
}
