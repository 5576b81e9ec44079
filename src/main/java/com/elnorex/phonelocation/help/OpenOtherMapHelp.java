/*
 * Checks whether a given map app package is installed and starts it with a driving route to a
 * LatLng, written in that app's own URI scheme. Callers check availability with the is...Avilible
 * methods, then call the matching open method. Each open call pins the Intent to that package, so
 * it never falls back to a different app.
 */
package com.elnorex.phonelocation.help;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.baidu.mapapi.model.LatLng;
import com.elnorex.phonelocation.util.PublicUtil;

/**
 * Hands a route to an installed map app (Tencent, Amap, Baidu) through its URI scheme.
 */
public class OpenOtherMapHelp {
    private static final String TENCENT = "com.tencent.map";
    private static final String AMAP = "com.autonavi.minimap";
    private static final String BAIDU = "com.baidu.BaiduMap";

    public static boolean isTencentAvilible(Context context) {
        return isInstalled(context, TENCENT);
    }

    public static boolean isAmapAvilible(Context context) {
        return isInstalled(context, AMAP);
    }

    public static boolean isBaiduAvilible(Context context) {
        return isInstalled(context, BAIDU);
    }

    public static void openTencentMap(Context context, LatLng latLng, String name) {
        // The name is URI-encoded; the coordinates are appended as Java prints doubles, e.g.
        // 39.9,116.4.
        open(context, TENCENT, "qqmap://map/routeplan?type=drive&to=" + Uri.encode(name)
                + "&tocoord=" + latLng.latitude + "," + latLng.longitude);
    }

    public static void openAmapMap(Context context, LatLng latLng) {
        // The app name is encoded into sourceApplication; dev=0 and t=0 are fixed values.
        open(context, AMAP, "androidamap://route?sourceApplication=" + Uri.encode(PublicUtil.getAppName())
                + "&dlat=" + latLng.latitude + "&dlon=" + latLng.longitude + "&dev=0&t=0");
    }

    public static void openBaiduMap(Context context, LatLng latLng) {
        open(context, BAIDU, "baidumap://map/direction?destination=" + latLng.latitude + "," + latLng.longitude + "&mode=driving");
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed,
            // which is turned into false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static void open(Context context, String packageName, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // setPackage limits the Intent to that one app; if the app is absent, startActivity throws
        // ActivityNotFoundException.
        intent.setPackage(packageName);
        // NEW_TASK lets a non-Activity context, such as the application context, start the
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
