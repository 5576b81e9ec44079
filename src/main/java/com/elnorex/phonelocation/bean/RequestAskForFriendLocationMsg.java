/*
 * A value object parsed from a LOCATION_REQUEST push and passed to
 * NoticeManager.onNoticeRequestLocation, with the requester's name and a request code.
 */
package com.elnorex.phonelocation.bean;

/**
 * Push message: friendUserName asks to view my position.
 */
public class RequestAskForFriendLocationMsg {
    private String friendUserName;
    private int requestCode;

    public RequestAskForFriendLocationMsg(String friendUserName, int requestCode) {
        this.friendUserName = friendUserName;
        this.requestCode = requestCode;
    }

    public String getFriendUserName() {
        return friendUserName;
    }

    public int getRequestCode() {
        return requestCode;
    }
}
