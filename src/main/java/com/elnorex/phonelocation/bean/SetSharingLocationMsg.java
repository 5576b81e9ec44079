package com.elnorex.phonelocation.bean;

/**
 * Push message and event: userName turned sharing their position off.
 */
public class SetSharingLocationMsg {
    private String userName;

    public SetSharingLocationMsg(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }
}
