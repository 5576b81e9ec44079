/*
 * Declares the server endpoints that HttpUtils.getService turns into blocking calls, one POST per
 * method to baseUrl plus the method name, so renaming a method changes its URL path. Methods
 * return ApiResponse when only the outcome matters and DataResponse with a typed payload
 * otherwise. On a network failure either type comes back with code -1 rather than throwing. Each
 * method takes one DTO, and the methods without real arguments take a plain BaseDto.
 */
package com.elnorex.phonelocation.net.net.common;

import com.elnorex.phonelocation.bean.JPushBean;
import com.elnorex.phonelocation.net.net.ApiResponse;
import com.elnorex.phonelocation.net.net.BaseDto;
import com.elnorex.phonelocation.net.net.DataResponse;
import com.elnorex.phonelocation.net.net.PagedList;
import com.elnorex.phonelocation.net.net.common.dto.AddLocationDto;
import com.elnorex.phonelocation.net.net.common.dto.ApplicationDto;
import com.elnorex.phonelocation.net.net.common.dto.AskForFriendLocationDto;
import com.elnorex.phonelocation.net.net.common.dto.CreateOrderDto;
import com.elnorex.phonelocation.net.net.common.dto.DeleteUserBySelfDto;
import com.elnorex.phonelocation.net.net.common.dto.FriendListDto;
import com.elnorex.phonelocation.net.net.common.dto.IsCityFreeDto;
import com.elnorex.phonelocation.net.net.common.dto.IsUserLocationSharedDto;
import com.elnorex.phonelocation.net.net.common.dto.LastLocationDto;
import com.elnorex.phonelocation.net.net.common.dto.OrderStatusDto;
import com.elnorex.phonelocation.net.net.common.dto.ProcessRequestFriendDto;
import com.elnorex.phonelocation.net.net.common.dto.ProcessRequestFriendTwoWayDto;
import com.elnorex.phonelocation.net.net.common.dto.ProductListDto;
import com.elnorex.phonelocation.net.net.common.dto.QueryLocationHistoryDto;
import com.elnorex.phonelocation.net.net.common.dto.RegisterBySmsCodeDto;
import com.elnorex.phonelocation.net.net.common.dto.RegisterUserDto;
import com.elnorex.phonelocation.net.net.common.dto.ReplyAskForFriendLocationDto;
import com.elnorex.phonelocation.net.net.common.dto.RequestFriendDto;
import com.elnorex.phonelocation.net.net.common.dto.SendSmsCodeDto;
import com.elnorex.phonelocation.net.net.common.dto.SetSharingLocationDto;
import com.elnorex.phonelocation.net.net.common.vo.LocationHistory;
import com.elnorex.phonelocation.net.net.common.vo.LoginVO;
import com.elnorex.phonelocation.net.net.common.vo.OrderVO;
import com.elnorex.phonelocation.net.net.common.vo.ProductVO;
import com.elnorex.phonelocation.net.net.common.vo.UserFeatureVO;
import com.elnorex.phonelocation.net.net.common.vo.UserVO;

import java.util.List;
import java.util.Map;

/**
 * The app's API: each method is one synchronous POST of its DTO to the path of its name.
 */
public interface CommonApiService {
    /**
     * HomeFragment builds an AddLocationDto for every fix it shows and hands it to
     * LocationInterface.addLocation.
     */
    ApiResponse addLocation(AddLocationDto dto);

    ApiResponse askForFriendLocation(AskForFriendLocationDto dto);

    /**
     * The payload is parsed by Gson as a map of strings to strings.
     */
    DataResponse<Map<String, String>> config(BaseDto dto);

    ApiResponse deleteUserBySelf(DeleteUserBySelfDto dto);

    /**
     * Both list calls page with FriendListDto, 20 rows per page; PagedList.totalPages tells the
     * caller when to stop.
     */
    DataResponse<PagedList<UserVO>> friendList(FriendListDto dto);

    DataResponse<PagedList<JPushBean>> getRequestAddList(FriendListDto dto);

    DataResponse<PagedList<LocationHistory>> history(QueryLocationHistoryDto dto);

    DataResponse<Boolean> isCityFree(IsCityFreeDto dto);

    ApiResponse isNotFriend(RequestFriendDto dto);

    /**
     * The check BaseFragment.requestGetShareApi runs before a position request; true data lets the
     * request go ahead.
     */
    DataResponse<Boolean> isUserLocationShared(IsUserLocationSharedDto dto);

    DataResponse<LocationHistory> lastLocation(LastLocationDto dto);

    /**
     * login and register take the same RegisterUserDto; login returns a LoginVO, the type
     * CacheUtils.setLoginData stores and HttpUtils reads the token from.
     */
    DataResponse<LoginVO> login(RegisterUserDto dto);

    /**
     * Sends an ApplicationDto, whose deviceId is Build.SERIAL or "unknown".
     */
    ApiResponse newDeviceUser(ApplicationDto dto);

    /**
     * Returns the same OrderVO type as createOrder, whose order number PayDao.pay hands to the
     * payment provider.
     */
    DataResponse<OrderVO> orderStatus(OrderStatusDto dto);

    ApiResponse processRequest(ProcessRequestFriendDto dto);

    ApiResponse processRequestTwoWay(ProcessRequestFriendTwoWayDto dto);

    DataResponse<List<ProductVO>> productList(ProductListDto dto);

    ApiResponse register(RegisterUserDto dto);

    ApiResponse registerBySmsCode(RegisterBySmsCodeDto dto);

    ApiResponse replyAskForFriendLocation(ReplyAskForFriendLocationDto dto);

    ApiResponse requestFriend(RequestFriendDto dto);

    ApiResponse sendSmsCode(SendSmsCodeDto dto);

    ApiResponse setShareMyLocation(SetSharingLocationDto dto);

    /**
     * Takes the same LastLocationDto as lastLocation.
     */
    ApiResponse updateLocationTime(LastLocationDto dto);

    /**
     * Sent with a plain BaseDto, as config is.
     */
    DataResponse<List<UserFeatureVO>> userFeatures(BaseDto dto);

    /**
     * The PayTypeEnum chosen here is also the type PayDao.pay receives.
     */
    DataResponse<OrderVO> createOrder(CreateOrderDto dto);
}
