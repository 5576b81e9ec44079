/*
 * Value object for the login reply: user name, token, a config map of strings and the user's
 * feature list, each with a getter and setter. getConfig(key, def) and getConfigBoolean read the
 * map with a fallback, so callers need not check for a missing map or key.
 */
package com.elnorex.phonelocation.net.net.common.vo;

import java.util.List;
import java.util.Map;

/**
 * The login result: user name, token, the server's config map and the user's features.
 */
public class LoginVO {
    private String userName;
    private String token;
    private Map<String, String> config;
    private List<UserFeatureVO> userFeatures;

    public LoginVO() {
    }

    /**
     * Returns def when the map is null, when the key is absent, or when the key maps to null.
     * Example: with config {"a":"x"}, getConfig("a","d") gives "x" and getConfig("b","d") gives
     * "d".
     */
    public String getConfig(String key, String def) {
        return config == null || config.get(key) == null ? def : config.get(key);
    }

    /**
     * def is used only when getConfig finds nothing. A present value goes through
     * Boolean.parseBoolean, which is true only for "true" in any case, so "yes" or "1" give false
     * rather than def.
     */
    public boolean getConfigBoolean(String key, boolean def) {
        String value = getConfig(key, null);
        return value == null ? def : Boolean.parseBoolean(value);
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public Map<String, String> getConfig() {
        return config;
    }

    public void setConfig(Map<String, String> config) {
        this.config = config;
    }

    public List<UserFeatureVO> getUserFeatures() {
        return userFeatures;
    }

    public void setUserFeatures(List<UserFeatureVO> userFeatures) {
        this.userFeatures = userFeatures;
    }
}
