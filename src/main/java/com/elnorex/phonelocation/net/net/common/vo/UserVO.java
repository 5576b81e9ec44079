package com.elnorex.phonelocation.net.net.common.vo;

/**
 * A friend: user name (phone) and the remark given to them.
 */
public class UserVO {
    private String userName;
    private String remark;

    public UserVO(String userName, String remark) {
        this.userName = userName;
        this.remark = remark;
    }

    public String getUserName() {
        return userName;
    }

    public String getRemark() {
        return remark;
    }
}
