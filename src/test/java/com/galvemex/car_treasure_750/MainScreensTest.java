/*
 * Robolectric tests that drive the app's main activity and the screens it opens, through the
 * shared AppHost and its API and T-box servers. Each test first calls start, which makes a fresh
 * AppHost, registers the user with one or more boxes on the server and logs in, returning the
 * MainActivity. Helpers then switch tabs, find views by their text in the front dialog, set the
 * system task list and network state, and read back what the server stored or received. The update
 * check is steered through a system property that tearDown clears after every test, so a version
 * offered by one test never reaches the next. The tests fall into two groups, the user-visible
 * jobs and then the rules behind them.
 */
package com.galvemex.car_treasure_750;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.galvemex.car_treasure_750.activity.CarGuideActivity;
import com.galvemex.car_treasure_750.activity.CarManageActivity;
import com.galvemex.car_treasure_750.activity.CarServiceActivity;
import com.galvemex.car_treasure_750.activity.EfenceActivity;
import com.galvemex.car_treasure_750.activity.FindPasswordActivity;
import com.galvemex.car_treasure_750.activity.MainActivity;
import com.galvemex.car_treasure_750.activity.NoticeActivity;
import com.galvemex.car_treasure_750.activity.PayOnlineActivity;
import com.galvemex.car_treasure_750.activity.SettingsActivity;
import com.galvemex.car_treasure_750.activity.TrackActivity;
import com.galvemex.car_treasure_750.activity.TrailActivity;
import com.galvemex.car_treasure_750.application.MyApplication;
import com.galvemex.car_treasure_750.common.Method;
import com.galvemex.car_treasure_750.fragment.FunctionFragment;
import com.galvemex.car_treasure_750.fragment.InfoFragment;
import com.galvemex.car_treasure_750.fragment.MainFragment;
import com.galvemex.car_treasure_750.fragment.control.ControlFragment;
import com.galvemex.car_treasure_750.internet.request_net.nohttp.user_requstparam.AddFunctionalStatistics.DetailBean;
import com.galvemex.car_treasure_750.manager.UserManager;
import com.galvemex.car_treasure_750.multimedia.Sound;
import com.galvemex.car_treasure_750.notice.logic.DBOperation;
import com.galvemex.car_treasure_750.socket.SocketManager;
import com.galvemex.car_treasure_750.widget.viewpager.ViewFlow;
import com.galvemex.library.util.PrefUtil;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.Socket;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import server.TboxServer;

/** The main screens (tabs, home, functions, profile, settings), update check, statistics, exit, network. */
@RunWith(RobolectricTestRunner.class)
public class MainScreensTest {
    /**
     * The one account every test registers; userLog reads it back with the same pair.
     */
    private static final String PHONE = "13800000006", PASS = "123456";
    /**
     * Set only by start, so every helper that touches host needs start to have run first in the
     * test.
     */
    private AppHost host;

    @After
    public void tearDown() {
        // Without this, a higher version code set by one test would raise the update dialog at the
        // start of later tests in the same JVM.
        System.clearProperty(PgyUpdateManager.PROPERTY);
    }

    private MainActivity start(String... boxes) {
        host = new AppHost();
        // With no boxes given, the user is registered with BOX1 only.
        AppHost.newUser(PHONE, PASS, boxes.length == 0 ? new String[]{AppHost.BOX1} : boxes);
        return (MainActivity) host.login(PHONE, PASS);
    }

    /** The indicator of a tab (Robolectric keeps the tab host's specs in its shadow). */
    private static View tab(Activity main, int index) {
        // The tab host keys its specs by the tab's display name, so the name is taken from the
        // same string array at that index.
        String name = main.getResources().getStringArray(R.array.tab_text_list)[index];
        FragmentTabHost tabs = main.findViewById(R.id.main_tabhost);
        return shadowOf(shadowOf(tabs).getSpecByTag(name)).getIndicatorAsView();
    }

    /** Selects a tab as its tap does (Robolectric's tab host does not wire the indicators' clicks). */
    private Fragment openTab(MainActivity main, int index) {
        ((FragmentTabHost) main.findViewById(R.id.main_tabhost)).setCurrentTab(index);
        // Gives the tab switch a second to be carried out before the content container is read.
        host.settle(1);
        return main.getSupportFragmentManager().findFragmentById(R.id.main_real_content);
    }

    /** The view showing exactly this text under root, or null. */
    private static View find(View root, String text) {
        // Text is compared after trimming, so labels padded with spaces still match; the first
        // match in depth-first order wins.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString().trim())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Reached when neither this view nor any child holds the text.
        return null;
    }

    private static View dialogView() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the latest dialog counts, and only while it is showing; a dismissed dialog gives
        // null, so dialogShows turns false.
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
    }

    /** Taps the button with this text in the dialog in front. */
    private void tapInDialog(String text) {
        // With no dialog showing or no view holding the text this throws NullPointerException,
        // which fails the test at this step.
        find(dialogView(), text).performClick();
        host.settle(1);
    }

    private boolean dialogShows(String text) {
        return dialogView() != null && find(dialogView(), text) != null;
    }

    private String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** What the server holds for the user, read through its own UserLog action. */
    private static String userLog() {
        // The JSON is built by concatenation; PHONE and PASS hold only digits, so nothing needs
        // escaping.
        return AppHost.post("UserLog", "{\"mobile\":\"" + PHONE + "\",\"password\":\"" + PASS + "\"}");
    }

    private static List<DetailBean> counts() {
        return MyApplication.getInstance().getDetailList();
    }

    private static int count(String engine, String feature) {
        for (DetailBean b : counts()) {
            if (b.getEnginecode().equals(engine) && b.getFeatures().equals(feature)) {
                return b.getNum();
            }
        }
        // No bean for that engine code and feature is read as a count of zero.
        return 0;
    }

    /** The task list as the system reports it: the given activity is on top. */
    private void onTop(ComponentName top) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = top;
        // Code that asks ActivityManager for the running tasks sees exactly one task, with this
        // component on top.
        shadowOf(host.app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
    }

    /** Another app comes to the front. */
    private void leaveApp() {
        onTop(new ComponentName("com.android.launcher", "com.android.launcher.Launcher"));
        // The topmost controller in the host's stack is paused and then stopped, in the order the
        // system would do it.
        host.stack.get(host.stack.size() - 1).pause().stop();
    }

    /** The app comes back to the front. */
    private void comeBack() {
        onTop(new ComponentName(host.app, MainActivity.class.getName()));
        // Restarted and then resumed, the reverse of leaveApp.
        host.stack.get(host.stack.size() - 1).restart().resume();
        host.settle(1);
    }

    private Socket appSocket() throws Exception {
        java.lang.reflect.Field f = SocketManager.class.getDeclaredField("mSocket");
        f.setAccessible(true);
        // The private socket of the SocketManager singleton, read by reflection; null while no
        // socket exists.
        return (Socket) f.get(SocketManager.getInstance(host.app));
    }

    private void setNetwork(boolean wifi, Boolean mobile) {
        ConnectivityManager cm = host.app.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(null,
                ConnectivityManager.TYPE_WIFI, 0, wifi, wifi ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        // A null mobile argument removes the mobile network entry entirely instead of marking it
        // disconnected.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile == null ? null : ShadowNetworkInfo.newInstance(null,
                ConnectivityManager.TYPE_MOBILE, 0, mobile, mobile ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        // Receivers registered for connectivity changes only learn of the new state through this
        // broadcast.
        host.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        host.settle(1);
    }

    // ---------------------------------------------------------------- the jobs

    @Test
    public void tabsShowTheirFragmentsAndPushAliasIsThePhone() {
        MainActivity main = start();
        String[] names = main.getResources().getStringArray(R.array.tab_text_list);
        Class<?>[] fragments = {MainFragment.class, ControlFragment.class, FunctionFragment.class, InfoFragment.class};
        // Walks the tabs from the last to the first, checking each indicator's label and icon and
        // that the matching fragment class is the one shown.
        for (int i = 3; i >= 0; i--) {
            assertEquals(names[i], ((TextView) tab(main, i).findViewById(R.id.tab_textview)).getText().toString());
            assertNotNull(((ImageView) tab(main, i).findViewById(R.id.tab_imageview)).getDrawable());
            Fragment shown = openTab(main, i);
            assertEquals(fragments[i], shown.getClass());
            assertTrue(shown.isVisible());
        }
        // Both the push alias and the single push tag equal the phone number.
        assertEquals(PHONE, JPushInterface.getAlias());
        assertEquals(Collections.singleton(PHONE), JPushInterface.getTags());
    }

    @Test
    public void homeCarouselFlowsGridOpensScreensAndShowsMarks() {
        MainActivity main = start();
        ViewFlow flow = main.findViewById(R.id.viewflow);
        // The carousel must have moved to a different picture after three seconds.
        int first = shadowOf(((ImageView) flow.getSelectedView()).getDrawable()).getCreatedFromResId();
        host.settle(3);
        assertFalse(first == shadowOf(((ImageView) flow.getSelectedView()).getDrawable()).getCreatedFromResId());

        AdapterView<?> grid = main.findViewById(R.id.main_gv);
        Class<?>[] opens = {TrailActivity.class, TrackActivity.class, EfenceActivity.class, NoticeActivity.class,
                CarManageActivity.class, CarServiceActivity.class};
        for (int i = 0; i < opens.length; i++) {
            grid.performItemClick(grid.getChildAt(i), i, i);
            final Class<?> expected = opens[i];
            host.waitFor(() -> expected.isInstance(host.front()), 5);
            if (i == 4) {
                // Fragments in the support library put their own index in the upper 16 bits of a
                // request code, so only the low 16 bits are compared with 1.
                assertEquals(1, shadowOf(main).peekNextStartedActivityForResult().requestCode & 0xffff);
            }
            // Each opened screen is closed so the next grid item is tapped on the home screen
            // again.
            host.front().finish();
            host.waitFor(() -> host.front() == main, 5);
        }
        View efenceMark = grid.getChildAt(2).findViewById(R.id.main_gv_badge_tv);
        View noticeMark = grid.getChildAt(3).findViewById(R.id.main_gv_badge_tv);
        // Before any alert or unread notice, both badges are hidden.
        assertEquals(View.GONE, efenceMark.getVisibility());
        assertEquals(View.GONE, noticeMark.getVisibility());

        // the app sets a 500 m fence around the car, which then leaves it
        host.waitFor(() -> AppHost.tbox.clients(AppHost.BOX1) > 0, 10);
        // The server keeps positions in millionths of a degree, so they are divided by 1e6;
        // longitude comes before latitude in this call.
        SocketManager.getInstance(main).setEfence(TboxServer.START_LONGITUDE / 1e6 + "", TboxServer.START_LATITUDE / 1e6 + "", "500");
        host.waitFor(() -> AppHost.tbox.count(0xA602) > 0, 10);
        host.settle(1);
        // 50000 millionths of a degree is 0.05 degrees of latitude, roughly 5.5 km north, far
        // outside the 500 m fence.
        AppHost.tbox.setPosition(AppHost.BOX1, TboxServer.START_LATITUDE + 50000, TboxServer.START_LONGITUDE);
        host.waitFor(() -> EfenceActivity.isAlert, 10);
        DBOperation.count = 2;          // two unread notices, as the notice service counts them
        // Opening and closing another screen gives the home fragment the chance to refresh with
        // these values when it shows again.
        MainFragment.REFRESH_DATA = true;
        grid.performItemClick(grid.getChildAt(5), 5, 5);
        host.waitFor(() -> host.front() instanceof CarServiceActivity, 5);
        host.front().finish();
        host.waitFor(() -> host.front() == main, 5);
        host.settle(1);
        // The badge views are looked up again, since the refresh may give the grid new child
        // views.
        efenceMark = grid.getChildAt(2).findViewById(R.id.main_gv_badge_tv);
        noticeMark = grid.getChildAt(3).findViewById(R.id.main_gv_badge_tv);
        assertEquals(View.VISIBLE, efenceMark.getVisibility());
        assertEquals("2", ((TextView) noticeMark).getText().toString());
        assertEquals(View.VISIBLE, noticeMark.getVisibility());
    }

    @Test
    public void functionsTabOpensFeedbackGuideAndPayForResult() {
        MainActivity main = start();
        Fragment functions = openTab(main, 2);
        functions.getView().findViewById(R.id.function_user_feedback_tv).performClick();
        host.settle(1);
        // Feedback opens as a dialog, not an activity, so it is dismissed instead of finished.
        assertTrue(dialogShows("意见反馈"));
        ShadowDialog.getLatestDialog().dismiss();

        functions.getView().findViewById(R.id.function_car_guide_tv).performClick();
        host.waitFor(() -> host.front() instanceof CarGuideActivity, 5);
        host.back();
        host.waitFor(() -> host.front() == main, 5);

        functions.getView().findViewById(R.id.function_pay_online_tv).performClick();
        host.waitFor(() -> host.front() instanceof PayOnlineActivity, 5);
        // The pay screen is started for a result from the main activity.
        assertEquals(PayOnlineActivity.class.getName(),
                shadowOf(main).peekNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void profileRenamesChangesAvatarClearsCacheOpensSettingsAndChecksUpdate() throws Exception {
        MainActivity main = start();
        Fragment info = openTab(main, 3);
        View root = info.getView();
        List<String> texts = AppHost.texts(main);
        assertTrue(texts.toString(), texts.contains("用户名:zhangsan") && texts.contains("帐号:" + PHONE)
                && texts.contains("检查更新(版本号:1.0.7)"));

        // rename, from the name and from the row: an empty name is refused, a new one is sent and shown
        root.findViewById(R.id.userinfo_username_tv).performClick();
        host.settle(1);
        ((EditText) dialogView().findViewById(R.id.name_et)).setText("  ");
        tapInDialog("完成");
        assertEquals("用户名不能为空", latestToast());
        root.findViewById(R.id.userinfo_changename_mv).performClick();
        host.settle(1);
        ((EditText) dialogView().findViewById(R.id.name_et)).setText("lisi");
        tapInDialog("完成");
        host.waitFor(() -> ((TextView) root.findViewById(R.id.userinfo_username_tv)).getText().toString().equals("用户名:lisi"), 10);
        // The new name is stored on the server, not just shown.
        assertTrue(userLog().contains("\"username\":\"lisi\""));

        // avatar: the camera writes a JPEG where it is told, the cropper hands back a bitmap
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        root.findViewById(R.id.userinfo_head_iv).performClick();
        host.settle(1);
        tapInDialog("拍照");
        IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The path the app put in EXTRA_OUTPUT is where the camera is expected to write its
        // picture.
        File shot = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        writeJpeg(shot);
        // The camera result carries no data; the app has to read the picture from the output file.
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);
        host.settle(1);
        IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop request names the photo in its data uri; decoding it gives the bitmap the
        // cropper hands back.
        Bitmap cropped = BitmapFactory.decodeFile(crop.intent.getData().getPath());
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        ImageView head = root.findViewById(R.id.userinfo_head_iv);
        // Waits for that exact bitmap object to be shown, not just any bitmap.
        host.waitFor(() -> head.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) head.getDrawable()).getBitmap() == cropped, 10);
        // The server records the avatar as a .jpg path under head/.
        assertTrue(userLog().matches("(?s).*\"imgurl\":\"head/[^\"]+\\.jpg\".*"));
        root.findViewById(R.id.userinfo_head_iv).performClick();
        host.settle(1);
        tapInDialog("从相册中选择");
        IntentForResult gallery = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        shadowOf(main).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(shot)));
        host.settle(1);
        // A picture picked from the gallery goes straight to the cropper with its own uri.
        assertEquals(Uri.fromFile(shot), shadowOf(main).getNextStartedActivityForResult().intent.getData());
        // with an avatar shown, the next photo goes to its own file, not over the cached avatar
        openTab(main, 0);
        openTab(main, 3).getView().findViewById(R.id.userinfo_head_iv).performClick();
        host.settle(1);
        tapInDialog("拍照");
        Uri output = shadowOf(main).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The stored image path is split on "/" to get its file name after "head/"; the new
        // photo's output file must have a different name.
        assertNotEquals(UserManager.getInstance().getUser(main).getImgurl().split("/")[1], new File(output.getPath()).getName());

        // clear cache
        File cached = new File(main.getCacheDir(), "glide/old.bin");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        // The whole cache directory is emptied, not only this one file.
        root.findViewById(R.id.userinfo_clearcache_mv).performClick();
        host.settle(1);
        tapInDialog("确定");
        assertFalse(cached.exists());
        assertEquals(0, main.getCacheDir().listFiles().length);

        // check update: the latest, then a higher version code
        root.findViewById(R.id.userinfo_update_mv).performClick();
        host.settle(1);
        assertTrue(dialogShows("当前已是最新版本"));
        tapInDialog("确定");
        // Version code 8 is above the app's own code, so the check offers it with its release
        // note.
        System.setProperty(PgyUpdateManager.PROPERTY, "{\"versionCode\":\"8\",\"releaseNote\":\"修复若干问题\",\"downloadURL\":\"http://dl.example/8.apk\"}");
        root.findViewById(R.id.userinfo_update_mv).performClick();
        host.settle(1);
        assertTrue(dialogShows("修复若干问题"));
        tapInDialog("取消");

        // settings
        root.findViewById(R.id.userinfo_setting_mv).performClick();
        host.waitFor(() -> host.front() instanceof SettingsActivity, 5);
    }

    /** The phone's media provider as far as a camera intent needs it: a scanned file keeps its own uri. */
    public static class MediaScanner extends android.content.ContentProvider {
        @Override
        public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
            // Any call answers with a file uri built from the path given as its argument; the
            // other methods do nothing.
            android.os.Bundle out = new android.os.Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override public boolean onCreate() { return true; }
        @Override public android.database.Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, android.content.ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, android.content.ContentValues v, String s, String[] a) { return 0; }
    }

    private static void writeJpeg(File file) throws java.io.IOException {
        // A 300 by 300 JPEG filled with one colour; ImageIO.write returns false when no JPEG
        // writer is found, which fails the test.
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(300, 300, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(new java.awt.Color(0x1E88E5));
        g.fillRect(0, 0, 300, 300);
        g.dispose();
        assertTrue(javax.imageio.ImageIO.write(image, "jpg", file));
    }

    @Test
    public void settingsSavesAndAppliesSoundAndOpensChangePassword() {
        MainActivity main = start();
        openTab(main, 3).getView().findViewById(R.id.userinfo_setting_mv).performClick();
        host.waitFor(() -> host.front() instanceof SettingsActivity, 5);
        View toggle = host.front().findViewById(R.id.toogle_btn);
        // The switch flips on the press alone, so no ACTION_UP is sent.
        toggle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        host.front().findViewById(R.id.change_pwd).performClick();
        host.waitFor(() -> host.front() instanceof FindPasswordActivity, 5);
        // The sound state is read after leaving settings for the password screen; it is off both
        // in Sound and in the saved "sound_open" preference.
        assertFalse(Sound.getOpen());
        assertFalse(PrefUtil.getBoolean(main, "sound_open", true));
    }

    @Test
    public void updateCheckOnStartOffersHigherVersionAndConfirmDownloads() {
        // Set before start, so the check run at startup already sees the higher version.
        System.setProperty(PgyUpdateManager.PROPERTY, "{\"versionCode\":\"8\",\"releaseNote\":\"新版本说明\",\"downloadURL\":\"http://dl.example/app-8.apk\"}");
        start();
        assertTrue(dialogShows("新版本说明"));
        tapInDialog("确定");
        // Confirming passes the offered download URL on.
        assertEquals("http://dl.example/app-8.apk", UpdateManagerListener.getLastDownloadURL());
    }

    @Test
    public void leavingTheAppSendsVisitCountsAndClearsThem() {
        MainActivity main = start();
        openTab(main, 2);
        openTab(main, 3);
        // Opening the functions tab once counts one visit under the first box's engine code.
        assertEquals(1, count("TBOX-750", "功能"));
        leaveApp();
        // Once the server accepts the counts, the local list is emptied.
        host.waitFor(() -> counts().isEmpty(), 10);
        List<Map<String, Object>> sent = AppHost.api.statistics();
        // Exactly one record is sent, holding the phone and the per-feature details of all tabs
        // visited.
        assertEquals(1, sent.size());
        assertEquals(PHONE, sent.get(0).get("telphone"));
        String detail = sent.get(0).get("detail").toString();
        assertTrue(detail, detail.contains("首页") && detail.contains("功能") && detail.contains("我的") && detail.contains("TBOX-750"));

        // MainActivity's exit (here by logging out) sends what was counted since
        comeBack();
        openTab(main, 2);
        openTab(main, 3).getView().findViewById(R.id.user_exit_login_tv).performClick();
        host.settle(1);
        tapInDialog("确定");
        host.waitFor(() -> AppHost.api.statistics().size() == 2, 10);
        assertTrue(AppHost.api.statistics().get(1).get("detail").toString().contains("功能"));
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        MainActivity main = start();
        int pid = android.os.Process.myPid();
        main.onBackPressed();
        assertEquals("再次点击退出程序", latestToast());
        // Three seconds lets the two-second window lapse, so the next press does not exit.
        host.settle(3);
        main.onBackPressed();
        assertFalse(ShadowProcess.wasKilled(pid));
        main.onBackPressed();
        assertEquals("再次点击退出程序", latestToast());
        main.onBackPressed();
        // Two presses in quick succession end the process.
        assertTrue(ShadowProcess.wasKilled(pid));
    }

    @Test
    public void networkChangeReconnectsSocketOrAsksForNetwork() throws Exception {
        start();
        host.waitFor(() -> AppHost.tbox.clients(AppHost.BOX1) > 0, 10);
        Socket before = appSocket();
        // With no earlier state recorded, this first report leaves the socket open.
        setNetwork(false, true);        // the first report only records the state
        assertTrue(before == appSocket() && !before.isClosed());
        setNetwork(true, false);
        // A real change of network closes the socket at once; a new one is then made and logged
        // in.
        assertTrue(before.isClosed());
        host.waitFor(() -> {
            try {
                return appSocket() != null && appSocket() != before && AppHost.tbox.clients(AppHost.BOX1) > 0;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }, 30);
        Socket second = appSocket();
        setNetwork(false, false);
        assertTrue(second.isClosed());
        // With neither network connected the socket is closed and the user is told to check the
        // network.
        assertEquals("请检查网络", latestToast());
        ShadowToast.reset();
        setNetwork(false, null);        // a Wi-Fi-only tablet has no mobile network at all
        assertEquals("请检查网络", latestToast());
    }

    // ---------------------------------------------------------------- the rules

    @Test
    public void statisticsCountPerEngineCodeAndFeature() {
        // Two boxes, so the chosen box's engine code can be changed during the test.
        MainActivity main = start(AppHost.BOX1, AppHost.BOX2);
        // Start itself counts one visit to the home tab.
        assertEquals(1, count("TBOX-750", "首页"));
        openTab(main, 2);
        openTab(main, 0);
        openTab(main, 2);
        assertEquals(2, count("TBOX-750", "首页"));
        assertEquals(2, count("TBOX-750", "功能"));
        // From here visits are counted under the second box's engine code.
        Method.setTboxIndex(1);                 // the second car is chosen
        openTab(main, 0);
        assertEquals(1, count("TBOX-Y101", "首页"));
        assertEquals(2, count("TBOX-750", "首页"));
        // Three entries: home and functions under TBOX-750 and home under TBOX-Y101.
        assertEquals(3, counts().size());
    }

    @Test
    public void statisticsStayUntilTheServerAnswersErrCodeZero() throws Exception {
        MainActivity main = start();
        int port = Integer.parseInt(System.getProperty("api.base").replaceAll("\\D+$", "").replaceAll(".*:", ""));
        AppHost.api.stop();
        leaveApp();
        host.settle(3);
        // With the server down, sending fails and the count stays.
        assertEquals(1, count("TBOX-750", "首页"));
        AppHost.api.start(port);
        comeBack();
        leaveApp();
        // With the server back, the next leave sends the kept count and clears it.
        host.waitFor(() -> counts().isEmpty(), 10);
        assertEquals(1, AppHost.api.statistics().size());
        comeBack();

        // exit by back twice: the counts are kept on the phone and sent at the next start
        openTab(main, 2);
        main.onBackPressed();
        main.onBackPressed();
        // Exiting by back twice saves the counts in the "statistic_data" preference instead of
        // sending them.
        assertTrue(PrefUtil.getString(main, "statistic_data", "").contains("功能"));
        host.launch();
        // The next launch sends the saved counts and empties the preference.
        host.waitFor(() -> PrefUtil.getString(main, "statistic_data", "").isEmpty(), 10);
        assertEquals(2, AppHost.api.statistics().size());
        assertTrue(AppHost.api.statistics().get(1).get("detail").toString().contains("功能"));
    }

    @Test
    public void updateDialogOnlyForAStrictlyHigherVersionCode() {
        // Version code 7 is not higher than the app's own, so no dialog may appear.
        System.setProperty(PgyUpdateManager.PROPERTY, "{\"versionCode\":\"7\",\"releaseNote\":\"同一版本\",\"downloadURL\":\"http://dl.example/7.apk\"}");
        start();
        host.settle(2);
        assertFalse(dialogShows("同一版本"));
    }
}
