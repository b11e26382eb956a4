/*
 * Exercises the car-service chat, dealer binding, repair booking, pushed messages and notice
 * storage under Robolectric. Most tests seed a user with BOX1 through the API server, log in
 * through AppHost and open screens from the home grid. They then assert on chat rows, toasts and
 * the messages the API server recorded. The last tests drive the data layer directly:
 * ServiceMsgEntity rows through the content resolver and DBService, and notice rows through
 * NoticeDatabaseHelper and DBOperation.
 */
package com.galvemex.car_treasure_750;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galvemex.car_treasure_750.activity.*;
import com.galvemex.car_treasure_750.fragment.MainFragment;
import com.galvemex.car_treasure_750.model.ServiceMsgEntity;
import com.galvemex.car_treasure_750.notice.data.NoticeBean;
import com.galvemex.car_treasure_750.notice.data.NoticeDatabaseHelper;
import com.galvemex.car_treasure_750.notice.data.TableContent;
import com.galvemex.car_treasure_750.notice.logic.DBOperation;
import com.galvemex.car_treasure_750.service.DBService;
import com.galvemex.car_treasure_750.util.DBContants;
import com.galvemex.library.util.PrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Car service chat, dealer choice, repair booking, pushed messages, notices. */
@RunWith(RobolectricTestRunner.class)
public class CarServiceTest {
    private static final String PHONE = "13800000010", PASS = "secret1";

    private final AppHost host = new AppHost();

    /** A user with BOX1, optionally bound to a dealer by the back office, logged in; returns MainActivity. */
    private Activity login(String jxsid) {
        AppHost.newUser(PHONE, PASS, AppHost.BOX1);
        // The plate is set on the server before login so the booking form can show it; a dealer is
        // bound only when jxsid is given, which decides whether chat messages can be sent.
        AppHost.post("UpdateTboxInfo", "{\"tboxid\":\"" + AppHost.BOX1 + "\",\"cph\":\"粤B12345\"}");
        if (jxsid != null) {
            AppHost.post("BindJxsInfo", "{\"tboxid\":\"" + AppHost.BOX1 + "\",\"jxsid\":\"" + jxsid + "\"}");
        }
        return host.login(PHONE, PASS);
    }

    /** Taps a cell of the home grid; returns the screen it opens. */
    private Activity openCell(Activity main, int cell) {
        AdapterView<?> grid = main.findViewById(R.id.main_gv);
        // The tapped cell's own view is passed to the listener; two settle rounds let the opened
        // screen reach the front.
        grid.performItemClick(grid.getChildAt(cell), cell, cell);
        host.settle(2);
        return host.front();
    }

    /** Opens the service chat (the sixth cell). */
    private CarServiceActivity openChat(Activity main) {
        Activity chat = openCell(main, 5);
        // Fails the test if the sixth cell opens any other screen.
        assertTrue(chat instanceof CarServiceActivity);
        return (CarServiceActivity) chat;
    }

    private void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        host.settle(2);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Sends a text from the chat's input bar (switched to it first). */
    private void send(Activity chat, String text) {
        // When the text bar is hidden, key_civ switches the chat to it before typing.
        if (chat.findViewById(R.id.ll_bottom1).getVisibility() != View.VISIBLE) {
            tap(chat, R.id.key_civ);
        }
        type(chat, R.id.service_et, text);
        tap(chat, R.id.service_send);
    }

    /** The chat's rows in order, each its bubble's text after "<" when on the left (received), ">" on the right (sent). */
    private static List<String> rows(Activity chat) {
        ListView lv = chat.findViewById(R.id.message_lv);
        List<String> out = new ArrayList<>();
        // Only laid-out children are read, so rows out of view are missing; ? marks a bubble with
        // neither RIGHT nor LEFT gravity.
        for (int i = 0; i < lv.getChildCount(); i++) {
            TextView content = lv.getChildAt(i).findViewById(R.id.content);
            int gravity = ((LinearLayout.LayoutParams) content.getLayoutParams()).gravity;
            out.add((gravity == Gravity.RIGHT ? ">" : gravity == Gravity.LEFT ? "<" : "?") + content.getText());
        }
        return out;
    }

    private static List<String> messageTexts() {
        List<String> out = new ArrayList<>();
        for (Map<String, Object> m : AppHost.api.messages()) {
            // Each stored message becomes type:text@id; in these tests the id is the dealer the
            // message went to, 1001 or 1002.
            out.add(m.get("mtype") + ":" + m.get("message") + "@" + m.get("id"));
        }
        return out;
    }

    @Test
    public void chatSendsStoresAndListsStoredMessages() {
        CarServiceActivity chat = openChat(login("1001"));
        // A whitespace-only text sends nothing to the server.
        send(chat, "   ");
        assertTrue(messageTexts().isEmpty());

        // The server gets the text trimmed, while the sent row keeps its spaces and the input is
        // cleared.
        send(chat, " 请问保养要多久 ");
        host.waitFor(() -> !rows(chat).isEmpty(), 10);
        assertEquals(Arrays.asList("文字消息:请问保养要多久@1001"), messageTexts());
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("> 请问保养要多久 "), rows(chat));
        assertEquals("", ((EditText) chat.findViewById(R.id.service_et)).getText().toString());

        host.back();
        // Reopening the chat lists the stored row again.
        CarServiceActivity again = openChat(host.front());
        host.waitFor(() -> !rows(again).isEmpty(), 10);
        assertEquals(Arrays.asList("> 请问保养要多久 "), rows(again));
    }

    @Test
    public void choosingDealerBindsItAndLetsChatSend() {
        CarServiceActivity chat = openChat(login(null));
        // With no dealer bound, sending is refused with a toast and nothing reaches the server.
        send(chat, "你好");
        assertEquals("未绑定经销商", ShadowToast.getTextOfLatestToast());
        assertTrue(messageTexts().isEmpty());

        // text1 opens the dealer list of three rows from the server; row 1 is dealer 1002, which
        // the login reply then carries.
        tap(chat, R.id.text1);
        Activity choose = host.front();
        assertTrue(choose instanceof ChooseAgencyActivity);
        ListView lv = choose.findViewById(R.id.agency_lv);
        host.waitFor(() -> lv.getChildCount() == 3, 10);
        assertTrue(AppHost.texts(choose).containsAll(Arrays.asList("深圳华晨鑫源福田店", "深圳斯威汽车南山店", "0755-28650003")));
        lv.performItemClick(lv.getChildAt(1), 1, 1);
        host.waitFor(() -> "绑定成功".equals(ShadowToast.getTextOfLatestToast()), 10);
        assertTrue(AppHost.texts(choose).containsAll(Arrays.asList("当前经销商：深圳斯威汽车南山店", "已绑定")));
        assertTrue(AppHost.post("UserLog", "{\"mobile\":\"" + PHONE + "\",\"password\":\"" + PASS + "\"}")
                .contains("\"jxsid\":\"1002\""));

        host.back();
        // Back in the chat, the same text now goes to dealer 1002 and shows as a sent row.
        send(chat, "你好");
        host.waitFor(() -> rows(chat).contains(">你好"), 10);
        assertEquals(Arrays.asList("文字消息:你好@1002"), messageTexts());
    }

    @Test
    public void repairBookingPostsAndComesBackIntoChat() {
        CarServiceActivity chat = openChat(login("1001"));
        // text2 opens the booking form, filled with the user's name, phone and the plate seeded in
        // login.
        tap(chat, R.id.text2);
        Activity fix = host.front();
        assertTrue(fix instanceof OrderFixActivity);
        assertTrue(AppHost.texts(fix).containsAll(Arrays.asList("zhangsan", PHONE, "粤B12345")));

        // With mileage or date still missing, ok gives the incomplete toast and nothing is posted.
        tap(fix, R.id.btn2);
        tap(fix, R.id.ok_tv);
        assertEquals("请将信息输入完整", ShadowToast.getTextOfLatestToast());
        type(fix, R.id.drive_dis, "5000");
        tap(fix, R.id.ok_tv);
        assertEquals("请将信息输入完整", ShadowToast.getTextOfLatestToast());
        assertTrue(messageTexts().isEmpty());

        tap(fix, R.id.order_date);
        // The date dialog is confirmed with its preset value, read back from the field in
        // yyyy-MM-dd HH:mm form.
        ShadowDialog.getLatestDialog().findViewById(R.id.date_dialog_ok_tv).performClick();
        String date = ((TextView) fix.findViewById(R.id.order_date)).getText().toString();
        assertTrue(date, date.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        // Sending returns to the chat; the server stores type, mileage and date joined by commas,
        // and the chat shows one received row built from name, phone and that text.
        tap(fix, R.id.ok_tv);
        host.waitFor(() -> host.front() == chat, 10);
        assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
        String booked = "维修,行驶里程：5000,预约日期：" + date;
        assertEquals(Arrays.asList("预约维修:" + booked + "@1001"), messageTexts());
        String reply = "zhangsan,联系电话：" + PHONE + "。维修项目：" + booked;
        host.waitFor(() -> !rows(chat).isEmpty(), 10);
        assertEquals(Arrays.asList("<" + reply), rows(chat));
    }

    @Test
    public void pushedMessageIsStoredOnceAndShownInOpenChat() {
        CarServiceActivity chat = openChat(login(null));
        // A second copy of the service, started twice and destroyed, must leave no receiver behind.
        Robolectric.buildService(DBService.class).create().startCommand(0, 1).startCommand(0, 2).destroy();
        // The push is a JPushMessage broadcast carrying the text in its message extra; after
        // settling exactly one received row shows, so the destroyed copy added nothing.
        Intent push = new Intent("JPushMessage");
        push.putExtra("message", "您的车辆保养已完成");
        host.app.sendBroadcast(push);
        host.waitFor(() -> !rows(chat).isEmpty(), 10);
        host.settle(2);
        assertEquals(Arrays.asList("<您的车辆保养已完成"), rows(chat));
    }

    @Test
    public void noticesAreFetchedListedAndOpened() {
        // An earlier run stored notice 101 with an older title; GetHtml then brings 101 to 103.
        SQLiteDatabase db = new NoticeDatabaseHelper(host.app).getWritableDatabase();
        ContentValues old = new ContentValues();
        old.put("tid", 101);
        old.put("title", "旧标题");
        old.put("flag", 1);
        old.put("requesttime", "0");
        old.put("ifshow", "true");
        db.insert("NOTICE", null, old);
        db.close();

        Activity main = login(null);
        // Waits for MainFragment's static REFRESH_DATA flag before opening the notice list.
        host.waitFor(() -> MainFragment.REFRESH_DATA, 10);
        // Cell 3 is the notice list; it shows two fetched titles, but neither 101's old title nor
        // 服务器维护通知.
        Activity notices = openCell(main, 3);
        assertTrue(notices instanceof NoticeActivity);
        List<String> texts = AppHost.texts(notices);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("冬季用车保养提醒", "车遥控新版本上线")));
        assertFalse(texts.contains("旧标题"));
        assertFalse(texts.contains("服务器维护通知"));

        ListView lv = notices.findViewById(R.id.notice_lv);
        // Row 1 is notice 102; its screen loads a URL with tid, the login phone as userid and the
        // user name.
        lv.performItemClick(lv.getChildAt(1), 1, 1);
        host.settle(2);
        assertTrue(host.front() instanceof DisplayNoticeActivity);
        String url = shadowOf((WebView) host.front().findViewById(R.id.notice_wv)).getLastLoadedUrl();
        assertTrue(url, url.contains("tid=102&userid=" + PHONE + "&username=zhangsan"));
        host.back();
        host.back();
        assertSame(main, host.front());
        // 102 and 103 came in unread; 102 has been read.
        TextView badge = ((AdapterView<?>) main.findViewById(R.id.main_gv)).getChildAt(3).findViewById(R.id.main_gv_badge_tv);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());
    }

    @Test
    public void messageRowRoundTripAndPhoneFilter() throws Exception {
        // The first row is inserted while login_phone holds another number, so the query, run
        // under PHONE, must leave it out.
        PrefUtil.putString(host.app, "login_phone", "13800000099");
        ServiceMsgEntity other = new ServiceMsgEntity();
        other.setDefualt(host.app);
        other.setContent("别人的消息");
        host.app.getContentResolver().insert(DBContants.SERVICE_URI, other.toContentValues());

        PrefUtil.putString(host.app, "login_phone", PHONE);
        ServiceMsgEntity sent = new ServiceMsgEntity();
        sent.setDefualt(host.app);
        sent.setContent("发出");
        sent.setIsSelf(true);
        ServiceMsgEntity got = new ServiceMsgEntity();
        got.setDefualt(host.app);
        got.setContent("收到");
        host.app.getContentResolver().insert(DBContants.SERVICE_URI, sent.toContentValues());
        host.app.getContentResolver().insert(DBContants.SERVICE_URI, got.toContentValues());

        // The service is created but not started; queryDatas hands its result to the callback, so
        // the test waits for the list to fill.
        DBService service = Robolectric.buildService(DBService.class).create().get();
        List<ServiceMsgEntity> listed = new ArrayList<>();
        service.queryDatas(listed::addAll);
        host.waitFor(() -> !listed.isEmpty(), 10);
        assertEquals(2, listed.size());
        // Rows come back in insertion order, round-trip to equal ContentValues and keep isSelf.
        assertEquals(sent.toContentValues(), listed.get(0).toContentValues());
        assertEquals(got.toContentValues(), listed.get(1).toContentValues());
        assertTrue(listed.get(0).isSelf());
        assertFalse(listed.get(1).isSelf());
    }

    private static NoticeBean notice(String tid, String title, boolean show) {
        // Only tid, title and the shown flag vary; describe and picurl are always empty.
        NoticeBean b = new NoticeBean();
        b.setTid(tid);
        b.setTitle(title);
        b.setDescribe("");
        b.setPicurl("");
        b.setIfshow(show);
        return b;
    }


    @Test
    public void noticesInsertOrUpdateByTidAndListOnlyShown() {
        NoticeDatabaseHelper helper = new NoticeDatabaseHelper(host.app);
        // insert closes the database it is given.
        new DBOperation(helper.getWritableDatabase()).insert(Arrays.asList(notice("1", "一", true), notice("2", "二", false)), host.app);
        // DBOperation.count is static and is read after each call: 0 after the first insert, 1
        // after the second, which updates 1 and adds 3.
        assertEquals(0, DBOperation.count);
        new DBOperation(helper.getWritableDatabase()).insert(Arrays.asList(notice("1", "一改", true), notice("3", "三", true)), host.app);
        assertEquals(1, DBOperation.count);

        SQLiteDatabase db = helper.getWritableDatabase();
        DBOperation op = new DBOperation(db);
        List<String> listed = new ArrayList<>();
        // queryNotice lists only shown rows, here as tid, title and flag joined: 1 with its new
        // title and flag 1, 3 with flag 0; 2 stays out.
        for (TableContent c : op.queryNotice()) {
            listed.add(c.getTid() + c.getTitle() + c.getFlag());
        }
        assertEquals(Arrays.asList("1一改1", "3三0"), listed);
        TableContent three = op.queryNotice().get(1);
        // updateItem returns true the first time it is called on 3 and false on the repeat, and
        // count is 0 afterwards.
        assertTrue(op.updateItem(three, true));
        assertFalse(op.updateItem(three, true));
        assertEquals(0, DBOperation.count);
        // The raw query counts all three rows, hidden notice 2 included.
        Cursor all = db.rawQuery("select tid from NOTICE", null);
        assertEquals(3, all.getCount());
        all.close();
        db.close();
    }
}
