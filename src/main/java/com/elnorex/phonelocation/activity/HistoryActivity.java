/*
 * Shows one phone number's movement history on a Baidu map for today, yesterday or the day before.
 * initView centres the map, builds three day tabs and asks HistoryInterface for today's history;
 * choosing a tab asks for that day. The result comes back as an EventBus event on the main thread,
 * which redraws the track as a polyline with start and end markers and zooms to fit it. mDay is
 * set before each request so the empty-result toast names the right day. A SetSharingLocationMsg
 * for the viewed number opens a dialog whose button returns RESULT_OK and closes the screen.
 */
package com.elnorex.phonelocation.activity;

import android.app.Activity;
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
import com.elnorex.phonelocation.activity.InterfaceManager.HistoryInterface;
import com.elnorex.phonelocation.bean.SetSharingLocationMsg;
import com.elnorex.phonelocation.dialog.DialogTextViewBuilder;
import com.elnorex.phonelocation.interacter.CacheInteracter;
import com.elnorex.phonelocation.net.net.common.dto.QueryLocationHistoryDto;
import com.elnorex.phonelocation.net.net.common.vo.LocationHistory;
import com.elnorex.phonelocation.util.DensityUtil;
import com.elnorex.phonelocation.util.NetUtil;
import com.elnorex.phonelocation.util.TimeUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

public class HistoryActivity extends BaseActivity implements BaiduMap.OnMapLoadedCallback, BaiduMap.OnMapStatusChangeListener {

    private MapView mMapView = null;
    private BaiduMap mBaiduMap;
    private String phoneNumber;
    private LatLng latLng;
    private TabLayout tabLayout;
    /**
     * Holds the label of the day last requested, for the "no track" toast; it starts at today's
     * label because the first request is for today.
     */
    private String mDay = "今天";
    private List<LocationHistory> mList = new ArrayList<>();
    /**
     * Kept so that repeated sharing events do not open a new dialog while one is still showing.
     */
    private DialogTextViewBuilder dialogTextViewBuilder;


    public HistoryActivity() {

    }


    /**
     * The result code lets the caller get RESULT_OK when the viewed user stops sharing; latLng may
     * be null, and showLocation then uses the cached position.
     */
    public static void startIntent(Activity activity, String phoneNumber, LatLng latLng) {
        Intent intent = new Intent(activity, HistoryActivity.class);
        intent.putExtra("phoneNumber", phoneNumber);
        intent.putExtra("latLng", latLng);
        activity.startActivityForResult(intent, LocationActivity.JUMPCODE);
    }

    @Override
    public void initView() {
        // Registered here and unregistered in onDestroy; without it neither historyEvent nor
        // setSharingLocationEvent is delivered.
        EventBus.getDefault().register(this);   //打开订阅开关

        showBack();
        setTitle("历史足迹");

        if (getIntent() != null) {
            phoneNumber = this.getIntent().getStringExtra("phoneNumber");
            latLng = this.getIntent().getParcelableExtra("latLng");
        }

        mMapView = findViewById(R.id.bmapView);
        tabLayout = findViewById(R.id.tabLayout);

        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMyLocationEnabled(false);

        mBaiduMap.setIndoorEnable(false);

        mBaiduMap.setOnMapLoadedCallback(this);
        mBaiduMap.setOnMapStatusChangeListener(this);

        // Tab i stands for a day offset of 0, -1 or -2; its label is the day word plus
        // TimeUtils.getMonthAndDay for that same offset.
        for (int i = 0; i < 3; i++) {

            TabLayout.Tab tab = tabLayout.newTab();
            TextView view = new TextView(this);
            if (i == 0) {

                view.setText("今天\n" + TimeUtils.getMonthAndDay(0));
            } else if (1 == i) {
                view.setText("昨天\n" + TimeUtils.getMonthAndDay(-1));
            } else if (2 == i) {
                view.setText("前天\n" + TimeUtils.getMonthAndDay(-2));
            }
            view.setGravity(Gravity.CENTER);
            view.setTextSize(DensityUtil.dp2px(5));

            tab.setCustomView(view);
            tabLayout.addTab(tab);

        }

        // The listener is added after the tabs, so selecting the first tab during setup sends no
        // request; today's data is loaded explicitly below. Reselecting a tab does nothing,
        // because onTabReselected is empty.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Turns the tab index into a day offset (index 2 becomes -2) and sets mDay before
                // the request so a later empty result names that day.
                int position = tab.getPosition();
                mDay = "今天";
                if (position == 0) {
                    position = 0;
                    mDay = "今天";
                } else if (position == 1) {
                    position = -1;
                    mDay = "昨天";
                } else if (position == 2) {
                    position = -2;
                    mDay = "前天";
                }
                getLocationData(TimeUtils.getMonthAndDayTimeFormat(position));

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        showLocation();
        getLocationData(TimeUtils.getMonthAndDayTimeFormat(0));

    }

    private void getLocationData(String currentDay) {

        // Without a network the screen closes rather than waiting on a request.
        if (!NetUtil.isNetWorkAvailable(this)) {
            Toast.makeText(context, "请连接网络", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Hidden again only in historyEvent.
        showProgress();
        HistoryInterface.history(new QueryLocationHistoryDto().setDay(currentDay).setOtherUserName(phoneNumber));
    }

    private void showLocation() {

        CacheInteracter cacheInteracter = new CacheInteracter(this);
        //如果传过来的位置是空的话，就获取保存自己保存的位置
        if (latLng == null || latLng.latitude == 0 || latLng.longitude == 0) {
            latLng = new LatLng(cacheInteracter.getLatitude(), cacheInteracter.getLongitude());
        }
        // Shows a close zoom-18 view around the start position until the track arrives.
        MapStatus mapStatus = new MapStatus.Builder().target(latLng).zoom(18).build();
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
        mBaiduMap.animateMapStatus(mapStatusUpdate);
    }

    /**
     * A null list leaves the previous track on the map; an empty list reaches addLineOption, which
     * clears the map and shows the toast.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void historyEvent(List<LocationHistory> list) {
        hideProgress();
        if (list != null) {
            showHistory(list);
        }
    }

    private void showHistory(List<LocationHistory> list) {
        if (list != null) {
            List<LatLng> latLngs = new ArrayList<>();
            for (LocationHistory locationHistory : list) {

                // The getters are used under these names; each history entry becomes one point, in
                // list order.
                latLngs.add(new LatLng(locationHistory.getLatituide(), locationHistory.getLogituide()));
            }
            addLineOption(latLngs);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The MapView saves its own state along with the activity's.
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * 隐藏地图上的控件
     */
    private void mapConfig() {
        // Hides the map view's second child if it is an image or a zoom control.
        View child = mMapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        // 是否显示缩放控件
        mMapView.showZoomControls(false);

    }

    @Override
    public void onMapLoaded() {
        // The built-in controls are hidden only once the map reports it has loaded.
        mapConfig();
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus, int i) {
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {
    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
    }

    /**
     * Activity执行onResume方法的时候执行mMapView. onResume ()方法
     */
    @Override
    protected void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    /**
     * Activity执行onPause方法的时候执行mMapView. onPause ()方法
     */
    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    /**
     * 添加polyline轨迹线绘制
     */
    private void addLineOption(List<LatLng> latLngs) {

        // Clearing first removes the previous day's track and markers even when the new day has no
        // points.
        mBaiduMap.clear();

        if (latLngs == null || latLngs.size() == 0) {
            Toast.makeText(context, "没有找到" + mDay + "历史轨迹记录", Toast.LENGTH_LONG).show();
            return;
        }

        // 添加轨迹线覆盖物
        try {

            PolylineOptions ooPolyline = new PolylineOptions().width(13).color(this.getResources().getColor(R.color.colorPrimaryDark)).points(latLngs);
            Polyline polyline = (Polyline) mBaiduMap.addOverlay(ooPolyline);
            polyline.setZIndex(3);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The first point gets the start marker and the last gets the end marker; with one point
        // both sit on the same spot.
        LatLng latLng1 = latLngs.get(0);
        BitmapDescriptor bitmapS = BitmapDescriptorFactory.fromResource(R.mipmap.b_icon);

        OverlayOptions oStart = new MarkerOptions()
                .position(latLng1)
                .icon(bitmapS)
                .zIndex(8)
                .draggable(true);

        LatLng latLng2 = latLngs.get(latLngs.size() - 1);
        BitmapDescriptor bitmapE = BitmapDescriptorFactory.fromResource(R.mipmap.e_icon);
        OverlayOptions oEnd = new MarkerOptions()
                .position(latLng2)
                .icon(bitmapE)
                .zIndex(8).draggable(true);
        mBaiduMap.addOverlay(oStart);
        mBaiduMap.addOverlay(oEnd);

        // The view centres on the midpoint of the first and last points only, not on the whole
        // track.
        double latitude = (latLng1.latitude + latLng2.latitude) / 2;
        double longitude = (latLng1.longitude + latLng2.longitude) / 2;

        LatLng latLng = new LatLng(latitude, longitude);
        //按起点和终点的距离选择缩放级别
        int[] zoomLevel = new int[]{
                2000000, 1000000, 500000,
                200000, 100000, 50000,
                25000, 20000, 10000,
                5000, 2000, 1000, 500,
                100, 50, 20, 0
        };
        // DistanceUtil returns metres; the cast drops the fraction.
        int distance = (int) DistanceUtil.getDistance(latLng1, latLng2);

        int p;
        // p stops at the first threshold below the distance. For 3000 m, entries 0 to 9 (down to
        // 5000) are not below it, and entry 10 (2000) is, so p is 10 and the zoom is 13. A
        // distance of 0 finds no entry, so p is 17 and the zoom is 20. Anything over 2000000 m
        // gives p 0 and zoom 3.
        for (p = 0; p < zoomLevel.length; p++) {

            if (zoomLevel[p] < distance) {
                break;
            }
        }

        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(latLng, p + 3);
        mBaiduMap.animateMapStatus(mapStatusUpdate);
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops events from reaching a destroyed activity.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // 在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        mMapView.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void setSharingLocationEvent(SetSharingLocationMsg user) {

        // Only a message for the number being viewed triggers the dialog.
        if (user.getUserName().equals(phoneNumber)) {
            // A new dialog is built only when none exists or the last one has been dismissed.
            if (dialogTextViewBuilder == null || !dialogTextViewBuilder.getAlertDialog().isShowing())
                dialogTextViewBuilder = new DialogTextViewBuilder.Builder(context, "开放位置提示", user.getUserName() + "关闭了开放位置，您不能再查看该好友的位置信息。", "我知道了")
                        .isCancelable()
                        .listener(new DialogTextViewBuilder.ListenerRealize() {
                            @Override
                            public void oneClick() {
                                // The empty RESULT_OK intent tells the caller, which started this
                                // screen for a result, that sharing was closed.
                                setResult(Activity.RESULT_OK, new Intent());
                                finish();
                            }
                        }).build(false);
        }
    }

    @Override
    protected int layoutId() {
        // The layout must contain bmapView and tabLayout, which initView looks up.
        return R.layout.activity_history;
    }
}
