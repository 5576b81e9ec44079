/*
 * Enum with two payment channel constants: ALIPAY_APP and WXPAY_APP.
 */
package com.elnorex.phonelocation.net.net.constants;

/**
 * Payment channels.
 */
public enum PayTypeEnum {
    ALIPAY_APP, WXPAY_APP
}
