/*
 * Displays the device's live latitude and longitude, writes each fix to CacheInteracter and
 * uploads it through LocationInterface.addLocation. Location listening starts in onCreateView when
 * fine-location permission is already held, or in onRequestPermissionsResult once the user grants
 * it. onDestroy removes the listener and unregisters from EventBus, which onCreate registered. The
 * locate button opens LocationDialog, and the chosen phone must first pass BaseFragment's share
 * check before a request is sent. The answer arrives as RequestLocationHomeEvent, and askPhone
 * ties it to the phone that is then saved to the dialog's list.
 */
package com.elnorex.phonelocation.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.FriendActivity;
import com.elnorex.phonelocation.activity.InterfaceManager.LocationInterface;
import com.elnorex.phonelocation.activity.SettingActivity;
import com.elnorex.phonelocation.bean.eventbus.RequestLocationHomeEvent;
import com.elnorex.phonelocation.dialog.LocationDialog;
import com.elnorex.phonelocation.interacter.CacheInteracter;
import com.elnorex.phonelocation.net.net.common.dto.AddLocationDto;
import com.elnorex.phonelocation.util.ObjectWriter;
import com.elnorex.phonelocation.util.T;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.Arrays;
import java.util.Locale;

/**
 * Home screen: shows the device's live position, caches and uploads each fix, asks a phone for
 * its position through LocationDialog, and opens the friend and setting screens.
 */
public class HomeFragment extends BaseFragment {
    /**
     * Request code checked in onRequestPermissionsResult; results carrying any other code are
     * ignored there.
     */
    private static final int PERMISSION_CODE = 1;
    private TextView tvLatitude, tvLongitude;
    private LocationManager locationManager;
    /**
     * Phone of the request in flight; saved to the dialog's list once the server accepts it.
     */
    private String askPhone;

    /**
     * One listener instance is registered for both providers, so the single removeUpdates call in
     * onDestroy stops both.
     */
    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // requestLocationUpdates without a Looper delivers on the calling thread's looper,
            // here the UI thread of onCreateView or the permission callback, so the text views can
            // be touched directly.
            showLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public HomeFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole lifetime, so the event handler relies only on
        // context and the saved phone, not on views.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        tvLatitude = view.findViewById(R.id.tvLatitude);
        tvLongitude = view.findViewById(R.id.tvLongitude);
        view.findViewById(R.id.btLocate).setOnClickListener(this);
        view.findViewById(R.id.btFriend).setOnClickListener(this);
        view.findViewById(R.id.btSetting).setOnClickListener(this);
        // Whichever path is taken, the text views above are assigned before startLocation can call
        // showLocation.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
            startLocation();
        else
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_CODE);
        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSION_CODE) return;
        // An empty grantResults, as when the permission dialog is interrupted, counts as a denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            startLocation();
        else
            T.show(context, "未获得定位权限，无法获取当前位置");
    }

    /**
     * Listens to every enabled provider and shows the newest last known fix at once.
     */
    private void startLocation() {
        // Only startLocation assigns locationManager, so it stays null when permission is never
        // granted.
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location last = null;
        // GPS is checked first, but the newest fix wins, not the first. For example, GPS fixed at
        // time 1000 and network at 5000 shows the network fix; on equal times the GPS fix stays.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (!locationManager.isProviderEnabled(provider)) continue;
            // Updates come at most every 60 000 ms and only after 10 m of movement; with both
            // providers disabled no listener is registered and nothing is shown.
            locationManager.requestLocationUpdates(provider, 60 * 1000, 10, locationListener);
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (last == null || location.getTime() > last.getTime())) last = location;
        }
        // Null when no enabled provider has a cached fix; the fields then keep their layout text
        // until the first update.
        if (last != null) showLocation(last);
    }

    private void showLocation(Location location) {
        double latitude = location.getLatitude(), longitude = location.getLongitude();
        // Locale.US keeps the decimal separator a dot whatever the device locale; six decimals,
        // e.g. 31.2304 is shown as 31.230400.
        tvLatitude.setText(String.format(Locale.US, "纬度: %.6f", latitude));
        tvLongitude.setText(String.format(Locale.US, "经度: %.6f", longitude));
        // Each fix overwrites the cached pair, so the cache holds the last position shown, and
        // each fix is also uploaded.
        CacheInteracter cacheInteracter = new CacheInteracter(context);
        cacheInteracter.setLatitude(latitude);
        cacheInteracter.setLongitude(longitude);
        LocationInterface.addLocation(new AddLocationDto(latitude, longitude));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btLocate:
                // askPhone is set only after the share check allows the phone, just before the
                // request is sent; the second argument of the request is 0.
                new LocationDialog(context).setOnLocationListener(phone -> requestGetShareApi(phone, () -> {
                    askPhone = phone;
                    LocationInterface.requestGetLocationHome(phone, 0);
                })).show();
                break;
            case R.id.btFriend:
                startActivity(new Intent(context, FriendActivity.class));
                break;
            case R.id.btSetting:
                startActivity(new Intent(context, SettingActivity.class));
                break;
        }
    }

    /**
     * MainThread mode delivers on the UI thread whichever thread posted the event, which the
     * toasts need.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void requestLocationHomeEvent(RequestLocationHomeEvent event) {
        if (event.success()) {
            T.show(context, "请求已发送，等待对方同意");
            // askPhone holds the phone of the most recently allowed request, so that phone is the
            // one saved.
            savePhone(askPhone);
        } else
            T.show(context, event.getMessage(), Toast.LENGTH_SHORT);
    }

    /**
     * Adds the phone to the "-" separated list LocationDialog offers, once.
     */
    private void savePhone(String phone) {
        // Null when the event arrives before this fragment has sent any request.
        if (phone == null) return;
        String list = (String) ObjectWriter.read(context, LocationDialog.PHONE_LIST_FILE_NAME);
        // A missing file reads as an empty list; splitting "" on "-" gives a single empty entry,
        // which matches no phone.
        if (list == null) list = "";
        // Whole-entry match: with the list "123-456-", the phone "12" is not found and is
        // appended, giving "123-456-12-".
        if (!Arrays.asList(list.split("-")).contains(phone))
            ObjectWriter.write(context, LocationDialog.PHONE_LIST_FILE_NAME, list + phone + "-");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Null when permission was never granted, since startLocation never ran.
        if (locationManager != null) locationManager.removeUpdates(locationListener);
    }

    /**
     * Called by BaseFragment.requestGetShareApi on the main thread when the asked user shares
     * their position.
     */
    public interface AllowGetLocation {
        void allow();
    }

    public interface DialogConfirmListener {
        void onConfirm();
    }
}
