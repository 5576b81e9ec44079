package com.elnorex.phonelocation.bean.eventbus;

/**
 * Empty event class; posted when a friend request was accepted so friend lists refresh.
 */
public class RequestFriendEvent {
}
