package com.elnorex.phonelocation.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.elnorex.phonelocation.MyApplication;

/**
 * Facts about the app itself: label, package info, manifest meta-data.
 */
public class PublicUtil {
    public static String getAppName() {
        Context context = MyApplication.appContext;
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static PackageInfo getAppInfo() {
        Context context = MyApplication.appContext;
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The application's meta-data value for the name, or null when absent.
     */
    public static String metadata(String name) {
        Context context = MyApplication.appContext;
        try {
            Bundle data = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // Numeric values come back as numbers, so they are turned into text.
            Object value = data == null ? null : data.get(name);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getVersionName() {
        return getAppInfo().versionName;
    }
}
