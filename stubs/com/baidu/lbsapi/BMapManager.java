// Stand-in for the Baidu Panorama SDK: SDK start-up; the stand-in has no key check, so permission state 0 is reported at once.
package com.baidu.lbsapi;

import android.content.Context;

public class BMapManager {
    public BMapManager(Context context) {
    }

    public static boolean isIllegalPanoSDKUser() {
        return false;
    }

    public boolean init(MKGeneralListener listener) {
        listener.onGetPermissionState(0);
        return true;
    }
}
