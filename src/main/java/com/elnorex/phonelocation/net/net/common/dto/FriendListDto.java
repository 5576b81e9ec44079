/*
 * pageIndex starts at 0 and pageSize stays 20, since no setter changes it. Callers step through
 * pages with setPageIndex, which returns this so a DTO can be built and sent in one expression.
 */
package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

/**
 * Asks for one page (0-based) of a list.
 */
public class FriendListDto extends BaseDto {
    private int pageIndex;
    private int pageSize = 20;

    public FriendListDto() {
    }

    public FriendListDto setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
        return this;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }
}
