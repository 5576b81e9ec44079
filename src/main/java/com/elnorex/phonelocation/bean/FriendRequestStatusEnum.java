package com.elnorex.phonelocation.bean;

/**
 * State of a friend request.
 */
public enum FriendRequestStatusEnum {
    WAITING, ACCEPT, DENIED
}
