/*
 * A login form for phone and password. Both fields are trimmed and must be non-empty before
 * WelecomeInterface.Login is called. The screen then waits under a progress indicator for an
 * AutoLoginEvent on the EventBus. The phone field is prefilled from the cached user name, which
 * MyApplication keeps when a rejected token clears only the password. The EventBus registration in
 * initView pairs with the unregister in onDestroy.
 */
package com.elnorex.phonelocation.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.elnorex.phonelocation.MainActivity;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.InterfaceManager.WelecomeInterface;
import com.elnorex.phonelocation.bean.eventbus.AutoLoginEvent;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.util.T;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

/**
 * Login with phone and password; success opens the main screen, failure shows the server's
 * message and keeps the form.
 */
public class LoginActivity extends BaseActivity {
    private EditText accountEdt, pwdEdt;

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        setTitle("登录");
        accountEdt = findViewById(R.id.account_edt);
        pwdEdt = findViewById(R.id.pwd_edt);
        // Prefills the last cached user name, so after a token reset only the password needs
        // typing again.
        accountEdt.setText(CacheUtils.getUserPassword().getUserName());
        findViewById(R.id.login).setOnClickListener(this);
        findViewById(R.id.tvRegister).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login:
                // Surrounding spaces are trimmed from both fields, so input made only of spaces
                // counts as empty.
                String name = accountEdt.getText().toString().trim();
                String pwd = pwdEdt.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    T.showShort(this, getString(R.string.username_not_null));
                    return;
                }
                if (TextUtils.isEmpty(pwd)) {
                    T.showShort(this, getString(R.string.password_not_null));
                    return;
                }
                // The progress indicator stays up until loginEventBus handles the answer.
                showProgress();
                WelecomeInterface.Login(name, pwd);
                break;
            case R.id.tvRegister:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void loginEventBus(AutoLoginEvent event) {
        // The progress indicator is hidden on both success and failure.
        hideProgress();
        if (event.isSuccess()) {
            startActivity(new Intent(this, MainActivity.class));
            // Finishing login means pressing back on the main screen does not return here.
            finish();
        } else {
            T.showShort(this, event.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so no late AutoLoginEvent reaches a finished screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_login;
    }
}
