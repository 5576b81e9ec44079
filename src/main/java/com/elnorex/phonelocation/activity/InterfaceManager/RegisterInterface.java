/*
 * Runs the registration and SMS-code requests against CommonApiService in tasks given to
 * AppExecutors.runNetworkIO and posts the results to the default EventBus. Both register methods
 * turn the ApiResponse into a RegisterResponseBean. Its head holds the result code "0" on success
 * or the server's message on failure, so subscribers handle one bean shape for both endpoints.
 */
package com.elnorex.phonelocation.activity.InterfaceManager;

import com.elnorex.phonelocation.bean.eventbus.SendSmsCodeEvent;
import com.elnorex.phonelocation.bean.eventbus.TokenEvent;
import com.elnorex.phonelocation.net.RegisterResponseBean;
import com.elnorex.phonelocation.net.ResponseHeadBean;
import com.elnorex.phonelocation.net.net.ApiResponse;
import com.elnorex.phonelocation.net.net.AppExecutors;
import com.elnorex.phonelocation.net.net.HttpUtils;
import com.elnorex.phonelocation.net.net.common.CommonApiService;
import com.elnorex.phonelocation.net.net.common.dto.RegisterBySmsCodeDto;
import com.elnorex.phonelocation.net.net.common.dto.RegisterUserDto;
import com.elnorex.phonelocation.net.net.common.dto.SendSmsCodeDto;

import de.greenrobot.event.EventBus;

public class RegisterInterface {
    public static void loadRegister(String userName, String passWord) {
        AppExecutors.runNetworkIO(() -> {
            RegisterUserDto registerUserDto = new RegisterUserDto(userName, passWord);
            ApiResponse register = HttpUtils.getService(CommonApiService.class).register(registerUserDto);
            if (register.success()) {
                // Success is marked only by the result code "0". The failure bean sets the message
                // and doesn't set the result code, which is how subscribers tell the two apart.
                EventBus.getDefault().post(new RegisterResponseBean().setHead(new ResponseHeadBean().setResultCode("0")));
            } else if (900 == register.getCode()) {
                EventBus.getDefault().post(new TokenEvent());
            } else {
                EventBus.getDefault().post(new RegisterResponseBean().setHead(new ResponseHeadBean().setResultMsg(register.getMessage())));
            }
        });
    }

    public static void loadSmsCodeRegister(String userName, String passWord, String smsCode) {
        AppExecutors.runNetworkIO(() -> {
            // The user name is passed twice, once as the user name and again in the third
            // position, with the SMS code last. Unlike loadRegister there is no TokenEvent branch,
            // so a code 900 failure arrives as a message bean.
            RegisterBySmsCodeDto registerBySmsCodeDto = new RegisterBySmsCodeDto(userName, passWord, userName, smsCode);
            ApiResponse register = HttpUtils.getService(CommonApiService.class).registerBySmsCode(registerBySmsCodeDto);
            if (register.success()) {
                EventBus.getDefault().post(new RegisterResponseBean().setHead(new ResponseHeadBean().setResultCode("0")));
            } else {
                EventBus.getDefault().post(new RegisterResponseBean().setHead(new ResponseHeadBean().setResultMsg(register.getMessage())));
            }
        });
    }

    public static void sendSms(String smsTo) {
        AppExecutors.runNetworkIO(() -> {
            SendSmsCodeDto sendSmsCodeDto = new SendSmsCodeDto(smsTo);
            ApiResponse sendSmsCode = HttpUtils.getService(CommonApiService.class).sendSmsCode(sendSmsCodeDto);
            // The raw response is wrapped in a SendSmsCodeEvent without checking success or code
            // 900, leaving the subscriber to inspect it.
            EventBus.getDefault().post(new SendSmsCodeEvent(sendSmsCode));
        });
    }
}
