/*
 * Fills deviceId from Build.SERIAL at construction, falling back to "unknown" when that is null;
 * Gson sends only this field.
 */
package com.elnorex.phonelocation.net.net.common.dto;

import android.os.Build;

import com.elnorex.phonelocation.net.net.BaseDto;

/**
 * Registers this device with the server.
 */
public class ApplicationDto extends BaseDto {
    private String deviceId;

    public ApplicationDto() {
        deviceId = Build.SERIAL == null ? "unknown" : Build.SERIAL;
    }
}
