/*
 * Request body that replies to another user's request to see this user's position. It holds who
 * asked (askUsername), the int askLocationTime taken from that request, and the boolean
 * locationSwitch. All three are set only in the constructor.
 */
package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

/**
 * Answers a friend's request to view the position.
 */
public class ReplyAskForFriendLocationDto extends BaseDto {
    private String askUsername;
    private int askLocationTime;
    private boolean locationSwitch;

    public ReplyAskForFriendLocationDto(String askUsername, int askLocationTime, boolean locationSwitch) {
        this.askUsername = askUsername;
        this.askLocationTime = askLocationTime;
        this.locationSwitch = locationSwitch;
    }

    public String getAskUsername() {
        return askUsername;
    }

    public int getAskLocationTime() {
        return askLocationTime;
    }

    public boolean isLocationSwitch() {
        return locationSwitch;
    }
}
