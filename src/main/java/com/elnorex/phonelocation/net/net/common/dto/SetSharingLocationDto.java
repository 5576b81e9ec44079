package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

/**
 * Turns sharing the own position on or off.
 */
public class SetSharingLocationDto extends BaseDto {
    private boolean share;

    public SetSharingLocationDto(boolean share) {
        this.share = share;
    }

    public boolean isShare() {
        return share;
    }
}
