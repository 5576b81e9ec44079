/*
 * A friend-request record parsed by Gson from FRIEND_REQUEST and FRIEND_ANSWER pushes and passed
 * to NoticeManager. Every field is fixed except requestStatus, which setRequestStatus can change
 * later.
 */
package com.elnorex.phonelocation.bean;

/**
 * A friend request: userName asks otherUserName, with the remark for the other user.
 */
public class JPushBean {
    private long id;
    private String userName;
    private String otherUserName;
    private String remark;
    /**
     * One of WAITING, ACCEPT or DENIED. It is null when the parsed JSON leaves it out.
     */
    private FriendRequestStatusEnum requestStatus;

    public JPushBean(long id, String userName, String otherUserName, String remark, FriendRequestStatusEnum requestStatus) {
        this.id = id;
        this.userName = userName;
        this.otherUserName = otherUserName;
        this.remark = remark;
        this.requestStatus = requestStatus;
    }

    public long getId() {
        return id;
    }

    public String getUserName() {
        return userName;
    }

    public String getOtherUserName() {
        return otherUserName;
    }

    public String getRemark() {
        return remark;
    }

    public FriendRequestStatusEnum getRequestStatus() {
        return requestStatus;
    }

    public void setRequestStatus(FriendRequestStatusEnum requestStatus) {
        this.requestStatus = requestStatus;
    }
}
