/*
 * Carries the user name to check; BaseFragment.requestGetShareApi fills it with the phone picked
 * in LocationDialog.
 */
package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

/**
 * Asks whether a user shares their position.
 */
public class IsUserLocationSharedDto extends BaseDto {
    private String userName;

    public IsUserLocationSharedDto(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }
}
