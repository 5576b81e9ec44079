/*
 * Hosts a FriendFragment under a back button and the title 我的好友; the screen has no logic of its
 * own.
 */
package com.elnorex.phonelocation.activity;

import android.view.View;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.fragment.FriendFragment;

public class FriendActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void initView() {
        showBack();
        setTitle("我的好友");
       // commitAllowingStateLoss lets the replace go through even after state has been saved, and
       // the transaction may then be lost on restore.
       getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new FriendFragment()).commitAllowingStateLoss();
    }


    @Override
    protected int layoutId() {
        return R.layout.activity_setting;
    }
}
