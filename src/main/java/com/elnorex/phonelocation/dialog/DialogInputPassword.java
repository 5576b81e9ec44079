/*
 * Password prompt that cannot be closed by the back key or by an outside tap, only by its cancel
 * button or by the listener. Confirm rejects blank input with a toast. Otherwise it hands the
 * untrimmed text and the dialog itself to the listener and leaves the dialog open. The width
 * leaves a 50dp margin out of the screen width.
 */
package com.elnorex.phonelocation.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.util.ScreenUtils;
import com.elnorex.phonelocation.util.T;

/**
 * 输入密码对话框
 */
public class DialogInputPassword extends Dialog implements View.OnClickListener {

    private Context context;

    /**
     * Must be set before confirm is tapped, because onClick calls it without a null check.
     */
    private RenameListener renameListener;
    private EditText etName;

    public DialogInputPassword setListener(RenameListener renameListener) {
        this.renameListener = renameListener;
        return this;
    }


    public DialogInputPassword(Context context) {
        super(context, R.style.mDialog);
        this.context = context;
        init();
    }


    private void init() {
        // Makes the back key and outside taps ignored, so the dialog closes only through cancel or
        // through the listener calling dismiss.
        setCancelable(false);
        setContentView(R.layout.dialog_input_password);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = null;
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.CENTER);
            lp = dialogWindow.getAttributes();
        }
        if (lp != null) {
            // The width is the screen width minus 50dp. For example, 1080px at density 3 gives
            // 1080 - 150 = 930px.
            lp.width = ScreenUtils.getScreenWidth(context) - ScreenUtils.dp2px(getContext(), 50);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
        }
        etName = findViewById(R.id.etName);
        findViewById(R.id.tvConfirm).setOnClickListener(this);
        findViewById(R.id.tvCancel).setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvConfirm:
                String password = etName.getText().toString();
                // Only the check trims the text. An input such as " abc " is passed on with its
                // spaces, while input made only of spaces shows the toast and keeps the dialog
                // open.
                if (password.trim().equals("")) {
                    T.show(context, "密码不能为空", Toast.LENGTH_SHORT);
                    return;
                }
                // The dialog is not dismissed here. The listener gets the dialog so it can dismiss
                // it, for example after the password has been checked.
                renameListener.onConfirm(password, DialogInputPassword.this);
                break;
            // Cancel dismisses the dialog without notifying the listener.
            case R.id.tvCancel:
                dismiss();
                break;
            default:
                break;
        }
    }

    public interface RenameListener {

        void onConfirm(String password, DialogInputPassword dialog);

    }

}
