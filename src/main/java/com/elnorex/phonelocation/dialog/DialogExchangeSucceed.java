/*
 * Centered dialog shown after a successful exchange. A tap outside does not close it. The close
 * icon and the secondary text only dismiss it, while the primary text calls the optional listener
 * first and then dismisses. The width leaves a 60dp margin out of the screen width.
 */
package com.elnorex.phonelocation.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.util.ScreenUtils;

/**
 * 兑换成功弹框
 */
public class DialogExchangeSucceed extends Dialog implements View.OnClickListener {

    private Context context;
    /**
     * Optional: when it is null, the primary button only dismisses the dialog.
     */
    private OnClickListener listener;

    public DialogExchangeSucceed setListener(OnClickListener listener) {
        this.listener = listener;
        return this;
    }


    /**
     * Uses the mDialog style and binds the views immediately through init.
     */
    public DialogExchangeSucceed(Context context) {
        super(context, R.style.mDialog);
        this.context = context;
        init();
    }


    private void init() {
        // Blocks dismissal by outside taps only, so the back key can still cancel the dialog
        // without any callback.
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_exchange_succeed);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = null;
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.CENTER);
            lp = dialogWindow.getAttributes();
        }
        // The width is the screen width minus 60dp. For example, a 1080px screen at density 3
        // gives 1080 - 180 = 900px.
        if (lp != null) {
            // 宽度
            lp.width = ScreenUtils.getScreenWidth(context) - ScreenUtils.dp2px(context, 60);
            // 高度
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
        }

        findViewById(R.id.tvPrimary).setOnClickListener(this);
        findViewById(R.id.tvSecondary).setOnClickListener(this);
        findViewById(R.id.ivClose).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The close icon and the secondary text share this branch, which dismisses the dialog
            // without notifying the listener.
            case R.id.ivClose:
            case R.id.tvSecondary:
                dismiss();

                break;
            // The listener runs before dismiss, so it sees the dialog still showing.
            case R.id.tvPrimary:
                if (listener != null) {
                    listener.onConfirm();
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    public interface OnClickListener {

        void onConfirm();

    }

}
