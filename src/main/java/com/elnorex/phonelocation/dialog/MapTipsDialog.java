/*
 * Shows a dialog that offers three external map apps for navigating to a point. Before launching
 * one, it asks OpenOtherMapHelp whether that app is installed. If it is, the app opens with the
 * LatLng passed to setLatLng; if not, a toast names the missing app. Any of the three taps closes
 * the dialog afterwards, and so does a tap outside it.
 */
package com.elnorex.phonelocation.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.help.OpenOtherMapHelp;
import com.elnorex.phonelocation.util.DensityUtil;

/**
 * 选择打开使用哪个地图APP进行导航的提示框
 */
public class MapTipsDialog extends Dialog implements View.OnClickListener{
    private Context context;

    /**
     * The destination handed to the app that is opened. It must be set through setLatLng before
     * the user taps, since onClick passes the field on unchecked.
     */
    private LatLng latLng;
    private MapTipsDialog.OnClickListener onClickListener;
    TextView tvTencent;
    TextView tvAmap;
    TextView tvBaidu;
    public MapTipsDialog setLatLng(LatLng latLng) {
        this.latLng = latLng;
        return this;
    }
    public MapTipsDialog setOnClickListener(MapTipsDialog.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }
    /**
     * init runs inside each constructor, so the three option views are bound as soon as the dialog
     * is created.
     */
    public MapTipsDialog(Context context) {
        super(context, R.style.myDialogTheme);
        this.context= context;
        init();
    }

    public MapTipsDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context= context;
        init();
    }

    protected MapTipsDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context= context;
        init();
    }

    private void init() {
        setContentView(R.layout.dialog_map_tips);
        // An outside tap closes the dialog without calling any callback.
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        WindowManager.LayoutParams lp = null;
        if (null != window) {
            window.setGravity(Gravity.CENTER);
            lp = window.getAttributes();
        }
        if (null != lp) {
            // Fixed width of 280 dp in pixels; height wraps the content.
            lp.width = DensityUtil.dp2px(280);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
        tvTencent = findViewById(R.id.tvTencent);
        tvAmap = findViewById(R.id.tvAmap);
        tvBaidu = findViewById(R.id.tvBaidu);
        tvTencent.setOnClickListener(this);
        tvAmap.setOnClickListener(this);
        tvBaidu.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvTencent:
                // Each branch follows the same pattern: check that the app is installed, then
                // either open it at latLng or show a toast.
                if(OpenOtherMapHelp.isTencentAvilible(context)){
                    OpenOtherMapHelp.openTencentMap(context,latLng,"");
                }else {
                    Toast.makeText(context, "未安装腾讯地图", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tvAmap:
                if(OpenOtherMapHelp.isAmapAvilible(context)){
                    OpenOtherMapHelp.openAmapMap(context,latLng);
                }else {
                    Toast.makeText(context, "未安装高德地图", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tvBaidu:
                if(OpenOtherMapHelp.isBaiduAvilible(context)){
                    OpenOtherMapHelp.openBaiduMap(context,latLng);
                }else {
                    Toast.makeText(context, "未安装百度地图", Toast.LENGTH_SHORT).show();
                }
                break;
        }
        // This runs after every branch, including the toast case, so the user has to reopen the
        // dialog to try another app.
        dismiss();
    }
    public interface OnClickListener{
        void onCancel();

        void onOk();
    }
}
