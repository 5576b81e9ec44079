/*
 * Wraps the server's Boolean answer as the whole DataResponse, so the code and message travel with
 * it.
 */
package com.elnorex.phonelocation.bean.eventbus;

import com.elnorex.phonelocation.net.net.DataResponse;

/**
 * Answer of the free-city check.
 */
public class IsCityFreeEvent {
    private final DataResponse<Boolean> response;

    public IsCityFreeEvent(DataResponse<Boolean> response) {
        this.response = response;
    }
}
