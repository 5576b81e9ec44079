/*
 * Shows either the privacy policy or the usage agreement in a WebView, chosen by the isPrivacy
 * extra. The user must tick a checkbox before the OK button opens MainActivity and closes this
 * screen. JsInterface exposes the app name, company name and customer-service QQ to page scripts
 * under the name DuanZiObject, and the privacy page also gets the same three values as query
 * parameters.
 */
package com.elnorex.phonelocation.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.AppCompatCheckBox;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.elnorex.phonelocation.MainActivity;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.util.PublicUtil;

public class ProtocolActivity extends BaseActivity {
    private boolean isPrivacy;

    public static void startActivity(Context context, boolean isPrivacy) {
        Intent intent = new Intent(context, ProtocolActivity.class);
        intent.putExtra("isPrivacy", isPrivacy);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        showBack();
        if (getIntent() != null) {
            // A missing extra defaults to false, which shows the usage agreement.
            isPrivacy = getIntent().getBooleanExtra("isPrivacy", false);
        }
        if (isPrivacy) {
            setTitle("隐私政策");
        } else {
            setTitle("使用协议");
        }
        AppCompatCheckBox cbProtocol = findViewById(R.id.cbProtocol);
        Button bt_ok = findViewById(R.id.bt_ok);
        // The OK button's enabled state follows the checkbox on each change.
        cbProtocol.setOnCheckedChangeListener((compoundButton, b) -> bt_ok.setEnabled(b));
        bt_ok.setOnClickListener(view -> {
            // This screen is finished after MainActivity starts, so back does not return here.
            startActivity(new Intent(this, MainActivity.class));
            finish();
        });
        WebView webView = findViewById(R.id.webView);
        // The interface is added before any loadUrl, because WebView exposes injected objects only
        // to pages loaded after the call.
        webView.addJavascriptInterface(new JsInterface(this, PublicUtil.getAppName(), PublicUtil.metadata("COMPANY_NAME"), PublicUtil.metadata("CUSTOMER_SERVICE_QQ")), "DuanZiObject");
        WebSettings webSettings = webView.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        // JavaScript must be on for page scripts to call DuanZiObject.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDatabaseEnabled(true);//启用数据库
        webSettings.setGeolocationEnabled(true);//启用地理位置
        webSettings.setDomStorageEnabled(true);
        // The privacy page is loaded from the network with the app name, company and QQ appended
        // unencoded, while the agreement comes from the bundled asset protocol.html.
        if (isPrivacy) {
            webView.loadUrl("https://static.example/privacy/policy.html?n=" + PublicUtil.getAppName() + "&gs=" + PublicUtil.metadata("COMPANY_NAME") + "&qq=" + PublicUtil.metadata("CUSTOMER_SERVICE_QQ"));
        } else {
            webView.loadUrl("file:///android_asset/protocol.html");
        }
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_protocol;
    }

    public static class JsInterface {

        private Context mContext;
        private String appName;
        private String companyName;
        private String qq;


        public JsInterface(Context mContext,String appName,String companyName,String qq) {
            this.mContext = mContext;
            this.appName = appName;
            this.companyName = companyName;
            this.qq = qq;
        }
        @JavascriptInterface
        public String getAppName() {
            return appName;
        }

        @JavascriptInterface
        public String getCompanyName() {
            return companyName;
        }

        @JavascriptInterface
        public String getKeFuQQ() {
            return qq;
        }
    }
}
