package com.elnorex.phonelocation.net.net;

/**
 * Base of every request body; sent as is for calls without arguments.
 */
public class BaseDto {
    public BaseDto() {
    }
}
