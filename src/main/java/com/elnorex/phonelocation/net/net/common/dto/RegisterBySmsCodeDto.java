/*
 * Request body for signing up with an SMS code. The constructor sets the user name, password,
 * phone and received code, and they are read back only through getters.
 */
package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

/**
 * Registers with the code sent by SMS to the phone.
 */
public class RegisterBySmsCodeDto extends BaseDto {
    private String userName;
    private String password;
    private String phone;
    private String smsCode;

    /**
     * All four parameters are Strings, so swapped arguments still compile. Keep the order:
     * userName, password, phone, smsCode.
     */
    public RegisterBySmsCodeDto(String userName, String password, String phone, String smsCode) {
        this.userName = userName;
        this.password = password;
        this.phone = phone;
        this.smsCode = smsCode;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public String getPhone() {
        return phone;
    }

    public String getSmsCode() {
        return smsCode;
    }
}
