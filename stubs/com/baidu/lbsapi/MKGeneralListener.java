// Stand-in for the Baidu Panorama SDK: receives the result of the SDK's key check.
package com.baidu.lbsapi;

public interface MKGeneralListener {
    void onGetPermissionState(int state);
}
