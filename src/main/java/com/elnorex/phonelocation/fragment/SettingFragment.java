/*
 * Settings screen that shows and toggles whether friends can view the user's location. It also
 * handles logout, account deletion and a history-saving preference, and opens the protocol,
 * privacy, about and feedback screens. The sharing state is read from the server when the view is
 * created and kept in isSwitch; setSwitch draws it, and requestSetShareApi flips it after each
 * successful change. Each network call runs on a new thread and posts its result to the main
 * looper. The sharing calls drop their result once the fragment is detached, but the delete call
 * does not. Logout and account deletion both end in logout, which clears cached login state and
 * opens LoginActivity.
 */
package com.elnorex.phonelocation.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.MapView;
import com.elnorex.phonelocation.MyApplication;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.AboutActivity;
import com.elnorex.phonelocation.activity.FeedbackActivity;
import com.elnorex.phonelocation.activity.LoginActivity;
import com.elnorex.phonelocation.activity.ProtocolActivity;
import com.elnorex.phonelocation.dialog.DialogInputPassword;
import com.elnorex.phonelocation.dialog.DialogTextViewBuilder;
import com.elnorex.phonelocation.interacter.CacheInteracter;
import com.elnorex.phonelocation.net.net.ApiResponse;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.DataResponse;
import com.elnorex.phonelocation.net.net.HttpUtils;
import com.elnorex.phonelocation.net.net.common.CommonApiService;
import com.elnorex.phonelocation.net.net.common.dto.DeleteUserBySelfDto;
import com.elnorex.phonelocation.net.net.common.dto.IsUserLocationSharedDto;
import com.elnorex.phonelocation.net.net.common.dto.SetSharingLocationDto;
import com.elnorex.phonelocation.util.PublicUtil;
import com.elnorex.phonelocation.util.SharePreferenceUtils;
import com.elnorex.phonelocation.util.T;

public class SettingFragment extends BaseFragment {
    private ImageView ivTrackSwitch;
    private TextView tvTrackSwitchDescribe;
    private AppCompatCheckBox radioButton;
    private RelativeLayout protocolRelative, aboutRelative;
    private Button btLogout;
    /**
     * Last known sharing state: set from the server in requestGetShareApi and flipped after each
     * successful requestSetShareApi.
     */
    private boolean isSwitch;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        initView(view);

        requestGetShareApi();
        return view;
    }

    public void initView(View view) {
        String qq = PublicUtil.metadata("CUSTOMER_SERVICE_QQ");
        TextView tvQQ = view.findViewById(R.id.tvQQ);
        tvQQ.setText(qq);
        // The customer-service row is hidden when the QQ metadata is missing or contains only
        // whitespace.
        view.findViewById(R.id.qqLayout).setVisibility(qq == null || qq.trim().equals("") ? View.GONE : View.VISIBLE);

        ivTrackSwitch = view.findViewById(R.id.ivTrackSwitch);
        tvTrackSwitchDescribe = view.findViewById(R.id.tvTrackSwitchDescribe);
        radioButton = view.findViewById(R.id.radioButton);
        protocolRelative = view.findViewById(R.id.protocolRelative);
        aboutRelative = view.findViewById(R.id.aboutRelative);
        btLogout = view.findViewById(R.id.btLogout);

        ivTrackSwitch.setOnClickListener(this);
        protocolRelative.setOnClickListener(this);
        view.findViewById(R.id.privacyPolicy).setOnClickListener(this);
        aboutRelative.setOnClickListener(this);
        btLogout.setOnClickListener(this);
        view.findViewById(R.id.btDeleteAccount).setOnClickListener(this);
        view.findViewById(R.id.feedback).setOnClickListener(this);

        TextView tvPhone = view.findViewById(R.id.tvPhone);
        // Shows the user name taken from the cached credentials.
        tvPhone.setText(CacheUtils.getUserPassword().getUserName());

        TextView tvVersion = view.findViewById(R.id.tvVersion);
        tvVersion.setText("V " + PublicUtil.getVersionName());

        // The box starts from the saved preference, and each change is saved immediately.
        radioButton.setChecked((boolean) SharePreferenceUtils.get("is_save_history", false));
        radioButton.setOnCheckedChangeListener((compoundButton, b) ->
                SharePreferenceUtils.put("is_save_history", b));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.privacyPolicy:
                ProtocolActivity.startActivity(context, true);
                break;
            case R.id.btLogout:
                logoutDialog();
                break;
            case R.id.ivTrackSwitch:
                // Turning sharing off asks for confirmation first, because friends then can no
                // longer see the location; turning it on sends the request at once. In both cases
                // the request carries the opposite of isSwitch.
                if (isSwitch)
                    new DialogTextViewBuilder.Builder(context,
                            "\u5173闭开放位置",
                            "关闭开放位置后，你的好友将不能查看你的位置信息", "是")
                            .twoButton("否")
                            .listener(new DialogTextViewBuilder.ListenerRealize() {
                                @Override
                                public void oneClick() {
                                    requestSetShareApi(false);
                                }
                            }).build(true);
                else
                    requestSetShareApi(true);
                break;
            case R.id.protocolRelative:
                ProtocolActivity.startActivity(context, false);
                break;
            case R.id.aboutRelative:
                startActivity(new Intent(context, AboutActivity.class));
                break;
            case R.id.btDeleteAccount:
                // Deletion takes two steps: this warning, then a password dialog that hands the
                // typed password and itself to requestDeleteUserApi.
                new DialogTextViewBuilder.Builder(context, "\u6ce8销账号提示",
                        "注销账号后，账号所有信息将被删除，且不能恢复，请您谨慎操作！", "注销")
                        .twoButton("取消")
                        .listener(new DialogTextViewBuilder.ListenerRealize() {
                            @Override
                            public void oneClick() {
                                super.oneClick();
                                new DialogInputPassword(context)
                                        .setListener((s, dialogInputPassword) -> requestDeleteUserApi(s, dialogInputPassword))
                                        .show();
                            }
                        }).build(false);
                break;
            case R.id.feedback:
                startActivity(new Intent(context, FeedbackActivity.class));
                break;
        }
    }

    /**
     * Loads the current sharing state for the logged-in user on a background thread. The answer
     * is handled on the main thread, and dropped once the fragment has left its activity.
     */
    private void requestGetShareApi() {
        showProgress();
        new Thread(() -> {
            DataResponse<Boolean> response = HttpUtils.getService(CommonApiService.class)
                    .isUserLocationShared(new IsUserLocationSharedDto(CacheUtils.getLoginData().getUserName()));
            new Handler(Looper.getMainLooper()).post(() -> {
                if (!isAdded()) return;
                hideProgress();
                if (response == null)
                    T.show(context, "\u8bf7求失败，请重试");
                else if (!response.success())
                    T.show(context, response.getMessage());
                else {
                    // The server value replaces the local state, so the switch shows what the
                    // server holds rather than the last local toggle.
                    isSwitch = response.getData();
                    setSwitch();
                }
            });
        }).start();
    }

    /**
     * Sends the wanted sharing state off the main thread; the reply is posted back and ignored
     * once the fragment is detached.
     */
    private void requestSetShareApi(boolean isChecked) {
        showProgress();
        new Thread(() -> {
            ApiResponse response = HttpUtils.getService(CommonApiService.class)
                    .setShareMyLocation(new SetSharingLocationDto(isChecked));
            new Handler(Looper.getMainLooper()).post(() -> {
                if (!isAdded()) return;
                hideProgress();
                if (response == null)
                    T.show(context, "\u8bf7求失败，请重试");
                else if (!response.success())
                    T.show(context, response.getMessage());
                else {
                    // Flips isSwitch instead of assigning isChecked. Because onClick always passes
                    // the opposite of isSwitch, both give the same value. For example, isSwitch
                    // true, confirm, send false, success, and isSwitch becomes false.
                    isSwitch = !isSwitch;
                    setSwitch();
                }
            });
        }).start();
    }

    /**
     * Shows the checked image and the viewable text when isSwitch is true, and the default image
     * and the refused text otherwise.
     */
    private void setSwitch() {
        ivTrackSwitch.setImageResource(isSwitch ? R.drawable.ic_switch_check : R.drawable.ic_switch_default);
        tvTrackSwitchDescribe.setText(isSwitch ? "\uff08位置可被查看）" : "\uff08位置拒绝查看）");
    }

    /**
     * Shows no progress. The password dialog stays open on failure so another password can be
     * tried, and it is dismissed only on success, just before logout.
     */
    private void requestDeleteUserApi(String password, DialogInputPassword dialog) {
        new Thread(() -> {
            ApiResponse response = HttpUtils.getService(CommonApiService.class)
                    .deleteUserBySelf(new DeleteUserBySelfDto(password));
            // Handled on the main thread even when the fragment has left its activity, so a deleted
            // account is still logged out.
            new Handler(Looper.getMainLooper()).post(() -> {
                String failMessage = "\u8bf7求失败，请重试";
                if (response == null)
                    T.show(context, failMessage, Toast.LENGTH_SHORT);
                else if (!response.success())
                    T.show(context, response == null ? "" : response.getMessage().equals("") ? failMessage : response.getMessage(), Toast.LENGTH_SHORT);
                else {
                    dialog.dismiss();
                    logout();
                }
            });
        }).start();
    }

    /**
     * Clears local login state in this order: turns off the custom map style, calls
     * MyApplication.exitApp, overwrites the saved user name and password, zeroes the cached
     * latitude and longitude, and removes save_time. It then opens LoginActivity.
     */
    private void logout() {
        MapView.setMapCustomEnable(false);
        MyApplication.exitApp();
        CacheUtils.setUserNamePassword("", "");
        CacheInteracter cacheInteracter = new CacheInteracter(context);
        cacheInteracter.setLatitude(0.0);
        cacheInteracter.setLongitude(0.0);
        SharePreferenceUtils.remove("save_time");
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    /**
     * Logout needs one confirmation; account deletion reaches the same logout routine only after
     * its own warning and password steps.
     */
    private void logoutDialog() {
        new DialogTextViewBuilder.Builder(context, "\u9000出",
                "确定退出登录？", "退出")
                .twoButton("取消")
                .listener(new DialogTextViewBuilder.ListenerRealize() {
                    @Override
                    public void oneClick() {
                        super.oneClick();
                        logout();
                    }
                }).build(false);
    }
}
