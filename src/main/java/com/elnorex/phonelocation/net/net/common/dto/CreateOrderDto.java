/*
 * Order request made of a product id, a PayTypeEnum and a free-text remark, all fixed at
 * construction. Gson writes the fields by name and, by default, the enum by its constant name, so
 * renaming either changes the request body.
 */
package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;
import com.elnorex.phonelocation.net.net.constants.PayTypeEnum;

/**
 * Creates an order for a product.
 */
public class CreateOrderDto extends BaseDto {
    private long productId;
    private PayTypeEnum payType;
    private String remark;

    public CreateOrderDto(long productId, PayTypeEnum payType, String remark) {
        this.productId = productId;
        this.payType = payType;
        this.remark = remark;
    }

    public long getProductId() {
        return productId;
    }

    public PayTypeEnum getPayType() {
        return payType;
    }

    public String getRemark() {
        return remark;
    }
}
