package com.galvemex.car_treasure_750;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galvemex.car_treasure_750.activity.EfenceActivity;
import com.galvemex.car_treasure_750.activity.MainActivity;
import com.galvemex.car_treasure_750.activity.TrackActivity;
import com.galvemex.car_treasure_750.common.Method;
import com.galvemex.car_treasure_750.fragment.MainFragment;
import com.galvemex.car_treasure_750.manager.UserManager;
import com.galvemex.car_treasure_750.notice.logic.DBOperation;
import com.galvemex.car_treasure_750.service.DBService;
import com.galvemex.car_treasure_750.socket.SocketManager;
import com.galvemex.car_treasure_750.util.TimerUtil;
import com.galvemex.car_treasure_750.wxapi.WXPayEntryActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.ApiServer;
import server.TboxServer;

/**
 * Host set-up for the start and the tests: the two replacement servers, and what a phone does that
 * Robolectric leaves to its caller (launching the activities and services the app starts, the task
 * list, the bound service).
 */
public final class AppHost {
    public static ApiServer api;
    public static TboxServer tbox;
    private static int apiPort;

    /** The activities launched so far, the last one in front. */
    public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    public final Application app;
    private DBService dbService;

    /** The seed's T-boxes and their VINs (stubs/server/seed.json). */
    public static final String BOX1 = "861234567890123", BOX2 = "861234567890456", BOX3 = "861234567890789";
    public static final java.util.Map<String, String> VINS = java.util.Map.of(
            BOX1, "LSYAB2AD5JG000123", BOX2, "LSYAB2AD7KG000456", BOX3, "LSYAB2AD9KG000789");

    public AppHost() {
        freshProcess();
        startServers();
        app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, "com.galvemex.car_treasure_750.activity.MainActivity");
        ShadowActivityManager am = shadowOf(app.getSystemService(ActivityManager.class));
        am.setTasks(Collections.singletonList(task));
    }

    /**
     * Fresh replacement servers for each host. The API server keeps its first port: the app reads
     * api.base once per process.
     */
    public static synchronized void startServers() {
        try {
            if (api != null) {
                api.stop();
                tbox.stop();
            }
            api = new ApiServer();
            apiPort = api.start(apiPort);
            tbox = new TboxServer(api);
            api.setTbox("127.0.0.1", tbox.start(0));
            System.setProperty("api.base", "http://127.0.0.1:" + apiPort + "/");
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** What a new process would start with: the app's singletons and shared flags as at first load. */
    private static void freshProcess() {
        try {
            java.lang.reflect.Field socket = SocketManager.class.getDeclaredField("instance");
            socket.setAccessible(true);
            // The old client is replaced by the new process's one under getInstance's lock, so a
            // timer left running by an earlier test's screen can't make one on that test's context
            // (whose stored login would then be read).
            synchronized (SocketManager.class) {
                if (socket.get(null) != null) {
                    ((SocketManager) socket.get(null)).destroy();
                    socket.set(null, null);
                }
                SocketManager.getInstance(RuntimeEnvironment.getApplication());
            }
            java.lang.reflect.Field user = UserManager.class.getDeclaredField("instance");
            user.setAccessible(true);
            user.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        TimerUtil.timerCancel();
        Method.setTboxIndex(0);
        TrackActivity.activityList.clear();
        EfenceActivity.isAlert = false;
        MainFragment.REFRESH_DATA = false;
        WXPayEntryActivity.paySuccess = false;
        DBOperation.UPDATEUSERNAME = false;
        DBOperation.count = 0;
    }

    /** Posts one action to the API server as plain JSON, as a back office would; returns the reply. */
    public static String post(String action, String json) {
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
                    System.getProperty("api.base") + "api/" + action + ".aspx").openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write(("data=" + java.net.URLEncoder.encode(json, "UTF-8")).getBytes("UTF-8"));
            return new String(c.getInputStream().readAllBytes(), "UTF-8");
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A registered user with the given seed T-boxes bound, made through the API's own actions. */
    public static void newUser(String phone, String password, String... tboxIds) {
        post("SendCheckCode", "{\"mobile\":\"" + phone + "\",\"appname\":\"t\"}");
        post("UserSign", "{\"mobile\":\"" + phone + "\",\"password\":\"" + password + "\",\"checkcode\":\""
                + api.checkCode(phone) + "\",\"truename\":\"张三\",\"username\":\"zhangsan\",\"brandname\":\"t\"}");
        for (String box : tboxIds) {
            post("BindUser", "{\"mobile\":\"" + phone + "\",\"vin\":\"" + VINS.get(box) + "\",\"tboxid\":\"" + box + "\",\"cph\":\"\"}");
        }
    }

    /** Launches the app and logs in on its login page; returns MainActivity. */
    public Activity login(String phone, String password) {
        Activity login = launch();
        ((EditText) login.findViewById(R.id.login_phone_et)).setText(phone);
        ((EditText) login.findViewById(R.id.login_pass_et)).setText(password);
        login.findViewById(R.id.login_tv).performClick();
        waitFor(() -> front() instanceof MainActivity, 30);
        return front();
    }

    /** Starts the app from its launcher intent and follows it while it opens screens. */
    public Activity launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        open(launcher);
        return settle(40);
    }

    /** Runs the main looper (and the clock) until the condition holds; fails after the given rounds. */
    public void waitFor(BooleanSupplier condition, int rounds) {
        for (int i = 0; i < rounds; i++) {
            step();
            if (condition.getAsBoolean()) {
                return;
            }
        }
        throw new AssertionError("condition not reached after " + rounds + " rounds; in front: " + front());
    }

    /** Like waitFor, without failing; returns the activity in front. */
    public Activity settle(int rounds) {
        for (int i = 0; i < rounds; i++) {
            step();
        }
        return front();
    }

    /** One round: main looper and clock forward by a second, started services and screens followed. */
    public void step() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            runService(service);
        }
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            open(next);
        }
        dropFinished();
        try {
            Thread.sleep(25);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public Activity front() {
        dropFinished();
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Presses back on the activity in front, as the system would. */
    public void back() {
        front().onBackPressed();
        settle(2);
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) {
        if (intent.getComponent() == null) {
            return; // another app's screen (camera, gallery, cropper): the test hands back its result
        }
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> before = stack.isEmpty() ? null : stack.get(stack.size() - 1);
            if (before != null) {
                before.pause();
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            stack.add(controller);
            if (before != null && !before.get().isFinishing()) {
                before.stop();
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void dropFinished() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (c.get().isFinishing()) {
                stack.remove(i);
                Intent data = shadowOf(c.get()).getResultIntent();
                int code = shadowOf(c.get()).getResultCode();
                c.pause().stop().destroy();
                if (i > 0 && i == stack.size()) {
                    ActivityController<? extends Activity> under = stack.get(i - 1);
                    under.restart();    // as on a phone: started, then the result, then resumed
                    deliverResult(under.get(), c.get(), code, data);
                    under.resume();
                }
            }
        }
    }

    /** Hands a finished screen's result to the one that started it for result. */
    private void deliverResult(Activity under, Activity finished, int code, Intent data) {
        for (org.robolectric.shadows.ShadowActivity.IntentForResult sent = shadowOf(under).getNextStartedActivityForResult();
             sent != null; sent = shadowOf(under).getNextStartedActivityForResult()) {
            if (sent.intent.getComponent() != null
                    && sent.intent.getComponent().getClassName().equals(finished.getClass().getName())) {
                shadowOf(under).receiveResult(sent.intent, code, data);
                return;
            }
        }
    }

    private void runService(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            if (cls == DBService.class && dbService != null) {
                // Robolectric also records bindService as a start; the app starts DBService once
                // (MyApplication), so a later DBService intent is a bind, which runs no onStartCommand.
                return;
            }
            Service service = Robolectric.buildService(cls, intent).create().startCommand(0, 1).get();
            if (service instanceof DBService) {
                dbService = (DBService) service;
                shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, DBService.class),
                        new ComponentName(app, DBService.class), dbService.onBind(intent));
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts a person sees on the activity in front, in screen order. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
