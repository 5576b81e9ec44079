package com.elnorex.phonelocation.bean.eventbus;

/**
 * Result of a login attempt; on failure the message holds the server's reason.
 */
public class AutoLoginEvent {
    private boolean success;
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public AutoLoginEvent setSuccess(boolean success) {
        this.success = success;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public AutoLoginEvent setMessage(String message) {
        this.message = message;
        return this;
    }
}
