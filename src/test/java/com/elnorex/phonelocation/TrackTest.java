/*
 * Robolectric tests of the map screens: a friend's history track, the panorama view, the simulated
 * experience screens, and two static LocationInterface calls checked against the server. history()
 * makes FRIEND a friend of ME with uploaded points, then opens the history screen. open() records
 * each screen's BaiduMap in `map`, which track() and marker() read. In the history screens the
 * track's polyline is overlay 0 and the start and end markers are overlays 1 and 2. The zoom
 * follows the distance between the track's two ends. Every screen built through open() is
 * destroyed after its test.
 */
package com.elnorex.phonelocation;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.baidu.lbsapi.panoramaview.PanoramaView;
import com.baidu.mapapi.map.*;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.elnorex.phonelocation.activity.*;
import com.elnorex.phonelocation.activity.InterfaceManager.LocationInterface;
import com.elnorex.phonelocation.bean.SimulationExperienceInfo;
import com.elnorex.phonelocation.bean.eventbus.IsCityFreeEvent;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.common.dto.*;
import com.google.gson.*;

import de.greenrobot.event.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.*;
import java.util.*;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class TrackTest extends Harness {
    private static final String ME = "13800000001", FRIEND = "13800000002";
    private final List<ActivityController<?>> screens = new ArrayList<>();
    /**
     * A Vector, because the event subscriber may add answers off the test thread while waitFor
     * reads them.
     */
    private final List<String> answers = new Vector<>();
    /**
     * FRIEND's token, used to upload points and change sharing as the friend.
     */
    private String friend;
    private BaiduMap map;

    @After
    public void closeScreens() {
        screens.forEach(ActivityController::destroy);
    }

    /** ME opens the history of FRIEND, a friend who uploaded these points (lat, lng, ...). */
    private HistoryActivity history(double... points) throws IOException {
        logIn(ME);
        friend = signUp(FRIEND);
        befriend(friend, ME, CacheUtils.getLoginData().getToken());
        // Points come in latitude, longitude pairs, so an odd count throws on the missing
        // longitude.
        for (int i = 0; i < points.length; i += 2) call(friend, "addLocation", new AddLocationDto(points[i], points[i + 1]));
        // The intent comes from the screen's own startIntent helper, so the test uses the extras
        // the app itself builds.
        return open(HistoryActivity.class, startedBy(a -> HistoryActivity.startIntent(a, FRIEND, null)));
    }

    private static Intent startedBy(Consumer<Activity> start) {
        // A plain throwaway Activity acts as the caller. The intent it was asked to start is
        // returned rather than run.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        start.accept(caller);
        return shadowOf(caller).getNextStartedActivity();
    }

    private <A extends Activity> A open(Class<A> type, Intent intent) {
        ActivityController<A> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        View view = screen.get().findViewById(R.id.bmapView);
        // Screens without a bmapView leave `map` null, and track() and marker() then fail on it.
        map = view == null ? null : ((MapView) view).getMap();
        return screen.get();
    }

    private String track() {
        // Gives the polyline's points followed by the zoom, for example "[LatLng(22.5, 114.0),
        // ...] 13.0".
        return ((Polyline) map.getOverlays().get(0)).getPoints() + " " + map.getMapStatus().zoom;
    }

    private String marker(int i) {
        Marker marker = (Marker) map.getOverlays().get(i);
        return marker.getIcon().getResId() + " " + marker.getPosition();
    }

    private static void select(Activity activity, int tab) {
        ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(tab).select();
    }

    private static boolean toast(String day) {
        return ("没有找到" + day + "历史轨迹记录").equals(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void historyDrawsTodaysTrack() throws IOException {
        history(22.5, 114.0, 22.51, 114.0, 22.527, 114.0);
        // Three overlays means the line and both end markers have been drawn.
        waitFor(() -> map.getOverlays().size() == 3);
        assertEquals("[LatLng(22.5, 114.0), LatLng(22.51, 114.0), LatLng(22.527, 114.0)] 13.0", track()); // ends 3005 m apart
        assertEquals(R.mipmap.b_icon + " LatLng(22.5, 114.0)", marker(1));
        assertEquals(R.mipmap.e_icon + " LatLng(22.527, 114.0)", marker(2));
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the progress closed
    }

    @Test
    public void sharingOffClosesHistory() throws IOException {
        HistoryActivity activity = history(22.5, 114.0);
        // The push manager is registered with the history screen so that the friend's sharing
        // change reaches it.
        PhoneLocationJpushManager.registerJpushManager(activity);
        call(friend, "setShareMyLocation", new SetSharingLocationDto(false));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(activity::isFinishing);
        // Confirming the dialog finishes the screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    private PanoramaView panorama(LatLng point) {
        return open(PanoramaActivity.class, startedBy(a -> PanoramaActivity.startIntent(a, point, FRIEND))).findViewById(R.id.panorama);
    }

    @Test
    public void panoramaShowsConvertedPointAndHidesOffline() {
        LatLng point = new LatLng(22.5, 114.0);
        PanoramaView view = panorama(point);
        // The expected point is the same LatLng converted from COMMON coordinates, compared as
        // text.
        assertEquals(new CoordinateConverter().from(CoordinateConverter.CoordType.COMMON).coord(point).convert().toString(),
                new LatLng(view.getPanoramaLat(), view.getPanoramaLng()).toString());
        assertEquals(View.VISIBLE, view.getVisibility());
        // A null active network counts as offline: a newly opened panorama screen hides the view
        // and shows a toast.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertEquals(View.GONE, panorama(point).getVisibility());
        assertEquals("网络未连接", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void experienceScreensDrawTheGivenDays() {
        // The ends are about 3 km apart today (zoom 13), a single point yesterday (zoom 20), and
        // 0.0006 degrees of latitude, about 67 m, the day before (zoom 17).
        List<LatLng> today = Arrays.asList(new LatLng(22.5, 114.0), new LatLng(22.527, 114.0)),
                yesterday = Arrays.asList(new LatLng(30.0, 120.0)),
                before = Arrays.asList(new LatLng(31.0, 121.0), new LatLng(31.0006, 121.0));
        Activity location = open(ExperienceLocationActivity.class, startedBy(a -> ExperienceLocationActivity.startIntent(
                a, FRIEND, "南山区", new SimulationExperienceInfo(today, yesterday, before))));
        // The location screen marks today's first point with the round icon.
        assertEquals(R.mipmap.round + " LatLng(22.5, 114.0)", marker(0));
        location.findViewById(R.id.btHistory).performClick();
        // The history screen is built from the intent the history button started.
        Activity history = open(ExperienceHistoryActivity.class, shadowOf(location).getNextStartedActivity());
        assertEquals(today + " 13.0", track());
        select(history, 1);
        assertEquals(yesterday + " 20.0", track());
        select(history, 2);
        assertEquals(before + " 17.0", track());
    }

    @Test
    public void experienceDayWithoutPointsShowsToast() {
        List<LatLng> day = Arrays.asList(new LatLng(30.0, 120.0));
        Activity history = open(ExperienceHistoryActivity.class, startedBy(a -> ExperienceHistoryActivity.startIntent(
                a, new SimulationExperienceInfo(new ArrayList<>(), day, new ArrayList<>()))));
        assertTrue(toast("今天") && map.getOverlays().isEmpty());
        // Tab 1 has a point but tab 2 has none, so after both switches the map is empty again and
        // the toast names the day before yesterday.
        select(history, 1);
        select(history, 2);
        assertTrue(toast("前天") && map.getOverlays().isEmpty());
    }

    @Test
    public void historyOfEmptyOrRefusedDayAndZoomTable() throws IOException {
        HistoryActivity activity = history(22.5, 114.0);
        waitFor(() -> map.getOverlays().size() == 3);
        assertEquals(20f, map.getMapStatus().zoom, 0); // one point: 0 m
        // the end moves about 67 m, 1503 m, 3006 m, 3340 km from the start; yesterday has no points
        double[][] table = {{22.5006, 17}, {22.5135, 14}, {22.527, 13}, {52.5, 3}};
        // Each round adds a new end point, moves to yesterday, which is empty, and back, so that
        // today is loaded again. Round i waits for i + 2 points: the first point plus the i points
        // added so far, plus this round's point.
        for (int i = 0; i < table.length; i++) {
            call(friend, "addLocation", new AddLocationDto(table[i][0], 114.0));
            select(activity, 1);
            waitFor(() -> map.getOverlays().isEmpty() && toast("昨天"));
            select(activity, 0);
            int points = i + 2;
            waitFor(() -> !map.getOverlays().isEmpty() && ((Polyline) map.getOverlays().get(0)).getPoints().size() == points);
            assertEquals(table[i][1], map.getMapStatus().zoom, 0);
        }
        call(friend, "setShareMyLocation", new SetSharingLocationDto(false)); // the server now refuses
        select(activity, 1);
        waitFor(() -> map.getOverlays().isEmpty() && toast("昨天"));
        select(activity, 0);
        // Once the server refuses, today also shows its empty-day toast, draws nothing and closes
        // the progress dialog.
        waitFor(() -> toast("今天"));
        assertTrue(map.getOverlays().isEmpty() && !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void updateLocationTimeMovesTheNewestPoint() throws Exception {
        logIn(ME);
        String token = CacheUtils.getLoginData().getToken();
        call(token, "addLocation", new AddLocationDto(22.5, 114.0));
        // The deadline is 5 s away. The 5 ms sleep makes a new timestamp differ from the old one
        // in milliseconds, and the loop then polls every 20 ms.
        long before = pointTime(token), end = System.currentTimeMillis() + 5000;
        Thread.sleep(5);
        LocationInterface.updateLocationTime(new LastLocationDto(ME));
        while (pointTime(token) == before && System.currentTimeMillis() < end) Thread.sleep(20);
        assertTrue(pointTime(token) > before);
    }

    private static long pointTime(String token) throws IOException {
        return call(token, "lastLocation", new LastLocationDto(ME)).getAsJsonObject("data").get("time").getAsLong();
    }

    @Test
    public void isCityFreePostsTheServersAnswer() throws IOException {
        logIn(ME);
        // Only this city is marked free on the server, so the second city must be answered false.
        server.freeCities.add("深圳市");
        // Registering the test with EventBus lets onCityFree collect each answer.
        EventBus.getDefault().register(this);
        LocationInterface.isCityFree("深圳市");
        waitFor(() -> answers.size() == 1);
        LocationInterface.isCityFree("北京市");
        waitFor(() -> answers.size() == 2);
        // Each answer is written as its data, then its code, in the order the questions were
        // asked.
        assertEquals("[true 0, false 0]", answers.toString());
    }

    @Subscribe
    public void onCityFree(IsCityFreeEvent event) {
        // The event is turned into a JSON tree with Gson to read its response member, so this
        // depends on that field's name.
        JsonObject answer = new Gson().toJsonTree(event).getAsJsonObject().getAsJsonObject("response");
        answers.add(answer.get("data") + " " + answer.get("code"));
    }
}
