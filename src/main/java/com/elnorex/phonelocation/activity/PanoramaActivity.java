/*
 * Shows a Baidu street-level panorama for a friend's location and closes itself when that friend
 * stops sharing. Callers launch it through startIntent with a coordinate and a phone number.
 * initView reads them, falls back to the cached own location when the coordinate is missing or
 * zero, converts it and loads the panorama if the network is up. Load callbacks from the panorama
 * view switch its visibility. An EventBus subscription, registered in initView and removed in
 * onDestroy, watches for the same phone number switching sharing off and then hands RESULT_OK back
 * to the caller.
 */
package com.elnorex.phonelocation.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.baidu.lbsapi.BMapManager;
import com.baidu.lbsapi.MKGeneralListener;
import com.baidu.lbsapi.panoramaview.PanoramaView;
import com.baidu.lbsapi.panoramaview.PanoramaViewListener;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.bean.SetSharingLocationMsg;
import com.elnorex.phonelocation.dialog.DialogTextViewBuilder;
import com.elnorex.phonelocation.interacter.CacheInteracter;
import com.elnorex.phonelocation.util.NetUtil;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class PanoramaActivity extends BaseActivity implements PanoramaViewListener {
    private LatLng mLatlng;
    private PanoramaView mPanoramaView;
    private DialogTextViewBuilder dialogTextViewBuilder;
    private String phone;

    /**
     * The screen is started for a result with LocationActivity.JUMPCODE, so the caller hears back
     * when it finishes after sharing is turned off; the extra keys must match the ones initView
     * reads.
     */
    public static void startIntent(Activity context, LatLng mLatlng, String phone) {
        Intent intent = new Intent(context, PanoramaActivity.class);
        intent.putExtra("latLng", mLatlng);
        intent.putExtra("phone", phone);
        context.startActivityForResult(intent, LocationActivity.JUMPCODE);
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_panorama;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 在super.onCreate之前初始化BMapManager对象
        if (!BMapManager.isIllegalPanoSDKUser()) {
            // Created only when isIllegalPanoSDKUser returns false.
            BMapManager mBMapManager = new BMapManager(getApplicationContext());
            // The manager lives only in this local, and the listener ignores the permission state
            // it is given, so the permission result is discarded here.
            mBMapManager.init(new MKGeneralListener() {
                @Override
                public void onGetPermissionState(int arg0) {
                }
            });
        }
        // The base class setup runs only after the manager above has been set up, which is the
        // order the existing comment asks for.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        showBack();
        setTitle("街道全景");
        // With no extras, mLatlng stays null and showPanoramaView falls back to the cache, while
        // phone stays null, so setSharingLocationEvent never matches any user.
        if (getIntent() != null) {
            mLatlng = getIntent().getParcelableExtra("latLng");
            phone = getIntent().getStringExtra("phone");
        }
        mPanoramaView = findViewById(R.id.panorama);
        // Middle definition is asked for rather than the highest image level the SDK offers.
        mPanoramaView.setPanoramaImageLevel(PanoramaView.ImageDefinition.ImageDefinitionMiddle);
        mPanoramaView.setPanoramaViewListener(this);
        showPanoramaView();
        // This registration pairs with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    private void showPanoramaView() {
        // A zero on either axis counts as no location: for example, (31.2, 0) is replaced by the
        // latitude and longitude cached in CacheInteracter.
        if (null == mLatlng || mLatlng.latitude == 0 || mLatlng.longitude == 0) {
            CacheInteracter cacheInteracter = new CacheInteracter(context);
            mLatlng = new LatLng(cacheInteracter.getLatitude(), cacheInteracter.getLongitude());
        }
        // The coordinate is read as the COMMON type and converted into the SDK's own system before
        // it goes to the panorama.
        CoordinateConverter converter = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.COMMON);
        converter.coord(mLatlng);
        LatLng desLatLng = converter.convert();
        double lat = desLatLng.latitude;
        double lng = desLatLng.longitude;
        if (NetUtil.isNetWorkAvailable(this)) {
            // setPanorama takes longitude first, then latitude.
            mPanoramaView.setPanorama(lng,lat);
            mPanoramaView.setVisibility(View.VISIBLE);
        } else {
            // With no network the view is removed from layout (GONE), unlike the load-error path,
            // which keeps its space (INVISIBLE).
            mPanoramaView.setVisibility(View.GONE);
            Toast.makeText(context, "网络未连接", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onLoadPanoramaBegin() {
    }

    @Override
    public void onLoadPanoramaEnd(String jsonStr) {
        // The view is touched through runOnUiThread because these callbacks are not assumed to
        // arrive on the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPanoramaView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onLoadPanoramaError(String jsonStr) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPanoramaView.setVisibility(View.INVISIBLE);
                Toast.makeText(context, "加载错误，该位置没有街景图", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onDescriptionLoadEnd(String arg0) {
    }

    @Override
    public void onMessage(String arg0, int arg1) {
    }

    @Override
    public void onCustomMarkerClick(String arg0) {
    }

    @Override
    public void onMoveStart() {
    }

    @Override
    public void onMoveEnd() {
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void setSharingLocationEvent(SetSharingLocationMsg msg) {
        // Only events for the phone number this screen was opened with react, and a null phone
        // never equals any name.
        if (msg.getUserName().equals(phone)) {
            // A new dialog is built only when none exists or the last one is no longer showing, so
            // repeated events do not stack dialogs.
            if (dialogTextViewBuilder == null || !dialogTextViewBuilder.getAlertDialog().isShowing()) {
                dialogTextViewBuilder = new DialogTextViewBuilder.Builder(context, "开放位置提示", msg.getUserName() + "关闭了开放位置，您不能再查看该好友的位置信息。", "我知道了")
                        .isCancelable()
                        .listener(new DialogTextViewBuilder.ListenerRealize() {
                            @Override
                            public void oneClick() {
                                // The caller receives RESULT_OK with an empty intent, and the
                                // screen closes once the user acknowledges.
                                setResult(RESULT_OK, new Intent());
                                finish();
                            }
                        }).build(false);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // mPanoramaView is assigned only in initView, hence the null check before releasing it.
        if (mPanoramaView != null) {
            mPanoramaView.destroy();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
