package com.elnorex.phonelocation;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.elnorex.phonelocation.activity.InterfaceManager.WelecomeInterface;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.HttpUtils;
import com.elnorex.phonelocation.net.net.common.dto.CreateOrderDto;
import com.elnorex.phonelocation.net.net.common.dto.FriendListDto;
import com.elnorex.phonelocation.net.net.common.dto.ProcessRequestFriendTwoWayDto;
import com.elnorex.phonelocation.net.net.common.dto.RegisterUserDto;
import com.elnorex.phonelocation.net.net.common.dto.RequestFriendDto;
import com.elnorex.phonelocation.net.net.constants.PayTypeEnum;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.pay.PayProvider;
import standin.server.ApiServer;

/** Shared by the tests: a server stand-in per test on a free port, and waiting on the main looper. */
public abstract class Harness {
    public static final String PASSWORD = "abc123";
    protected ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start(0);
        HttpUtils.baseUrl = server.baseUrl();
    }

    /** A new EventBus for the next test (this one still holds the subscribers of this test's app). */
    @After
    public void stopServer() throws Exception {
        server.stop();
        PayProvider.setPaid(false);
        Field field = EventBus.class.getDeclaredField("defaultInstance");
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Calls the server stand-in over HTTP as the phone holding this token would (null: no token). */
    public static JsonObject call(String token, String method, Object dto) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(HttpUtils.baseUrl + method).openConnection();
        connection.setDoOutput(true);
        if (token != null) {
            connection.setRequestProperty("token", token);
        }
        try (OutputStream out = connection.getOutputStream()) {
            out.write(new Gson().toJson(dto).getBytes(StandardCharsets.UTF_8));
        }
        try (InputStreamReader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    /** Registers the phone with PASSWORD and logs it in on the server; returns its token. */
    public static String signUp(String phone) throws IOException {
        call(null, "register", new RegisterUserDto(phone, PASSWORD));
        return call(null, "login", new RegisterUserDto(phone, PASSWORD)).getAsJsonObject("data").get("token").getAsString();
    }

    /** Signs the phone up and logs the app in with it through the app's own login. */
    public static void logIn(String phone) throws IOException {
        signUp(phone);
        WelecomeInterface.Login(phone, PASSWORD);
        waitFor(() -> phone.equals(CacheUtils.getLoginData().getUserName()));
    }

    /** The first phone asks the second to be friends and the second accepts. */
    public static void befriend(String token, String otherPhone, String otherToken) throws IOException {
        call(token, "requestFriend", new RequestFriendDto().setOtherUserName(otherPhone).setFriendRemark(""));
        JsonObject page = call(otherToken, "getRequestAddList", new FriendListDto().setPageIndex(0));
        long id = page.getAsJsonObject("data").getAsJsonArray("content").get(0).getAsJsonObject().get("id").getAsLong();
        call(otherToken, "processRequestTwoWay", new ProcessRequestFriendTwoWayDto(id, true, ""));
    }

    /** Buys the first product for the token's user, with the payment stand-in switched to paid by this test code. */
    public static void buyMembership(String token) throws IOException {
        String orderNo = call(token, "createOrder", new CreateOrderDto(1, PayTypeEnum.ALIPAY_APP, ""))
                .getAsJsonObject("data").get("orderNo").getAsString();
        PayProvider.setPaid(true);
        PayProvider.pay(orderNo, PayTypeEnum.ALIPAY_APP);
    }

    /** Waits until a toast with this text shows. */
    public static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits until the latest dialog is a showing AlertDialog whose message holds this text. */
    public static AlertDialog waitForDialog(String text) {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString().contains(text));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Runs the main looper (and its clock) until the condition holds, for at most 10 s of real time. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
