/*
 * A value object parsed from a LOCATION_REPLY push and passed to
 * NoticeManager.onNoticeReplyLocation; agreement carries the friend's answer as a boolean.
 */
package com.elnorex.phonelocation.bean;

/**
 * Push message: friendUserName answered my request to view their position.
 */
public class ReplyAskForFriendLocationMsg {
    private String friendUserName;
    private boolean agreement;

    public ReplyAskForFriendLocationMsg(String friendUserName, boolean agreement) {
        this.friendUserName = friendUserName;
        this.agreement = agreement;
    }

    public String getFriendUserName() {
        return friendUserName;
    }

    public boolean getAgreement() {
        return agreement;
    }
}
