/*
 * Shows a 280 dp dialog that the user cannot cancel and that takes a phone number, either typed
 * into the edit field or picked from a row of saved-number chips. The number is passed to
 * OnLocationListener only after it passes validation. Saved numbers come from ObjectWriter under
 * the PHONE_LIST_FILE_NAME key as one dash-separated string, read once when the dialog is built.
 * Typed numbers and tapped chips both go through clickLocation, so they share the same check and
 * the same dismiss-then-notify order.
 */
package com.elnorex.phonelocation.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.util.AppValidationMgr;
import com.elnorex.phonelocation.util.DensityUtil;
import com.elnorex.phonelocation.util.ObjectWriter;
import com.elnorex.phonelocation.util.T;

/**
 * 实时定位
 */

public class LocationDialog extends Dialog implements View.OnClickListener{
    /**
     * Each constructor stores context before calling init, because init uses it to read the saved
     * list and to create the chips.
     */
    public LocationDialog(Context context) {
        super(context, R.style.myDialogTheme);
        this.context= context;
        init();
    }

    public LocationDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context= context;
        init();
    }

    protected LocationDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context= context;
        init();
    }

    private AppCompatEditText editText;
    private Context context;
    private LinearLayout llPhoneContainer;
    private void init() {
        setContentView(R.layout.dialog_location);
        editText = findViewById(R.id.etPhone);
        llPhoneContainer = findViewById(R.id.llPhoneContainer);
        // Back presses cannot close it, so cancel or a valid number are the only ways out.
        setCancelable(false);
        Window window = getWindow();
        WindowManager.LayoutParams lp = null;
        if (null != window) {
            window.setGravity(Gravity.CENTER);
            lp = window.getAttributes();
        }
        if (null != lp) {
            // Fixed width of 280 dp, converted to pixels; height wraps the content.
            lp.width = DensityUtil.dp2px(280);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
        findViewById(R.id.bt_cancel).setOnClickListener(this);
        findViewById(R.id.bt_ok).setOnClickListener(this);
        //手机号列表
        String phoneList = (String) ObjectWriter.read(context,PHONE_LIST_FILE_NAME);
        if(!TextUtils.isEmpty(phoneList)){
            View.OnClickListener onClickListener = new PhoneItemClick();
            String[] array;
            // One LayoutParams instance is shared by every chip. setMargins and setPadding take
            // raw pixels, not dp.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(4, 4, 4, 4);
            // For example, "a--b" splits into "a", "", "b"; the empty piece is skipped below,
            // which leaves two chips.
            array = phoneList.split("-");
            for (String phone:array) {
                if(!TextUtils.isEmpty(phone)){
                    TextView phoneTv = new TextView(context);
                    phoneTv.setText(phone);
                    // The tag holds the number so that PhoneItemClick can read it back without
                    // parsing the label.
                    phoneTv.setTag(phone);
                    phoneTv.setOnClickListener(onClickListener);
                    phoneTv.setPadding(6, 2, 6, 2);
                    phoneTv.setLayoutParams(layoutParams);
                    phoneTv.setBackgroundResource(R.drawable.setting_login_selector);
                    llPhoneContainer.addView(phoneTv);
            }
            }
        }
    }
    /**
     * The ObjectWriter key under which the dash-separated list of saved numbers is stored.
     */
    public static final String PHONE_LIST_FILE_NAME = "phoneListFileName";

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_cancel:
                dismiss();
                break;
            case R.id.bt_ok:
                // Surrounding spaces are trimmed before validation, so " x " is checked as "x".
                String phone = editText.getText().toString().trim();
                clickLocation(phone);
                break;
        }
    }

    /**
     * Invalid numbers show a toast and keep the dialog open; the dialog closes only for a valid
     * number, which then goes to the listener.
     */
    private void clickLocation(String phone) {
        if(!AppValidationMgr.isPhone(phone)){
            T.show(context, "请输入正确的手机号码", Toast.LENGTH_SHORT);
            return;
        }
        dismiss();
        if (onLocationListener != null) onLocationListener.onLocation(phone);
    }

    private OnLocationListener onLocationListener;

    public LocationDialog setOnLocationListener(OnLocationListener onLocationListener) {
        this.onLocationListener = onLocationListener;
        return this;
    }

    public interface OnLocationListener {
        void onLocation(String phone);
    }

    /**
     * 判断手机是否已经在本地存在了
     */
    private boolean checkUserNameExist(String userName) {
        // True whenever ObjectWriter returns any non-null object for that key, whatever its type.
        Object object = ObjectWriter.read(context,userName);
        return !(null == object);
    }

    public class PhoneItemClick implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            // Reuses clickLocation, so a saved number that fails validation only shows the toast
            // and does not close the dialog.
            clickLocation((String)view.getTag());
        }
    }
}
