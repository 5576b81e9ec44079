package com.elnorex.phonelocation;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.baidu.mapapi.SDKInitializer;
import com.elnorex.phonelocation.activity.LoginActivity;
import com.elnorex.phonelocation.bean.eventbus.TokenEvent;
import com.elnorex.phonelocation.net.net.CacheUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: shared context, the list of live screens, and the answer to a rejected token.
 */
public class MyApplication extends Application {
    public static Context appContext;
    private static final List<Activity> activities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        EventBus.getDefault().register(this);
    }

    /**
     * Runs after the user's consent, so the map SDK starts only then.
     */
    public static void initData(Context context) {
        SDKInitializer.initialize(context);
    }

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public static void exitApp() {
        // A copy, since finishing screens remove themselves from the list.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }

    /**
     * The token is no longer valid: forget the saved password and start over at login.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void tokenEvent(TokenEvent event) {
        CacheUtils.setUserNamePassword(CacheUtils.getUserPassword().getUserName(), "");
        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
