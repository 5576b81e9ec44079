package com.elnorex.phonelocation.util;

import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.common.vo.UserFeatureVO;
import com.elnorex.phonelocation.net.net.constants.FeatureEnum;

import java.util.List;

/**
 * Input checks and the membership check.
 */
public class AppValidationMgr {
    /**
     * Mainland mobile number: 11 digits, starting 13x to 19x.
     */
    public static boolean isPhone(String phone) {
        return phone != null && phone.matches("^1[3-9]\\d{9}$");
    }

    /**
     * True when the text holds anything other than letters and digits.
     */
    public static boolean hasSpecialCharacter(String text) {
        return text != null && !text.matches("^[A-Za-z0-9]*$");
    }

    /**
     * Member when the cached login holds the LOCATION feature and it has not expired yet.
     */
    public static boolean isVIP() {
        List<UserFeatureVO> features = CacheUtils.getLoginData().getUserFeatures();
        if (features == null) {
            return false;
        }
        long now = System.currentTimeMillis();
        for (UserFeatureVO feature : features) {
            if (feature.getFeature() == FeatureEnum.LOCATION && feature.getExpireTime() > now) {
                return true;
            }
        }
        return false;
    }
}
