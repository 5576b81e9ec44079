/*
 * Covers location sharing between friends: the phone's own position shown and uploaded, asking a
 * friend from home or the friend list, the friend's answer arriving as dialogs, and
 * LocationActivity showing a point and handing it to a map app. Server state is set with ask,
 * which wraps Harness.call so it can run inside waitFor lambdas. The app side runs through
 * Robolectric activities, simulated GPS fixes and dialogs answered with press. The screen field
 * holds the last LocationActivity built by open, so close can destroy it after each test.
 */
package com.elnorex.phonelocation;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;

import com.elnorex.phonelocation.activity.*;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.common.dto.*;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PositionTest extends Harness {
    /**
     * The same three phones as FriendTest; friends() makes A and B friends, and C starts as a
     * stranger.
     */
    static final String A = "13800000001", B = "13800000002", C = "13800000003";

    ActivityController<LocationActivity> screen;

    LocationActivity open(Intent intent) {
        // Keeps the controller in screen so close can destroy it.
        return (screen = Robolectric.buildActivity(LocationActivity.class, intent).setup()).get();
    }

    /** Destroyed after each test, as the system does once the screen is left. */
    @After
    public void close() {
        // Only the screen from open is destroyed here; screens built directly with buildActivity
        // are destroyed by their tests.
        if (screen != null) screen.destroy();
    }

    static MainActivity home(String phone) throws Exception {
        logIn(phone);
        // Granted before MainActivity is built, so the permission is already held when the screen
        // starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static void fix(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // The fix goes through the shadowed LocationManager to listeners on the GPS provider.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(fix);
    }

    static String ask(String token, String method, Object dto) {
        try {
            // Checked IOException is rethrown as AssertionError so this can run in lambdas; the
            // JSON text is returned for contains checks.
            return call(token, method, dto).toString();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static String pushes(String token) {
        // Polls the pushes waiting for this token, sending an empty JSON object as the body.
        return ask(token, "pushPoll", new JsonObject());
    }

    static String[] friends() throws Exception {
        String a = signUp(A), b = signUp(B);
        befriend(a, B, b);
        // Both accounts' pushes are read now, so later checks see only pushes sent after this
        // point.
        pushes(a);
        pushes(b);
        return new String[]{a, b};
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static Dialog last() {
        return ShadowDialog.getLatestDialog();
    }

    static void press(String words, int button) {
        waitForDialog(words).getButton(button).performClick();
        // Runs the work the click posted before the test's next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void locate(Activity main, String phone) {
        // The locate button opens a dialog with a phone field; the typed phone is sent with its ok
        // button.
        main.findViewById(R.id.btLocate).performClick();
        ((TextView) last().findViewById(R.id.etPhone)).setText(phone);
        last().findViewById(R.id.bt_ok).performClick();
    }

    @Test
    public void simulatedFixShowsAndUploads() throws Exception {
        MainActivity main = home(A);
        fix(39.908823, 116.39747);
        waitFor(() -> "纬度: 39.908823".equals(text(main, R.id.tvLatitude)));
        // Both values show six decimals, so 116.39747 appears as 116.397470.
        assertEquals("经度: 116.397470", text(main, R.id.tvLongitude));
        // The uploaded fix is read back from the server; the JSON text holds 116.39747, as the
        // number was set.
        waitFor(() -> ask(CacheUtils.getLoginData().getToken(), "lastLocation", new LastLocationDto(A)).contains("116.39747"));
    }

    @Test
    public void locateFromHomeAsksFriend() throws Exception {
        String[] t = friends();
        MainActivity main = home(A);
        locate(main, B);
        waitForToast("请求已发送，等待对方同意");
        // The request reaches B's pushes as LOCATION_REQUEST.
        assertTrue(pushes(t[1]).contains("LOCATION_REQUEST"));
        main.findViewById(R.id.btLocate).performClick();
        // Reopening the dialog lists B as the first child of the phone container.
        assertEquals(B, ((TextView) ((ViewGroup) last().findViewById(R.id.llPhoneContainer)).getChildAt(0)).getText().toString());
    }

    @Test
    public void friendAllowsAndAskerSeesPoint() throws Exception {
        String[] t = friends();
        MainActivity friend = home(B);
        fix(31.230416, 121.473701);
        // B's app has a position of its own before anyone asks.
        waitFor(() -> text(friend, R.id.tvLatitude).contains("31.230416"));
        // A asks through the server with 7, passed as it stands.
        ask(t[0], "askForFriendLocation", new AskForFriendLocationDto(B, 7));
        press(A + " 请求查看您的位置信息", BUTTON_POSITIVE);
        // A different fix given before A's home opens; the screen must still show B's point,
        // 31.230416, not this one.
        fix(22.543096, 114.057865);
        MainActivity main = home(A);
        // The app now runs as A; accepting the answer dialog starts LocationActivity.
        press(B + " 允许您的查看位置请求", BUTTON_POSITIVE);
        LocationActivity location = open(shadowOf(main).getNextStartedActivity());
        waitFor(() -> "31.230416, 121.473701".equals(text(location, R.id.tvAddress)));
        // B turns sharing off, and A's open location screen must close.
        ask(t[1], "setShareMyLocation", new SetSharingLocationDto(false));
        waitFor(location::isFinishing);
    }

    @Test
    public void refusalShowsDialog() throws Exception {
        String[] t = friends();
        home(B);
        ask(t[0], "askForFriendLocation", new AskForFriendLocationDto(B, 0));
        // B refuses, and A's app must then show the refusal dialog.
        press(A + " 请求查看您的位置信息", BUTTON_NEGATIVE);
        home(A);
        waitForDialog(B + " 拒绝您的查看位置请求");
    }

    @Test
    public void askFromFriendList() throws Exception {
        String[] t = friends();
        logIn(A);
        RecyclerView list = Robolectric.buildActivity(FriendActivity.class).setup().get().findViewById(R.id.recycler);
        waitFor(() -> list.getChildCount() > 0);
        // Clicking the friend row asks for consent in a dialog before any request is sent.
        list.getChildAt(0).performClick();
        press("查看好友位置需征求对方同意", BUTTON_POSITIVE);
        waitForToast("已发送请求");
        assertTrue(pushes(t[1]).contains("LOCATION_REQUEST"));
    }

    @Test
    public void mapTipsOpensInstalledMap() throws Exception {
        // B's point is stored on the server directly, with no app involved.
        ask(friends()[1], "addLocation", new AddLocationDto(31.2304, 121.4737));
        logIn(A);
        // A plain Activity is used only as a host to capture the intent that startIntent builds.
        Activity host = Robolectric.buildActivity(Activity.class).get();
        LocationActivity.startIntent(host, B);
        LocationActivity location = open(shadowOf(host).getNextStartedActivity());
        // The card becomes visible once B's point has loaded.
        waitFor(() -> location.findViewById(R.id.cvContainer).getVisibility() == View.VISIBLE);
        PackageInfo app = new PackageInfo();
        app.packageName = "com.baidu.BaiduMap";
        // Installs a package under this name so the first map choice finds an app to open.
        shadowOf(location.getPackageManager()).installPackage(app);
        location.findViewById(R.id.iv2).performClick();
        last().findViewById(R.id.tvBaidu).performClick();
        Intent map = shadowOf(location).getNextStartedActivity();
        assertEquals(app.packageName, map.getPackage());
        // The started intent targets the installed package and carries the point as
        // latitude,longitude.
        assertTrue(map.getDataString().contains("31.2304,121.4737"));
        location.findViewById(R.id.iv2).performClick();
        last().findViewById(R.id.tvAmap).performClick();
        // The second map choice has no app installed, so a toast shows instead.
        assertEquals("未安装高德地图", ShadowToast.getTextOfLatestToast());
        ((ViewGroup) location.findViewById(R.id.iv2).getParent()).getChildAt(1).performClick();
        shadowOf(location).receiveResult(shadowOf(location).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
        assertTrue(location.isFinishing());
    }

    @Test
    public void secondFriendsPointLeavesFirstFriendsScreen() throws Exception {
        String[] t = friends();
        String c = signUp(C);
        // A asks C and C accepts, so A has two friends.
        befriend(t[0], C, c);
        // Only B gets a point for now.
        ask(t[1], "addLocation", new AddLocationDto(31.2304, 121.4737));
        logIn(A);
        Activity host = Robolectric.buildActivity(Activity.class).get();
        LocationActivity.startIntent(host, B);
        LocationActivity location = open(shadowOf(host).getNextStartedActivity());
        // B's screen shows B's point with six decimals.
        waitFor(() -> "31.230400, 121.473700".equals(text(location, R.id.tvAddress)));
        LocationActivity.startIntent(host, C); // C has no point yet
        ActivityController<LocationActivity> empty = Robolectric.buildActivity(LocationActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        waitForToast("暂无位置信息");
        // The toast appears and no dialog is left showing.
        assertFalse(last().isShowing());
        empty.destroy();
        // C gets a point, so C's next screen has something to show.
        ask(c, "addLocation", new AddLocationDto(22.5431, 114.0579));
        LocationActivity.startIntent(host, C);
        ActivityController<LocationActivity> over = Robolectric.buildActivity(LocationActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        waitFor(() -> "22.543100, 114.057900".equals(text(over.get(), R.id.tvAddress)));
        over.destroy();
        // After C's screen is destroyed, B's screen still shows B's point.
        assertEquals("31.230400, 121.473700", text(location, R.id.tvAddress));
    }

    @Test
    public void askingNeedsAFriendWhoShares() throws Exception {
        String[] t = friends();
        signUp(C);
        MainActivity main = home(A);
        // C has an account but is not A's friend, so the request is refused with a toast.
        locate(main, C);
        waitForToast("不是好友");
        ask(t[1], "setShareMyLocation", new SetSharingLocationDto(false));
        // Once B stops sharing, the server gives the same refusal text for an ask and for the last
        // position.
        assertTrue(ask(t[0], "askForFriendLocation", new AskForFriendLocationDto(B, 0)).contains("对方已关闭位置共享"));
        assertTrue(ask(t[0], "lastLocation", new LastLocationDto(B)).contains("对方已关闭位置共享"));
        locate(main, B);
        // Asking from home now leads to a dialog rather than a toast.
        waitForDialog("该好友关闭了开放位置");
    }
}
