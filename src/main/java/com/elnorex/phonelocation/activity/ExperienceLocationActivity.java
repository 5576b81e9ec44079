/*
 * Shows one position on a Baidu map with a phone number, an address and a time, and links onward
 * to a track view, a panorama and a navigation dialog. initView reads the number, address and
 * SimulationExperienceInfo from the Intent and takes the first of today's points as
 * textOverlayLatLng. showLocation then centers the map there, adds a marker and fills the info
 * card. That single point is what the click handlers hand to MapTipsDialog, PanoramaActivity and
 * HistoryActivity, while the history button passes the whole info to ExperienceHistoryActivity.
 * The MapView's lifecycle calls are forwarded from the activity's own.
 */
package com.elnorex.phonelocation.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.lbsapi.panoramaview.PanoramaViewListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.bean.SimulationExperienceInfo;
import com.elnorex.phonelocation.dialog.MapTipsDialog;
import com.elnorex.phonelocation.util.TimeUtils;

import java.util.Date;

public class ExperienceLocationActivity extends BaseActivity implements BaiduMap.OnMapLoadedCallback, BaiduMap.OnMapStatusChangeListener, PanoramaViewListener {
    private SimulationExperienceInfo simulationExperienceInfo;
    private String phoneNumber;
    private String address;
    private TextView tvAddress, tvLocationTime, tvPhone;
    private ImageView ivNavigation;
    private CardView cvContainer;
    /**
     * The one point this screen shows; it is set once in initView and shared by showLocation and
     * every click handler.
     */
    private LatLng textOverlayLatLng;

    /**
     * The extra keys here match those read back in initView.
     */
    public static void startIntent(Context context, String phoneNumber, String address, SimulationExperienceInfo simulationExperienceInfo) {
        Intent intent = new Intent(context, ExperienceLocationActivity.class);
        intent.putExtra("phoneNumber", phoneNumber);
        intent.putExtra("address", address);
        intent.putExtra("simulationExperienceInfo", simulationExperienceInfo);
        context.startActivity(intent);
    }

    private MapView mMapView = null;
    private BaiduMap mBaiduMap;

    @Override
    public void initView() {
        showBack();
        tvPhone = findViewById(R.id.tvPhone);
        ivNavigation = findViewById(R.id.iv2);
        tvAddress = findViewById(R.id.tvAddress);
        tvLocationTime = findViewById(R.id.tvLocationTime);
        cvContainer = findViewById(R.id.cvContainer);
        // Both click targets are routed by view id in onClick below.
        ivNavigation.setOnClickListener(this);
        findViewById(R.id.btHistory).setOnClickListener(this);
        if (getIntent() != null) {
            phoneNumber = getIntent().getStringExtra("phoneNumber");
            address = getIntent().getStringExtra("address");
            simulationExperienceInfo = getIntent().getParcelableExtra("simulationExperienceInfo");
        }

        mMapView = findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();

        mBaiduMap.setMyLocationEnabled(false);
        mBaiduMap.setIndoorEnable(false);
        mBaiduMap.setOnMapLoadedCallback(this);
        mBaiduMap.setOnMapStatusChangeListener(this);
        // Only element 0 of today's list is used here; the rest of the track is drawn only by
        // ExperienceHistoryActivity.
        textOverlayLatLng = simulationExperienceInfo.getToDayLatLngs().get(0);
        showLocation();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv2:
                // The dialog receives the displayed point through setLatLng before it is shown.
                new MapTipsDialog(this).setLatLng(textOverlayLatLng).show();
                break;
            case R.id.btHistory:
                // Passes only the info; the phone number and address are not forwarded.
                ExperienceHistoryActivity.startIntent(context,
                        simulationExperienceInfo);
                break;
            default:
                break;
        }
    }


    @Override
    protected int layoutId() {
        return R.layout.activity_experience_location;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The MapView keeps its own state, so it is saved into the same Bundle.
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * 百度地图配置
     */
    private void mapConfig() {
        //隐藏地图的第二个子视图（图片或缩放控件）
        View child = mMapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        mMapView.showZoomControls(false);
    }

    @Override
    public void onMapLoaded() {
        mapConfig();
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
    }

    @Override
    protected void onResume() {
        //在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        //在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
        mMapView.onPause();
        super.onPause();
    }

    /**
     * 显示位置，并在该位置加上标记
     */
    private void showLocation() {
        MapStatus.Builder builder = new MapStatus.Builder();
        // Centers on the point at zoom 18, then adds the marker, which is the only overlay this
        // screen adds.
        builder.target(textOverlayLatLng).zoom(18.0f);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.round);
        //构建MarkerOption，用于在地图上添加Marker
        OverlayOptions option = new MarkerOptions()
                .position(textOverlayLatLng)
                .icon(bitmap);
        //在地图上添加Marker，并显示
        mBaiduMap.addOverlay(option);
        // The time shown is the device clock at the moment showLocation runs, formatted by
        // TimeUtils, not a time stored with the point.
        tvLocationTime.setText("时间:" + TimeUtils.convertTime(new Date().getTime(), "yyyy-MM-dd HH:mm:ss"));
        tvPhone.setText(phoneNumber);
        setTitle(phoneNumber);
        tvAddress.setText(address);
        // The info card is made visible only after its fields are filled.
        cvContainer.setVisibility(View.VISIBLE);

    }

    /**
     * Public with a single View parameter, the form of a click handler bound by name; opens the
     * panorama for the shown point.
     */
    public void panoramaClick(View v) {
        PanoramaActivity.startIntent(this, textOverlayLatLng, phoneNumber);
    }

    /**
     * Opens HistoryActivity with the number and point, a different target from the btHistory
     * button handled in onClick.
     */
    public void historyClick(View v) {
        HistoryActivity.startIntent(this, phoneNumber, textOverlayLatLng);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        mMapView.onDestroy();

    }

    @Override
    public void onCustomMarkerClick(String s) {

    }

    @Override
    public void onLoadPanoramaBegin() {

    }

    @Override
    public void onLoadPanoramaEnd(String s) {

    }

    @Override
    public void onLoadPanoramaError(String s) {
        // Posted with runOnUiThread so the Toast is shown on the UI thread whichever thread
        // delivers the error; the error string s is not shown.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ExperienceLocationActivity.this, "加载错误，该位置没有街景图", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onDescriptionLoadEnd(String s) {

    }

    @Override
    public void onMessage(String s, int i) {

    }

    @Override
    public void onMoveStart() {

    }

    @Override
    public void onMoveEnd() {

    }
}
