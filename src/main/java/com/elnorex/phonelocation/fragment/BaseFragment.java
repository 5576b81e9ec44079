package com.elnorex.phonelocation.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Common base for the app's fragments: the host context from onAttach on, a shared progress
 * dialog, and an empty click handler for subclasses to override.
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

    @Override
    public void onClick(View v) {

    }
}
