/*
 * Shows the app icon and the installed version name, read from the package manager, on a screen
 * with a back button.
 */
package com.elnorex.phonelocation.activity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.util.PublicUtil;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void initView() {
        showBack();
        TextView tvVersionName = findViewById(R.id.tvVersionName);
        ImageView ivIcon = findViewById(R.id.ivIcon);
        ivIcon.setImageResource(PublicUtil.getAppInfo().applicationInfo.icon);
        // A failed lookup only logs the stack trace and leaves the version text as the layout
        // defines it.
        try {
            String version = getVersionName(this, this.getPackageName());
            tvVersionName.setText("V " + version);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_about;
    }


    /**
     * Reads versionName for the given package with no flags; the package manager throws if the
     * package is not installed.
     */
    private String getVersionName(Context context, String packageName) throws Exception {
        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        return packageInfo.versionName;
    }
}
