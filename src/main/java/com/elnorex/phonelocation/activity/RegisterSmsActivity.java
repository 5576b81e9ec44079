/*
 * Registers a new account with a phone number, an SMS code and a password that is typed twice.
 * "Get code" checks the phone format and asks for an SMS. A successful SendSmsCodeEvent starts a
 * 90-second countdown that locks that button. "Register" validates every field locally, shows the
 * protocol dialog, and sends the request only on confirmation. A RegisterResponseBean with result
 * code "0" closes the screen; any other code shows the server message. The EventBus registration
 * in initView is undone in onDestroy.
 */
package com.elnorex.phonelocation.activity;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.InterfaceManager.RegisterInterface;
import com.elnorex.phonelocation.bean.eventbus.SendSmsCodeEvent;
import com.elnorex.phonelocation.dialog.ProtocolDialog;
import com.elnorex.phonelocation.net.RegisterResponseBean;
import com.elnorex.phonelocation.net.net.ApiResponse;
import com.elnorex.phonelocation.util.AppValidationMgr;
import com.elnorex.phonelocation.util.NetUtil;
import com.elnorex.phonelocation.util.T;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class RegisterSmsActivity extends BaseActivity {

    /**
     * register() fills these fields, and loadRegister reads them after the dialog is confirmed, so
     * they hold the values that passed validation.
     */
    private String username, password, smsCode,confirmPwd;

    private EditText username_edt, password_edt, confirm_edt, etSmsCode;
    private TextView register, tvGetSmsCode;
    private TextView tvProtocol;
    private SmsCountDownTimer mCountDownTimer;

    @Override
    protected int layoutId() {
        return R.layout.activity_register_sms;
    }

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        setTitle("注册");
        showBack();
        initViews();
    }

    private void initViews() {
        // 90 * 1000 = 90000 ms in total, with a tick every 1000 ms, which gives roughly 90 tick
        // updates.
        mCountDownTimer = new SmsCountDownTimer(90 * 1000, 1000);
        etSmsCode = findViewById(R.id.etSmsCode);
        tvGetSmsCode = findViewById(R.id.tvGetSmsCode);
        username_edt = findViewById(R.id.account_edt);
        password_edt = findViewById(R.id.pwd_edt);
        confirm_edt = findViewById(R.id.con_edt);
        register = findViewById(R.id.register);
        tvProtocol = findViewById(R.id.tvProtocol);
        // The activity itself is the listener, and onClick dispatches on the view id.
        tvGetSmsCode.setOnClickListener(this);
        register.setOnClickListener(this);
        tvProtocol.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvProtocol:
                ProtocolActivity.startActivity(RegisterSmsActivity.this, false);
                break;
            case R.id.register:
                register();
                break;
            case R.id.tvGetSmsCode:
                // The phone is read untrimmed here; if it fails isPhone, a toast appears and no
                // SMS is requested.
                String phone = username_edt.getText().toString();
                if (!AppValidationMgr.isPhone(phone)) {
                    T.show(context, "请输入正确的手机号码", Toast.LENGTH_SHORT);
                    return;
                }
                // The countdown does not start here; it starts only when a successful
                // SendSmsCodeEvent arrives.
                RegisterInterface.sendSms(phone);
                break;
        }
    }

    /**
     * 注册
     */
    private void register() {
        // 判断网络
        if (!NetUtil.isNetWorkAvailable(RegisterSmsActivity.this)) {
            T.showShort(RegisterSmsActivity.this, "请链接网络");
            return;
        }

        username = username_edt.getText().toString().trim();
        password = password_edt.getText().toString().trim();
        confirmPwd = confirm_edt.getText().toString().trim();
        smsCode = etSmsCode.getText().toString().trim();

        // The checks run in order and the first failure returns, so only one message is shown per
        // tap.
        if (TextUtils.isEmpty(username)) {
            T.showShort(RegisterSmsActivity.this, getString(R.string.username_not_null));
            return;
        }
        if (TextUtils.isEmpty(smsCode)) {
            T.showShort(RegisterSmsActivity.this, getString(R.string.sms_not_null));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            T.showShort(RegisterSmsActivity.this, getString(R.string.password_not_null));
            return;
        }
        if (TextUtils.isEmpty(confirmPwd)) {
            T.showShort(RegisterSmsActivity.this, getString(R.string.confirm_password_not_null));
            return;
        }
        // The accepted length is 6 to 16 inclusive: 5 characters fail here, 16 pass, and 17 fail
        // below.
        if (password.length() < 6) {
            T.showShort(RegisterSmsActivity.this, getString(R.string.password_length_not_short_six));
            return;
        }
        if (password.length() > 16) {
            // Both length limits are enforced at 16.
            T.showShort(RegisterSmsActivity.this, getString(R.string.password_length_not_long_32));
            return;
        }
        // The confirmation gets the same checks, but equality with the password is tested last, so
        // a mismatch is reported only after both fields pass format.
        if (confirmPwd.length() < 6) {
            T.showShort(RegisterSmsActivity.this, getString(R.string.confirm_password_length_not_short_six));
            return;
        }
        if (confirmPwd.length() > 16) {
            T.showShort(RegisterSmsActivity.this, getString(R.string.confirm_password_length_not_long_32));
            return;
        }

        //验证格式
        if (!AppValidationMgr.isPhone(username)) {
            T.showShort(RegisterSmsActivity.this, getString(R.string.username_only_input_phone_number));
            return;
        }
        if (AppValidationMgr.hasSpecialCharacter(password)) {
            T.showShort(RegisterSmsActivity.this, getString(R.string.password_only_input_char_and_number));
            return;
        }
        if (AppValidationMgr.hasSpecialCharacter(confirmPwd)) {
            T.showShort(RegisterSmsActivity.this, getString(R.string.confirm_password_only_input_char_and_number));
            return;
        }
        if (!confirmPwd.equals(password)) {
            T.showShort(RegisterSmsActivity.this, getString(R.string.password_compare_fail));
            return;
        }
        // Registration is sent only from onOk; cancel does nothing and leaves the fields as
        // entered, so a later tap validates again.
        new ProtocolDialog(RegisterSmsActivity.this, true, 0).setListener(new ProtocolDialog.OnClickListener() {
            @Override
            public void onOk() {
                loadRegister();
            }

            @Override
            public void onCancel() {

            }
        }).show();
    }

    /**
     * 请求注册的网络接口
     */
    private void loadRegister() {
        RegisterInterface.loadSmsCodeRegister(username, password, smsCode);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks from touching tvGetSmsCode after destroy; nulling it
        // makes a repeated call skip this block.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void registerEventBus(RegisterResponseBean response) {
        // Putting the "0" literal first makes a null result code compare false instead of
        // throwing; any code other than "0" shows the server's message and keeps the screen open.
        if ("0".equals(response.getHead().getResultCode())) {
            T.showShort(RegisterSmsActivity.this, "注册成功!");
            finish();
        } else {
            T.showShort(RegisterSmsActivity.this, response.getHead().getResultMsg());
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void sendSmsEventBus(SendSmsCodeEvent event) {
        if (event != null) {
            ApiResponse apiResponse = event.getApiResponse();
            // On failure the server message is shown and the countdown is not started, so the
            // button stays clickable for a retry.
            if (apiResponse.success()) {//发送成功
                T.show(context, "验证码已发送", Toast.LENGTH_SHORT);
                mCountDownTimer.start();
            } else {
                T.show(context, apiResponse.getMessage(), Toast.LENGTH_SHORT);
            }
        }
    }

    private class SmsCountDownTimer extends CountDownTimer {

        public SmsCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long time) {
            // Each tick disables the button again and shows whole seconds left by integer
            // division; for example, 45300 ms shows "45秒".
            tvGetSmsCode.setClickable(false);
            tvGetSmsCode.setText(time / 1000 + "秒");
        }

        @Override
        public void onFinish() {
            // Shows "get again" and re-enables the button so a new code can be requested.
            tvGetSmsCode.setText("重新获取");
            tvGetSmsCode.setClickable(true);
        }
    }
}
