/*
 * Adds a typed data field to ApiResponse; Gson fills it from the full generic return type
 * HttpUtils passes, e.g. DataResponse<Boolean>.
 */
package com.elnorex.phonelocation.net.net;

/**
 * An ApiResponse carrying data.
 */
public class DataResponse<T> extends ApiResponse {
    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
