/*
 * Registers a new account from a phone number, a password typed twice and, when enabled, an SMS
 * code, after checks done on the screen. Clicks on the get-code and register buttons lead to
 * `RegisterInterface` calls. Their results come back as EventBus events handled on the main
 * thread. `initView` registers this screen with EventBus and `onDestroy` unregisters it, so the
 * results only arrive while the screen exists. A successful code send starts a 90-second countdown
 * that locks the get-code button.
 */
package com.elnorex.phonelocation.activity;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.InterfaceManager.RegisterInterface;
import com.elnorex.phonelocation.bean.eventbus.SendSmsCodeEvent;
import com.elnorex.phonelocation.net.RegisterResponseBean;
import com.elnorex.phonelocation.net.net.ApiResponse;
import com.elnorex.phonelocation.util.AppValidationMgr;
import com.elnorex.phonelocation.util.NetUtil;
import com.elnorex.phonelocation.util.SharePreferenceUtils;
import com.elnorex.phonelocation.util.T;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class RegisterActivity extends BaseActivity {
    private EditText username_edt;
    private EditText password_edt;
    private EditText confirm_edt;
    private EditText etSmsCode;
    private TextView register;
    private TextView tvGetSmsCode;

    private String username;
    private String password;
    private String confirmPwd;
    private String smsCode;
    private SmsCountDownTimer mCountDownTimer;

    private CheckBox cbAgreement;
    /**
     * Read once, when the activity is created, from the flag that `WelcomeActivity` stores from
     * the server config. It decides whether the code field is shown, whether an empty code is
     * rejected and which register call is made.
     */
    boolean isSms = (boolean) SharePreferenceUtils.get("need_sms_verification_code", false);
    @Override
    protected void initView() {
        EventBus.getDefault().register(this);

        setTitle("注册");
        showBack();
        initViews();
        initProtocol();
    }

    private void initViews() {
        // 90 000 ms total with a tick each 1 000 ms, so the button shows about 90 values before
        // `onFinish` re-enables it.
        mCountDownTimer = new SmsCountDownTimer(90 * 1000, 1000);
        etSmsCode = findViewById(R.id.etSmsCode);
        tvGetSmsCode = findViewById(R.id.tvGetSmsCode);
        username_edt = findViewById(R.id.account_edt);
        password_edt = findViewById(R.id.pwd_edt);
        confirm_edt = findViewById(R.id.con_edt);
        register = findViewById(R.id.register);
        cbAgreement = findViewById(R.id.cbAgreement);

        // With SMS off, the whole code row is hidden, and `register` never checks `etSmsCode`.
        findViewById(R.id.codeView).setVisibility(isSms ? View.VISIBLE : View.GONE);

        tvGetSmsCode.setOnClickListener(this);
        register.setOnClickListener(this);
    }

    private void initProtocol() {
        SpannableStringBuilder spanString = new SpannableStringBuilder();
        spanString.append("同意《用户协议》和《隐私政策》");
        ClickableSpan clickUser = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                ProtocolActivity.startActivity(context, false);

            }
        };
        ClickableSpan clickPrivacy = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                ProtocolActivity.startActivity(context, true);
            }
        };
        // In the agreement text, indices 2 to 7 (end 8 is exclusive) cover the first bracketed
        // title. The text from index 9 to the end covers the second. Index 8 is the joining
        // character and stays plain.
        spanString.setSpan(clickUser, 2, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(clickPrivacy, 9, spanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        cbAgreement.setText(spanString);

        int priColor = Color.parseColor("#005BDD");
        // The colour spans go on the same ranges as the click spans. The builder is set on the
        // checkbox again after they are added, so that the coloured version is what gets shown.
        spanString.setSpan(new ForegroundColorSpan(priColor), 2, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new ForegroundColorSpan(priColor), 9, spanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without `LinkMovementMethod`, touches on the `ClickableSpan` ranges would not reach
        // their `onClick`, and tapping the text would only toggle the checkbox.
        cbAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        cbAgreement.setText(spanString);
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_register;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register:
                register();
                break;

            case R.id.tvGetSmsCode:
                // The phone number is checked here without trimming, unlike in `register`. An
                // invalid number stops the send and does not start the timer.
                String phone = username_edt.getText().toString();
                if (!AppValidationMgr.isPhone(phone)) {
                    T.show(context, "请输入正确的手机号码", Toast.LENGTH_SHORT);
                    return;
                }
                RegisterInterface.sendSms(phone);
                break;
        }
    }

    /**
     * Runs the checks in a fixed order and shows a toast for the first one that fails. No request
     * is sent unless all of them pass. Example: with an empty username and an empty password, only
     * the username message appears.
     */
    private void register() {
        if (!NetUtil.isNetWorkAvailable(this)) {
            T.showShort(this, "请链接网络");
            return;
        }
        username = username_edt.getText().toString().trim();
        password = password_edt.getText().toString().trim();
        confirmPwd = confirm_edt.getText().toString().trim();
        smsCode = etSmsCode.getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            T.showShort(this, getString(R.string.username_not_null));
            return;
        }
        if (isSms && TextUtils.isEmpty(smsCode)) {
            T.showShort(this, getString(R.string.sms_not_null));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            T.showShort(this, getString(R.string.password_not_null));
            return;
        }
        if (TextUtils.isEmpty(confirmPwd)) {
            T.showShort(this, getString(R.string.confirm_password_not_null));
            return;
        }
        // Both entries must be 6 to 16 characters long after trimming. For example, "abc12" (5
        // characters) fails here before the match check runs.
        if (password.length() < 6) {
            T.showShort(this, getString(R.string.password_length_not_short_six));
            return;
        }
        if (password.length() > 16) {
            T.showShort(this, getString(R.string.password_length_not_long_32));
            return;
        }
        if (confirmPwd.length() < 6) {
            T.showShort(this, getString(R.string.confirm_password_length_not_short_six));
            return;
        }
        if (confirmPwd.length() > 16) {
            T.showShort(this, getString(R.string.confirm_password_length_not_long_32));
            return;
        }

        if (!AppValidationMgr.isPhone(username)) {
            T.showShort(this, getString(R.string.username_only_input_phone_number));
            return;
        }

        if (AppValidationMgr.hasSpecialCharacter(password)) {
            T.showShort(this, getString(R.string.password_only_input_char_and_number));
            return;
        }

        if (AppValidationMgr.hasSpecialCharacter(confirmPwd)) {
            T.showShort(this, getString(R.string.confirm_password_only_input_char_and_number));
            return;
        }
        if (!confirmPwd.equals(password)) {
            T.showShort(this, getString(R.string.password_compare_fail));
            return;
        }
        if(!cbAgreement.isChecked()){
            T.showShort(this, "请勾选同意《用户协议》与《隐私政策》");
            return;
        }

        loadRegister();
    }

    /**
     * Chooses between the SMS and the plain register calls using the same `isSms` flag that
     * `register` checked.
     */
    private void loadRegister() {
        if (isSms) {
            RegisterInterface.loadSmsCodeRegister(username, password, smsCode);
        } else {
            RegisterInterface.loadRegister(username, password);
        }

    }

    @Override
    protected void onDestroy() {
        // Cancelling stops any further ticks from touching `tvGetSmsCode` after the screen is
        // destroyed.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void registerEventBus(RegisterResponseBean bean) {
        // Only a result code of exactly "0" counts as success and closes the screen. Any other
        // code, or a null one, shows the server's message and keeps the form.
        if ("0".equals(bean.getHead().getResultCode())) {
            T.showShort(this, "注册成功!");
            finish();
        } else {
            T.showShort(this, bean.getHead().getResultMsg());
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void sendSmsEventBus(SendSmsCodeEvent sendSmsCodeEvent) {
        if (sendSmsCodeEvent != null) {
            ApiResponse apiResponse = sendSmsCodeEvent.getApiResponse();
            // The countdown starts only after the server confirms the send, so a failed send
            // leaves the button clickable.
            if (apiResponse.success()) {
                T.show(context, "验证码已发送", Toast.LENGTH_SHORT);
                mCountDownTimer.start();
            } else {
                T.show(context, apiResponse.getMessage(), Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Inner class, so its callbacks update this activity's `tvGetSmsCode` directly.
     */
    private class SmsCountDownTimer extends CountDownTimer {

        /**
         * @param millisInFuture    表示以【毫秒】为单位 倒计时的总数
         *                          <p>
         *                          例如 millisInFuture=1000 表示1秒
         * @param countDownInterval 表示 间隔 【毫秒】 调用一次的时间间隔
         *                          <p>
         *                          例如 countDownInterval=1000 表示每1秒
         */
        public SmsCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            tvGetSmsCode.setClickable(false);
            // Integer division shows whole seconds that are left. Example: 89 400 ms shows "89秒".
            tvGetSmsCode.setText(millisUntilFinished / 1000 + "秒");
        }

        @Override
        public void onFinish() {
            // The button is reset to clickable here, because each tick had turned it off.
            tvGetSmsCode.setText("重新获取");
            tvGetSmsCode.setClickable(true);
        }
    }
}
