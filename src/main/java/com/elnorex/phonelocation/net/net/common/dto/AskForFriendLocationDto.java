/*
 * Immutable pair of the asked user name and an int time value, both set in the constructor. Gson
 * serialises the fields by name, so renaming one changes the JSON key the server reads.
 */
package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

/**
 * Asks a friend to allow viewing their position.
 */
public class AskForFriendLocationDto extends BaseDto {
    private String askUsername;
    private int askLocationTime;

    public AskForFriendLocationDto(String askUsername, int askLocationTime) {
        this.askUsername = askUsername;
        this.askLocationTime = askLocationTime;
    }

    public String getAskUsername() {
        return askUsername;
    }

    public int getAskLocationTime() {
        return askLocationTime;
    }
}
