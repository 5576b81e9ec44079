/*
 * Shows a back button and a title, then puts a `SettingFragment` into `fragment_container`,
 * committing even when the state has already been saved.
 */
package com.elnorex.phonelocation.activity;

import android.view.View;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.fragment.SettingFragment;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void initView() {
        showBack();
        setTitle("设置");

        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new SettingFragment()).commitAllowingStateLoss();
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_setting;
    }
}
