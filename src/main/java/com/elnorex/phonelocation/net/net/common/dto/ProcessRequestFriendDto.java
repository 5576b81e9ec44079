/*
 * Request body that answers one friend request. It holds the request's id and whether it is
 * accepted; both are fixed at construction and are only read afterwards.
 */
package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

/**
 * Answers a friend request.
 */
public class ProcessRequestFriendDto extends BaseDto {
    private long requestId;
    private boolean agree;

    public ProcessRequestFriendDto(long requestId, boolean agree) {
        this.requestId = requestId;
        this.agree = agree;
    }

    public long getRequestId() {
        return requestId;
    }

    public boolean isAgree() {
        return agree;
    }
}
