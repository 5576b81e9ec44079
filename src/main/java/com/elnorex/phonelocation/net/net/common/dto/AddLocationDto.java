/*
 * Latitude and longitude of one fix in degrees, as returned by Location, fixed at construction;
 * Gson serialises the fields by name into the addLocation body.
 */
package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

/**
 * A position of the device to upload.
 */
public class AddLocationDto extends BaseDto {
    private double latitude;
    private double longitude;

    public AddLocationDto(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
