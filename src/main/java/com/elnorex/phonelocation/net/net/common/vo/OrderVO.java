/*
 * Value object for one order: order number, product id and PayStatusEnum state. The number and
 * product id are fixed at construction, while setPayStatus can change the payment state later,
 * e.g. from PENDING to PAID.
 */
package com.elnorex.phonelocation.net.net.common.vo;

import com.elnorex.phonelocation.net.net.constants.PayStatusEnum;

/**
 * An order for a product and its payment state.
 */
public class OrderVO {
    private String orderNo;
    private long productId;
    private PayStatusEnum payStatus;

    public OrderVO(String orderNo, long productId, PayStatusEnum payStatus) {
        this.orderNo = orderNo;
        this.productId = productId;
        this.payStatus = payStatus;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public long getProductId() {
        return productId;
    }

    public PayStatusEnum getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(PayStatusEnum payStatus) {
        this.payStatus = payStatus;
    }
}
