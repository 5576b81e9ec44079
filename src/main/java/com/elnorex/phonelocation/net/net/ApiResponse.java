package com.elnorex.phonelocation.net.net;

/**
 * Answer of every API call: code 0 is success, 900 an invalid token, anything else an error.
 */
public class ApiResponse {
    private int code;
    private String message;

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
