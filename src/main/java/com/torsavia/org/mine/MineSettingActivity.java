/*
 * Settings screen with four actions: clear the cache, open a version page, open an about page and
 * log out. getData shows the current cache size, and onClick dispatches by view id. Logging out
 * goes through a confirmation dialog whose left button clears the stored login values, broadcasts
 * backFirstFragment and closes this screen.
 */
package com.torsavia.org.mine;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsavia.org.R;
import com.torsavia.org.base.activity.BaseActivity;
import com.torsavia.org.base.circle.util.StatusBarCompat;
import com.torsavia.org.base.circle.view.dialog.MessageDialog;
import com.torsavia.org.base.util.DataCleanManager;
import com.torsavia.org.web.CcWebActivity;

public class MineSettingActivity extends BaseActivity implements View.OnClickListener {

    LinearLayout setting_qingchu, setting_genxing, setting_about;
    Button setting_button;
    TextView setting_text;
    /**
     * versionName of the installed package, refreshed on each version tap and appended to the
     * version page address.
     */
    String version;
    /**
     * Kept so that MessageDialog.getIns receives the previous dialog on the next logout tap.
     */
    MessageDialog dialogExit = null;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_setting);
    }

    @Override
    public void initView() {
        initTitleView(0, null);
        titleLayout.setDefault("设置");//设置标题
        StatusBarCompat.compatByColorId(MineSettingActivity.this, R.color.title_bg);
        setting_qingchu = findViewById(R.id.setting_qingchu);
        setting_genxing = findViewById(R.id.setting_genxing);
        setting_about = findViewById(R.id.setting_about);
        setting_button = findViewById(R.id.setting_button);
        setting_text = findViewById(R.id.setting_text);
        setting_qingchu.setOnClickListener(this);
        setting_genxing.setOnClickListener(this);
        setting_about.setOnClickListener(this);
        setting_button.setOnClickListener(this);
    }

    @Override
    public void getData() {
        //显示缓存大小
        try {
            // Any failure while sizing the cache is printed, and setting_text keeps whatever text
            // the layout gave it.
            setting_text.setText(DataCleanManager.getTotalCacheSize(baseContext));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initDefaultData(Intent intent) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_qingchu://清除缓存
                DataCleanManager.cleanApplicationData(baseContext);
                showToast("缓存清除完成");
                // The label is set to zero directly instead of measuring the cache again.
                setting_text.setText("0.0KB");
                break;
            case R.id.setting_genxing://检查更新
                PackageManager pm = baseContext.getPackageManager();
                try {
                    // Reads the version of this app's own package with no extra flags; if the
                    // lookup throws, version keeps the value it held before.
                    PackageInfo packageInfo = pm.getPackageInfo(baseContext.getPackageName(), 0);
                    version = packageInfo.versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                // Both the version and about pages open in CcWebActivity, which receives a title
                // and a url through the intent.
                Intent versionIntent = new Intent(baseContext, CcWebActivity.class);
                versionIntent.putExtra("title", "当前版本");
                versionIntent.putExtra("url", "http://wechat.clinic.example/data/html/about/?v=" + version);
                startActivity(versionIntent);
                break;
            case R.id.setting_about://关于我们
                Intent aboutIntent = new Intent(baseContext, CcWebActivity.class);
                aboutIntent.putExtra("title", "关于安和健康");
                aboutIntent.putExtra("url", "http://wechat.clinic.example/portal/index.php");
                startActivity(aboutIntent);
                break;
            case R.id.setting_button://退出登录
                // The left button confirms logout, while the right button's handler is empty.
                dialogExit = MessageDialog.getIns(baseContext, dialogExit).setDialogTitle(baseContext.getResources().getString(R.string.exit_app_user)).setDoubleBtn(null, null, new MessageDialog.OnDoubleBtnClick() {
                    @Override
                    public void onClickLeft(View v) {
                        //退出登录时清空本地数据数据
                        commomUtil.setDefaultValue("loginType", "");
                        // Empty strings overwrite loginType, userId and cardCode; that is how
                        // logout is recorded locally.
                        commomUtil.setDefaultValue("userId", "");
                        commomUtil.setDefaultValue("cardCode", "");
                        //广播发送跳转消息
                        Intent intentFirst = new Intent("backFirstFragment");
                        // Receivers of the backFirstFragment action are notified before this
                        // activity finishes.
                        sendBroadcast(intentFirst);
                        finish();
                    }

                    @Override
                    public void onClickRight(View v) {

                    }
                });
                // With cancelable turned off, the dialog has to be answered with one of its
                // buttons.
                dialogExit.setCancelable(false);
                break;
        }
    }
}
