package com.elnorex.phonelocation.net.net.constants;

/**
 * Order payment states.
 */
public enum PayStatusEnum {
    PENDING, PAID, REFUNDED, CLOSED
}
