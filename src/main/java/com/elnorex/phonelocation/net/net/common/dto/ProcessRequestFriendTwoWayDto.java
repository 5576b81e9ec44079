/*
 * Request body that answers a friend request. It holds the request's id, the accept flag and a
 * remark text. All three values are set once in the constructor, and the class has getters only,
 * so a reply cannot be edited after it is built.
 */
package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

/**
 * Answers a friend request; the asker is told the answer.
 */
public class ProcessRequestFriendTwoWayDto extends BaseDto {
    private long requestId;
    private boolean agree;
    private String remark;

    public ProcessRequestFriendTwoWayDto(long requestId, boolean agree, String remark) {
        this.requestId = requestId;
        this.agree = agree;
        this.remark = remark;
    }

    public long getRequestId() {
        return requestId;
    }

    public boolean isAgree() {
        return agree;
    }

    public String getRemark() {
        return remark;
    }
}
