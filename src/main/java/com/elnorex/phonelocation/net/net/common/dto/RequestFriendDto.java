/*
 * Request body naming another user and the remark to give them. It is filled through setters that
 * return this, e.g. new RequestFriendDto().setOtherUserName(PHONE).setFriendRemark("") in
 * AccountTest.
 */
package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

/**
 * Names another user (by phone) and the remark for them.
 */
public class RequestFriendDto extends BaseDto {
    private String otherUserName;
    private String friendRemark;

    public RequestFriendDto() {
    }

    /**
     * A field whose setter is never called stays null, so call both setters to build a full
     * request.
     */
    public RequestFriendDto setOtherUserName(String otherUserName) {
        this.otherUserName = otherUserName;
        return this;
    }

    public RequestFriendDto setFriendRemark(String friendRemark) {
        this.friendRemark = friendRemark;
        return this;
    }

    public String getOtherUserName() {
        return otherUserName;
    }

    public String getFriendRemark() {
        return friendRemark;
    }
}
