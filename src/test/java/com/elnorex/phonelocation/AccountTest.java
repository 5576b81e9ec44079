/*
 * Robolectric tests that drive the login, register, welcome, main and friend screens by clicking
 * views and typing into fields. They check toasts, started intents, finishing state and the cached
 * login. Screens started through start are collected so destroyScreens can tear each one down
 * after the test. Server replies arrive asynchronously, so every step that depends on one polls
 * with waitFor, waitForToast or waitForStart before asserting. canLogIn checks the outcome on the
 * server side by calling login directly, without going through any screen.
 */
package com.elnorex.phonelocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.elnorex.phonelocation.activity.FriendActivity;
import com.elnorex.phonelocation.activity.LoginActivity;
import com.elnorex.phonelocation.activity.RegisterActivity;
import com.elnorex.phonelocation.activity.RegisterSmsActivity;
import com.elnorex.phonelocation.dialog.ProtocolDialog;
import com.elnorex.phonelocation.activity.WelcomeActivity;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.common.dto.RegisterUserDto;
import com.elnorex.phonelocation.net.net.common.dto.RequestFriendDto;
import com.elnorex.phonelocation.net.net.common.vo.LoginVO;
import com.elnorex.phonelocation.util.SharePreferenceUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Sign-up, log-in, automatic log-in and log-in after a token failure, through the app's screens. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends Harness {
    /**
     * An 11-digit number starting with 13, so it passes the app's mobile-number check and serves
     * as the user name.
     */
    private static final String PHONE = "13800000001";
    /**
     * An instance field: JUnit makes a new test object for each test, so each test starts with an
     * empty list.
     */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    /** Starts a screen as the system would; @After destroys it as the system does after finish(). */
    private <A extends Activity> A start(Class<A> screen, Intent intent) {
        // setup takes the screen through create, start and resume and makes it visible, so
        // findViewById works right away.
        ActivityController<A> controller = Robolectric.buildActivity(screen, intent);
        screens.add(controller);
        return controller.setup().get();
    }

    @After
    public void destroyScreens() {
        // Every screen is destroyed in the order it was started, including screens the test
        // already saw finish.
        for (ActivityController<? extends Activity> controller : screens) controller.destroy();
    }

    /** Types into the fields the screen has: phone, SMS code, password, confirmation (null: left as is). */
    private static void type(Activity a, String... texts) {
        // Argument positions map to these ids in order. For example, type(a, PHONE, null,
        // PASSWORD) fills the phone and password fields and leaves the SMS code as it is.
        int[] ids = {R.id.account_edt, R.id.etSmsCode, R.id.pwd_edt, R.id.con_edt};
        for (int i = 0; i < texts.length; i++) {
            if (texts[i] != null) ((EditText) a.findViewById(ids[i])).setText(texts[i]);
        }
    }

    private static Intent waitForStart(Activity a, Class<?> screen) {
        // A one-element array so the lambda can hand the matching intent back out.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes each intent it returns, so intents for other screens are
        // dropped while polling until one names the wanted class.
        waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null
                && screen.getName().equals(next[0].getComponent().getClassName()));
        return next[0];
    }

    /** Asks for a code as the user does and reads it where the stand-in's SMS gateway prints it. */
    private static String smsCode(Activity a, String phone) {
        // System.out is swapped to capture console output; the finally block restores it even if
        // the toast never appears.
        PrintStream out = System.out;
        ByteArrayOutputStream console = new ByteArrayOutputStream();
        System.setOut(new PrintStream(console, true));
        try {
            type(a, phone);
            a.findViewById(R.id.tvGetSmsCode).performClick();
            // Waiting for the toast first ensures the code has been printed before the console is
            // searched.
            waitForToast("验证码已发送");
        } finally {
            System.setOut(out);
        }
        // The code is the run of digits after the phone. For example, "SMS to 13800000001: 123456"
        // yields "123456".
        Matcher m = Pattern.compile("SMS to " + phone + ": (\\d+)").matcher(console.toString());
        // The test fails if nothing was printed for this phone.
        assertTrue(m.find());
        return m.group(1);
    }

    private static boolean canLogIn(String phone, String password) throws Exception {
        // A reply whose code field is 0 counts as a successful login.
        return call(null, "login", new RegisterUserDto(phone, password)).get("code").getAsInt() == 0;
    }

    @Test
    public void signUpThenLogIn() {
        Activity login = start(LoginActivity.class, null);
        login.findViewById(R.id.tvRegister).performClick();
        // The register screen is started with the exact intent the login screen sent.
        Intent intent = waitForStart(login, RegisterActivity.class);
        Activity register = start(RegisterActivity.class, intent);
        // need_sms_verification_code is not set in this test, and the SMS code row is expected to
        // be hidden.
        assertEquals(View.GONE, register.findViewById(R.id.codeView).getVisibility());
        type(register, PHONE, null, PASSWORD, PASSWORD);
        ((CheckBox) register.findViewById(R.id.cbAgreement)).setChecked(true);
        register.findViewById(R.id.register).performClick();
        // The screen finishes only after the server replies, hence the poll.
        waitFor(register::isFinishing);
        assertEquals("注册成功!", ShadowToast.getTextOfLatestToast());

        // The login screen from the start is still alive, so the same instance logs in.
        type(login, PHONE, null, PASSWORD);
        login.findViewById(R.id.login).performClick();
        // Login must open MainActivity and finish itself; the cache then holds the phone as the
        // user name.
        waitForStart(login, MainActivity.class);
        assertTrue(login.isFinishing());
        assertEquals(PHONE, CacheUtils.getLoginData().getUserName());
    }

    @Test
    public void signUpWithSmsCode() throws Exception {
        // The preference is set before the screen starts, and the SMS code row is then expected to
        // be visible.
        SharePreferenceUtils.put("need_sms_verification_code", true);
        Activity register = start(RegisterActivity.class, null);
        assertEquals(View.VISIBLE, register.findViewById(R.id.codeView).getVisibility());
        // smsCode runs before type and fills the phone itself, so the form ends up with the phone,
        // the received code and both passwords.
        type(register, PHONE, smsCode(register, PHONE), PASSWORD, PASSWORD);
        ((CheckBox) register.findViewById(R.id.cbAgreement)).setChecked(true);
        register.findViewById(R.id.register).performClick();
        waitFor(register::isFinishing);
        // Success is checked against the server directly, not through a toast.
        assertTrue(canLogIn(PHONE, PASSWORD));
    }

    @Test
    public void registerSmsActivitySignsUp() throws Exception {
        Activity register = start(RegisterSmsActivity.class, null);
        type(register, PHONE, smsCode(register, PHONE), PASSWORD, PASSWORD);
        register.findViewById(R.id.register).performClick();
        // On this screen, clicking register brings up the protocol dialog; the test ticks its box
        // and confirms with bt_ok to continue the sign-up.
        android.app.Dialog protocol = ShadowDialog.getLatestDialog();
        ((CheckBox) protocol.findViewById(R.id.cbProtocol)).setChecked(true);
        protocol.findViewById(R.id.bt_ok).performClick();
        waitFor(register::isFinishing);
        assertEquals("注册成功!", ShadowToast.getTextOfLatestToast());
        assertTrue(canLogIn(PHONE, PASSWORD));
        ProtocolDialog readOnly = new ProtocolDialog(register); // no box and no buttons: back closes it
        readOnly.show();
        readOnly.onBackPressed();
        assertFalse(readOnly.isShowing());
    }

    @Test
    public void wrongPasswordShowsMessageAndStays() throws Exception {
        // The account is registered with the right password, so only the typed password is wrong.
        signUp(PHONE);
        Activity login = start(LoginActivity.class, null);
        type(login, PHONE, null, "abc999");
        login.findViewById(R.id.login).performClick();
        waitForToast("用户名或密码错误");
        assertFalse(login.isFinishing());
        // No screen was started, so the queue of started intents is empty.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void savedLoginStartsIntoMain() throws Exception {
        signUp(PHONE);
        // A saved name and password plus the is_read_protocol flag let the welcome screen go on to
        // MainActivity with no typing.
        CacheUtils.setUserNamePassword(PHONE, PASSWORD);
        SharePreferenceUtils.put("is_read_protocol", true);
        String other = "13800000002";
        // A second user sends PHONE a friend request, so a waiting request exists when the main
        // screen queries for one.
        call(signUp(other), "requestFriend", new RequestFriendDto().setOtherUserName(PHONE).setFriendRemark(""));
        Activity welcome = start(WelcomeActivity.class, null);
        // The main screen is started from the intent the welcome screen sent.
        start(MainActivity.class, waitForStart(welcome, MainActivity.class));
        // MainActivity's own query for waiting requests ("提示", not the push's "通知") needs the login's token
        waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing()
                && "提示".equals(((TextView) d.findViewById(R.id.alertTitle)).getText().toString())
                && ((TextView) d.findViewById(android.R.id.message)).getText().toString().startsWith(other)));
    }

    @Test
    public void tokenFailureBringsLoginAgain() throws Exception {
        logIn(PHONE);
        // The cached login is changed to carry a token the server will reject.
        LoginVO stale = CacheUtils.getLoginData();
        stale.setToken("expired");
        CacheUtils.setLoginData(stale);
        Activity friends = start(FriendActivity.class, null);
        // After the rejection, the friend screen opens LoginActivity and the saved password is
        // cleared to an empty string.
        Intent intent = waitForStart(friends, LoginActivity.class);
        assertEquals("", CacheUtils.getUserPassword().getPassword());

        Activity login = start(LoginActivity.class, intent);
        // The phone field comes back prefilled with the user name, so only the password is typed.
        assertEquals(PHONE, ((EditText) login.findViewById(R.id.account_edt)).getText().toString());
        type(login, null, null, PASSWORD);
        login.findViewById(R.id.login).performClick();
        waitForStart(login, MainActivity.class);
        CacheUtils.setLoginData(stale); // the main screen's query for waiting requests meets it too
        // A fresh MainActivity started with no intent meets the stale token and must open the
        // login screen again.
        waitForStart(start(MainActivity.class, null), LoginActivity.class);
    }

    /** Each row mends the first fault of the one before and keeps the later ones: the checks run in this order. */
    @Test
    public void registerFormChecksInOrder() throws Exception {
        SharePreferenceUtils.put("need_sms_verification_code", true);
        Activity register = start(RegisterActivity.class, null);
        // Columns are phone, SMS code, password, confirmation and the expected toast; null keeps
        // the previous text. Example: the third row keeps phone 12345, password abc12 and
        // confirmation ab!, and only adds code 1234, so the five-character password is the first
        // check to fail.
        String[][] rows = {
                {"", "", "", "", "用户名不能为空"},
                {"12345", null, "abc12", "ab!", "验证码不能为空"},
                {null, "1234", null, null, "密码长度不能少于6位"},
                {null, null, "abcdefghij1234567", null, "密码长度不能超过32位"},
                {null, null, "abc12!", null, "确认密码长度不能少于6位"},
                {null, null, null, "abc12?", "用户名只能输入手机号码"},
                {PHONE, null, null, null, "密码只能输入字母和数字"},
                {null, null, PASSWORD, null, "确认密码只能输入字母和数字"},
                {null, null, null, "abc124", "两次输入的密码不一致"},
                {null, null, null, PASSWORD, "请勾选同意《用户协议》与《隐私政策》"}};
        for (String[] row : rows) {
            type(register, row[0], row[1], row[2], row[3]);
            register.findViewById(R.id.register).performClick();
            assertEquals(row[4], ShadowToast.getTextOfLatestToast());
        }
        // The agreement box is never ticked, so no row reaches the server: the screen stays open
        // and no account exists.
        assertFalse(register.isFinishing());
        assertFalse(canLogIn(PHONE, PASSWORD));
    }

    @Test
    public void serverRefusesTakenNameAndWrongSmsCode() throws Exception {
        signUp(PHONE);
        Activity register = start(RegisterActivity.class, null);
        // The form passes every local check, so the refusal can only come from the server, because
        // PHONE is already registered.
        type(register, PHONE, null, "abc456", "abc456");
        ((CheckBox) register.findViewById(R.id.cbAgreement)).setChecked(true);
        register.findViewById(R.id.register).performClick();
        waitForToast("该手机号已注册");
        assertFalse(register.isFinishing());

        SharePreferenceUtils.put("need_sms_verification_code", true);
        String other = "13800000002";
        register = start(RegisterActivity.class, null);
        // Picks a six-digit code that differs from the one sent: 000000, or 111111 if 000000 was
        // the code sent.
        String wrong = smsCode(register, other).equals("000000") ? "111111" : "000000";
        type(register, other, wrong, PASSWORD, PASSWORD);
        ((CheckBox) register.findViewById(R.id.cbAgreement)).setChecked(true);
        register.findViewById(R.id.register).performClick();
        waitForToast("验证码错误");
        assertFalse(register.isFinishing());
        // The refused sign-up leaves no account behind for the other number.
        assertFalse(canLogIn(other, PASSWORD));
    }
}
