package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

/**
 * Asks for an SMS code sent to a phone.
 */
public class SendSmsCodeDto extends BaseDto {
    private String smsTo;

    public SendSmsCodeDto(String smsTo) {
        this.smsTo = smsTo;
    }

    public String getSmsTo() {
        return smsTo;
    }
}
