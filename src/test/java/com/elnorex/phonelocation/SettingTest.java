/*
 * Robolectric tests of the settings screen, run against the server that the Harness base reaches
 * through call(): the sharing switch, account deletion, logout, the about, feedback, agreement and
 * privacy pages, and the QQ row. Most tests begin with openSettings(), which logs ME in, builds
 * the home screen, clicks through to settings and waits for the sharing state. The `activity`
 * field is the screen that text(), next() and open() act on, so it must be set before they run.
 * Results are checked twice: on screen, and on the server through direct calls made with a user's
 * token.
 */
package com.elnorex.phonelocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.webkit.WebView;

import com.elnorex.phonelocation.activity.AboutActivity;
import com.elnorex.phonelocation.activity.FeedbackActivity;
import com.elnorex.phonelocation.activity.LoginActivity;
import com.elnorex.phonelocation.activity.ProtocolActivity;
import com.elnorex.phonelocation.activity.SettingActivity;
import com.elnorex.phonelocation.interacter.CacheInteracter;
import com.elnorex.phonelocation.net.net.BaseDto;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.common.dto.IsUserLocationSharedDto;
import com.elnorex.phonelocation.net.net.common.dto.RegisterUserDto;
import com.elnorex.phonelocation.net.net.common.dto.SetSharingLocationDto;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;
import java.util.Vector;

@RunWith(RobolectricTestRunner.class)
public class SettingTest extends Harness {
    /**
     * ME is the account the screens log in as; FRIEND is a second account, used only as ME's
     * friend.
     */
    private static final String ME = "13800000001", FRIEND = "13800000002";
    /**
     * `home` is kept apart so the logout test can check that the home screen finishes as well.
     */
    private Activity home, activity;

    /** Logs in, opens settings from the home screen and waits for the server's sharing state. */
    private void openSettings() throws Exception {
        logIn(ME);
        // Location permission is granted before the home screen is set up, so it starts with the
        // permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        // The home screen goes into `activity` because open() clicks in whichever screen
        // `activity` holds.
        activity = home = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity = open(R.id.btSetting, SettingActivity.class);
        // The description is filled only once the server has answered. Both the shared and the
        // refused texts start with this character, so this wait ends on either state.
        waitFor(() -> text(R.id.tvTrackSwitchDescribe).startsWith("\uff08"));
    }

    /**
     * Reads from the current `activity`, so after a reassignment it reads the new screen.
     */
    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the click posted before the test checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The one-element array lets the lambda keep the intent it polled. getNextStartedActivity
     * removes the intent it returns, so each call yields a different started screen.
     */
    private Intent next(Activity from) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Clicks the row and starts the screen it asks for. */
    private <A extends Activity> A open(int id, Class<A> type) {
        activity.findViewById(id).performClick();
        Intent intent = next(activity);
        // Fails early if the click started some other screen than the expected one.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The screen is built from the captured intent, so it gets the extras the app sent.
        // `activity` is left unchanged; the caller assigns it if needed.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Shows the password dialog of the account deletion. */
    private Dialog passwordDialog() throws Exception {
        openSettings();
        activity.findViewById(R.id.btDeleteAccount).performClick();
        // The first dialog only asks whether to delete. After it is confirmed, the latest dialog
        // is the password dialog.
        confirm();
        return ShadowDialog.getLatestDialog();
    }

    private void enter(Dialog dialog, String password) {
        ((EditText) dialog.findViewById(R.id.etName)).setText(password);
        // Returns without waiting, so a check that needs the server's answer must wait on its own.
        dialog.findViewById(R.id.tvConfirm).performClick();
    }

    @Test
    public void sharingOffAfterConfirmReachesServerAndFriend() throws Exception {
        // FRIEND's token is kept so the test can later ask the server questions as the friend.
        String friendToken = signUp(FRIEND);
        openSettings();
        befriend(CacheUtils.getLoginData().getToken(), FRIEND, friendToken);
        // Sharing is on at the start, so turning it off must go through the confirm dialog.
        assertEquals("\uff08位置可被查看）", text(R.id.tvTrackSwitchDescribe));
        activity.findViewById(R.id.ivTrackSwitch).performClick();
        confirm();
        waitFor(() -> text(R.id.tvTrackSwitchDescribe).equals("\uff08位置拒绝查看）"));
        // The server, asked by the friend, now reports ME's location as not shared.
        assertFalse(call(friendToken, "isUserLocationShared", new IsUserLocationSharedDto(ME)).get("data").getAsBoolean());
        String pushes = call(friendToken, "pushPoll", new BaseDto()).get("data").toString();
        // The friend's pending pushes must contain a SHARING_OFF entry that names ME. The pushes
        // are passed as the failure message so that they are printed.
        assertTrue(pushes, pushes.contains("SHARING_OFF") && pushes.contains(ME));
    }

    @Test
    public void deleteWithRightPasswordRemovesAccount() throws Exception {
        Dialog dialog = passwordDialog();
        enter(dialog, PASSWORD);
        // The deleted account is sent to the login screen, and the password dialog is closed.
        assertEquals(LoginActivity.class.getName(), next(activity).getComponent().getClassName());
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
        // Logging in again with the same password now fails with the wrong-user-or-password
        // message, which shows the account is gone on the server.
        JsonObject login = call(null, "login", new RegisterUserDto(ME, PASSWORD));
        assertEquals("用户名或密码错误", login.get("message").getAsString());
    }

    /** The server answers only after the screen is gone: the sharing answers are dropped, the deletion still logs out. */
    @Test
    public void answersAfterLeavingSettings() throws Exception {
        // A Vector is used because uncaught exceptions can arrive from other threads. The default
        // handler is swapped so that late answers which crash are collected rather than lost, and
        // it is put back in finally.
        List<Throwable> crashes = new Vector<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            logIn(ME);
            // The click and the destroy share one block on `server`, so the switch's request is
            // answered only after this screen is destroyed.
            synchronized (server) {
                ActivityController<SettingActivity> left = Robolectric.buildActivity(SettingActivity.class).setup();
                left.get().findViewById(R.id.ivTrackSwitch).performClick();
                left.pause().stop().destroy();
            }
            // SettingActivity is built directly, without the home screen in front of it.
            ActivityController<SettingActivity> screen = Robolectric.buildActivity(SettingActivity.class).setup();
            activity = screen.get();
            waitFor(() -> text(R.id.tvTrackSwitchDescribe).startsWith("\uff08"));
            activity.findViewById(R.id.btDeleteAccount).performClick();
            confirm();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Typing the password, cancelling the dialog and destroying the screen all happen
            // before the server can answer the deletion.
            synchronized (server) {
                enter(dialog, PASSWORD);
                dialog.findViewById(R.id.tvCancel).performClick();
                screen.pause().stop().destroy();
            }
            // An empty cached user name shows that the logout still ran after the screen was gone.
            waitFor(() -> "".equals(CacheUtils.getUserPassword().getUserName()));
            assertEquals(LoginActivity.class.getName(), next(activity).getComponent().getClassName());
            // "[]" means no thread threw, so neither screen crashed on an answer that came in
            // after its destroy.
            assertEquals("[]", crashes.toString());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
    }

    @Test
    public void emptyOrWrongPasswordKeepsDialog() throws Exception {
        Dialog dialog = passwordDialog();
        // A single space counts as empty: the toast appears at once, without a server round trip.
        enter(dialog, " ");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        enter(dialog, "wrong1");
        // A wrong password needs the server's answer, so this check waits for the toast.
        waitForToast("密码错误");
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());
        // The account still logs in with the right password (code 0), so nothing was deleted.
        assertEquals(0, call(null, "login", new RegisterUserDto(ME, PASSWORD)).get("code").getAsInt());
    }

    @Test
    public void logoutClearsLoginAndOpensLogin() throws Exception {
        openSettings();
        // A latitude is cached first, so that the 0.0 read after logout shows the cache was
        // cleared.
        new CacheInteracter(activity).setLatitude(30.5);
        activity.findViewById(R.id.btLogout).performClick();
        confirm();
        assertEquals(LoginActivity.class.getName(), next(activity).getComponent().getClassName());
        // Both the settings screen and the home screen finish.
        assertTrue(activity.isFinishing() && home.isFinishing());
        assertEquals("", CacheUtils.getUserPassword().getUserName());
        assertEquals("", CacheUtils.getUserPassword().getPassword());
        assertEquals(0.0, new CacheInteracter(activity).getLatitude(), 0);
    }

    @Test
    public void aboutShowsVersion() throws Exception {
        openSettings();
        // The about screen must show the same version label as the settings row.
        assertEquals("V 38", text(R.id.tvVersion));
        AboutActivity about = open(R.id.aboutRelative, AboutActivity.class);
        assertNotNull(((ImageView) about.findViewById(R.id.ivIcon)).getDrawable());
        assertEquals("V 38", ((TextView) about.findViewById(R.id.tvVersionName)).getText().toString());
    }

    @Test
    public void feedbackSubmitsAndClears() throws Exception {
        openSettings();
        FeedbackActivity feedback = open(R.id.feedback, FeedbackActivity.class);
        EditText content = feedback.findViewById(R.id.etContent);
        feedback.findViewById(R.id.tvConfirm).performClick();
        // Submitting with an empty field gives a prompt toast and sends nothing.
        assertEquals("请输你的反馈内容", ShadowToast.getTextOfLatestToast());
        content.setText("很好用");
        // The counter shows the typed length against 200. The three characters just entered give
        // "3/200".
        assertEquals("3/200", ((TextView) feedback.findViewById(R.id.tvInputNumber)).getText().toString());
        feedback.findViewById(R.id.tvConfirm).performClick();
        waitForToast("提交成功");
        // The field is emptied only after the success toast.
        assertEquals("", content.getText().toString());
    }

    @Test
    public void agreementLoadsAssetAndOkFollowsBox() throws Exception {
        openSettings();
        ProtocolActivity protocol = open(R.id.protocolRelative, ProtocolActivity.class);
        WebView webView = protocol.findViewById(R.id.webView);
        assertEquals("file:///android_asset/protocol.html", shadowOf(webView).getLastLoadedUrl());
        // The first read must give a byte above zero, so the bundled page exists and is not empty.
        assertTrue(protocol.getAssets().open("protocol.html").read() > 0);
        // The page reads its values from the JavaScript object registered under this name. Here it
        // must answer with the same QQ value the settings row shows.
        ProtocolActivity.JsInterface bridge = (ProtocolActivity.JsInterface) ((ShadowWebView) shadowOf(webView))
                .getJavascriptInterface("DuanZiObject");
        assertEquals("800800800", bridge.getKeFuQQ());
        assertEquals("Elnorex 科技有限公司", bridge.getCompanyName());
        Button ok = protocol.findViewById(R.id.bt_ok);
        CheckBox box = protocol.findViewById(R.id.cbProtocol);
        // The OK button follows the checkbox in both directions: disabled, then enabled, then
        // disabled again.
        assertFalse(ok.isEnabled());
        box.setChecked(true);
        assertTrue(ok.isEnabled());
        box.setChecked(false);
        assertFalse(ok.isEnabled());
    }

    @Test
    public void rules() throws Exception {
        // The QQ row shows the manifest's value, and is hidden when the value is blank.
        openSettings();
        assertEquals("800800800", text(R.id.tvQQ));
        assertEquals(TextView.VISIBLE, activity.findViewById(R.id.qqLayout).getVisibility());
        // The QQ value is changed to a blank string in the package meta-data. The screen is then
        // built again, because the value is read when the screen is created.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString("CUSTOMER_SERVICE_QQ", " ");
        activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        waitFor(() -> text(R.id.tvTrackSwitchDescribe).startsWith("\uff08"));
        assertEquals(TextView.GONE, activity.findViewById(R.id.qqLayout).getVisibility());
        // The privacy page is opened by its address.
        ProtocolActivity privacy = open(R.id.privacyPolicy, ProtocolActivity.class);
        // Unlike the agreement, the privacy page is loaded from a remote address with an n query
        // parameter.
        assertTrue(shadowOf((WebView) privacy.findViewById(R.id.webView)).getLastLoadedUrl()
                .startsWith("https://static.example/privacy/policy.html?n="));
        // Turning sharing on is sent at once, without a dialog.
        String token = CacheUtils.getLoginData().getToken();
        // Sharing is turned off on the server before a fresh screen is built, so that the screen
        // starts in the refused state.
        call(token, "setShareMyLocation", new SetSharingLocationDto(false));
        activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        waitFor(() -> text(R.id.tvTrackSwitchDescribe).equals("\uff08位置拒绝查看）"));
        activity.findViewById(R.id.ivTrackSwitch).performClick();
        waitFor(() -> text(R.id.tvTrackSwitchDescribe).equals("\uff08位置可被查看）"));
        // instanceof is false for null as well, so this check passes whether no dialog appeared at
        // all or only a dialog that is not an AlertDialog.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertTrue(call(token, "isUserLocationShared", new IsUserLocationSharedDto(ME)).get("data").getAsBoolean());
    }
}
