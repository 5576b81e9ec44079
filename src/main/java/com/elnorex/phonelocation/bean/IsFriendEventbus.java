package com.elnorex.phonelocation.bean;

/**
 * Event with the answer of isNotFriend; success means the two are not friends yet.
 */
public class IsFriendEventbus {
    private int code;
    private String message;

    public IsFriendEventbus() {
    }

    public boolean success() {
        return code == 0;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
