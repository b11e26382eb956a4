/*
 * Robolectric tests that drive the app's map screens through their real widgets and check the
 * results on each BaiduMap and in private fields. Each test builds a fresh AppHost, gives the car
 * a position in millionths of a degree through AppHost.tbox, sets the owner's position in two
 * system properties, and logs in; open() and click() then move between screens and return the
 * front activity. Assertions read map state and private fields by reflection through field(), and
 * toasts through ShadowToast. The static silent socket is shared across tests, and the owner
 * properties are cleared after each test.
 */
package com.galvemex.car_treasure_750;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.galvemex.car_treasure_750.activity.*;
import com.galvemex.car_treasure_750.navigation.BNDemoGuideActivity;
import com.galvemex.car_treasure_750.widget.wheel.WheelView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Calendar;
import java.util.Map;

/**
 * The map screens from the app's start: car position, navigation to the car, the map
 * controls, the e-fence, the trail and emergency help, and the geometry they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class MapsTest {
    /** A public reference pair, WGS84 -> GCJ-02 -> BD-09, of a point in Shanghai. */
    private static final double WGS_LAT = 31.1601435, WGS_LNG = 121.4295897;
    /**
     * The same point in each coordinate system: the car's marker is expected at the BD-09 pair,
     * and the emergency request is expected to carry the GCJ-02 pair.
     */
    private static final double GCJ_LAT = 31.1582660, GCJ_LNG = 121.4342192;
    private static final double BD_LAT = 31.1646093, BD_LNG = 121.4406138;
    /** The owner (BD-09), 7 km north of the car. */
    private static final double OWNER_LAT = 31.2276, OWNER_LNG = 121.4406;
    /**
     * Credentials for the account that start() registers again for every test against a new
     * AppHost.
     */
    private static final String PHONE = "13900000008", PASSWORD = "secret8";
    /** A T-box back-end that takes the app's connection and never answers. */
    private static ServerSocket silent;

    /**
     * Set by start() or directly in a test; open(), click() and the waits all go through it.
     */
    private AppHost host;

    /**
     * Also called inside tests to drop the owner's position partway through a scenario.
     */
    @After
    public void noOwnerFix() {
        System.clearProperty("baidu.location.lat");
        System.clearProperty("baidu.location.lng");
    }

    /**
     * Fresh servers, the car at the reference point and offline (the screens poll an online or a
     * dormant car from real-time timers that outlive the test), logged in: the home tab.
     */
    private Activity start(String box, String plate, double ownerLat, double ownerLng) {
        // Set first, so the owner's position is already in place when any screen opened after
        // login starts.
        System.setProperty("baidu.location.lat", String.valueOf(ownerLat));
        System.setProperty("baidu.location.lng", String.valueOf(ownerLng));
        host = new AppHost();
        // Stored in millionths of a degree, so 31.1601435 becomes about 31160144; the tests move
        // the car by adding to these integers.
        AppHost.tbox.setPosition(box, Math.round(WGS_LAT * 1e6), Math.round(WGS_LNG * 1e6));
        // Other tests switch this to 1 to see the online polling timer start.
        AppHost.tbox.setNetState(box, 2);
        AppHost.newUser(PHONE, PASSWORD, box);
        if (plate != null) {
            // The JSON is built by concatenation, so box and plate go in unescaped and must hold
            // no quote or backslash; with a null plate no update is posted.
            AppHost.post("UpdateTboxInfo", "{\"tboxid\":\"" + box + "\",\"cph\":\"" + plate + "\"}");
        }
        // Returns the activity that login leaves in front, the home grid.
        return host.login(PHONE, PASSWORD);
    }

    private Activity open(Activity main, int cell) {
        GridView grid = main.findViewById(R.id.main_gv);
        // The cell index is passed as both position and id; the tests use 0 for the trail, 1 for
        // the car's map, 2 for the e-fence and 5 for the service screen.
        grid.performItemClick(grid.getChildAt(cell), cell, cell);
        // Lets the launched screen come up before the front activity is read.
        host.settle(2);
        return host.front();
    }

    private Activity click(Activity a, int id) {
        // Same pattern as open(), for a plain button instead of a grid cell.
        a.findViewById(id).performClick();
        host.settle(2);
        return host.front();
    }

    private static BaiduMap map(Activity a, int id) {
        return ((MapView) a.findViewById(id)).getMap();
    }

    private static Marker marker(BaiduMap map, String title) {
        // Returns the first Marker whose title matches, or null while the screen has not drawn it
        // yet; title must not be null.
        for (Overlay o : map.getOverlays()) {
            if (o instanceof Marker && title.equals(((Marker) o).getTitle())) {
                return (Marker) o;
            }
        }
        return null;
    }

    private static LatLng at(Marker m) {
        // Reads the private mPosition field; a missing marker gives null rather than an exception.
        return m == null ? null : field(m, "mPosition");
    }

    private static String toast() {
        // Only the latest toast is visible, so tests that expect the same text twice reset
        // ShadowToast in between.
        return ShadowToast.getTextOfLatestToast();
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object o, String name) {
        // Walks from the object's class up through each superclass, because the field may be
        // declared on a parent.
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(o);
            } catch (NoSuchFieldException e) {
                // declared higher up
            } catch (IllegalAccessException e) {
                // Turns a reflective access failure into a test failure.
                throw new AssertionError(e);
            }
        }
        // Reached only when no class in the chain declares the name.
        throw new AssertionError("no field " + name);
    }

    /**
     * The tolerance is in degrees for both coordinates.
     */
    private static void assertAt(double lat, double lng, LatLng p, double tolerance) {
        assertNotNull(p);
        assertEquals(lat, p.latitude, tolerance);
        assertEquals(lng, p.longitude, tolerance);
    }

    private static void assertAt(LatLng expected, LatLng p) {
        // Zero tolerance: used where the map target is expected to be set from the very same
        // position as the marker.
        assertAt(expected.latitude, expected.longitude, p, 0);
    }

    @Test
    public void carPositionFollowsTheSocketWithHeadingStateAndPlate() {
        Activity track = open(start(AppHost.BOX1, "粤B12345", OWNER_LAT, OWNER_LNG), 1);
        BaiduMap map = map(track, R.id.track_mv);
        TextView title = track.findViewById(R.id.common_title_tv);
        // The title carries the plate and state text; firstGetGps turning false shows the first
        // position has been handled.
        host.waitFor(() -> text(title).equals("粤B12345 离线 0") && !(boolean) field(track, "firstGetGps"), 20);
        // B203's degrees and minutes, GPS to BD-09 by the app's own converter
        assertAt(BD_LAT, BD_LNG, at(marker(map, "车辆")), 1e-5);
        // The first position also centres the map, at zoom 12.
        assertAt(BD_LAT, BD_LNG, map.getMapStatus().target, 1e-5);
        assertEquals(12f, map.getMapStatus().zoom, 0);

        // the car drives east, then back west: the marker follows and turns
        AppHost.tbox.setPosition(AppHost.BOX1, Math.round(WGS_LAT * 1e6), Math.round(WGS_LNG * 1e6) + 1000);
        // 1000 millionths is 0.001° east; waiting for more than 0.0009 leaves margin for the
        // conversion shift.
        host.waitFor(() -> at(marker(map, "车辆")).longitude > BD_LNG + 0.0009, 10);
        // Heading is 90 degrees moving east and 270 moving back west, within half a degree.
        assertEquals(90f, (float) field(marker(map, "车辆"), "mRotate"), 0.5f);
        // The map keeps following the marker exactly.
        assertAt(at(marker(map, "车辆")), map.getMapStatus().target);
        AppHost.tbox.setPosition(AppHost.BOX1, Math.round(WGS_LAT * 1e6), Math.round(WGS_LNG * 1e6));
        host.waitFor(() -> at(marker(map, "车辆")).longitude < BD_LNG + 1e-5, 10);
        assertEquals(270f, (float) field(marker(map, "车辆"), "mRotate"), 0.5f);

        // the buttons centre on the owner, then on the car
        track.findViewById(R.id.trake_location_iv).performClick();
        // The location button centres on the owner's exact BD-09 position.
        assertAt(OWNER_LAT, OWNER_LNG, map.getMapStatus().target, 0);
        track.findViewById(R.id.right_iv).performClick();
        assertAt(at(marker(map, "车辆")), map.getMapStatus().target);
    }

    @Test
    public void withoutSocketFixOrOwnerFix() throws Exception {
        // start() is not used here, so the owner properties are cleared by hand.
        noOwnerFix();
        host = new AppHost();
        AppHost.tbox.setPosition(AppHost.BOX1, Math.round(WGS_LAT * 1e6), Math.round(WGS_LNG * 1e6));
        if (silent == null) {
            // Opened once and reused by later runs in the same JVM; port 0 lets the system pick a
            // free loopback port.
            silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        }
        // Points the app's T-box connection at the silent socket.
        AppHost.api.setTbox("127.0.0.1", silent.getLocalPort());
        AppHost.newUser(PHONE, PASSWORD, AppHost.BOX1);
        Activity track = open(host.login(PHONE, PASSWORD), 1);
        // ReadCurrentLocation's millionths of a degree, GPS to BD-09
        BaiduMap map = map(track, R.id.track_mv);
        host.waitFor(() -> marker(map, "车辆") != null, 10);
        assertAt(BD_LAT, BD_LNG, at(marker(map, "车辆")), 1e-5);
        // no owner fix: show-all shows the car alone, and there is no route to plan
        track.findViewById(R.id.fence_all_display).performClick();
        assertAt(at(marker(map, "车辆")), map.getMapStatus().target);
        // Storage is reported mounted, as the navigation test also does, so the route request
        // reaches the missing owner position.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        map.getOnMarkerClickListener().onMarkerClick(marker(map, "车辆"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.waitFor(() -> "定位失败,请稍后再试".equals(toast()), 5);
        // The progress dialog is closed once the request fails.
        assertFalse(((TrackActivity) track).mDialog.isShowing());
        // the back-end drops the connection: the app connects again and keeps asking for the state
        silent.accept().close();
        host.waitFor(() -> field(track, "checkStateTimer") != null, 10);
        // Waits 3.5 s of real time; the state timer must still be present afterwards.
        Thread.sleep(3500);
        assertNotNull(field(track, "checkStateTimer"));

        // the e-fence screen gets no car position at all
        host.back();
        // Back on the home grid, cell 2 opens the e-fence screen.
        Activity fence = open(host.front(), 2);
        fence.findViewById(R.id.fence_all_display).performClick();
        assertEquals("未获取到车辆位置", toast());
        fence.findViewById(R.id.fence_location_change).performClick();
        // Clears the first toast so the next assertion can only pass on the second click's toast.
        ShadowToast.reset();
        fence.findViewById(R.id.fence_location_change).performClick();
        assertEquals("未获取到车辆位置", toast());
        // With no fence stored, switching on is refused.
        tap(fence.findViewById(R.id.toggleButton));
        assertEquals("请先设置电子围栏", toast());
    }

    @Test
    public void navigationToTheCarOpensOneGuide() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity track = open(start(AppHost.BOX1, null, OWNER_LAT, OWNER_LNG), 1);
        BaiduMap map = map(track, R.id.track_mv);
        // mLL being set shows the owner's position is known, which the route needs.
        host.waitFor(() -> marker(map, "车辆") != null && field(track, "mLL") != null, 10);
        map.getOnMarkerClickListener().onMarkerClick(marker(map, "车辆"));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认导航到车辆位置？", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.waitFor(() -> host.front() instanceof BNDemoGuideActivity, 5);
        Activity guide = host.front();
        assertTrue(AppHost.texts(guide).get(0).startsWith("导航"));
        // a second request while the guide is open is refused by the activity list
        map.getOnMarkerClickListener().onMarkerClick(marker(map, "车辆"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle(3);
        assertSame(guide, host.front());
        // Two entries: the car's map screen and the guide.
        assertEquals(2, TrackActivity.activityList.size());
        host.back();
        assertSame(track, host.front());
        // Closing the guide leaves only the car's map screen in the list.
        assertEquals(1, TrackActivity.activityList.size());
    }

    @Test
    public void mapControlsMoveTheMapAndTrackKeepsTheSwitches() throws InterruptedException {
        Activity main = start(AppHost.BOX1, null, OWNER_LAT, OWNER_LNG);
        Activity track = open(main, 1);
        BaiduMap map = map(track, R.id.track_mv);
        host.waitFor(() -> !(boolean) field(track, "firstGetGps") && field(track, "mLL") != null, 10);
        View popup = track.findViewById(R.id.popup);
        track.findViewById(R.id.fence_type_choose).performClick();
        assertEquals(View.VISIBLE, popup.getVisibility());
        // Zooming in and then out must return to the exact starting zoom.
        float zoom = map.getMapStatus().zoom;
        track.findViewById(R.id.trake_mapplus_iv).performClick();
        assertEquals(zoom + 1, map.getMapStatus().zoom, 0);
        track.findViewById(R.id.trake_mapminus_iv).performClick();
        assertEquals(zoom, map.getMapStatus().zoom, 0);
        // car and owner together: the midpoint, at the zoom of their 7 km (5-10 km: 14)
        LatLng car = at(marker(map, "车辆"));
        // Car at about 31.1646 and owner at 31.2276 give a target latitude of about 31.1961, some
        // 0.063° or 7 km apart.
        track.findViewById(R.id.fence_all_display).performClick();
        assertAt((car.latitude + OWNER_LAT) / 2, (car.longitude + OWNER_LNG) / 2, map.getMapStatus().target, 1e-9);
        assertEquals(14f, map.getMapStatus().zoom, 0);
        // Each press alternates the centre, first to the owner, then back to the car.
        track.findViewById(R.id.fence_location_change).performClick();
        assertAt(OWNER_LAT, OWNER_LNG, map.getMapStatus().target, 0);
        track.findViewById(R.id.fence_location_change).performClick();
        assertAt(car, map.getMapStatus().target);

        int[] layouts = {R.id.layout1, R.id.layout2, R.id.layout3, R.id.layout4, R.id.layout5};
        // One press each turns location off, and heat map, overlook, satellite and traffic on.
        for (int id : layouts) {
            track.findViewById(id).performClick();
        }
        assertFalse(field(map, "mMyLocationEnabled"));
        assertEquals(-30f, map.getMapStatus().overlook, 0);
        assertSwitches(track, map, "定位关", "热图开", "俯视开", "卫星开", "路况开");
        // Pressing layout1 again turns location back on, centres on the owner and resets the
        // overlook to 0.
        track.findViewById(R.id.layout1).performClick();
        assertTrue(field(map, "mMyLocationEnabled"));
        assertAt(OWNER_LAT, OWNER_LNG, map.getMapStatus().target, 0);
        assertEquals(0f, map.getMapStatus().overlook, 0);
        track.findViewById(R.id.fence_type_choose).performClick();
        assertEquals(View.GONE, popup.getVisibility());

        // an online car is polled while the screen is open, not after it is closed
        AppHost.tbox.setNetState(AppHost.BOX1, 1);
        // Net state 1 makes the screen start its online timer.
        host.waitFor(() -> field(track, "onLineTimer") != null, 10);
        host.back();
        // Counts 0xA203 requests at the moment the screen closes, then checks that none are added
        // over 3.5 s.
        int polls = AppHost.tbox.count(0xA203);
        Thread.sleep(3500);
        assertEquals(polls, AppHost.tbox.count(0xA203));
        assertFalse(TrackActivity.activityList.contains(track));
        Activity again = open(host.front(), 1);
        // Reopened, location is back on and overlook off, while heat map, satellite and traffic
        // keep their state.
        assertSwitches(again, map(again, R.id.track_mv), "定位开", "热图开", "俯视关", "卫星开", "路况开");
    }

    @Test
    public void efenceDraftSetAlertedLoadedAndClosed() {
        Activity main = start(AppHost.BOX1, null, OWNER_LAT, OWNER_LNG);
        Activity fence = open(main, 2);
        BaiduMap map = map(fence, R.id.fence_tmv);
        host.waitFor(() -> marker(map, "车辆") != null, 10);
        // no fence yet: a 50 m draft around the car, resized by the seek bar and moved by taps
        Object geo = field(fence, "mFence");
        LatLng car = at(marker(map, "车辆"));
        assertAt(car, field(geo, "circle"));
        assertEquals(50, (int) field(geo, "radius"));
        TextView num = fence.findViewById(R.id.num_tv);
        assertEquals("50m", text(num));
        ((SeekBar) fence.findViewById(R.id.efence_seekBar)).setProgress(450);
        // Progress 450 gives 500 m, so the radius here is progress plus 50, and progress 0 matches
        // the 50 m draft.
        assertEquals(500, (int) field(geo, "radius"));
        assertEquals("500m", text(num));
        // 0.01° north, about 1.1 km from the car.
        LatLng tapped = new LatLng(car.latitude + 0.01, car.longitude);
        map.getOnMapClickListener().onMapClick(tapped);
        assertAt(tapped, field(geo, "circle"));
        assertAt(tapped, at(marker(map, "围栏")));
        // Tapping the car's marker moves the draft back onto the car and keeps the 500 m radius.
        map.getOnMarkerClickListener().onMarkerClick(marker(map, "车辆"));
        assertAt(car, field(geo, "circle"));
        assertEquals(500, (int) field(geo, "radius"));

        // Switching on saves the fence and hides the seek bar row.
        tap(fence.findViewById(R.id.toggleButton));
        host.waitFor(() -> "操作成功".equals(toast()), 10);
        assertEquals(View.GONE, fence.findViewById(R.id.seekvar_rl).getVisibility());
        // While the fence is on, taps cannot move it and the circle stays on the car.
        map.getOnMapClickListener().onMapClick(tapped);
        assertEquals("请先关闭电子围栏", toast());
        assertAt(car, field(geo, "circle"));
        // the car leaves the 500 m fence (5.5 km north): the back-end's alert is shown, drawn, and marked on the home grid
        AppHost.tbox.setPosition(AppHost.BOX1, Math.round(WGS_LAT * 1e6) + 50000, Math.round(WGS_LNG * 1e6));
        // 50000 millionths is 0.05° north, about 5.5 km, well outside 500 m.
        host.waitFor(() -> "车辆驶出电子围栏".equals(toast()), 10);
        // The alert leaves the fence drawn with style 3.
        assertEquals(3, (int) field(geo, "style"));
        host.back();
        GridView grid = host.front().findViewById(R.id.main_gv);
        // Cell 2 of the home grid carries the alert badge.
        assertEquals("!", text(grid.getChildAt(2).findViewById(R.id.main_gv_badge_tv)));

        // A601 gives the stored fence back (its centre went out as GPS and comes back as BD-09)
        fence = open(host.front(), 2);
        // A separate, effectively final variable so the wait lambda can read it.
        Object loaded = field(fence, "mFence");
        host.waitFor(() -> field(loaded, "circle") != null, 10);
        // 5e-5 degrees allows for the round trip through the two conversions.
        assertAt(car.latitude, car.longitude, field(loaded, "circle"), 5e-5);
        assertEquals(500, (int) field(loaded, "radius"));
        // Progress is restored as 500 − 50 = 450.
        assertEquals(450, ((SeekBar) fence.findViewById(R.id.efence_seekBar)).getProgress());
        assertEquals(View.GONE, fence.findViewById(R.id.seekvar_rl).getVisibility());
        // The earlier success toast has the same text and would otherwise satisfy the wait.
        ShadowToast.reset();
        tap(fence.findViewById(R.id.toggleButton));
        host.waitFor(() -> "操作成功".equals(toast()), 10);
        // Switching off shows the seek bar row again.
        assertEquals(View.VISIBLE, fence.findViewById(R.id.seekvar_rl).getVisibility());
        assertEquals("500m", text(fence.findViewById(R.id.num_tv)));
    }

    @Test
    public void trailListsTheTripsOfTheWindowAndPlaysOneBack() throws InterruptedException {
        Activity trail = open(start(AppHost.BOX3, null, OWNER_LAT, OWNER_LNG), 0);
        // The query dialog is already showing when the screen opens.
        AlertDialog query = field(trail, "datePickerDialog");
        assertTrue(query.isShowing());
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -1);
        // 21:00 to 20:00 is rejected, and the dialog stays open.
        pick(query, R.id.tv_start, day, 21, 0);
        pick(query, R.id.tv_overtime, day, 20, 0);
        query.findViewById(R.id.tv_dialog_confirm).performClick();
        assertEquals("结束时间应该大于起始时间", toast());
        assertTrue(query.isShowing());
        // A valid hour with no trips in it gives the no-data toast.
        pick(query, R.id.tv_start, day, 20, 0);
        pick(query, R.id.tv_overtime, day, 21, 0);
        query.findViewById(R.id.tv_dialog_confirm).performClick();
        host.waitFor(() -> "没有查到相关历史数据".equals(toast()), 10);

        // the whole day: three trips with their reverse-geocoded ends and durations
        trail.findViewById(R.id.btn_search).performClick();
        pick(query, R.id.tv_start, day, 0, 0);
        pick(query, R.id.tv_overtime, day, 23, 59);
        query.findViewById(R.id.tv_dialog_confirm).performClick();
        ListView list = trail.findViewById(R.id.trail_list_lv);
        host.waitFor(() -> list.getAdapter().getCount() == 3, 10);
        View[] rows = new View[3];
        for (int i = 0; i < 3; i++) {
            // A null convertView makes the adapter build a fresh row each time.
            rows[i] = list.getAdapter().getView(i, null, list);
        }
        // Gives the reverse-geocoded start and end text time to reach the rows.
        host.settle(1);
        // The trailing space separates the date from the time in each row's text.
        String date = new java.text.SimpleDateFormat("yyyy/MM/dd ").format(day.getTime());
        String[] times = {"09:00:00[1时2分5秒](约", "12:00:00[2分5秒](约", "15:00:00[45秒](约"};
        for (int i = 0; i < 3; i++) {
            assertTrue(text(rows[i].findViewById(R.id.msg_tv)).startsWith(date + times[i]));
        }
        // the seed's start 22.5484 N, 114.1315 E (GPS) and end 22.6125 N, shown as BD-09 places
        assertTrue(text(rows[0].findViewById(R.id.start_location_tv)).startsWith("起点：北纬22.5519"));
        // The shift is about +0.0035° for the start and +0.0029° for the end.
        assertTrue(text(rows[0].findViewById(R.id.end_location_tv)).startsWith("终点：北纬22.6154"));

        // the hour-long trip: its six points drawn segment by segment, paused and resumed
        BaiduMap map = map(trail, R.id.stroke_mv);
        list.performItemClick(list.getChildAt(0), 0, 0);
        // Each round moves the main looper 10 ms and also sleeps 10 ms of real time, for at most
        // 500 rounds, until the first segment appears.
        for (int i = 0; i < 500 && lines(map) == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertEquals(View.GONE, trail.findViewById(R.id.trail_list_layout).getVisibility());
        // The first press pauses playback; no segment is added during the settle that follows.
        trail.findViewById(R.id.play).performClick();
        int drawn = lines(map);
        host.settle(2);
        assertEquals(drawn, lines(map));
        // Six points make five segments, so fewer than five shows the pause came before the end.
        assertTrue(drawn < 5);
        trail.findViewById(R.id.play).performClick();
        host.settle(2);
        // The second press resumes, and all five segments are drawn.
        assertEquals(5, lines(map));

        // picked again while it draws (the clock held until it starts over), it keeps its pace
        for (int pick = 0; pick < 2; pick++) {
            // Picking the trip again clears the lines; the inner loop waits until exactly one
            // segment is back.
            list.performItemClick(list.getChildAt(0), 0, 0);
            for (int i = 0; i < 500 && lines(map) != 1; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            // The first pick then runs 100 ms and the second 50 ms; ending with two lines means
            // the second replay drew exactly one more segment in its 50 ms.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100 - pick * 50));
        }
        assertEquals(2, lines(map));
    }

    @Test
    public void emergencyHelpNeedsADealerAndReportsToTheServiceChat() {
        // the owner stands at the reference point (BD-09): the request carries it as GCJ-02
        Activity service = open(start(AppHost.BOX1, "粤B12345", BD_LAT, BD_LNG), 5);
        // Cell 5 is the service screen, and text3 opens the help form.
        Activity help = click(service, R.id.text3);
        assertTrue(help instanceof EmergencyHelpActivity);
        help.findViewById(R.id.help_tv).performClick();
        assertEquals("未绑定经销商", toast());
        host.back();
        // text1 opens the dealer list; binding the first dealer allows help requests.
        Activity agency = click(service, R.id.text1);
        ListView dealers = agency.findViewById(R.id.agency_lv);
        host.waitFor(() -> dealers.getAdapter().getCount() > 0, 10);
        dealers.performItemClick(dealers.getChildAt(0), 0, 0);
        host.waitFor(() -> "绑定成功".equals(toast()), 10);
        host.back();

        // Clears the owner's position so the reopened form starts without mLL.
        noOwnerFix();
        help = click(service, R.id.text3);
        EditText name = help.findViewById(R.id.name);
        assertEquals("zhangsan", name.getText().toString());
        assertEquals(PHONE, text(help.findViewById(R.id.tel)));
        assertEquals("粤B12345", text(help.findViewById(R.id.cph)));
        // A name of only a space counts as incomplete.
        name.setText(" ");
        help.findViewById(R.id.help_tv).performClick();
        assertEquals("请将信息输入完整", toast());
        name.setText("张三");
        // btn1 and btn3 pick two problem items; their labels make up the message.
        help.findViewById(R.id.btn1).performClick();
        help.findViewById(R.id.btn3).performClick();
        ((EditText) help.findViewById(R.id.detail_desc)).setText("左前轮漏气");
        // nothing is sent before the owner's position is known
        help.findViewById(R.id.help_tv).performClick();
        assertEquals("定位失败,请稍后再试", toast());
        // Supplying the position lets the form set mLL, which sending needs.
        System.setProperty("baidu.location.lat", String.valueOf(BD_LAT));
        System.setProperty("baidu.location.lng", String.valueOf(BD_LNG));
        Activity shown = help;
        host.waitFor(() -> field(shown, "mLL") != null, 5);
        help.findViewById(R.id.help_tv).performClick();
        // A successful send returns to the service screen.
        host.waitFor(() -> host.front() == service, 10);
        assertEquals("发送成功", toast());
        // The first message the api recorded.
        Map<String, Object> sent = AppHost.api.messages().get(0);
        // Each chosen label is followed by the separator, so two labels A and B give "A、B、", then
        // the description part.
        String problems = text(help.findViewById(R.id.btn1)) + "、" + text(help.findViewById(R.id.btn3)) + "、";
        assertEquals(problems + "，详细描述：左前轮漏气", sent.get("message"));
        assertEquals("救援服务", sent.get("mtype"));
        assertEquals("1001", sent.get("id"));
        // Location_X carries the latitude and Location_Y the longitude, both converted from the
        // BD-09 reference point.
        assertEquals(GCJ_LAT, Double.parseDouble((String) sent.get("Location_X")), 1e-5);
        assertEquals(GCJ_LNG, Double.parseDouble((String) sent.get("Location_Y")), 1e-5);
        // The service chat also shows a summary built from plate, name, phone, items and
        // description.
        host.waitFor(() -> AppHost.texts(service).contains("救援服务发送成功！车牌号：粤B12345,姓名：张三,联系电话："
                + PHONE + "。救援项目：" + problems + "，详细描述：左前轮漏气"), 5);
    }

    /** Picks a time in DateDialog's wheels for the start or end field of the query dialog. */
    private static void pick(Dialog query, int field, Calendar day, int hour, int minute) {
        // Opens the date dialog for the start or end field; it then becomes the latest dialog.
        query.findViewById(field).performClick();
        Dialog date = ShadowDialog.getLatestDialog();
        int[] wheels = {R.id.date_year_wv, R.id.date_month_wv, R.id.date_day_wv, R.id.date_hour_wv, R.id.date_minute_wv};
        // The year wheel puts the current year at index 5, so a day in the previous year, such as
        // yesterday on 1 January, picks 4; month is 0-based as in Calendar, and day is the day of
        // month minus one.
        int[] items = {5 + day.get(Calendar.YEAR) - Calendar.getInstance().get(Calendar.YEAR),
                day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH) - 1, hour, minute};
        for (int i = 0; i < wheels.length; i++) {
            ((WheelView) date.findViewById(wheels[i])).setCurrentItem(items[i]);
        }
        // Confirming writes the picked time back into the query dialog's field.
        date.findViewById(R.id.date_dialog_ok_tv).performClick();
    }

    /** The polylines on the map (the stand-in's plain overlays). */
    private static int lines(BaiduMap map) {
        int n = 0;
        for (Overlay o : map.getOverlays()) {
            // Exact class matching leaves out Marker, which is a subclass of Overlay.
            n += o.getClass() == Overlay.class ? 1 : 0;
        }
        return n;
    }

    /** The five labels, and the map's heat map, map type and traffic as the labels say. */
    private static void assertSwitches(Activity a, BaiduMap map, String... labels) {
        int[] ids = {R.id.bt_tv1, R.id.bt_tv2, R.id.bt_tv3, R.id.bt_tv4, R.id.bt_tv5};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(labels[i], text(a.findViewById(ids[i])));
        }
        // Label 2 (heat map) and label 5 (traffic) are checked against the map's flags, and label
        // 4 against the map type.
        assertEquals(labels[1].endsWith("开"), field(map, "mHeatMapEnabled"));
        // The map type must be satellite when the label ends in 开, and 1 otherwise.
        assertEquals(labels[3].endsWith("开") ? BaiduMap.MAP_TYPE_SATELLITE : 1, (int) field(map, "mMapType"));
        assertEquals(labels[4].endsWith("开"), field(map, "mTrafficEnabled"));
    }

    private static void tap(View v) {
        // Sends a down then an up event at (1, 1) through dispatchTouchEvent, so touch listeners
        // that performClick would skip see the whole gesture.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    }
}
