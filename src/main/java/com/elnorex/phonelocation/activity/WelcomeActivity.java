/*
 * Splash screen that gets consent to the protocol on first launch, then loads the app config and
 * tries an automatic login. It then opens the main or login screen. Config and login results come
 * back as EventBus events on the main thread. Navigation goes through delayed `Handler` messages,
 * so the splash stays up for about 1.5 s from the start of `autoLogin`. Back presses are ignored,
 * and `onDestroy` clears any queued navigation.
 */
package com.elnorex.phonelocation.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.elnorex.phonelocation.MainActivity;
import com.elnorex.phonelocation.MyApplication;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.InterfaceManager.WelecomeInterface;
import com.elnorex.phonelocation.bean.eventbus.AutoLoginEvent;
import com.elnorex.phonelocation.bean.eventbus.ConfigEvent;
import com.elnorex.phonelocation.dialog.FirstProtocolDialog;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.util.PublicUtil;
import com.elnorex.phonelocation.util.SharePreferenceUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.Map;

public class WelcomeActivity extends BaseActivity {
    /**
     * Set when `autoLogin` starts; both delay calculations count elapsed time from here.
     */
    private long mTime = 0;

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        TextView tvName = findViewById(R.id.tvName);
        tvName.setText(PublicUtil.getAppName());

        protocol();
    }

    private void protocol() {
        // The consent flag is only written when the user accepts, so rejecting closes the screen
        // and the dialog appears again next launch.
        boolean isRead = (boolean) SharePreferenceUtils.get("is_read_protocol", false);
        if (!isRead) {
            new FirstProtocolDialog(context).setListener(new FirstProtocolDialog.ProtocolClickListener() {
                @Override
                public void onConsent() {
                    SharePreferenceUtils.put("is_read_protocol", true);
                    initData();
                }

                @Override
                public void onReject() {
                    finish();
                }
            }).show();
        } else {
            initData();
        }
    }

    private void initData() {
        showProgress();
        MyApplication.initData(getApplicationContext());
        WelecomeInterface.getConfig();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void configEventBus(ConfigEvent event) {
        hideProgress();
        // Type 0 or 1 only hides the progress and shows a toast. Nothing is queued, so the app
        // stays on this screen.
        if (event.getType() == 0) {
            Toast.makeText(this, "网络未打开，请打开网络重试", Toast.LENGTH_SHORT).show();
        } else if (event.getType() == 1) {
            Toast.makeText(this, "请求配置失败，请重新打开App", Toast.LENGTH_SHORT).show();
        } else {
            Map<String, String> map = event.getMap();
            // `Boolean.parseBoolean` gives true only for "true" in any letter case. A missing key
            // or a null map stores false, which `RegisterActivity` reads as its SMS switch.
            if (map != null && map.containsKey("need_sms_verification_code")) {
                SharePreferenceUtils.put("need_sms_verification_code", Boolean.parseBoolean(event.getMap().get("need_sms_verification_code")));
            } else {
                SharePreferenceUtils.put("need_sms_verification_code", false);
            }
            autoLogin();
        }
    }

    /**
     * `what` 0 means there are no stored credentials, so it goes to login. `what` 1 carries the
     * `AutoLoginEvent` and goes to the main screen only on success. Both call `newDeviceUser`
     * first and then close this screen.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    WelecomeInterface.newDeviceUser();
                    startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
                    finish();
                    break;

                case 1:
                    WelecomeInterface.newDeviceUser();
                    AutoLoginEvent event = (AutoLoginEvent) msg.obj;
                    if (event != null && event.isSuccess()) {
                        startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
                    } else {
                        startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
                    }
                    finish();
                    break;
            }
        }
    };

    private void autoLogin() {
        mTime = System.currentTimeMillis();
        String name = CacheUtils.getUserPassword().getUserName();
        String password = CacheUtils.getUserPassword().getPassword();
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(password)) {
            // `mTime` was set a moment earlier, so this delay is close to the full 1 500 ms.
            long time = 1500 - (System.currentTimeMillis() - mTime);
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, time < 0 ? 0 : time);
            return;
        }
        WelecomeInterface.Login(name, password);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void loginEventBus(AutoLoginEvent loginEvent) {
        // This keeps the splash at about 1.5 s or more in total. Example: a login answer after 400
        // ms waits 1 100 ms more, while one after 2 000 ms gives -500, which is clamped to 0.
        long time = 1500 - (System.currentTimeMillis() - mTime);
        // Clearing pending type-1 messages means a repeated login event replaces the earlier one
        // instead of navigating twice.
        handler.removeMessages(1);
        Message msg = new Message();
        msg.what = 1;
        msg.obj = loginEvent;
        handler.removeMessages(msg.what);
        handler.sendMessageDelayed(msg, time < 0 ? 0 : time);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // A queued navigation must not start a screen from this one once it is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_welcome;
    }

    /**
     * Left empty so that Back cannot leave the splash while the config or login is still pending.
     */
    @Override
    public void onBackPressed() {
    }
}
