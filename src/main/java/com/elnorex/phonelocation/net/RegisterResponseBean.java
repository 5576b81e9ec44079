/*
 * Holds one ResponseHeadBean; setHead returns this, so the event can be built and filled in a
 * single expression.
 */
package com.elnorex.phonelocation.net;

/**
 * Event with the outcome of a registration.
 */
public class RegisterResponseBean {
    private ResponseHeadBean head;

    public RegisterResponseBean() {
    }

    public RegisterResponseBean setHead(ResponseHeadBean head) {
        this.head = head;
        return this;
    }

    public ResponseHeadBean getHead() {
        return head;
    }
}
