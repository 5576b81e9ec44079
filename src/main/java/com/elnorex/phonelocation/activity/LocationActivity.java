/*
 * One friend's last reported position is shown on a Baidu map. initView sends the friend's name to
 * LocationInterface.lastLocation, and the answer returns as a LocationHistory on the EventBus.
 * That answer moves the camera, adds a marker and fills the info card. latLng is the state the
 * click handlers share: the map-tips dialog runs only once it is set, while panorama and history
 * receive it as it stands. The MapView follows the activity's lifecycle callbacks, and the
 * EventBus registration in initView pairs with the unregister in onDestroy.
 */
package com.elnorex.phonelocation.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.InterfaceManager.LocationInterface;
import com.elnorex.phonelocation.bean.SetSharingLocationMsg;
import com.elnorex.phonelocation.dialog.MapTipsDialog;
import com.elnorex.phonelocation.net.net.common.dto.LastLocationDto;
import com.elnorex.phonelocation.net.net.common.vo.LocationHistory;
import com.elnorex.phonelocation.util.TimeUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.Locale;

/**
 * A friend's last position on the map with phone, address and time, and links to navigation,
 * panorama and history. Closes when the friend stops sharing, also when a JUMPCODE screen
 * reports that with RESULT_OK.
 */
public class LocationActivity extends BaseActivity implements BaiduMap.OnMapLoadedCallback {
    public static final int JUMPCODE = 1001;
    /**
     * Read from the intent extra. It serves as the title, the phone text, the lastLocation key and
     * the filter for both event subscribers.
     */
    private String friendUserName;
    private TextView tvAddress, tvLocationTime, tvPhone;
    private CardView cvContainer;
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    /**
     * The friend's last point; null until it arrives.
     */
    private LatLng latLng;

    /**
     * The extra key must match the one initView reads.
     */
    public static void startIntent(Context context, String friendUserName) {
        Intent intent = new Intent(context, LocationActivity.class);
        intent.putExtra("friendUserName", friendUserName);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        // Registering before the request goes out makes sure the LocationHistory answer has a
        // subscriber when it is posted.
        EventBus.getDefault().register(this);
        showBack();
        friendUserName = getIntent().getStringExtra("friendUserName");
        setTitle(friendUserName);
        tvPhone = findViewById(R.id.tvPhone);
        tvAddress = findViewById(R.id.tvAddress);
        tvLocationTime = findViewById(R.id.tvLocationTime);
        cvContainer = findViewById(R.id.cvContainer);
        findViewById(R.id.iv2).setOnClickListener(this);
        findViewById(R.id.btHistory).setOnClickListener(this);
        tvPhone.setText(friendUserName);

        mMapView = findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        // The device's own location layer and indoor maps are off, so only the friend's marker is
        // drawn.
        mBaiduMap.setMyLocationEnabled(false);
        mBaiduMap.setIndoorEnable(false);
        // onMapLoaded hides the extra map controls, which exist only after the map has loaded.
        mBaiduMap.setOnMapLoadedCallback(this);

        // The progress indicator stays up until lastLocationEvent accepts an answer for this
        // friend or one with no name.
        showProgress();
        LocationInterface.lastLocation(new LastLocationDto(friendUserName));
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void lastLocationEvent(LocationHistory history) {
        // Another friend's point, from a screen opened over this one, is not this friend's; a failed
        // call's empty LocationHistory carries no name and still ends the wait here.
        if (history.getUserName() != null && !history.getUserName().equals(friendUserName)) return;
        // The wait ends for both outcomes below, before the time check.
        hideProgress();
        // A time of zero or less means no position: latLng stays null and the card stays hidden,
        // so tapping iv2 only shows a toast.
        if (history.getTime() <= 0) {
            Toast.makeText(context, "暂无位置信息", Toast.LENGTH_SHORT).show();
            return;
        }
        latLng = new LatLng(history.getLatituide(), history.getLogituide());
        // The camera is animated to the point at zoom level 18.
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(latLng).zoom(18.0f).build()));
        // Each accepted answer adds another marker; earlier overlays are not cleared.
        mBaiduMap.addOverlay(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.mipmap.round)));
        // With no address, the coordinates are shown to six decimals. Locale.US keeps the dot as
        // the decimal separator, for example 31.2304, 121.4737 becomes "31.230400, 121.473700".
        tvAddress.setText(TextUtils.isEmpty(history.getAddress())
                ? String.format(Locale.US, "%.6f, %.6f", latLng.latitude, latLng.longitude) : history.getAddress());
        tvLocationTime.setText("时间:" + TimeUtils.convertTime(history.getTime(), "yyyy-MM-dd HH:mm:ss"));
        // The card is revealed only here, after a valid point has been drawn.
        cvContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv2:
                // latLng is non-null only after lastLocationEvent has accepted an answer with a
                // positive time.
                if (latLng != null)
                    new MapTipsDialog(this).setLatLng(latLng).show();
                else
                    Toast.makeText(context, "暂无位置信息", Toast.LENGTH_SHORT).show();
                break;
            case R.id.btHistory:
                historyClick(v);
                break;
        }
    }

    /**
     * Passes latLng as it stands, which is null until a point has arrived.
     */
    public void panoramaClick(View v) {
        PanoramaActivity.startIntent(this, latLng, friendUserName);
    }

    /**
     * Called from onClick for btHistory, with the friend's name and the current latLng.
     */
    public void historyClick(View v) {
        HistoryActivity.startIntent(this, friendUserName, latLng);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == JUMPCODE && resultCode == RESULT_OK) finish();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void setSharingLocationEvent(SetSharingLocationMsg msg) {
        // Sharing-off events for other users are ignored, so only this friend's event closes the
        // screen.
        if (msg.getUserName().equals(friendUserName)) {
            Toast.makeText(context, msg.getUserName() + "关闭了开放位置，您不能再查看该好友的位置信息。", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void onMapLoaded() {
        // Hides the map's second child (logo or zoom controls), as ExperienceLocationActivity does.
        View child = mMapView.getChildAt(1);
        // The instanceof tests let any other view type at index 1 stay visible.
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        // The built-in zoom controls are switched off as well.
        mMapView.showZoomControls(false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The MapView must receive the state callback alongside the activity.
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        // The MapView is resumed before super.onResume and paused before super.onPause.
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unregistering here stops late LocationHistory or sharing events from reaching a finished
        // screen; the map is destroyed last.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mMapView.onDestroy();
    }

    @Override
    protected int layoutId() {
        // The experience layout is reused, so every id looked up in initView comes from it.
        return R.layout.activity_experience_location;
    }
}
