/*
 * Issues the two payment requests in tasks passed to AppExecutors.runNetworkIO. One lists products
 * and posts them; the other creates an order and hands it to the PayDao singleton. The Activity is
 * stored on PayDao before the order task is even submitted, so it is already set when PayDao.pay
 * runs with the created order.
 */
package com.elnorex.phonelocation.activity.InterfaceManager;

import android.app.Activity;

import com.elnorex.phonelocation.bean.eventbus.PayEvent;
import com.elnorex.phonelocation.bean.eventbus.TokenEvent;
import com.elnorex.phonelocation.net.PayDao;
import com.elnorex.phonelocation.net.net.AppExecutors;
import com.elnorex.phonelocation.net.net.DataResponse;
import com.elnorex.phonelocation.net.net.HttpUtils;
import com.elnorex.phonelocation.net.net.common.CommonApiService;
import com.elnorex.phonelocation.net.net.common.dto.CreateOrderDto;
import com.elnorex.phonelocation.net.net.common.dto.ProductListDto;
import com.elnorex.phonelocation.net.net.common.vo.OrderVO;
import com.elnorex.phonelocation.net.net.common.vo.ProductVO;
import com.elnorex.phonelocation.net.net.constants.FeatureEnum;
import com.elnorex.phonelocation.net.net.constants.PayTypeEnum;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the product list for the LOCATION feature and posts it on the default EventBus; pays for a
 * product through PayDao.
 */
public class PayInterface {

    public static void getProductList(){
        AppExecutors.runNetworkIO(() -> {
            ProductListDto productListDto = new ProductListDto(FeatureEnum.LOCATION
            );

            // Neither the success flag nor code 900 is checked. Any response without data,
            // successful or not, yields an empty list, so the product subscriber always receives a
            // List.
            DataResponse<List<ProductVO>> productListResponse = HttpUtils.getService(CommonApiService.class).productList(productListDto);
            List<ProductVO> productVOList = productListResponse.getData();
            if (productVOList == null) {
                productVOList = new ArrayList<>();
            }
            EventBus.getDefault().post(productVOList);
        });
    }

    public static void pay(Activity activity, ProductVO product, PayTypeEnum payType, String remark) {
        PayDao.getInstance().setActivity(activity);
        AppExecutors.runNetworkIO(() -> {
            // The order is built from the product id, the pay type and the remark. The product
            // must be non-null, since getId is called on it inside the task.
            DataResponse<OrderVO> order = HttpUtils.getService(CommonApiService.class).createOrder(new CreateOrderDto(product.getId(), payType, remark));
            if (order.success()) {
                PayDao.getInstance().pay(order.getData(), payType);
            } else if (900 == order.getCode()) {
                EventBus.getDefault().post(new TokenEvent());
            } else {
                // An ordinary failure posts an unsuccessful PayEvent carrying the server message,
                // with null as its second value.
                EventBus.getDefault().post(new PayEvent(false, null, order.getMessage()));
            }
        });
    }
}
