/*
 * Collects free-text feedback. A character counter updates as the user types, and the confirm
 * button rejects blank input. Otherwise it shows a progress indicator for 900 ms, then clears the
 * field and reports success.
 */
package com.elnorex.phonelocation.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.util.T;

public class FeedbackActivity extends BaseActivity {
    private TextView tvInputNumber;
    private EditText etContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("用户反馈");
        showBack();
    }

    @Override
    protected void initView() {
        tvInputNumber = findViewById(R.id.tvInputNumber);
        etContent = findViewById(R.id.etContent);
        findViewById(R.id.tvConfirm).setOnClickListener(view -> {
            // trim makes input of only spaces count as empty.
            if (etContent.getText().toString().trim().equals("")) {
                T.showShort(context, "请输你的反馈内容");
                return;
            }
            showProgress();
            // The Handler is created on the main thread, so the delayed block runs there and can
            // touch the views.
            new Handler().postDelayed(() -> {
                hideProgress();
                etContent.setText("");
                T.showShort(context, "提交成功");
            }, 900);
        });

        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Shows the current length over 200; this counter only displays the count and does
                // not cut input at 200.
                tvInputNumber.setText(editable.length() + "/200");
            }
        });
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_feedback;
    }
}
