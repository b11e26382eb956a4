/*
 * Drives the car-management screens end to end under Robolectric through an AppHost, which logs a
 * seeded user in, steps the main looper and reports the front activity and its texts. Each test
 * seeds a user with some boxes, logs in and opens the car list from the home grid. It then taps
 * views directly and asserts on screen texts, toasts, stored preferences and what the API and
 * T-box servers report afterwards. Helpers wrap the recurring gestures: opening a screen waits
 * until it is in front, row taps and key presses step the looper before and after so lists and the
 * plate keyboard are laid out, and date picks set the wheel dialog directly.
 */
package com.galvemex.car_treasure_750;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvemex.car_treasure_750.activity.AlertActivity;
import com.galvemex.car_treasure_750.activity.CarDetailActivity;
import com.galvemex.car_treasure_750.activity.CarGuideActivity;
import com.galvemex.car_treasure_750.activity.CarManageActivity;
import com.galvemex.car_treasure_750.activity.ConnectEquipmentActivity;
import com.galvemex.car_treasure_750.activity.InputCphActivity;
import com.galvemex.car_treasure_750.activity.MainActivity;
import com.galvemex.car_treasure_750.activity.TrailActivity;
import com.galvemex.car_treasure_750.model.TboxInfo;
import com.galvemex.car_treasure_750.widget.wheel.WheelView;
import com.galvemex.car_treasure_750.wxapi.WXPayEntryActivity;
import com.galvemex.library.util.PrefUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static com.galvemex.car_treasure_750.AppHost.BOX1;
import static com.galvemex.car_treasure_750.AppHost.BOX2;
import static com.galvemex.car_treasure_750.AppHost.BOX3;

/** Car list, detail, plate, unbind, bind, alert history and guide, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class CarManageTest {
    /**
     * Every test here uses this phone and password, and each one creates the user again through
     * newUser, directly or via carList, before logging in.
     */
    private static final String PHONE = "13800000009", PASSWORD = "123456";
    /**
     * JUnit builds a new instance of the class for each test method, so each test gets its own
     * AppHost.
     */
    private final AppHost host = new AppHost();

    // ---------------------------------------------------------------- jobs

    @Test
    public void carListShowsTheBoxesAndATapSwitchesTheOneInUse() {
        // Each row adds four texts after the two header texts: 当前, the car model, the plate or the
        // no-plate text, and 管理; the add button comes last.
        Activity list = carList(BOX1, BOX2);
        assertEquals(Arrays.asList("首页", "车辆管理", "当前", "华晨金杯750", "暂无车牌号", "管理",
                "当前", "斯威X7", "暂无车牌号", "管理", "添加车辆"), AppHost.texts(list));
        // The first seeded box is the one in use right after login.
        assertEquals(BOX1, inUse(list));
        // Exactly one app connection is expected for the box in use; waitFor polls the condition
        // up to the given limit.
        host.waitFor(() -> online(BOX1) == 1, 30);

        // Tapping the second row's bind area switches the box in use: the choice is saved under
        // the tboxid preference, and the single T-box connection moves from BOX1 to BOX2.
        tap(list, 1, R.id.bind_ll);
        assertEquals(BOX2, inUse(list));
        assertEquals(BOX2, PrefUtil.getString(list, "tboxid", ""));
        host.waitFor(() -> online(BOX2) == 1 && online(BOX1) == 0, 30);
    }

    @Test
    public void carDetailShowsTheBoxAndOpensItsTrackAndAlerts() throws Exception {
        // Row 1 is BOX2, so the detail must show the second box's device number, versions and the
        // VIN that AppHost.VINS holds for it.
        Activity detail = detail(carList(BOX1, BOX2), 1);
        assertTrue(AppHost.texts(detail).containsAll(Arrays.asList("暂无", "设备号：" + BOX2, "V1.8.2", "TBOX-Y101",
                AppHost.VINS.get(BOX2))));
        String created = ((TextView) detail.findViewById(R.id.create_time)).getText().toString();
        // The create time is parsed as local time and compared in seconds: 90 days is 90 × 86400 =
        // 7,776,000 s, and the 600 s delta allows ten minutes between the seed and this check.
        long seconds = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(created).getTime() / 1000;
        assertEquals(System.currentTimeMillis() / 1000 - 7776000, seconds, 600); // seed: bound 90 days ago

        // the trail of this car (not the one in use): yesterday's one trip of the second box, not the first box's two
        detail.findViewById(R.id.search_track).performClick();
        // The trail screen opens with its time-window dialog already showing, so the latest dialog
        // is that query.
        host.waitFor(() -> host.front() instanceof TrailActivity, 5);
        Activity trail = host.front();
        Dialog query = ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -1);
        // Both bounds are set as text on yesterday's date, covering 00:00 to 23:59 in the
        // yyyy-MM-dd HH:mm form the fields hold.
        String date = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
        ((TextView) query.findViewById(R.id.tv_start)).setText(date + " 00:00");
        ((TextView) query.findViewById(R.id.tv_overtime)).setText(date + " 23:59");
        query.findViewById(R.id.tv_dialog_confirm).performClick();
        ListView trips = trail.findViewById(R.id.trail_list_lv);
        // Waits for the first rows, then requires exactly one trip, which rules out BOX1's two;
        // the row text must hold the trip's 08:15:00 time followed by a bracket.
        host.waitFor(() -> trips.getAdapter().getCount() > 0, 10);
        assertEquals(1, trips.getAdapter().getCount());
        View row = trips.getAdapter().getView(0, null, trips);
        assertTrue(((TextView) row.findViewById(R.id.msg_tv)).getText().toString().contains(" 08:15:00["));
        // Going back to the detail lets the alert entry be tapped; the alert screen must get BOX2
        // as its tboxId extra, not the box in use.
        host.back();
        detail.findViewById(R.id.car_warn_ll).performClick();
        host.waitFor(() -> host.front() instanceof AlertActivity, 5);
        assertEquals(BOX2, host.front().getIntent().getStringExtra("tboxId"));
    }

    @Test
    public void changedPlateIsSavedAndShownInDetailAndList() {
        Activity list = carList(BOX1, BOX2);
        Activity detail = detail(list, 1);
        detail.findViewById(R.id.change_cph).performClick();
        // The plate screen opens separately, and the plate is typed with its own keyboard keys,
        // not by setting text.
        Activity input = open(InputCphActivity.class);
        type(input, "粤B12345");
        input.findViewById(R.id.save_tv).performClick();
        // Saving returns to the detail once the server has the plate, and both the detail text and
        // the server's login reply carry it.
        host.waitFor(() -> host.front() == detail, 30);
        assertEquals("车牌号：粤B12345", ((TextView) detail.findViewById(R.id.cph)).getText().toString());
        assertTrue(serverUser().contains("\"cph\":\"粤B12345\""));

        host.back();
        // subList(3, 9) skips the two header texts and the first 当前, so it covers the rest of row
        // 0 and the first three texts of row 1; only BOX2 shows the new plate.
        backTo(list);
        assertEquals(Arrays.asList("华晨金杯750", "暂无车牌号", "管理", "当前", "斯威X7", "粤B12345"),
                AppHost.texts(list).subList(3, 9));
    }

    @Test
    public void unbindAsksForTheLoginPasswordAndMovesTheSelection() {
        Activity list = carList(BOX1, BOX2);
        host.waitFor(() -> online(BOX1) == 1, 30);
        Activity detail = detail(list, 0);

        // An empty password and a wrong one each get their own toast; after two settle rounds the
        // detail is still in front and the server still lists BOX1.
        unbind(detail, "");
        assertEquals("密码不能为空！", ShadowToast.getTextOfLatestToast());
        unbind(detail, "654321");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        host.settle(2);
        assertEquals(detail, host.front());
        assertTrue(serverUser().contains(BOX1));

        // The right password removes BOX1 on the server and closes the detail; the list then holds
        // BOX2 alone from index 2, in use and holding the T-box connection.
        unbind(detail, PASSWORD);
        backTo(list);
        assertFalse(serverUser().contains(BOX1));
        assertEquals(Arrays.asList("当前", "斯威X7", "暂无车牌号", "管理", "添加车辆"), AppHost.texts(list).subList(2, 7));
        assertEquals(BOX2, inUse(list));
        host.waitFor(() -> online(BOX2) == 1 && online(BOX1) == 0, 30);
    }

    @Test
    public void bindFromTheControlPromptAddsTheBoxAndConnectsToIt() {
        // The user has no boxes, so tab 1 shows a prompt dialog whose positive button opens the
        // bind screen.
        AppHost.newUser(PHONE, PASSWORD);
        Activity main = host.login(PHONE, PASSWORD);
        ((FragmentTabHost) main.findViewById(R.id.main_tabhost)).setCurrentTab(1);
        host.settle(2);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_custom_positive).performClick();
        Activity bind = open(ConnectEquipmentActivity.class);

        // Connect with empty fields gives the incomplete-form toast and leaves the bind screen in
        // front.
        bind.findViewById(R.id.connect_tv).performClick();
        assertEquals("请您将信息填写完整后再连接设备", ShadowToast.getTextOfLatestToast());
        ((EditText) bind.findViewById(R.id.connect_vin_et)).setText(AppHost.VINS.get(BOX2));
        ((EditText) bind.findViewById(R.id.connect_tboxid_et)).setText("861234567890000");
        // The plate field opens the plate keyboard: 京A9999 has six characters and fails the format
        // rule, and one more 9 gives the seven-character 京A99999, which is accepted and written
        // into the field.
        bind.findViewById(R.id.connect_cph_et).performClick();
        Activity input = open(InputCphActivity.class);
        type(input, "京A9999");
        input.findViewById(R.id.save_tv).performClick();
        assertEquals("车牌号格式错误", ShadowToast.getTextOfLatestToast());
        type(input, "9");
        input.findViewById(R.id.save_tv).performClick();
        host.waitFor(() -> host.front() == bind, 5);
        assertEquals("京A99999", ((TextView) bind.findViewById(R.id.connect_cph_et)).getText().toString());

        // An IMEI unknown to the server is refused with a toast after a round trip, so the test
        // waits for the toast before checking the bind screen is still in front.
        bind.findViewById(R.id.connect_tv).performClick();
        host.waitFor(() -> "设备不存在，请检查IMEI".equals(ShadowToast.getTextOfLatestToast()), 30);
        assertEquals(bind, host.front());

        ((EditText) bind.findViewById(R.id.connect_tboxid_et)).setText(BOX2);
        bind.findViewById(R.id.connect_tv).performClick();
        host.waitFor(() -> host.front() instanceof MainActivity, 30);
        host.waitFor(() -> online(BOX2) > 0, 30);   // at times twice: a resume during the close starts a second connection
        // the control tab, rebuilt for the new box, still hears a payment that went through
        WXPayEntryActivity.paySuccess = true;
        EventBus.getDefault().post("paystate");
        assertFalse(WXPayEntryActivity.paySuccess);
        ((FragmentTabHost) main.findViewById(R.id.main_tabhost)).setCurrentTab(0);
        host.settle(1);
        Activity list = openList(main);
        assertEquals(Arrays.asList("斯威X7", "京A99999"), AppHost.texts(list).subList(3, 5));
        assertEquals(BOX2, inUse(list));
    }

    @Test
    public void alertHistoryListsTheWindowNewestFirst() {
        // BOX1 alone; its alert history opens with the time-window dialog already showing.
        Activity detail = detail(carList(BOX1), 0);
        detail.findViewById(R.id.car_warn_ll).performClick();
        Activity alert = open(AlertActivity.class);
        Dialog window = ShadowDialog.getLatestDialog();
        assertTrue(window.isShowing());

        // Confirming with empty fields gives the incomplete-time toast; a start of now with an end
        // 24 hours earlier gives the end-before-start toast.
        window.findViewById(R.id.tv_dialog_confirm).performClick();
        assertEquals("请输入完整时间", ShadowToast.getTextOfLatestToast());
        pick(window.findViewById(R.id.tv_start), 0);
        pick(window.findViewById(R.id.tv_overtime), -24);
        window.findViewById(R.id.tv_dialog_confirm).performClick();
        assertEquals("结束时间应该大于起始时间", ShadowToast.getTextOfLatestToast());

        // Two hours back to now holds none of the seeded alerts, the youngest being 5 h old, so
        // the empty toast appears and the dialog closes.
        pick(window.findViewById(R.id.tv_start), -2);
        pick(window.findViewById(R.id.tv_overtime), 0);
        window.findViewById(R.id.tv_dialog_confirm).performClick();
        host.waitFor(() -> "暂无告警".equals(ShadowToast.getTextOfLatestToast()), 30);
        assertFalse(window.isShowing());

        // search_iv reopens the same dialog, and only the start moves, to 720 hours (30 days)
        // back; the end stays at the earlier now, so the window holds the 5 h, 53 h and 10-day
        // alerts but not the 40-day one.
        alert.findViewById(R.id.search_iv).performClick();
        pick(window.findViewById(R.id.tv_start), -30 * 24);
        window.findViewById(R.id.tv_dialog_confirm).performClick();
        // Nine texts are three before the list plus a name and a time for each of the three
        // alerts, so names sit at even and times at odd indices of rows.
        host.waitFor(() -> AppHost.texts(alert).size() == 9, 30);
        List<String> rows = AppHost.texts(alert).subList(3, 9);
        // seed: BOX1's alerts 5 h, 53 h, 10 and 40 days old
        assertEquals(Arrays.asList("灯光未关报警", "超速报警", "终端主电源欠压"), Arrays.asList(rows.get(0), rows.get(2), rows.get(4)));
        // String comparison of the time texts checks that they descend, newest first.
        assertTrue(rows.get(1).compareTo(rows.get(3)) > 0 && rows.get(3).compareTo(rows.get(5)) > 0);

        // a later window without alerts keeps the list shown
        alert.findViewById(R.id.search_iv).performClick();
        pick(window.findViewById(R.id.tv_start), -2);
        // The toast history is cleared so the wait below cannot be met by the identical toast from
        // the earlier empty query.
        ShadowToast.reset();
        window.findViewById(R.id.tv_dialog_confirm).performClick();
        host.waitFor(() -> "暂无告警".equals(ShadowToast.getTextOfLatestToast()), 30);
        // A fresh layout pass rebuilds the visible rows, so the check reads what the list shows
        // after the empty query.
        alert.findViewById(R.id.alert_lv).requestLayout();
        host.step();
        assertEquals(rows, AppHost.texts(alert).subList(3, 9));
    }

    @Test
    public void carGuideShowsItsPage() {
        // Here the user owns BOX1; tab 2's car-guide entry opens the guide, whose second and third
        // texts are its title and the start of its first section.
        AppHost.newUser(PHONE, PASSWORD, BOX1);
        Activity main = host.login(PHONE, PASSWORD);
        ((FragmentTabHost) main.findViewById(R.id.main_tabhost)).setCurrentTab(2);
        host.settle(1);
        main.findViewById(R.id.function_car_guide_tv).performClick();
        Activity guide = open(CarGuideActivity.class);
        assertEquals("用车指南", AppHost.texts(guide).get(1));
        assertTrue(AppHost.texts(guide).get(2).startsWith("1. 绑定设备"));
    }

    // ---------------------------------------------------------------- rules

    @Test
    public void plateRuleRefusesEmptyShortAndLongPlatesAndTakesNewEnergyOnes() {
        Activity detail = detail(carList(BOX1), 0);
        detail.findViewById(R.id.change_cph).performClick();
        Activity input = open(InputCphActivity.class);
        // Save with nothing typed gives the empty-plate toast.
        input.findViewById(R.id.save_tv).performClick();
        assertEquals("车牌号不能为空", ShadowToast.getTextOfLatestToast());
        // 粤B1234 has six characters and is refused; adding 567 gives the nine-character 粤B1234567,
        // also refused.
        type(input, "粤B1234");
        input.findViewById(R.id.save_tv).performClick();
        assertEquals("车牌号格式错误", ShadowToast.getTextOfLatestToast());
        type(input, "567");
        // Cleared so the second format toast is known to be new, not the earlier one with the same
        // text.
        ShadowToast.reset();
        input.findViewById(R.id.save_tv).performClick();
        assertEquals("车牌号格式错误", ShadowToast.getTextOfLatestToast());
        // One delete leaves 粤B123456, eight characters, which is accepted and shown in the detail.
        input.findViewById(R.id.delete_tv).performClick();
        input.findViewById(R.id.save_tv).performClick();
        host.waitFor(() -> host.front() == detail, 30);
        assertEquals("车牌号：粤B123456", ((TextView) detail.findViewById(R.id.cph)).getText().toString());
    }

    @Test
    public void keyboardStartsWithProvincesAndReturnsToThemWhenEmptied() {
        Activity detail = detail(carList(BOX1), 0);
        detail.findViewById(R.id.change_cph).performClick();
        Activity input = open(InputCphActivity.class);
        GridView grid = input.findViewById(R.id.keyboard_grid);
        TextView field = input.findViewById(R.id.input_edit);
        // The empty field shows a province keyboard of 31 keys starting with 京.
        assertEquals(31, grid.getAdapter().getCount());
        assertEquals("京", grid.getAdapter().getItem(0));

        // After the first character the grid switches to 36 keys without 京.
        type(input, "粤B");
        assertEquals("粤B", field.getText().toString());
        assertEquals(36, grid.getAdapter().getCount());
        assertNull(withText(grid, "京"));
        // Deleting B keeps 粤 and the 36-key grid, whose first key is 0; deleting 粤 empties the
        // field and brings the provinces back, so 沪 can be typed again.
        input.findViewById(R.id.delete_tv).performClick();
        host.step();
        assertEquals("0", grid.getAdapter().getItem(0));
        input.findViewById(R.id.delete_tv).performClick();
        host.step();
        assertEquals("", field.getText().toString());
        assertEquals("京", grid.getAdapter().getItem(0));
        type(input, "沪");
        assertEquals("沪", field.getText().toString());
    }

    @Test
    public void unbindMovesTheSelectionWithTheCarInUse() {
        // The selection is put on BOX2 in row 1 before any removal.
        Activity list = carList(BOX1, BOX2, BOX3);
        tap(list, 1, R.id.bind_ll);
        assertEquals(BOX2, inUse(list));

        // Removing BOX3 after it and then BOX1 before it must leave BOX2 in use even though its
        // row index shifts.
        unbind(detail(list, 2), PASSWORD); // after the one in use
        backTo(list);
        assertEquals(Arrays.asList(BOX1, BOX2), boxes(list));
        assertEquals(BOX2, inUse(list));

        unbind(detail(list, 0), PASSWORD); // before it
        backTo(list);
        assertEquals(Arrays.asList(BOX2), boxes(list));
        assertEquals(BOX2, inUse(list));
        host.waitFor(() -> online(BOX2) == 1 && online(BOX1) == 0, 30);

        // Removing the last box empties the list and closes BOX2's connection; ten more settle
        // rounds check that it does not come back.
        unbind(detail(list, 0), PASSWORD); // the last one
        backTo(list);
        assertEquals(Arrays.asList(), boxes(list));
        host.waitFor(() -> online(BOX2) == 0, 30);
        host.settle(10);
        assertEquals(0, online(BOX2));
    }

    @Test
    public void bindRefusesAnImeiTheUserHasAlready() {
        Activity list = carList(BOX1);
        // btn_add opens the bind screen directly from the car list.
        list.findViewById(R.id.btn_add).performClick();
        Activity bind = open(ConnectEquipmentActivity.class);
        ((EditText) bind.findViewById(R.id.connect_vin_et)).setText(AppHost.VINS.get(BOX1));
        ((EditText) bind.findViewById(R.id.connect_tboxid_et)).setText(BOX1);
        bind.findViewById(R.id.connect_cph_et).performClick();
        Activity input = open(InputCphActivity.class);
        type(input, "京A12345");
        input.findViewById(R.id.save_tv).performClick();
        host.waitFor(() -> host.front() == bind, 5);
        // BOX1 is already this user's, so connect shows the exists toast at once, the bind screen
        // stays in front and the list keeps one row.
        bind.findViewById(R.id.connect_tv).performClick();
        assertEquals("imei已存在", ShadowToast.getTextOfLatestToast()); // the server would say 该设备已绑定
        host.settle(2);
        assertEquals(bind, host.front());
        assertEquals(1, list.<ListView>findViewById(R.id.manage_lv).getCount());
    }

    // ---------------------------------------------------------------- helpers

    /** Logs a new user with the boxes in and opens the car list from the home grid (cell 5). */
    private Activity carList(String... boxes) {
        // The first box given becomes the one in use after login.
        AppHost.newUser(PHONE, PASSWORD, boxes);
        return openList(host.login(PHONE, PASSWORD));
    }

    private Activity openList(Activity main) {
        ((AdapterView<?>) main.findViewById(R.id.main_gv)).performItemClick(null, 4, 4);
        return open(CarManageActivity.class);
    }

    private Activity open(Class<? extends Activity> screen) {
        // Polls until the front activity is of the wanted class, then returns it.
        host.waitFor(() -> screen.isInstance(host.front()), 5);
        return host.front();
    }

    private void tap(Activity list, int row, int id) {
        host.step();
        // getChildAt takes an index among laid-out child views, which equals the adapter position
        // only while the list starts at its first row; the step before lays the rows out and the
        // step after runs what the click posted.
        list.<ListView>findViewById(R.id.manage_lv).getChildAt(row).findViewById(id).performClick();
        host.step();
    }

    /** Waits for the screen to come back to the front and lays it out. */
    private void backTo(Activity screen) {
        host.waitFor(() -> host.front() == screen, 30);
        // One more step lays out the returned screen so its row views exist for tap and texts.
        host.step();
    }

    private Activity detail(Activity list, int row) {
        // Row index is a child index, as in tap.
        tap(list, row, R.id.manage_btn);
        return open(CarDetailActivity.class);
    }

    /** Opens the remove dialog, types the password and presses 完成. */
    private void unbind(Activity detail, String password) {
        detail.findViewById(R.id.delete_car).performClick();
        host.step();
        // The remove dialog is the latest one shown after the step; withText searches its whole
        // decor view for the 完成 label and returns null if it is not there.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.name_et)).setText(password);
        withText(dialog.getWindow().getDecorView(), "完成").performClick();
    }

    /** Presses the plate keyboard's keys. */
    private void type(Activity input, String keys) {
        // A step before each key lets the grid swap its keys, provinces to the rest, after the
        // previous press; the final step shows the last key's result.
        for (char key : keys.toCharArray()) {
            host.step();
            withText(input.findViewById(R.id.keyboard_grid), String.valueOf(key)).performClick();
        }
        host.step();
    }

    /** Picks now plus the hours in the date dialog that the field opens. */
    private void pick(View field, int hours) {
        field.performClick();
        host.step();
        // Calendar carries a negative hours value across day, month and year bounds, so -24 on the
        // 1st lands on the last day of the previous month.
        Calendar time = Calendar.getInstance();
        time.add(Calendar.HOUR_OF_DAY, hours);
        Dialog wheels = ShadowDialog.getLatestDialog();
        int[] ids = {R.id.date_year_wv, R.id.date_month_wv, R.id.date_day_wv, R.id.date_hour_wv, R.id.date_minute_wv};
        // Wheels are set by index: the year difference plus 5, so this year is item 5; Calendar's
        // zero-based month; day minus 1; hour and minute as they are.
        int[] items = {time.get(Calendar.YEAR) - Calendar.getInstance().get(Calendar.YEAR) + 5, time.get(Calendar.MONTH),
                time.get(Calendar.DAY_OF_MONTH) - 1, time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE)};
        for (int i = 0; i < ids.length; i++) {
            wheels.<WheelView>findViewById(ids[i]).setCurrentItem(items[i]);
        }
        wheels.findViewById(R.id.date_dialog_ok_tv).performClick();
        host.step();
    }

    private static View withText(View view, String text) {
        // Depth-first: the view itself is checked first, then each child in order; TextView
        // subclasses such as buttons match too, and null means nothing under view has exactly that
        // text.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static List<String> boxes(Activity list) {
        ListView lv = list.findViewById(R.id.manage_lv);
        List<String> ids = new ArrayList<>();
        // Reads adapter items, not child views, so rows off screen count too.
        for (int i = 0; i < lv.getCount(); i++) {
            ids.add(((TboxInfo) lv.getItemAtPosition(i)).getTboxid());
        }
        return ids;
    }

    /** The box whose row is marked in use. */
    private static String inUse(Activity list) {
        ListView lv = list.findViewById(R.id.manage_lv);
        // The first checked row wins; null for an empty list or when no row is checked.
        for (int i = 0; i < lv.getCount(); i++) {
            if (((TboxInfo) lv.getItemAtPosition(i)).isChecked()) {
                return ((TboxInfo) lv.getItemAtPosition(i)).getTboxid();
            }
        }
        return null;
    }

    /** How many app sockets are logged in to the box on the T-box server. */
    private static int online(String box) {
        return AppHost.tbox.clients(box);
    }

    /** The user's login reply from the API server (its bound boxes and plates). */
    private static String serverUser() {
        // The login JSON is built by hand, so PHONE and PASSWORD must hold no quote characters.
        return AppHost.post("UserLog", "{\"mobile\":\"" + PHONE + "\",\"password\":\"" + PASSWORD + "\"}");
    }
}
