/*
 * Wraps each friend-related CommonApiService call in a task passed to AppExecutors.runNetworkIO
 * and reports the outcome only by posting to the default EventBus, since every method is void.
 * Each task gets the service through HttpUtils.getService, sends the given DTO, then branches on
 * the response. Most methods post a result object on success, and every method posts a TokenEvent
 * when a failing response has code 900. Subscribers tell outcomes apart by the class of the posted
 * object, such as PagedList, ApiResponse, IsFriendEventbus or ProcessRequestFriendEvent. The class
 * holds no state, so the methods can be called in any order.
 */
package com.elnorex.phonelocation.activity.InterfaceManager;

import com.elnorex.phonelocation.bean.IsFriendEventbus;
import com.elnorex.phonelocation.bean.JPushBean;
import com.elnorex.phonelocation.bean.eventbus.GetRequestAddFriendListEvent;
import com.elnorex.phonelocation.bean.eventbus.ProcessRequestFriendEvent;
import com.elnorex.phonelocation.bean.eventbus.TokenEvent;
import com.elnorex.phonelocation.net.net.ApiResponse;
import com.elnorex.phonelocation.net.net.AppExecutors;
import com.elnorex.phonelocation.net.net.DataResponse;
import com.elnorex.phonelocation.net.net.HttpUtils;
import com.elnorex.phonelocation.net.net.PagedList;
import com.elnorex.phonelocation.net.net.common.CommonApiService;
import com.elnorex.phonelocation.net.net.common.dto.FriendListDto;
import com.elnorex.phonelocation.net.net.common.dto.ProcessRequestFriendDto;
import com.elnorex.phonelocation.net.net.common.dto.ProcessRequestFriendTwoWayDto;
import com.elnorex.phonelocation.net.net.common.dto.RequestFriendDto;
import com.elnorex.phonelocation.net.net.common.vo.UserVO;

import de.greenrobot.event.EventBus;

public class FriendInterface {
    public static void processRequest(ProcessRequestFriendDto processRequestFriendDto) {
        AppExecutors.runNetworkIO(new Runnable() {
            @Override
            public void run() {
                ApiResponse processRequest = HttpUtils.getService(CommonApiService.class).processRequest(processRequestFriendDto);
                // Only a failure with code 900 produces an event. Success and every other failure
                // post nothing, so the caller gets no confirmation either way.
                if (!processRequest.success() && 900 == processRequest.getCode()){
                    EventBus.getDefault().post(new TokenEvent());
                }
            }
        });
    }

    /**
     * 同意或拒绝请求
     */
    public static void processRequestTwoWay(ProcessRequestFriendTwoWayDto processRequest) {
        AppExecutors.runNetworkIO(() -> {
            ApiResponse requestRe = HttpUtils.getService(CommonApiService.class).processRequestTwoWay(processRequest);
            if (requestRe.success()) {
                // Success is signalled by a ProcessRequestFriendEvent that carries no data. A
                // failure with any code other than 900 posts nothing.
                EventBus.getDefault().post(new ProcessRequestFriendEvent());
            } else if (900 == requestRe.getCode()) {
                EventBus.getDefault().post(new TokenEvent());
            }
        });
    }

    /**
     * 好友列表
     */
    public static void friendList(FriendListDto friendListDto) {
        AppExecutors.runNetworkIO(() -> {
            DataResponse<PagedList<UserVO>> dataResponse = HttpUtils.getService(CommonApiService.class).friendList(friendListDto);
            if (dataResponse.success()) {
                // Posts the PagedList itself, so subscribers must listen for PagedList. The
                // failure fallback below posts a newly constructed PagedList of the same class, so
                // the same subscriber also runs on failure.
                EventBus.getDefault().post(dataResponse.getData());
            } else if (900 == dataResponse.getCode()){
                EventBus.getDefault().post(new TokenEvent());
            } else {
                EventBus.getDefault().post(new PagedList<UserVO>());
            }
        });
    }

    /**
     * 添加好友
     */
    public static void requestFriend(RequestFriendDto requestFriendDto) {
        AppExecutors.runNetworkIO(new Runnable() {
            @Override
            public void run() {
                ApiResponse requestFriendResponse = HttpUtils.getService(CommonApiService.class).requestFriend(requestFriendDto);
                if (requestFriendResponse.success()) {
                    // Success and any failure other than 900 both post the raw ApiResponse. A
                    // subscriber must call success() or read the message on it to tell the two
                    // apart.
                    EventBus.getDefault().post(requestFriendResponse);
                } else if (900 == requestFriendResponse.getCode()){
                    EventBus.getDefault().post(new TokenEvent());
                } else {
                    EventBus.getDefault().post(requestFriendResponse);
                }
            }
        });
    }

    /**
     * 获取申请加好友列表
     */
    public static void requestGetAddFriendList(FriendListDto friendListDto) {
        //申请加好友列表
        AppExecutors.runNetworkIO(new Runnable() {
            @Override
            public void run() {
                DataResponse<PagedList<JPushBean>> dataResponse = HttpUtils.getService(CommonApiService.class).getRequestAddList(friendListDto);
                if (dataResponse.success()) {
                    PagedList<JPushBean> jPushBeanPagedList = dataResponse.getData();
                    // A successful response with null data posts nothing, just like a failure
                    // other than the token one below, so the caller gets no event then.
                    if (jPushBeanPagedList != null) {
                        // Repackages the page into its own event class, carrying the page's
                        // content list and its total page count.
                        GetRequestAddFriendListEvent getRequestAddFriendListEvent = new GetRequestAddFriendListEvent();
                        getRequestAddFriendListEvent.setjPushBeanList(jPushBeanPagedList.getContent());
                        getRequestAddFriendListEvent.setTotalPage(jPushBeanPagedList.getTotalPages());
                        EventBus.getDefault().post(getRequestAddFriendListEvent);
                    }

                } else if (900 == dataResponse.getCode()) {
                    EventBus.getDefault().post(new TokenEvent());
                }
            }
        });
    }

    /**
     * 是否是好友关系
     */
    public static void isNotFriend(RequestFriendDto friendRequest) {
        AppExecutors.runNetworkIO(new Runnable() {
            @Override
            public void run() {
                ApiResponse isFriendResponse = HttpUtils.getService(CommonApiService.class).isNotFriend(friendRequest);
                // The code and message are copied into an IsFriendEventbus before branching, so
                // the branch below calls success() on that copy rather than on the response.
                // Success and ordinary failure both post this same object.
                IsFriendEventbus isFriendEventbus = new IsFriendEventbus();
                isFriendEventbus.setCode(isFriendResponse.getCode());
                isFriendEventbus.setMessage(isFriendResponse.getMessage());
                if (isFriendEventbus.success()) {
                    EventBus.getDefault().post(isFriendEventbus);
                } else if (900 == isFriendEventbus.getCode()) {
                    EventBus.getDefault().post(new TokenEvent());
                } else {
                    EventBus.getDefault().post(isFriendEventbus);
                }
            }
        });
    }
}
