/*
 * Plain holder of a result code and message; each setter returns this, so calls chain, e.g. new
 * ResponseHeadBean().setResultCode("0").setResultMsg(msg).
 */
package com.elnorex.phonelocation.net;

/**
 * Result code ("0" is success) and message of a registration.
 */
public class ResponseHeadBean {
    private String resultCode;
    private String resultMsg;

    public ResponseHeadBean() {
    }

    public ResponseHeadBean setResultCode(String resultCode) {
        this.resultCode = resultCode;
        return this;
    }

    public ResponseHeadBean setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
        return this;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }
}
