/*
 * Push messages are routed into the app by their kind string. The cached login token decides
 * whether registration happens at all. Each message's JSON is parsed with one shared Gson into the
 * bean for its kind. The result goes to NoticeManager or, for SHARING_OFF, is posted on the
 * default EventBus.
 */
package com.elnorex.phonelocation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.elnorex.phonelocation.bean.JPushBean;
import com.elnorex.phonelocation.bean.ReplyAskForFriendLocationMsg;
import com.elnorex.phonelocation.bean.RequestAskForFriendLocationMsg;
import com.elnorex.phonelocation.bean.SetSharingLocationMsg;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.HttpUtils;
import com.elnorex.phonelocation.util.jutil.NoticeManager;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;
import standin.push.PushClient;

/**
 * Registers the logged-in user with the push service and hands each message to its receiver on
 * the main thread.
 */
public class PhoneLocationJpushManager {
    private static final Gson GSON = new Gson();

    public static void registerJpushManager(Context context) {
        String token = CacheUtils.getLoginData().getToken();
        // With no token there is nothing to register under, so no push messages arrive until this
        // is called again after a login.
        if (token == null || token.isEmpty()) return;
        // Messages are posted to this main-looper Handler, so both the parsing and the receivers
        // run on the main thread.
        Handler main = new Handler(Looper.getMainLooper());
        PushClient.register(HttpUtils.baseUrl, token, (kind, json) -> main.post(() -> {
            // A kind matching no case falls through the switch and is dropped without parsing.
            switch (kind) {
                case "FRIEND_REQUEST":
                    NoticeManager.getInstance().onNoticeChanged(GSON.fromJson(json, JPushBean.class));
                    break;
                case "FRIEND_ANSWER":
                    NoticeManager.getInstance().onNoticeArrived(GSON.fromJson(json, JPushBean.class));
                    break;
                case "LOCATION_REQUEST":
                    NoticeManager.getInstance().onNoticeRequestLocation(GSON.fromJson(json, RequestAskForFriendLocationMsg.class));
                    break;
                case "LOCATION_REPLY":
                    NoticeManager.getInstance().onNoticeReplyLocation(GSON.fromJson(json, ReplyAskForFriendLocationMsg.class));
                    break;
                case "SHARING_OFF":
                    // This SetSharingLocationMsg reaches LocationActivity.setSharingLocationEvent,
                    // which closes the screen of the friend named in it.
                    EventBus.getDefault().post(GSON.fromJson(json, SetSharingLocationMsg.class));
                    break;
            }
        }));
    }
}
