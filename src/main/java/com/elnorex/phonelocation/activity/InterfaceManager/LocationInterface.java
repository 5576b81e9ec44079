/*
 * Sends location uploads, last-location queries, city checks and friend location requests to
 * CommonApiService, each in a task handed to AppExecutors.runNetworkIO, and reports back by
 * posting to the default EventBus. A response code of 900 leads to a TokenEvent in every method
 * except updateLocationTime, which posts nothing at all. requestGetLocation and
 * requestGetLocationHome make the same askForFriendLocation call and differ only in the event
 * class they post. As a result, subscribers to one event class never receive the other method's
 * result.
 */
package com.elnorex.phonelocation.activity.InterfaceManager;

import android.util.Log;

import com.elnorex.phonelocation.bean.eventbus.IsCityFreeEvent;
import com.elnorex.phonelocation.bean.eventbus.RequestLocationEvent;
import com.elnorex.phonelocation.bean.eventbus.RequestLocationHomeEvent;
import com.elnorex.phonelocation.bean.eventbus.TokenEvent;
import com.elnorex.phonelocation.net.net.ApiResponse;
import com.elnorex.phonelocation.net.net.AppExecutors;
import com.elnorex.phonelocation.net.net.DataResponse;
import com.elnorex.phonelocation.net.net.HttpUtils;
import com.elnorex.phonelocation.net.net.common.CommonApiService;
import com.elnorex.phonelocation.net.net.common.dto.AddLocationDto;
import com.elnorex.phonelocation.net.net.common.dto.AskForFriendLocationDto;
import com.elnorex.phonelocation.net.net.common.dto.IsCityFreeDto;
import com.elnorex.phonelocation.net.net.common.dto.LastLocationDto;
import com.elnorex.phonelocation.net.net.common.dto.ReplyAskForFriendLocationDto;
import com.elnorex.phonelocation.net.net.common.vo.LocationHistory;

import de.greenrobot.event.EventBus;

public class LocationInterface {
    /**
     * 上传位置
     */
    public static void addLocation(AddLocationDto addLocationDto) {
        AppExecutors.runNetworkIO(new Runnable() {
            @Override
            public void run() {
                ApiResponse addLocationResponse = HttpUtils.getService(CommonApiService.class).addLocation(addLocationDto);
                // Success and ordinary failure only log the success flag. Only code 900 reaches
                // the EventBus, so no caller learns whether the upload went through.
                if (addLocationResponse.success()) {
                    Log.d("addLocation", "addLocation = " + addLocationResponse.success());
                } else if (addLocationResponse.getCode() == 900) {
                    EventBus.getDefault().post(new TokenEvent());
                } else {
                    Log.d("addLocation", "addLocation = " + addLocationResponse.success());
                }
            }
        });
    }

    //查看最近的位置
    public static void lastLocation(LastLocationDto lastLocationDto) {
        AppExecutors.runNetworkIO(new Runnable() {
            @Override
            public void run() {
                DataResponse<LocationHistory> response = HttpUtils.getService(CommonApiService.class).lastLocation(lastLocationDto);
                if (response.success()) {
                    // The failure fallback posts a newly constructed LocationHistory, the same
                    // class as the success case. The subscriber runs either way and must tell a
                    // real location from the default object by its fields.
                    EventBus.getDefault().post(response.getData());
                } else if (response.getCode() == 900) {
                    EventBus.getDefault().post(new TokenEvent());
                } else {
                    EventBus.getDefault().post(new LocationHistory());
                }
            }
        });
    }

    public static void updateLocationTime(LastLocationDto lastLocationDto) {
        AppExecutors.runNetworkIO(new Runnable() {
            @Override
            public void run() {
                ApiResponse updateLocationTimeResponse = HttpUtils.getService(CommonApiService.class).updateLocationTime(lastLocationDto);
                // The result of success() is discarded, so this call posts no event on any
                // outcome, including code 900.
                updateLocationTimeResponse.success();
            }
        });
    }

    public static void isCityFree(String city) {
        AppExecutors.runNetworkIO(() -> {
            IsCityFreeDto isCityFreeDto = new IsCityFreeDto(city);
            DataResponse<Boolean> cityFree = HttpUtils.getService(CommonApiService.class).isCityFree(isCityFreeDto);
            // Only code 900 is checked here. Success and every other failure are wrapped whole in
            // an IsCityFreeEvent, so the subscriber reads the success flag and the Boolean data
            // from the response itself.
            if (cityFree.getCode() == 900) {
                EventBus.getDefault().post(new TokenEvent());
            } else {
                EventBus.getDefault().post(new IsCityFreeEvent(cityFree));
            }
        });
    }

    /**
     * 请求获取好友位置
     */
    public static void requestGetLocation(String askUsername, int askLocationTime) {
        AppExecutors.runNetworkIO(() -> {
            AskForFriendLocationDto askForFriendLocationDto = new AskForFriendLocationDto(askUsername, askLocationTime);
            ApiResponse apiResponse = HttpUtils.getService(CommonApiService.class).askForFriendLocation(askForFriendLocationDto);
            // The code and message are copied into the event before branching, but the event is
            // posted only when the code isn't 900. Success and failure both arrive as a
            // RequestLocationEvent, which the subscriber tells apart by its code.
            RequestLocationEvent requestLocationEvent = new RequestLocationEvent();
            requestLocationEvent.setCode(apiResponse.getCode());
            requestLocationEvent.setMessage(apiResponse.getMessage());
            if (apiResponse.getCode() == 900) {
                EventBus.getDefault().post(new TokenEvent());
            } else {
                EventBus.getDefault().post(requestLocationEvent);
            }
        });
    }

    public static void requestGetLocationHome(String askUsername, int askLocationTime) {
        AppExecutors.runNetworkIO(() -> {
            AskForFriendLocationDto askForFriendLocationDto = new AskForFriendLocationDto(askUsername, askLocationTime);
            ApiResponse apiResponse = HttpUtils.getService(CommonApiService.class).askForFriendLocation(askForFriendLocationDto);
            // Same flow as requestGetLocation, but it posts a RequestLocationHomeEvent, so the two
            // requests' outcomes reach different subscribers.
            RequestLocationHomeEvent requestLocationEvent = new RequestLocationHomeEvent();
            requestLocationEvent.setCode(apiResponse.getCode());
            requestLocationEvent.setMessage(apiResponse.getMessage());
            if (apiResponse.getCode() == 900) {
                EventBus.getDefault().post(new TokenEvent());
            } else {
                EventBus.getDefault().post(requestLocationEvent);
            }
        });
    }

    /**
     * 回复获取好友位置的请求
     */
    public static void replyGetLocation(String askUsername, int askLocationTime, boolean locationSwitch) {
        AppExecutors.runNetworkIO(() -> {
            // The reply carries the asking user name, the ask time and the boolean switch. Outside
            // code 900 nothing is posted, so the replier gets no confirmation.
            ReplyAskForFriendLocationDto askForFriendLocationDto = new ReplyAskForFriendLocationDto(askUsername, askLocationTime, locationSwitch);
            ApiResponse apiResponse = HttpUtils.getService(CommonApiService.class).replyAskForFriendLocation(askForFriendLocationDto);
            if (apiResponse.getCode() == 900) {
                EventBus.getDefault().post(new TokenEvent());
            }
        });
    }

}
