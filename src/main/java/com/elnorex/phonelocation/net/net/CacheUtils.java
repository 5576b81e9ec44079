/*
 * Static access to the application-wide "cache" SharedPreferences, holding the login result as
 * Gson JSON and the last user name and password as plain strings. HttpUtils reads the login data
 * on every request to attach the token, so the login data must be stored before authenticated
 * calls can carry one. All writes use apply.
 */
package com.elnorex.phonelocation.net.net;

import android.content.Context;
import android.content.SharedPreferences;

import com.elnorex.phonelocation.MyApplication;
import com.elnorex.phonelocation.net.net.common.vo.LoginVO;
import com.google.gson.Gson;

/**
 * Keeps the login data and the saved user name and password.
 */
public class CacheUtils {
    private static final String LOGIN_DATA = "login_data";
    private static final String USER_NAME = "user_name";
    private static final String PASSWORD = "password";

    private static SharedPreferences sp() {
        return MyApplication.appContext.getSharedPreferences("cache", Context.MODE_PRIVATE);
    }

    public static LoginVO getLoginData() {
        // With nothing stored, "{}" parses to an empty LoginVO; the null check covers a stored
        // JSON value that parses to null.
        LoginVO loginVO = new Gson().fromJson(sp().getString(LOGIN_DATA, "{}"), LoginVO.class);
        return loginVO == null ? new LoginVO() : loginVO;
    }

    public static void setLoginData(LoginVO loginVO) {
        sp().edit().putString(LOGIN_DATA, new Gson().toJson(loginVO)).apply();
    }

    public static void setUserNamePassword(String userName, String password) {
        // Both values go in one edit, so they are written together.
        sp().edit().putString(USER_NAME, userName).putString(PASSWORD, password).apply();
    }

    public static UserPassword getUserPassword() {
        // Missing values come back as empty strings.
        return new UserPassword(sp().getString(USER_NAME, ""), sp().getString(PASSWORD, ""));
    }

    /**
     * Immutable pair built by getUserPassword; its constructor is package-private.
     */
    public static class UserPassword {
        private final String userName;
        private final String password;

        UserPassword(String userName, String password) {
            this.userName = userName;
            this.password = password;
        }

        public String getUserName() {
            return userName;
        }

        public String getPassword() {
            return password;
        }
    }
}
