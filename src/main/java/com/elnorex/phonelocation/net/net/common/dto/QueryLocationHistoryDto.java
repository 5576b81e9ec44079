/*
 * Request body asking for one day's positions of a user. It starts empty and is filled through
 * setters that return this.
 */
package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

/**
 * Asks for a user's positions of one day (yyyy-MM-dd).
 */
public class QueryLocationHistoryDto extends BaseDto {
    private String day;
    private String otherUserName;

    public QueryLocationHistoryDto() {
    }

    /**
     * Returning this lets calls chain, e.g. new
     * QueryLocationHistoryDto().setDay(day).setOtherUserName(name). A field whose setter is never
     * called stays null.
     */
    public QueryLocationHistoryDto setDay(String day) {
        this.day = day;
        return this;
    }

    public QueryLocationHistoryDto setOtherUserName(String otherUserName) {
        this.otherUserName = otherUserName;
        return this;
    }

    public String getDay() {
        return day;
    }

    public String getOtherUserName() {
        return otherUserName;
    }
}
