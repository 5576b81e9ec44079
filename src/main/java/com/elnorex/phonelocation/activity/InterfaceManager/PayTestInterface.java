package com.elnorex.phonelocation.activity.InterfaceManager;

import com.elnorex.phonelocation.net.net.AppExecutors;
import com.elnorex.phonelocation.net.net.DataResponse;
import com.elnorex.phonelocation.net.net.HttpUtils;
import com.elnorex.phonelocation.net.net.common.CommonApiService;
import com.elnorex.phonelocation.net.net.common.dto.ProductListDto;
import com.elnorex.phonelocation.net.net.common.vo.ProductVO;
import com.elnorex.phonelocation.net.net.constants.FeatureEnum;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the product list for the LOCATION feature and posts it on the default EventBus.
 */
public class PayTestInterface {

    public static void getProductList(){
        AppExecutors.runNetworkIO(() -> {
            ProductListDto productListDto = new ProductListDto(FeatureEnum.LOCATION
            );

            DataResponse<List<ProductVO>> productListResponseDataResponse = HttpUtils.getService(CommonApiService.class).productList(productListDto);
            List<ProductVO> productVOList = productListResponseDataResponse.getData();
            // Null data, from failure or an empty body, becomes an empty list so subscribers
            // always receive a non-null List; the error code is not checked or forwarded.
            if (productVOList == null) {
                productVOList = new ArrayList<>();
            }
            EventBus.getDefault().post(productVOList);
        });
    }
}
