package com.elnorex.phonelocation.net.net.common.vo;

import com.elnorex.phonelocation.net.net.constants.FeatureEnum;

/**
 * A feature the user has paid for, valid until expireTime (epoch ms).
 */
public class UserFeatureVO {
    private FeatureEnum feature;
    private long expireTime;

    public UserFeatureVO(FeatureEnum feature, long expireTime) {
        this.feature = feature;
        this.expireTime = expireTime;
    }

    public FeatureEnum getFeature() {
        return feature;
    }

    public long getExpireTime() {
        return expireTime;
    }
}
