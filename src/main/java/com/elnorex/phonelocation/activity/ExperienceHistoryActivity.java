/*
 * Shows a track of past positions for one of three days on a Baidu map, using a
 * SimulationExperienceInfo passed in the launch Intent. initView builds three tabs for today,
 * yesterday and the day before, then draws today's points. Selecting a tab draws that day's list
 * instead. Each draw of a day with points first animates to its first point. addLineOption then clears the map,
 * adds a polyline with start and end markers, and animates to the midpoint of the two ends at a
 * zoom chosen from their distance. The MapView's lifecycle calls are forwarded from the activity's
 * own.
 */
package com.elnorex.phonelocation.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.bean.SimulationExperienceInfo;
import com.elnorex.phonelocation.interacter.CacheInteracter;
import com.elnorex.phonelocation.util.DensityUtil;
import com.elnorex.phonelocation.util.TimeUtils;

import java.util.List;

public class ExperienceHistoryActivity extends BaseActivity implements BaiduMap.OnMapLoadedCallback, BaiduMap.OnMapStatusChangeListener {

    private String phoneNumber;
    private SimulationExperienceInfo simulationExperienceInfo;
    /**
     * Label of the selected day, today's until onTabSelected sets another, and used in the
     * empty-track Toast of addLineOption.
     */
    private String mDay = "今天";
    private TabLayout tabLayout;

    /**
     * Puts the info under the key "simulationExperienceInfo", the same key initView reads back
     * with getParcelableExtra.
     */
    public static void startIntent(Context context, SimulationExperienceInfo simulationExperienceInfo) {
        Intent intent = new Intent(context, ExperienceHistoryActivity.class);
        intent.putExtra("simulationExperienceInfo", simulationExperienceInfo);
        context.startActivity(intent);
    }

    private MapView mMapView = null;
    private BaiduMap mBaiduMap;

    @Override
    public void initView() {
        showBack();
        setTitle("历史足迹");
        if (getIntent() != null) {
            phoneNumber = getIntent().getStringExtra("phoneNumber");
            simulationExperienceInfo = getIntent().getParcelableExtra("simulationExperienceInfo");
        }

        mMapView = findViewById(R.id.bmapView);
        tabLayout = findViewById(R.id.tabLayout);
        // mBaiduMap is taken from the MapView once here and used by every later drawing call, so
        // initView must run before showLocation or addLineOption.
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMyLocationEnabled(false);
        mBaiduMap.setIndoorEnable(false);
        // onMapLoaded is called once the map is ready and runs mapConfig; the status-change
        // callbacks below are empty.
        mBaiduMap.setOnMapLoadedCallback(this);
        mBaiduMap.setOnMapStatusChangeListener(this);
        // Builds tabs 0 to 2, and the day offset passed to TimeUtils.getMonthAndDay is minus the
        // index, so tab 1 shows yesterday's month and day under its label.
        for (int i = 0; i < 3; i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            TextView textView = new TextView(this);
            if (i == 0) {
                textView.setText("今天\n" + TimeUtils.getMonthAndDay(0));

            } else if (1 == i) {
                textView.setText("昨天\n" + TimeUtils.getMonthAndDay(-1));

            } else if (2 == i) {
                textView.setText("前天\n" + TimeUtils.getMonthAndDay(-2));
            }
            textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            textView.setTextSize(DensityUtil.dp2px(5));
            tab.setCustomView(textView);
            tabLayout.addTab(tab);
        }

        // Only onTabSelected acts, so tapping the tab already shown does nothing because
        // onTabReselected is empty.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                List<LatLng> latLngList = null;
                // Position picks the matching list getter: 0 today, 1 yesterday, 2 the day before.
                if (position == 0) {
                    mDay = "今天";
                    latLngList = simulationExperienceInfo.getToDayLatLngs();
                } else if (position == 1) {
                    mDay = "昨天";
                    latLngList = simulationExperienceInfo.getYesterdayLatLngs();
                } else if (position == 2) {
                    mDay = "前天";
                    latLngList = simulationExperienceInfo.getVorgesternLatLngs();
                }
                // Moves to the first point, when the day has one, before addLineOption, whose own
                // animation then runs to the midpoint of the track's ends; an empty day goes straight
                // to addLineOption's toast.
                if (latLngList != null && !latLngList.isEmpty()) showLocation(latLngList.get(0));
                addLineOption(latLngList);

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // The first tab becomes selected when it is added, before the listener is registered, so
        // today's track is drawn here directly rather than through onTabSelected; a today without
        // points goes straight to addLineOption's toast.
        List<LatLng> toDayLatLngs = simulationExperienceInfo.getToDayLatLngs();
        if (toDayLatLngs != null && !toDayLatLngs.isEmpty()) showLocation(toDayLatLngs.get(0));
        addLineOption(toDayLatLngs);
    }

    /**
     * 移动地图到指定位置
     */
    private void showLocation(LatLng latLng) {
        new CacheInteracter(this);
        MapStatus.Builder builder = new MapStatus.Builder();
        // Fixed zoom 18; when addLineOption follows, its animation replaces this with a zoom
        // derived from the end-to-end distance.
        builder.target(latLng).zoom(18.0f);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }


    @Override
    protected int layoutId() {
        return R.layout.activity_history;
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
        // Index 1 is hidden only when it is an ImageView or ZoomControls, so any other child at
        // that position is left visible.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        mMapView.onDestroy();
    }

    /**
     * 添加线条
     */
    private void addLineOption(List<LatLng> latLngList) {
        // Clears all overlays first, so switching tabs removes the previous day's line and markers
        // even when the new list is empty.
        mBaiduMap.clear();
        // Null or empty list: a Toast naming mDay is shown and nothing is drawn or moved.
        if (latLngList == null || latLngList.size() == 0) {
            Toast.makeText(context, "没有找到" + mDay + "历史轨迹记录", Toast.LENGTH_LONG).show();
            return;
        }
        // A failure while adding the polyline is only printed, and the start and end markers below
        // are still added.
        try {
            OverlayOptions lineOverlayOptions = new PolylineOptions().width(13)
                    .color(getResources().getColor(R.color.colorPrimaryDark))
                    .points(latLngList);

            Polyline polyline = (Polyline) mBaiduMap.addOverlay(lineOverlayOptions);
            // Markers use zIndex 8, so they draw above this line at 3.
            polyline.setZIndex(3);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The first and last entries give the start and end markers, so with a single point both
        // markers sit on the same spot.
        LatLng startLatLng = latLngList.get(0);
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.mipmap.b_icon);
        OverlayOptions startOption = new MarkerOptions()
                .position(startLatLng)
                .icon(bitmapDescriptor)
                .zIndex(8).draggable(true);

        LatLng endLatLng = latLngList.get(latLngList.size() - 1);
        BitmapDescriptor endBitmapDescriptor = BitmapDescriptorFactory.fromResource(R.mipmap.e_icon);
        OverlayOptions endOption = new MarkerOptions()
                .position(endLatLng)
                .icon(endBitmapDescriptor)
                .zIndex(8).draggable(true);

        mBaiduMap.addOverlay(startOption);
        mBaiduMap.addOverlay(endOption);
        // The center is the plain average of the two end coordinates, not of the whole path, so a
        // loop that returns near its start is centered near its start.
        double centerLatLngLat = (startLatLng.latitude + endLatLng.latitude) / 2;
        double centerLatLngLon = (startLatLng.longitude + endLatLng.longitude) / 2;
        LatLng center = new LatLng(centerLatLngLat, centerLatLngLon);
        MapStatusUpdate update;

        // 按起终点距离选择缩放级别
        int scale[] = new int[]{2000000, 1000000, 500000, 200000, 100000, 50000, 25000, 20000, 10000, 5000, 2000, 1000, 500, 100, 50, 20, 0};
        // Straight-line distance in meters between the two ends, truncated to int.
        int distance = (int) DistanceUtil.getDistance(startLatLng, endLatLng);
        // The default zoom of 20 (17 entries plus 3) applies when no entry is below the distance,
        // which happens only when the truncated distance is 0.
        int i, zoom = scale.length + 3;
        // Scale runs from largest to smallest, and the first entry below the distance gives zoom
        // index plus 3. For 1500 m, 2000 fails and 1000 at index 11 matches, giving 14. For
        // 3,000,000 m index 0 gives 3, and for 10 m the final 0 at index 16 gives 19.
        for (i = 0; i < scale.length; i++) {
            if (scale[i] < distance) {
                zoom = i + 3;
                break;
            }
        }

        update = MapStatusUpdateFactory.newLatLngZoom(center, zoom);
        mBaiduMap.animateMapStatus(update);

    }
}
