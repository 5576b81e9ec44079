package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

/**
 * Names the user whose last position is meant.
 */
public class LastLocationDto extends BaseDto {
    private String userName;

    public LastLocationDto(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }
}
