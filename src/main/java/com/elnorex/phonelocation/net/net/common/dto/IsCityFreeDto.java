package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

/**
 * Asks whether a city is free of charge.
 */
public class IsCityFreeDto extends BaseDto {
    private String city;

    public IsCityFreeDto(String city) {
        this.city = city;
    }

    public String getCity() {
        return city;
    }
}
