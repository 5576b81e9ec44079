/*
 * Runs the friend features end to end under Robolectric. Each test sets up accounts and
 * friendships on the server through Harness's HTTP calls, logs the app in through its own login,
 * then builds real activities and checks the rows, dialogs and toasts they show. logInWithFriends
 * and logInMember prepare server state before any screen opens. list and row read the
 * RecyclerView, drag and pullUp send touch sequences to its refresh layout, and content reads the
 * first page of a server list to confirm what a click changed. Every wait goes through waitFor,
 * which advances the main looper so that callbacks the app posts have run.
 */
package com.elnorex.phonelocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elnorex.phonelocation.activity.AddFriendActivity;
import com.elnorex.phonelocation.activity.FriendActivity;
import com.elnorex.phonelocation.activity.PayActivity;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.common.dto.FriendListDto;
import com.elnorex.phonelocation.net.net.common.dto.ProcessRequestFriendDto;
import com.elnorex.phonelocation.net.net.common.dto.ProcessRequestFriendTwoWayDto;
import com.elnorex.phonelocation.net.net.common.dto.RequestFriendDto;
import com.elnorex.phonelocation.util.AppValidationMgr;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FriendTest extends Harness {
    /**
     * Eleven-digit phones; addRulesShowMessagesAndKeepScreen shows a seven-digit one is refused,
     * so these must keep this form.
     */
    static final String A = "13800000001", B = "13800000002", C = "13800000003";

    /** Logs the app in as A, who is then asked by and befriends each phone; returns A's token. */
    private static String logInWithFriends(String... friends) throws Exception {
        logIn(A);
        // The token comes from the app's cached login, so server calls made with it act as the
        // logged-in app user.
        String token = CacheUtils.getLoginData().getToken();
        // Each friend asks A and A accepts, in argument order; after (B, C) the list test expects
        // C in row 1.
        for (String f : friends) befriend(signUp(f), A, token);
        return token;
    }

    /** Logs the app in as A with a membership bought by this test code. */
    private static void logInMember() throws Exception {
        logIn(A);
        buyMembership(CacheUtils.getLoginData().getToken());
        // Logs in again so the cached login data is fetched after the purchase; isVIP reads that
        // cache, and the first login's copy predates the purchase.
        logIn(A);
        waitFor(AppValidationMgr::isVIP);
    }

    private static RecyclerView list(Activity friendActivity) {
        return friendActivity.findViewById(R.id.recycler);
    }

    private static String row(RecyclerView recycler, int i) {
        // getChildCount counts laid-out views, not adapter items, so i must fall within the rows
        // on screen or the wait times out.
        waitFor(() -> recycler.getChildCount() > i);
        return ((TextView) recycler.getChildAt(i).findViewById(R.id.tvFriendName)).getText().toString();
    }

    /** A finger drag of dy pixels over the refresh layout. */
    private static void drag(RecyclerView recycler, float dy) {
        // The recycler's parent is taken as the refresh layout, so touches go to it rather than to
        // the list.
        View layout = (View) recycler.getParent();
        long t = SystemClock.uptimeMillis();
        // Down-drags start near the top and up-drags lower on the screen so the gesture stays in
        // view; with dy = -300 the y values run 400, 325, 250, 175, 100.
        float y = dy > 0 ? 50 : 400;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        // Four moves at 10 ms steps make a gradual gesture between the down at t and the up at t +
        // 50.
        for (int i = 1; i <= 4; i++)
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, y + dy * i / 4, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, y + dy, 0));
    }

    /** Scrolls to the end, then drags up. */
    private static void pullUp(RecyclerView recycler) {
        // Scrolls to the last adapter item, then waits until the list cannot scroll further down
        // (direction 1), so the up-drag lands at the list's end.
        recycler.scrollToPosition(recycler.getAdapter().getItemCount() - 1);
        waitFor(() -> !recycler.canScrollVertically(1));
        drag(recycler, -300);
    }

    private static AddFriendActivity addScreen(Intent intent, String phone) {
        // Tests that open the add screen on their own pass a null intent; the typed phone is sent
        // by the add button click.
        AddFriendActivity add = Robolectric.buildActivity(AddFriendActivity.class, intent).setup().get();
        ((EditText) add.findViewById(R.id.etPhone)).setText(phone);
        add.findViewById(R.id.btAdd).performClick();
        return add;
    }

    private static JsonArray content(String token, String method) throws Exception {
        // Only page index 0 is read, so counts from here cover the first page alone.
        return call(token, method, new FriendListDto().setPageIndex(0)).getAsJsonObject("data").getAsJsonArray("content");
    }

    @Test
    public void listShowsFriendsAndRefreshShowsNewOne() throws Exception {
        // The token is kept so a third friend can be added later on the server, unseen by the open
        // list.
        String token = logInWithFriends(B, C);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btFriend).performClick();
        // The friend screen is built from the intent the home button started, so it gets whatever
        // extras MainActivity put there.
        FriendActivity friends = Robolectric.buildActivity(FriendActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView recycler = list(friends);
        waitFor(() -> recycler.getAdapter().getItemCount() == 2);
        assertEquals(C, row(recycler, 1));
        // Made on the server only; the open list shows it only after the pull-down that follows.
        befriend(signUp("13800000004"), A, token);
        // A positive dy starts at the top and drags down, the refresh gesture.
        drag(recycler, 300);
        waitFor(() -> recycler.getAdapter().getItemCount() == 3);
        // the list's view is made again for the same fragment, and loads again
        FragmentManager manager = friends.getSupportFragmentManager();
        Fragment fragment = manager.findFragmentById(R.id.fragment_container);
        // commitNow runs each transaction at once, so the detach has torn down the view before the
        // attach builds a new one.
        manager.beginTransaction().detach(fragment).commitNow();
        manager.beginTransaction().attach(fragment).commitNow();
        // list(friends) is looked up inside the wait, because the earlier recycler belongs to the
        // view that was replaced.
        waitFor(() -> list(friends).getAdapter().getItemCount() == 3);
    }

    @Test
    public void loadMoreAppendsNextPageAndStopsAtLast() throws Exception {
        String[] friends = new String[21];
        // Phones 13900000010 to 13900000030: 21 friends, one more than the 20 rows of the first
        // page.
        for (int i = 0; i < 21; i++) friends[i] = "139000000" + (10 + i);
        String token = logInWithFriends(friends);
        RecyclerView recycler = list(Robolectric.buildActivity(FriendActivity.class).setup().get());
        waitFor(() -> recycler.getAdapter().getItemCount() == 20);
        // Pulling up at the end of the list fetches the second page, which holds the one remaining
        // friend.
        pullUp(recycler);
        waitFor(() -> recycler.getAdapter().getItemCount() == 21);
        // a third page now exists on the server, but the list already had its last page
        for (int i = 31; i < 51; i++) befriend(signUp("139000000" + i), A, token);
        pullUp(recycler);
        // waitFor cannot show that nothing happens, so the test gives any request real time to
        // return, runs what it posted once, then checks that the count is still 21.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(21, recycler.getAdapter().getItemCount());
    }

    @Test
    public void nonMemberAddOpensPay() throws Exception {
        // Put into the server's login config before logIn, so the app receives this flag with its
        // login data.
        server.loginConfig.put("dw_show_addfriend_tip", "true");
        logIn(A);
        Activity friends = Robolectric.buildActivity(FriendActivity.class).setup().get();
        shadowOf(friends).clickMenuItem(R.id.menu_add);
        // Clicks the primary button of the dialog the add menu opens; for a user without
        // membership it must start PayActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvPrimary).performClick();
        assertEquals(PayActivity.class.getName(), shadowOf(friends).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void memberAddsPhone() throws Exception {
        // B gets an account first, so the add request finds a user to send to.
        signUp(B);
        logInMember();
        Activity friends = Robolectric.buildActivity(FriendActivity.class).setup().get();
        shadowOf(friends).clickMenuItem(R.id.menu_add);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvPrimary).performClick();
        AddFriendActivity add = addScreen(shadowOf(friends).getNextStartedActivity(), B);
        // The add screen finishes itself once the request is sent; the toast then carries the
        // success text.
        waitFor(add::isFinishing);
        assertEquals("发送请求成功，请稍后刷新好友列表", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void phoneWithoutAccountShowsNotInstalled() throws Exception {
        logInMember();
        // B was never signed up here, so the server knows no such user and the not-installed label
        // must appear while the screen stays open.
        AddFriendActivity add = addScreen(null, B);
        waitFor(() -> add.findViewById(R.id.tvNotInstall).getVisibility() == View.VISIBLE);
        assertFalse(add.isFinishing());
    }

    @Test
    public void startDialogsAnswerPendingRequestsInTurn() throws Exception {
        logIn(A);
        String token = CacheUtils.getLoginData().getToken(), tokenB = signUp(B);
        RequestFriendDto toA = new RequestFriendDto().setOtherUserName(A).setFriendRemark("");
        // B asks, then C, then B again, so B's request to A is a duplicate.
        call(tokenB, "requestFriend", toA);
        call(signUp(C), "requestFriend", toA);
        call(tokenB, "requestFriend", toA);
        call(token, "pushPoll", null); // the pushes of these requests were shown while the app was closed
        Robolectric.buildActivity(MainActivity.class).setup();
        // B's dialog comes first; its positive button accepts B.
        waitForDialog(B).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AlertDialog second = waitForDialog(C);
        // C's dialog appears only after B's is answered; its negative button refuses C.
        second.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs anything the refusal posted, so a dialog for B's repeat would already be showing by
        // the next check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(second, ShadowDialog.getLatestDialog()); // B's repeat is skipped
        // waitFor takes a BooleanSupplier, which cannot throw checked exceptions, so IOException
        // is wrapped and fails the test. The wait ends when A has one friend and one entry is left
        // in the request list.
        waitFor(() -> {
            try {
                return content(token, "friendList").size() == 1 && content(token, "getRequestAddList").size() == 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertEquals(B, content(token, "friendList").get(0).getAsJsonObject().get("userName").getAsString());
    }

    @Test
    public void startDialogsAskAboutRequestsPastTheFirstPage() throws Exception {
        logIn(A);
        RequestFriendDto toA = new RequestFriendDto().setOtherUserName(A).setFriendRemark("");
        // Phones 13800000010 to 13800000030: 21 requests.
        for (int i = 10; i <= 30; i++) call(signUp("138000000" + i), "requestFriend", toA); // one more than a page
        call(CacheUtils.getLoginData().getToken(), "pushPoll", null);
        Robolectric.buildActivity(MainActivity.class).setup();
        // Each dialog is refused in turn, and the wait for the 21st passes only if the app reads
        // requests beyond the first page.
        for (int i = 10; i <= 30; i++) waitForDialog("138000000" + i).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    }

    @Test
    public void pushedRequestAcceptedAndAnswerRefreshesAskersList() throws Exception {
        // B's account exists before A logs in, so A's request has a target.
        String tokenB = signUp(B);
        logIn(A);
        // A's list screen is built now and kept, so it is still open when B's answer arrives
        // later.
        RecyclerView listA = list(Robolectric.buildActivity(FriendActivity.class).setup().get());
        call(CacheUtils.getLoginData().getToken(), "requestFriend", new RequestFriendDto().setOtherUserName(B).setFriendRemark("老同学"));
        // B's phone: the request arrives on B's friend list screen
        logIn(B);
        ActivityController<FriendActivity> screenB = Robolectric.buildActivity(FriendActivity.class).setup();
        // Registered after the app switched to B, so pushes for B's login reach the open screen as
        // a dialog.
        PhoneLocationJpushManager.registerJpushManager(RuntimeEnvironment.getApplication());
        // The dialog text is A's phone, a tab, then the request words; the positive button
        // accepts.
        waitForDialog(A + "\t请求添加好友").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> list(screenB.get()).getAdapter().getItemCount() == 1);
        assertEquals(A, row(list(screenB.get()), 0));
        // B's screen is taken fully down before the app logs back in as A.
        screenB.pause().stop().destroy();
        // A's phone: the answer arrives on A's friend list
        logIn(A);
        PhoneLocationJpushManager.registerJpushManager(RuntimeEnvironment.getApplication());
        // The answer is shown in a layout with text1, not an AlertDialog message, so waitForDialog
        // cannot be used here.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.text1) != null);
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text1)).getText().toString().contains(B + "\t通过了您的好友请求"));
        // listA was opened before the request was sent, so this passes only if the open list
        // refreshes on the answer.
        waitFor(() -> listA.getAdapter().getItemCount() == 1 && B.equals(row(listA, 0)));
    }

    @Test
    public void addRulesShowMessagesAndKeepScreen() throws Exception {
        logInMember();
        // Makes B a friend of A, so the last case reaches the already-friends rule.
        befriend(signUp(B), A, CacheUtils.getLoginData().getToken());
        // Pairs of typed phone and expected toast: empty input, seven digits, the user's own
        // phone, and a phone that is already a friend.
        String[][] cases = {{"", "请输入朋友手机号码"}, {"1380000", "用户名只能输入手机号码"}, {A, "不能添加自己为好友"}, {B, "你们已经是好友了"}};
        for (String[] c : cases) {
            // A new add screen per case, so one case's state cannot carry into the next.
            AddFriendActivity add = addScreen(null, c[0]);
            waitForToast(c[1]);
            assertFalse(add.isFinishing());
            // The not-installed label stays INVISIBLE, not GONE, for rule failures.
            assertEquals(View.INVISIBLE, add.findViewById(R.id.tvNotInstall).getVisibility());
        }
    }

    @Test
    public void onlyTheAskedUserAnswers() throws Exception {
        // Three accounts made on the server only; the app is not logged in.
        String a = signUp(A), b = signUp(B), c = signUp(C);
        call(a, "requestFriend", new RequestFriendDto().setOtherUserName(B).setFriendRemark(""));
        // B reads the request id from its own pending list.
        long id = content(b, "getRequestAddList").get(0).getAsJsonObject().get("id").getAsLong();
        // Both the asker A and the stranger C try both answer methods, and each call must return a
        // nonzero code.
        for (String token : new String[]{a, c}) {
            assertNotEquals(0, call(token, "processRequestTwoWay", new ProcessRequestFriendTwoWayDto(id, true, "")).get("code").getAsInt());
            assertNotEquals(0, call(token, "processRequest", new ProcessRequestFriendDto(id, true)).get("code").getAsInt());
        }
        // isNotFriend returns code 0 while A and B are not friends, and nonzero once they are.
        assertEquals(0, call(a, "isNotFriend", new RequestFriendDto().setOtherUserName(B)).get("code").getAsInt());
        // The asked user B answers with processRequest and gets code 0.
        assertEquals(0, call(b, "processRequest", new ProcessRequestFriendDto(id, true)).get("code").getAsInt());
        assertNotEquals(0, call(a, "isNotFriend", new RequestFriendDto().setOtherUserName(B)).get("code").getAsInt());
        assertEquals(A, content(b, "friendList").get(0).getAsJsonObject().get("userName").getAsString());
    }
}
