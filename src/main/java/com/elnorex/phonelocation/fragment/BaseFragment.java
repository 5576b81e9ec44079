package com.elnorex.phonelocation.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.elnorex.phonelocation.dialog.DialogTextViewBuilder;
import com.elnorex.phonelocation.net.net.DataResponse;
import com.elnorex.phonelocation.net.net.HttpUtils;
import com.elnorex.phonelocation.net.net.common.CommonApiService;
import com.elnorex.phonelocation.net.net.common.dto.IsUserLocationSharedDto;
import com.elnorex.phonelocation.util.T;

/**
 * Common base for the app's fragments: the host context from onAttach on, a shared progress
 * dialog, the share check before a position is asked for, and an empty click handler for
 * subclasses to override.
 */
public class BaseFragment extends Fragment implements View.OnClickListener {
    protected Context context;
    private ProgressDialog progressDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Reuses one dialog, so repeated calls do not stack dialogs.
     */
    protected void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("加载中...");
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    protected void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Runs the network call on a plain thread and posts the result back to the UI thread, where it
     * is dropped once the fragment has left its activity.
     */
    final void requestGetShareApi(String phone, HomeFragment.AllowGetLocation location) {
        showProgress();
        new Thread(() -> {
            DataResponse<Boolean> response = HttpUtils.getService(CommonApiService.class)
                    .isUserLocationShared(new IsUserLocationSharedDto(phone));
            new Handler(Looper.getMainLooper()).post(() -> {
                if (!isAdded()) return;
                hideProgress();
                if (response == null)
                    T.show(context, "\u8bf7求失败，请重试");
                else if (!response.success())
                    T.show(context, response.getMessage());
                else {
                    // Unboxing throws if a successful response carries null data.
                    boolean isAllow = response.getData();
                    if (isAllow)
                        location.allow();
                    else
                        new DialogTextViewBuilder.Builder(context, "无法查询数据", "该好友关闭了开放位置，所以您无法查看该好友的位置信息", "知道了")
                                .build(false);
                }
            });
        }).start();
    }

    @Override
    public void onClick(View v) {

    }
}
