package com.elnorex.phonelocation.bean.eventbus;

/**
 * Answer of a request for a friend's location made from the home screen. Not an ApiResponse, so it never reaches subscribers of that class.
 */
public class RequestLocationHomeEvent {
    private int code;
    private String message;

    public boolean success() {
        return code == 0;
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
