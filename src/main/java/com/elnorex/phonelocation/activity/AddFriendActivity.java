/*
 * Sends a friend request for a phone number, optionally with a remark, and reports the server's
 * answer. Input can be submitted from the menu commit item or the add button. Both run the same
 * checks before calling FriendInterface.requestFriend: the number is non-empty, it is a valid
 * phone, and the user is VIP, or else the pay screen opens. The reply arrives through the event
 * bus on the main thread, which is why the activity registers in initView and unregisters in
 * onDestroy.
 */
package com.elnorex.phonelocation.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.InterfaceManager.FriendInterface;
import com.elnorex.phonelocation.net.net.ApiResponse;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.common.dto.RequestFriendDto;
import com.elnorex.phonelocation.util.AppValidationMgr;
import com.elnorex.phonelocation.util.SharePreferenceUtils;
import com.elnorex.phonelocation.util.T;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class AddFriendActivity extends BaseActivity {

    private TextView tvNotInstall;
    private AppCompatEditText etPhone;
    private AppCompatEditText etName;

    /**
     * The phone extra may be null or empty; initView then leaves the phone field blank and keeps
     * the default focus.
     */
    public static void startIntent(Context context, String phone) {
        Intent intent = new Intent(context, AddFriendActivity.class);
        intent.putExtra("phone", phone);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        // Registered here rather than in onCreate; initView runs from BaseActivity.onCreate, so
        // this still happens once per creation.
        EventBus.getDefault().register(this);
        showBack();
        setTitle("添加朋友");
        String phone = getIntent().getStringExtra("phone");
        // The activity itself is the click listener through BaseActivity, so the button reaches
        // onClick below.
        findViewById(R.id.btAdd).setOnClickListener(this);
        tvNotInstall = findViewById(R.id.tvNotInstall);
        etPhone = findViewById(R.id.etPhone);
        etName = findViewById(R.id.etName);
        etPhone.setText(phone);
        // With a prefilled number the user only needs to type the remark, so focus moves to the
        // name field.
        if (!TextUtils.isEmpty(phone)) {
            etName.requestFocus();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_commit, menu);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_commit) {

            String phone = etPhone.getText().toString().trim();

            if (TextUtils.isEmpty(phone)) {
                T.showShort(this, "请输入朋友手机号码");
                // A failed check still falls through to the default menu handling rather than
                // consuming the click.
                return super.onOptionsItemSelected(item);
            }
            if (!AppValidationMgr.isPhone(phone)) {
                T.showShort(this, getString(R.string.username_only_input_phone_number));
                return super.onOptionsItemSelected(item);
            }

            // Only VIP users may send requests; anyone else is sent to the pay screen and nothing
            // is sent.
            if (!AppValidationMgr.isVIP()) {
                startActivity(new Intent(context, PayActivity.class));
                return super.onOptionsItemSelected(item);
            }

            FriendInterface.requestFriend(new RequestFriendDto().setOtherUserName(phone)
                    .setFriendRemark(etName.getText().toString().trim()));
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btAdd:
                String phone = etPhone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    T.showShort(this, "请输入朋友手机号码");
                    return;
                }

                if (!AppValidationMgr.isPhone(phone)) {
                    T.showShort(this, getString(R.string.username_only_input_phone_number));
                    return;
                }

                if (!AppValidationMgr.isVIP()) {
                    startActivity(new Intent(context, PayActivity.class));
                    return;
                }
                FriendInterface.requestFriend(new RequestFriendDto().setOtherUserName(phone)
                        .setFriendRemark(etName.getText().toString().trim()));
                break;

            default:
                break;
        }
    }


    @Subscribe(threadMode = ThreadMode.MainThread)
    public void requestFriend(ApiResponse response) {
        // The per-user flag is written on every response, whether it succeeded or failed.
        SharePreferenceUtils.put("IS_FIRST_FREE_ADD_FRIEND" + CacheUtils.getLoginData().getUserName(),true);
        // Code 101 reveals the tvNotInstall hint and keeps the screen open. Any other code hides
        // the hint and toasts either a success text or the server message, closing the screen only
        // on success.
        if (response.getCode() == 101) {
            tvNotInstall.setVisibility(View.VISIBLE);
        } else {
            tvNotInstall.setVisibility(View.INVISIBLE);
            Toast.makeText(context, response.success() ? "发送请求成功，请稍后刷新好友列表" : response.getMessage(),
                    Toast.LENGTH_LONG).show();
            if (response.success()) {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_add_friend;
    }
}
