/*
 * Shows a centred 280 dp notice with one message line and an OK button. It is built entirely in
 * the constructor, so setDesMessage and setOnClickListener can be chained straight after creation.
 * Tapping OK calls the optional listener's onOk and then dismisses.
 */
package com.elnorex.phonelocation.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.util.DensityUtil;

/**
 * 没有安装xxxx应用的提示框
 */

public class NotInstallTipsDialog extends Dialog implements View.OnClickListener{
    TextView desTextView;
    /**
     * Null or empty text leaves the message from the layout in place. It works any time after
     * construction, because desTextView is bound in init.
     */
    public NotInstallTipsDialog setDesMessage(String text){
        if(!TextUtils.isEmpty(text)){
            desTextView.setText(text);
        }
        return this;
    }
    private Context context;
    private NotInstallTipsDialog.OnClickListener onClickListener;
    public NotInstallTipsDialog setOnClickListener(NotInstallTipsDialog.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }
    public NotInstallTipsDialog(Context context) {
        super(context, R.style.myDialogTheme);
        this.context= context;
        init();
    }

    public NotInstallTipsDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context= context;
        init();
    }

    protected NotInstallTipsDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context= context;
        init();
    }

    private void init() {
        setContentView(R.layout.dialog_not_install_tips);
        // Outside taps do not close the dialog; whether back closes it is left at the Dialog
        // default.
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        WindowManager.LayoutParams lp = null;
        if (null != window) {
            window.setGravity(Gravity.CENTER);
            lp = window.getAttributes();
        }
        if (null != lp) {
            // Fixed width of 280 dp in pixels; height wraps the content.
            lp.width = DensityUtil.dp2px(280);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
        desTextView = findViewById(R.id.text1);
        // Only the OK view is given this click listener here.
        findViewById(R.id.bt_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_cancel:
                if(onClickListener !=null){
                    onClickListener.onCancel();
                }
                dismiss();
                break;
            case R.id.bt_ok:
                // The listener is optional; when it is set, it is called before the dialog closes.
                if(onClickListener !=null){
                    onClickListener.onOk();
                }
                dismiss();
                break;
        }
    }
    public interface OnClickListener{
        void onCancel();

        void onOk();
    }
}
