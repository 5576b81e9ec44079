/*
 * Centered dialog with confirm and cancel buttons and a message text. The constructor inflates the
 * layout, so the three text views exist before any setter is called. The setters return the dialog
 * so calls can be chained. Either button notifies the optional listener and then dismisses the
 * dialog.
 */
package com.elnorex.phonelocation.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.util.DensityUtil;

public class AddTipsDialog extends Dialog implements View.OnClickListener {

    private Context context;
    /**
     * Optional: when it is null, both buttons still dismiss the dialog but report nothing.
     */
    private OnClickListener onClickListener;
    //弹框中的【确认】按钮
    TextView okTextView;
    //弹框中的【取消】按钮
    TextView cancelTextView;
    //弹框文本
    TextView desTextView;

    /**
     * Null or empty text is ignored, so the layout's default label stays. Returns this so calls
     * can be chained before show().
     */
    public AddTipsDialog setOkButtonText(String text) {
        if(!TextUtils.isEmpty(text)){
            okTextView.setText(text);
        }
        return this;
    }
    public AddTipsDialog setDesMessage(String text) {
        if(!TextUtils.isEmpty(text)){
            desTextView.setText(text);
        }
        return this;
    }
    public AddTipsDialog setCancelButtonText(String text) {
        if(!TextUtils.isEmpty(text)){
            cancelTextView.setText(text);
        }
        return this;
    }
    /**
     * Can be set or replaced at any time before a button is tapped, because onClick reads the
     * field at click time.
     */
    public AddTipsDialog setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    /**
     * Defaults to the myDialogTheme style. Every constructor calls init, so the views are bound as
     * soon as construction returns.
     */
    public AddTipsDialog(Context context) {
        super(context, R.style.myDialogTheme);
        this.context = context;
        init();
    }

    public AddTipsDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        init();
    }

    protected AddTipsDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
        init();
    }

    /**
     * setContentView must run before the findViewById calls, otherwise the lookups cannot find the
     * buttons and text.
     */
    private void init() {
        setContentView(R.layout.dialog_add_tips);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = null;
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.CENTER);
            lp = dialogWindow.getAttributes();
        }
        // lp is non-null only when the window exists, so dialogWindow is safe to use here. The
        // width is a fixed 280dp converted to pixels, and the height follows the content.
        if (lp != null) {
            // 宽度
            lp.width = DensityUtil.dp2px(280);
            // 高度
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
        }
        // Registers the cancel click through a direct lookup. The field on the next lines points
        // to the same view.
        findViewById(R.id.bt_cancel).setOnClickListener(this);
        okTextView = findViewById(R.id.bt_ok);
        cancelTextView = findViewById(R.id.bt_cancel);
        desTextView = findViewById(R.id.text1);
        okTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The listener runs before dismiss, while the dialog is still showing. The dialog closes
        // even if no listener is set.
        if (id == R.id.bt_ok) {
            if (onClickListener != null) {
                onClickListener.onOk();
            }
            dismiss();
        } else if (id == R.id.bt_cancel) {
            if (onClickListener != null) {
                onClickListener.onCancel();
            }
            dismiss();
        }
    }

    /**
     * Callback for the two buttons. Exactly one method fires per tap, and the dialog closes right
     * after.
     */
    public interface OnClickListener {

        void onOk();

        void onCancel();

    }

}
