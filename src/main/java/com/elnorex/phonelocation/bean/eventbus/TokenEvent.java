package com.elnorex.phonelocation.bean.eventbus;

/**
 * Empty event class; posted when the server rejects the login token (code 900).
 */
public class TokenEvent {
}
