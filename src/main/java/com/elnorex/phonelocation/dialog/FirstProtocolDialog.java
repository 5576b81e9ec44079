/*
 * Shows a consent prompt that the user cannot cancel and that is 90% of the screen wide. Its body
 * text holds two tappable links, and two separate link views do the same job; each opens
 * ProtocolActivity with false for the user agreement or true for the privacy policy. The confirm
 * button goes on only when the checkbox is ticked, then dismisses and reports consent. The other
 * button always dismisses and reports rejection. Views are looked up in onCreate, so the layout
 * exists only once the dialog is first shown.
 */
package com.elnorex.phonelocation.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.ProtocolActivity;
import com.elnorex.phonelocation.util.PublicUtil;
import com.elnorex.phonelocation.util.ScreenUtils;
import com.elnorex.phonelocation.util.T;

public class FirstProtocolDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private CheckBox cbAgreement;
    /**
     * Receives the outcome. It must be set through setListener before either button is tapped,
     * because onClick calls it without a null check.
     */
    private ProtocolClickListener listener;
    public FirstProtocolDialog(Context context) {
        super(context, R.style.dialog_translation);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        setContentView(R.layout.dialog_first_protocol);
        // Back presses and outside taps cannot close it, so the two buttons are the only ways out.
        setCancelable(false);
        Window window = getWindow();
        if (null != window) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // Width is 90% of the screen width in pixels, so a 1080 px wide screen gives 972 px;
            // height wraps the content.
            lp.width = (int) (0.9 * getScreenWidth(mContext));
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
        TextView tvTitle = findViewById(R.id.tvTitle);
        TextView tvContent = findViewById(R.id.tvContent);
        cbAgreement = findViewById(R.id.cbAgreement);
        tvTitle.getPaint().setFakeBoldText(true); //设置加粗
        // Must run after setContentView, since it looks up the two standalone link views.
        initProtocol();
        //富文本设置
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        // The length of this name shifts every span offset below.
        String appName = PublicUtil.getAppName();
        spannableStringBuilder.append("欢迎您使用"+appName+"，请您充分阅读并理解\n《用户协议》和《隐私政策》，勾选同意点击同意按钮表示您同意以上协议\n1、首页功能中需获取定位权限，用于显示实时位置经纬度；\n2、我们不会从第三方获取、共享或对外提供您的信息；");
        ClickableSpan agreeSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ProtocolActivity.startActivity(mContext, false);
            }
        };

        ClickableSpan policySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ProtocolActivity.startActivity(mContext, true);
            }
        };
        // The offsets depend on the fixed text: 5 characters before appName and 11 after it, up to
        // the first bracketed title. So the agreement title starts at appLength + 16 and is 6
        // characters long, and the policy title starts one character after it ends, at appLength +
        // 23. With a 4-character name the links cover 20–26 and 27–33. Any change to the sentence
        // means recomputing these numbers.
        int appLength = appName.length();
        int spannableStart = appLength + 16;
        int spannableEnd = appLength + 22;

        spannableStringBuilder.setSpan(agreeSpan, spannableStart, spannableEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStart = appLength + 23;
        spannableEnd = appLength + 29;
        spannableStringBuilder.setSpan(policySpan, spannableStart, spannableEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // This first setText carries only the link spans; the text is set again below once the
        // colour spans are added.
        tvContent.setText(spannableStringBuilder);
        //设置字体颜色
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#000000"));
        // Black covers indices 0 up to appLength + 45; the two blue spans below overlap part of
        // that range.
        spannableStringBuilder.setSpan(foregroundColorSpan, 0, appLength + 45, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // spannableStart and spannableEnd now hold the policy range, so subtracting 7 gives back
        // the agreement range, appLength + 16 to appLength + 22.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#005BDD")), spannableStart - 7, spannableEnd - 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#005BDD")), spannableStart, spannableEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod, taps on the ClickableSpans would not reach their onClick.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent.setText(spannableStringBuilder);

        findViewById(R.id.tvPrimary).setOnClickListener(this);
        findViewById(R.id.tvSecondary).setOnClickListener(this);
    }

    private void initProtocol() {
        // Same mapping as the spans: false opens the agreement and true opens the privacy policy.
        findViewById(R.id.tvUserProtocol).setOnClickListener(v->ProtocolActivity.startActivity(mContext, false));
        findViewById(R.id.tvPrivacy).setOnClickListener(v->ProtocolActivity.startActivity(mContext, true));
    }

    /**
     * 获得屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        return ScreenUtils.getScreenWidth(context);
    }

    /**
     * 获得屏幕高度
     */
    public static int getScreenHeight(Context context) {
        return ScreenUtils.getScreenHeight(context);
    }

    public static int dp2px(Context context, float dipValue) {
        return ScreenUtils.dp2px(context, dipValue);
    }
    /**
     * Returns this so it can be chained after the constructor.
     */
    public FirstProtocolDialog setListener(ProtocolClickListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvPrimary:
                // An unticked box shows a toast and leaves the dialog open; the listener is not
                // called.
                if (!cbAgreement.isChecked()) {
                    T.showShort(mContext,"请勾选同意《用户协议》与《隐私政策》");
                    return;
                }
                // In both branches the dialog is dismissed before the listener is told.
                dismiss();
                listener.onConsent();
                break;
            case R.id.tvSecondary:
                dismiss();
                listener.onReject();
                break;
        }
    }

    public interface ProtocolClickListener {
        void onReject();
        void onConsent();
    }
}
