/*
 * Handles the startup requests: fetching the remote config, registering a new device user after
 * copying address.db through AssetsDBHelp, and logging in. Each runs in a task given to
 * AppExecutors.runNetworkIO. Config and login report through ConfigEvent and AutoLoginEvent on the
 * default EventBus, while newDeviceUser posts nothing. Only a successful login writes the
 * credentials to CacheUtils, and a failed one replaces the cached login data with a new LoginVO.
 */
package com.elnorex.phonelocation.activity.InterfaceManager;

import com.elnorex.phonelocation.MyApplication;
import com.elnorex.phonelocation.bean.eventbus.AutoLoginEvent;
import com.elnorex.phonelocation.bean.eventbus.ConfigEvent;
import com.elnorex.phonelocation.net.net.AppExecutors;
import com.elnorex.phonelocation.net.net.BaseDto;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.DataResponse;
import com.elnorex.phonelocation.net.net.HttpUtils;
import com.elnorex.phonelocation.net.net.common.CommonApiService;
import com.elnorex.phonelocation.net.net.common.dto.ApplicationDto;
import com.elnorex.phonelocation.net.net.common.dto.RegisterUserDto;
import com.elnorex.phonelocation.net.net.common.vo.LoginVO;
import com.elnorex.phonelocation.util.AssetsDBHelp;

import de.greenrobot.event.EventBus;

import java.util.Map;

public class WelecomeInterface {
    public static void getConfig() {
        AppExecutors.runNetworkIO(() -> {
            DataResponse<Map<String, String>> configResponse = HttpUtils.getService(CommonApiService.class).config(new BaseDto());
            // Null data is checked before success, so a successful response without data still
            // yields state 0. State 2 means success with data, and state 1 means a failure that
            // still returned data.
            if (configResponse.getData() == null) {
                EventBus.getDefault().post(new ConfigEvent(0, null));
            } else if (configResponse.success()) {
                EventBus.getDefault().post(new ConfigEvent(2, configResponse.getData()));
            } else {
                EventBus.getDefault().post(new ConfigEvent(1, null));
            }
        });
    }

    public static void newDeviceUser() {
        AppExecutors.runNetworkIO(() -> {
            // The copy runs first in the same task, so the device-user request is sent only after
            // copyDB returns. The response to that request is ignored.
            AssetsDBHelp.copyDB(MyApplication.appContext, "address.db");
            HttpUtils.getService(CommonApiService.class).newDeviceUser(new ApplicationDto());
        });
    }

    public static void Login(String username, String password) {
        AppExecutors.runNetworkIO(() -> {
            RegisterUserDto loginUserDto = new RegisterUserDto(username, password);
            DataResponse<LoginVO> loginResponse = HttpUtils.getService(CommonApiService.class).login(loginUserDto);
            if (loginResponse.success()) {
                // Stores the returned login data and the given user name and password before
                // posting the success event. Subscribers can therefore read the cache as soon as
                // they receive the event.
                CacheUtils.setLoginData(loginResponse.getData());
                CacheUtils.setUserNamePassword(username, password);
                EventBus.getDefault().post(new AutoLoginEvent().setSuccess(true));
            } else {
                // Failure overwrites any earlier cached login data with a newly constructed
                // LoginVO before posting, so no earlier session data remains after a failed login.
                // The cached user name and password are left as they were.
                CacheUtils.setLoginData(new LoginVO());
                EventBus.getDefault().post(new AutoLoginEvent().setSuccess(false).setMessage(loginResponse.getMessage()));
            }
        });
    }
}
