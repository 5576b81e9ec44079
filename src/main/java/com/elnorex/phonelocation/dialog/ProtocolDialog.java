/*
 * Shows a full-height 280 dp dialog with either the user agreement or the privacy policy in a
 * WebView, chosen by type. In consent mode (isCheckBoxShow true) it adds OK and cancel buttons
 * plus a checkbox whose state enables OK. In the other mode it is a read-only viewer. Each button
 * notifies the optional listener and then dismisses. The dialog is built in init from the
 * constructor, so the fields init reads must be assigned before it runs.
 */
package com.elnorex.phonelocation.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.ProtocolActivity;
import com.elnorex.phonelocation.util.DensityUtil;
import com.elnorex.phonelocation.util.PublicUtil;

/**
 * 用户、隐私协议
 */
public class ProtocolDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private ProtocolDialog.OnClickListener listener;
    private AppCompatCheckBox checkBox;
    /**
     * When false, the OK and cancel buttons and the checkbox row are hidden, and back closes the
     * dialog instead; when true, only the buttons close it.
     */
    private boolean isCheckBoxShow = false;
    private int type;//type   0是用户协议，1是隐私协议

    /**
     * Leaves isCheckBoxShow false and type 0, which gives a read-only view of the agreement.
     */
    public ProtocolDialog(Context context) {
        super(context, R.style.myDialogTheme);
        this.context = context;
        init();
    }

    public ProtocolDialog(Context context, boolean isCheckBoxShow, int type) {
        super(context, R.style.myDialogTheme);
        // Both fields are assigned before init, because init reads them to choose the buttons,
        // cancelability and page.
        this.isCheckBoxShow = isCheckBoxShow;
        this.context = context;
        this.type = type;
        init();
    }

    public ProtocolDialog setListener(ProtocolDialog.OnClickListener listener) {
        this.listener = listener;
        return this;
    }

    private void init() {
        setContentView(R.layout.dialog_protocol);
        // Cancelable by back only in read-only mode, matching the isCheckBoxShow rule.
        setCancelable(!isCheckBoxShow);
        Window window = getWindow();
        WindowManager.LayoutParams lp = null;
        if (null != window) {
            window.setGravity(Gravity.CENTER);
            lp = window.getAttributes();
        }
        if (null != lp) {
            lp.width = DensityUtil.dp2px(280);
            // Unlike the other dialogs, this one fills the full height so the WebView has room.
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
        TextView textView = findViewById(R.id.toolbar_title);
        textView.setText(PublicUtil.getAppName());
        Button btCancel = findViewById(R.id.btnCancel);
        final Button btOk = findViewById(R.id.bt_ok);
        btOk.setOnClickListener(this);
        btOk.setVisibility(isCheckBoxShow ? View.VISIBLE : View.GONE);
        findViewById(R.id.llProtocolCheck).setVisibility(isCheckBoxShow ? View.VISIBLE : View.GONE);
        btCancel.setOnClickListener(this);
        btCancel.setVisibility(isCheckBoxShow ? View.VISIBLE : View.GONE);
        checkBox = findViewById(R.id.cbProtocol);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // OK is enabled only while the box is ticked; its state before the first change
                // comes from the layout.
                btOk.setEnabled(isChecked);
            }
        });
        TextView tvProtocol = findViewById(R.id.tvProtocol);
        WebView mWebView = findViewById(R.id.webView);
        // Exposes a ProtocolActivity.JsInterface to page scripts under the name DuanZiObject. It
        // carries the app name and the values PublicUtil.metadata returns for COMPANY_NAME and
        // CUSTOMER_SERVICE_QQ.
        mWebView.addJavascriptInterface(new ProtocolActivity.JsInterface(context, PublicUtil.getAppName(), PublicUtil.metadata("COMPANY_NAME"), PublicUtil.metadata("CUSTOMER_SERVICE_QQ")), "DuanZiObject");
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        // Page scripts can reach the interface registered above only while JavaScript is enabled.
        webSettings.setJavaScriptEnabled(true);// 允许执行JS
        webSettings.setDatabaseEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setDomStorageEnabled(true);

        // Type 0 loads a page bundled in assets. Type 1 loads a remote page whose query string
        // carries the app name and the same two metadata values. Any other type loads nothing and
        // keeps the label from the layout.
        if (type == 0) {
            tvProtocol.setText("《用户使用协议》已阅读");
            mWebView.loadUrl("file:///android_asset/protocol.html");
        } else if (type == 1) {
            tvProtocol.setText("《隐私政策》已阅读");
            mWebView.loadUrl("https://api.static-host.example/xbqstatic/privacy/dingwei.html?n=" + PublicUtil.getAppName() + "&gs=" + PublicUtil.metadata("COMPANY_NAME") + "&qq=" + PublicUtil.metadata("CUSTOMER_SERVICE_QQ"));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_ok:
                // The listener is optional; in both branches it is called before the dialog is
                // dismissed.
                if (listener != null) {
                    listener.onOk();
                }
                dismiss();
                break;
            case R.id.btnCancel:
                if (listener != null) {
                    listener.onCancel();
                }
                dismiss();
                break;
        }
    }

    public interface OnClickListener {
        void onCancel();

        void onOk();
    }

}
