package com.galvemex.car_treasure_750;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.media.SoundPool;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galvemex.car_treasure_750.activity.ConnectEquipmentActivity;
import com.galvemex.car_treasure_750.activity.PayOnlineActivity;
import com.galvemex.car_treasure_750.fragment.control.ControlFragment;
import com.galvemex.car_treasure_750.manager.UserManager;
import com.galvemex.car_treasure_750.model.Add.User;
import com.galvemex.car_treasure_750.model.TboxInfo;
import com.galvemex.car_treasure_750.socket.CommunicationManager;
import com.galvemex.car_treasure_750.socket.PhoneBandDevice;
import com.galvemex.car_treasure_750.socket.SocketManager;
import com.galvemex.library.util.PrefUtil;
import com.galvemex.library.widget.CheckImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import server.TboxServer;

/** Remote control on the control tab over the T-box socket, and the rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class ControlTest {
    private static final String PHONE = "13800000007";
    private static final String BOX1 = AppHost.BOX1, BOX2 = AppHost.BOX2;
    private final AppHost host = new AppHost();
    private final TboxServer tbox = AppHost.tbox;
    private Activity main;
    private ControlFragment control;

    /** Status: the tab shows the server's B203 and its B204 online states. */
    @Test
    public void status() {
        openControl("123456", BOX1);
        assertTrue(AppHost.texts(main).containsAll(List.of("0123 在线", "中控已锁", "边门关", "尾门关", "手刹拉起",
                "空档", "灯光已关", "信号强", "油量:68%", "电池正常")));
        assertFalse(engineOn());
        tbox.setStatus(BOX1, 0, 0x11);                // engine on, handbrake down, in gear
        tbox.setStatus(BOX1, 1, 0x46);                // unlocked, door 1 and the tail door open
        tbox.setStatus(BOX1, 3, 0xC1);                // lights, front and rear defrost
        tbox.setStatus(BOX1, 4, (3 << 5) | (10 << 1)); // warm air, fan 3
        tbox.setStatus(BOX1, 5, 1);
        tbox.setStatus(BOX1, 6, 8);
        tbox.setStatus(BOX1, 8, 1);                   // under-voltage
        tbox.setStatus(BOX1, 7, 9);
        host.waitFor(() -> text(R.id.petrol).equals("油量:9%"), 10);
        assertTrue(AppHost.texts(main).containsAll(List.of("中控未锁", "边门未关", "尾门未关", "手刹放下", "在档",
                "灯光已开", "信号弱", "电池亏电")));
        assertTrue(engineOn());
        for (int id : new int[]{R.id.control_frontdefrost_ctv, R.id.control_reardefrost_ctv, R.id.control_seatheat_ctv})
            assertEquals(true, field(main.findViewById(id), "mChecked"));
        assertEquals(2, field(main.findViewById(R.id.myview), "flag"));

        tbox.setNetState(BOX1, 3);
        host.waitFor(() -> title().equals("0123 休眠中"), 10);
        main.findViewById(R.id.findcar_tv).performLongClick();
        assertEquals("设备正在休眠，指令已取消", toast());
        tbox.setNetState(BOX1, 2);
        host.waitFor(() -> title().equals("0123 离线 0"), 10);
        tbox.setNetState(BOX1, 1);
        host.waitFor(() -> title().equals("0123 在线"), 10);
    }

    /** Engine: long press starts, the status confirms with the start sound; again stops. A car that woke reports its state first. */
    @Test
    public void engine() {
        openControl("123456", BOX1);
        tbox.setNetState(BOX1, 2);
        host.waitFor(() -> title().equals("0123 离线 0"), 10);
        tbox.setNetState(BOX1, 1);
        host.waitFor(() -> title().equals("0123 在线"), 10);
        startEngine();
        assertEquals(1, tbox.getStatus(BOX1, 0) & 1);
        assertTrue(engineOn());
        assertTrue(played(R.raw.start));
        main.findViewById(R.id.control_engine_civ).performLongClick();
        assertTrue(control.mDialog.isShowing());
        host.waitFor(() -> !control.mDialog.isShowing(), 10);
        assertEquals(0, tbox.getStatus(BOX1, 0) & 1);
        assertEquals(1, tbox.count(0x0902));
        assertFalse(engineOn());
        assertTrue(played(R.raw.end));
    }

    /** Find car: long press sends 0x090D and restores the label; refused while the engine runs. */
    @Test
    public void findCar() {
        openControl("123456", BOX1);
        TextView find = main.findViewById(R.id.findcar_tv);
        find.performLongClick();
        assertEquals("正在寻车…", find.getText().toString());
        host.waitFor(() -> tbox.count(0x090D) == 1, 5);
        host.waitFor(() -> find.getText().toString().equals("长按寻车"), 5);
        tbox.setStatus(BOX1, 0, 0x03);
        host.waitFor(this::engineOn, 10);
        find.performLongClick();
        assertEquals("车辆已启动，无法寻车", toast());
        host.settle(2);
        assertEquals(1, tbox.count(0x090D));
    }

    /** Air: the seven levels send 0x0103..0x0101, 0x0107, 0x0104..0x0106; refused with the engine off. */
    @Test
    public void air() {
        openControl("123456", BOX1);
        View air = main.findViewById(R.id.myview);
        tapLevel(air, 6);
        assertEquals("车辆未启动，请先启动车辆", toast());
        startEngine();
        int[] codes = {0x0103, 0x0102, 0x0101, 0x0107, 0x0104, 0x0105, 0x0106};
        int[] fan = {5, 3, 1, 0, 1, 3, 5};
        int[] temperature = {0, 0, 0, 6, 10, 10, 10};
        for (int level = 0; level < 7; level++) {
            tapLevel(air, level);
            host.waitFor(() -> !control.mDialog.isShowing(), 10);
            assertEquals(1, tbox.count(codes[level]));
            assertEquals((fan[level] << 5) | (temperature[level] << 1), tbox.getStatus(BOX1, 4));
            assertEquals(level - 3, field(air, "flag"));
        }
    }

    /** Defrost and seat heat: each toggle sends its on code, then its off code; refused with the engine off. */
    @Test
    public void toggles() {
        openControl("123456", BOX1);
        main.findViewById(R.id.control_frontdefrost_ctv).performClick();
        assertEquals("车辆未启动，请先启动车辆", toast());
        startEngine();
        int[][] toggles = {{R.id.control_frontdefrost_ctv, 0x010B, 3, 0x40}, {R.id.control_reardefrost_ctv, 0x010D, 3, 0x80},
                {R.id.control_seatheat_ctv, 0x010F, 5, 0x01}};
        for (int[] t : toggles) {
            for (int off = 0; off < 2; off++) {
                main.findViewById(t[0]).performClick();
                host.waitFor(() -> !control.mDialog.isShowing(), 10);
                assertEquals(1, tbox.count(t[1] + off));
                assertEquals(off == 0 ? t[3] : 0, tbox.getStatus(BOX1, t[2]) & t[3]);
            }
        }
    }

    /** Switching the T-box: the title's list logs the socket in with the chosen box. */
    @Test
    public void switchTbox() {
        openControl("123456", BOX1, BOX2);
        startEngine();      // and off again: the second box's first status doesn't confirm that stop
        main.findViewById(R.id.control_engine_civ).performLongClick();
        host.waitFor(() -> !control.mDialog.isShowing() && !engineOn(), 10);
        shadowOf((SoundPool) field(field(control, "mSound"), "soundPool")).clearPlayed();
        tbox.setStatus(BOX2, 7, 35);
        main.findViewById(R.id.common_titlebar_left_tv).performClick();
        ListView list = shadowOf(host.app).getLatestPopupWindow().getContentView().findViewById(R.id.control_list);
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        host.waitFor(() -> title().equals("0456 在线") && text(R.id.petrol).equals("油量:35%"), 20);
        assertFalse(played(R.raw.end));
        startEngine();
        assertEquals(1, tbox.getStatus(BOX2, 0) & 1);
        assertEquals(0, tbox.getStatus(BOX1, 0) & 1);
    }

    /** Expiry: 20 days left prompts renewal, which opens the pay screen. */
    @Test
    public void expirySoon() {
        openTab(AppHost.BOX2);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("您的TBOX服务即将到期，是否立即续费？", ((TextView) prompt.findViewById(R.id.dialog_custom_message)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.lay_pay_state).getVisibility());
        prompt.findViewById(R.id.dialog_custom_positive).performClick();
        host.waitFor(() -> host.front() instanceof PayOnlineActivity, 10);
    }

    /** Expiry: an expired box shows the pay overlay, whose button opens the pay screen. */
    @Test
    public void expired() {
        openTab(AppHost.BOX3);
        assertEquals(View.VISIBLE, main.findViewById(R.id.lay_pay_state).getVisibility());
        assertEquals("您的TBOX服务已到期，续费后才能继续使用远程控制", text(R.id.message));
        main.findViewById(R.id.positiveButton).performClick();
        host.waitFor(() -> host.front() instanceof PayOnlineActivity, 10);
    }

    /** No T-box: the tab asks to bind one and opens ConnectEquipmentActivity. */
    @Test
    public void noTbox() {
        openTab();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("您还没有绑定设备,请先绑定设备再使用", ((TextView) prompt.findViewById(R.id.dialog_custom_message)).getText().toString());
        prompt.findViewById(R.id.dialog_custom_positive).performClick();
        host.waitFor(() -> host.front() instanceof ConnectEquipmentActivity, 10);
    }

    /**
     * Session: heartbeat, A202 and A204 follow the login; a "没有登录" reply makes the app log in again,
     * and so does a server that drops the connection and comes back, or the app closing its socket.
     */
    @Test
    public void session() throws InterruptedException {
        openControl("123456", BOX1);
        assertEquals(1, tbox.count(0xA103));
        host.waitFor(() -> tbox.count(0xA202) >= 1 && tbox.count(0xA204) >= 1, 10);
        // the heartbeat's first beat goes out as the socket is made and is dropped if it is not up yet:
        // the next one, 60 s on in real time, is brought forward by ending the thread's sleep
        ((Thread) field(SocketManager.getInstance(main), "mHeartBeat")).interrupt();
        host.waitFor(() -> tbox.count(0xA105) >= 1, 10);
        tbox.logout(BOX1);
        main.findViewById(R.id.findcar_tv).performLongClick();
        host.waitFor(() -> tbox.count(0xA103) >= 2, 10);
        assertEquals(0, tbox.count(0x090D));
        host.waitFor(() -> text(R.id.findcar_tv).equals("长按寻车"), 5);
        main.findViewById(R.id.findcar_tv).performLongClick();
        host.waitFor(() -> tbox.count(0x090D) == 1, 5);

        String server = AppHost.post("GetTboxSocketServer", "{\"tboxid\":\"" + BOX1 + "\"}");
        int port = Integer.parseInt(server.replaceAll(".*\"ServerPort\":(\\d+).*", "$1"));
        tbox.stop();
        host.waitFor(() -> {
            try {
                return tbox.start(port) == port;
            } catch (UncheckedIOException e) {
                return false;           // the port is held until the app closes its end
            }
        }, 10);
        host.waitFor(() -> tbox.clients(BOX1) == 1, 20);
        host.waitFor(() -> text(R.id.findcar_tv).equals("长按寻车"), 5);
        main.findViewById(R.id.findcar_tv).performLongClick();
        host.waitFor(() -> tbox.count(0x090D) == 2, 5);

        // a socket closed by the app (as on a network change) is made again with its heartbeat
        SocketManager socket = SocketManager.getInstance(main);
        Thread beat = (Thread) field(socket, "mHeartBeat");
        int logins = tbox.count(0xA103), beats = tbox.count(0xA105);
        socket.close();
        beat.interrupt();
        beat.join(10000);
        host.waitFor(() -> tbox.count(0xA103) > logins, 10);
        ((Thread) field(socket, "mHeartBeat")).interrupt();
        host.waitFor(() -> tbox.count(0xA105) > beats, 10);
    }

    /** CommunicationManager, which nothing in the app calls, against the same server. */
    @Test
    public void communicationManager() {
        String server = AppHost.post("GetTboxSocketServer", "{\"tboxid\":\"" + BOX1 + "\"}");
        Map<Integer, List<byte[]>> answers = new ConcurrentHashMap<>();
        List<List<PhoneBandDevice>> lists = new CopyOnWriteArrayList<>();
        List<byte[]> states = new CopyOnWriteArrayList<>();
        CommunicationManager cm = new CommunicationManager(host.app);
        cm.setADDRESS(server.replaceAll(".*\"ServerIp\":\"([^\"]+)\".*", "$1"));
        cm.setPORT(Integer.parseInt(server.replaceAll(".*\"ServerPort\":(\\d+).*", "$1")));
        cm.setOnRecvCommunicationListener(new Recorder() {
            public void onRecv_B001(int cmd, byte[] bs) {
                answers.computeIfAbsent(cmd, k -> new CopyOnWriteArrayList<>()).add(bs);
            }
            public void onRecv_B208(List<PhoneBandDevice> items) {
                lists.add(new ArrayList<>(items));
            }
            public void onRecv_CarStatus(byte[] bs) {
                states.add(bs);
            }
            public void onRecv_B204(byte[] bs) {
                states.add(bs);
            }
        });
        String phone = "13900000010";
        cm.getCaptcha(phone);
        host.waitFor(() -> cm.getmSocket() != null, 10);
        cm.getCaptcha(phone);
        assertEquals(0, answer(answers, 0xA101, 1)[17]);
        cm.register("lisi", phone, tbox.checkCode(phone), "pw1");
        assertEquals(0, answer(answers, 0xA100, 1)[17]);
        cm.getCaptcha(phone);
        answer(answers, 0xA101, 2);
        cm.register("lisi", phone, tbox.checkCode(phone), "pw2");
        assertEquals(1, answer(answers, 0xA100, 2)[17]);
        cm.resetPassword("pw2");
        assertEquals(0, answer(answers, 0xA100, 3)[17]);

        TboxInfo box = new TboxInfo();
        box.setTboxid(BOX1);
        User user = new User();
        user.setTboxinfo(Collections.singletonList(box));
        UserManager.getInstance().setUser(user);
        PrefUtil.putString(host.app, "login_phone", phone);
        PrefUtil.putString(host.app, "login_password", "pw1");
        cm.loading();
        assertEquals(0, answer(answers, 0xA103, 1)[17]);
        PrefUtil.putString(host.app, "login_password", "pw2");
        cm.loading();
        assertEquals(1, answer(answers, 0xA103, 2)[17]);
        assertEquals(List.of(BOX1), imeis(lists));
        host.waitFor(() -> states.size() == 2, 10);   // the login's B204 and B203
        states.clear();

        cm.bandDevice(BOX2, "粤B12345", AppHost.VINS.get(BOX2));
        host.waitFor(() -> imeis(lists).size() == 2 && !lists.get(lists.size() - 1).get(1).isActivated(), 10);
        assertEquals("粤B12345", lists.get(lists.size() - 1).get(1).getPlateNumber());
        cm.enableDevice(BOX2, "", "");
        host.waitFor(() -> lists.get(lists.size() - 1).get(1).isActivated(), 10);
        cm.delDevice(BOX2, "", "");
        host.waitFor(() -> imeis(lists).equals(List.of(BOX1)), 10);
        lists.clear();
        cm.getDeviceList();
        host.waitFor(() -> imeis(lists).equals(List.of(BOX1)), 10);

        cm.getCarInfo(BOX1);
        host.waitFor(() -> states.size() == 1 && states.get(0)[7] == 68, 10);
        cm.sendCtrlCar(CommunicationManager.SEND_CONTROLL_CMD_FIRE_ON);
        host.waitFor(() -> states.size() == 2 && (states.get(1)[0] & 1) == 1, 10);
        cm.sendStateRequest();
        host.waitFor(() -> states.size() == 3 && states.get(2)[13] == 1, 10);
        cm.finish();
    }

    /** Start conditions: locked, handbrake up, neutral, doors closed, each refused with the first failing one. */
    @Test
    public void startConditions() {
        openControl("123456", BOX1);
        View engine = main.findViewById(R.id.control_engine_civ);
        Object[][] cases = {{1, 0x00, "中控未锁", "中控未锁"}, {0, 0x00, "手刹放下", "中控未锁"}, {1, 0x01, "中控已锁", "手刹未拉起"},
                {0, 0x12, "在档", "档位不是空挡"}, {1, 0x07, "边门未关", "档位不是空挡"}, {0, 0x02, "空档", "车门未关闭"}};
        for (Object[] c : cases) {
            tbox.setStatus(BOX1, (int) c[0], (int) c[1]);
            host.waitFor(() -> AppHost.texts(main).contains((String) c[2]), 10);
            engine.performLongClick();
            assertEquals(c[3] + ",已取消启动指令!", toast());
        }
        tbox.setStatus(BOX1, 1, 0x01);
        host.waitFor(() -> AppHost.texts(main).contains("边门关"), 10);
        assertEquals(0, tbox.count(0x0901));
        startEngine();
    }

    /** A command is confirmed by the status that shows it: replies and unchanged statuses leave the spinner. */
    @Test
    public void confirmationByStatus() {
        openControl("123456", BOX1);
        tbox.logout(BOX1);
        main.findViewById(R.id.control_engine_civ).performLongClick(); // answered "没有登录": the car is not reached
        host.waitFor(() -> tbox.count(0xA103) >= 2, 10);
        tbox.setStatus(BOX1, 7, 49);
        host.waitFor(() -> text(R.id.petrol).equals("油量:49%"), 10);
        assertTrue(control.mDialog.isShowing());
        assertEquals(0, tbox.count(0x0901));
        assertFalse(played(R.raw.start));
        tbox.setStatus(BOX1, 0, 0x03);                // the car reports the engine running
        host.waitFor(() -> !control.mDialog.isShowing(), 10);
        assertTrue(played(R.raw.start));
    }

    /**
     * Escaping both ways and the check byte: the login frame carries a password whose UTF-8 holds 9D
     * and 9E; statuses holding 9E and 9D come back. Two frames that wait in the socket while the
     * reader is busy arrive in one read, and both are handled.
     */
    @Test
    public void framing() {
        openControl("東亞1234", BOX1);
        List<byte[]> statuses = new CopyOnWriteArrayList<>();
        CountDownLatch reader = new CountDownLatch(1);
        SocketManager.getInstance(main).setmRecvMessageListener(new Listener() {
            @Override
            public void onRecv_CarStatus(byte[] data) {
                statuses.add(data);
                if (statuses.size() == 1) {
                    try {
                        reader.await();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
            }
        });
        tbox.setStatus(BOX1, 7, 41);
        host.waitFor(() -> statuses.size() == 1, 20);
        tbox.setStatus(BOX1, 2, 0x9E);
        tbox.setStatus(BOX1, 7, 0x9D);
        reader.countDown();
        host.waitFor(() -> statuses.size() == 3, 20);
        assertEquals(0x9E, statuses.get(1)[2] & 0xff);
        assertEquals(0x9D, statuses.get(2)[7] & 0xff);
    }

    /** Registers a user with the boxes, logs in and opens the control tab. */
    private void openTab(String... boxes) {
        AppHost.newUser(PHONE, "123456", boxes);
        main = host.login(PHONE, "123456");
        ((FragmentTabHost) main.findViewById(R.id.main_tabhost)).setCurrentTab(1);
        host.settle(2);
    }

    /** Registers a user with the boxes, logs in, opens the control tab and waits for the first status. */
    private void openControl(String password, String... boxes) {
        AppHost.newUser(PHONE, password, boxes);
        main = host.login(PHONE, password);
        ((FragmentTabHost) main.findViewById(R.id.main_tabhost)).setCurrentTab(1);
        host.waitFor(() -> text(R.id.petrol).contains("%"), 30);
        control = (ControlFragment) ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("控制");
    }

    private void startEngine() {
        main.findViewById(R.id.control_engine_civ).performLongClick();
        assertTrue(control.mDialog.isShowing());
        host.waitFor(() -> !control.mDialog.isShowing(), 10);
        assertTrue(engineOn());
    }

    private boolean engineOn() {
        return ((CheckImageView) main.findViewById(R.id.control_engine_civ)).isChecked();
    }

    /** Taps the air control on level 0..6 (cold high .. warm high), as a finger would. */
    private void tapLevel(View air, int level) {
        float x = (float) field(air, "dx") + ((Bitmap) field(air, "frame")).getWidth() * level / 6f;
        long now = SystemClock.uptimeMillis();
        air.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
        air.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 5, 0));
        host.step();
    }

    private boolean played(int sound) {
        return shadowOf((SoundPool) field(field(control, "mSound"), "soundPool")).wasResourcePlayed(sound);
    }

    private String title() {
        return text(R.id.common_titlebar_title_tv);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_tv)).getText().toString();
    }

    private byte[] answer(Map<Integer, List<byte[]>> answers, int cmd, int nth) {
        host.waitFor(() -> answers.getOrDefault(cmd, List.of()).size() >= nth, 10);
        return answers.get(cmd).get(nth - 1);
    }

    private static List<String> imeis(List<List<PhoneBandDevice>> lists) {
        List<String> out = new ArrayList<>();
        if (!lists.isEmpty())
            for (PhoneBandDevice d : lists.get(lists.size() - 1))
                out.add(d.getImei());
        return out;
    }

    private static Object field(Object owner, String name) {
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException(name);
    }

    /** A listener that ignores every frame; tests override what they watch. */
    private static class Listener implements SocketManager.OnRecvMessageListener {
        public void onConnectSuccess() { }
        public void onRecv_Gps(byte[] data) { }
        public void onRecv_A602(List<String> list) { }
        public void onRecv_B001(int cmd, byte[] data) { }
        public void onRecv_B204(byte[] data) { }
        public void onRecv_CarStatus(byte[] data) { }
        public void onRecv_ExtrasInfo(byte[] data) { }
        public void onRecv_B500(byte[] data) { }
        public void onRecv_B601(String text) { }
    }

    private static class Recorder implements CommunicationManager.OnRecvCommunicationListener {
        public void onConnectSuccess() { }
        public void onConnectBreak() { }
        public void onRecv_B001(int cmd, byte[] bs) { }
        public void onRecv_CarStatus(byte[] bs) { }
        public void onRecv_Gps(byte[] bs) { }
        public void onRecv_ExtrasInfo(byte[] bs) { }
        public void onRecv_B204(byte[] bs) { }
        public void onRecv_B208Error() { }
        public void onRecv_B208(List<PhoneBandDevice> items) { }
        public void onRecv_B500(byte[] bs) { }
        public void onRecv_B601(String text) { }
        public void onRecv_A602(List<String> list) { }
    }
}
