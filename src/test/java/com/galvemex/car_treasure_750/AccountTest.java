/*
 * Drives the account screens end to end under Robolectric against the replacement API and T-box
 * servers. Each test builds an AppHost, which restarts both servers and resets the app's
 * singletons and flags as a new process would. It seeds users through the API, then types into the
 * real login, register and find-password forms. It then pumps the main looper with waitFor or
 * settle until a screen, toast, stored value or file appears. Helpers at the end open pages, fill
 * fields and click tab labels.
 */
package com.galvemex.car_treasure_750;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentTabHost;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.galvemex.car_treasure_750.activity.FindPasswordActivity;
import com.galvemex.car_treasure_750.activity.LoginActivity;
import com.galvemex.car_treasure_750.activity.MainActivity;
import com.galvemex.car_treasure_750.common.Constant;
import com.galvemex.car_treasure_750.common.Method;
import com.galvemex.car_treasure_750.manager.UserManager;
import com.galvemex.car_treasure_750.model.Add.User;
import com.galvemex.car_treasure_750.notice.data.NoticeDatabaseHelper;
import com.galvemex.car_treasure_750.notice.logic.DBOperation;
import com.galvemex.car_treasure_750.socket.SocketManager;
import com.galvemex.library.util.PrefUtil;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The account jobs (register, log in, automatic login, reset password, log out). */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * PASS has seven characters, long enough to pass the local length check that rejects the
     * five-character "secre" and "short" below.
     */
    private static final String PHONE = "13812345678", PASS = "secret1";

    // ---------------------------------------------------------------- the jobs

    @Test
    public void registerWithCodeLogsInAndOpensMain() {
        // No user is seeded, so the launch inside registerPage stays on the login screen, which
        // holds the register tab.
        AppHost host = new AppHost();
        Activity login = registerPage(host);
        type(login, R.id.regiester_phone_et, PHONE);
        login.findViewById(R.id.register_getcode_tv).performClick();
        // The verification code is read back from the replacement server, which records the code
        // it issued for each phone; polling waits for the request to arrive.
        host.waitFor(() -> AppHost.api.checkCode(PHONE) != null, 20);
        fillRegister(login, AppHost.api.checkCode(PHONE), PASS, PASS);
        login.findViewById(R.id.register_tv).performClick();
        host.waitFor(() -> host.front() instanceof MainActivity, 30);
        // The user name is the one typed by fillRegister, so this proves the stored user came from
        // this registration.
        assertEquals("zs", UserManager.getInstance().getUser(host.app).getUsername());
        assertEquals(PHONE, PrefUtil.getString(host.app, "login_phone", null));
    }

    @Test
    public void loginStoresUserConnectsSocketAndStartsNotices() {
        AppHost host = new AppHost();
        // A new AppHost starts an empty API server, so each test seeds its own user before logging
        // in.
        AppHost.newUser(PHONE, PASS, AppHost.BOX1);
        assertTrue(host.login(PHONE, PASS) instanceof MainActivity);
        assertEquals("登录成功！", ShadowToast.getTextOfLatestToast());
        // The bound T-box from the seed comes back in the login reply and is kept both in
        // UserManager and in the "user" preference.
        assertEquals(AppHost.BOX1, UserManager.getInstance().getUser(host.app).getTboxinfo().get(0).getTboxid());
        assertTrue(PrefUtil.getString(host.app, "user", "").contains(AppHost.BOX1));
        host.waitFor(() -> SocketManager.getInstance(host.app).mSocketConnected(), 20);
        // Opened separately on the app's notice database, so the loop sees rows written by the app
        // after login.
        DBOperation notices = new DBOperation(new NoticeDatabaseHelper(host.app).getReadableDatabase());
        host.waitFor(() -> !notices.queryNotice().isEmpty(), 20);
    }

    @Test
    public void loginRestoresTheAvatarKeptOnTheServer() throws java.io.IOException {
        AppHost host = new AppHost();
        AppHost.newUser(PHONE, PASS, AppHost.BOX1);
        java.io.ByteArrayOutputStream jpg = new java.io.ByteArrayOutputStream();
        // A blank 40 by 40 JPEG, base64 encoded into the upload body; its content does not matter,
        // only that a file lands on disk.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 40, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", jpg);
        String upload = AppHost.post("UploadJpg", "{\"filename\":\"face.jpg\",\"jpg\":\""
                + java.util.Base64.getEncoder().encodeToString(jpg.toByteArray()) + "\"}");
        assertTrue(upload.contains("head/face.jpg"));
        // Points the user's image URL at the uploaded file, so the login reply carries that path.
        AppHost.post("UpdateUserInfo", "{\"mobile\":\"" + PHONE + "\",\"imgurl\":\"head/face.jpg\"}");
        File saved = new File(Constant.HEADER_IMG_PATH + PHONE, "face.jpg");
        // Checked first so that the later wait proves the login downloaded the image rather than
        // finding a leftover file.
        assertFalse(saved.exists());
        host.login(PHONE, PASS);
        host.waitFor(saved::exists, 30);
    }

    @Test
    public void autoLoginOpensMainFromSplashAndFailingOneOpensLogin() {
        AppHost first = new AppHost();
        AppHost.newUser(PHONE, PASS, AppHost.BOX1);
        first.login(PHONE, PASS);   // "auto login" is ticked by default

        AppHost next = new AppHost();
        // The second host restarted the server, so the user is seeded again for the automatic
        // login to succeed.
        AppHost.newUser(PHONE, PASS, AppHost.BOX1);
        assertTrue(next.launch() instanceof MainActivity);
        // Walks the whole screen stack to show the login screen was never opened on the way to
        // MainActivity.
        for (int i = 0; i < next.stack.size(); i++) {
            assertFalse(next.stack.get(i).get() instanceof LoginActivity);
        }
        assertEquals(AppHost.BOX1, Method.getTboxId(next.app));

        // the server no longer knows the user: the splash falls back to the login screen
        assertTrue(new AppHost().launch() instanceof LoginActivity);
    }

    @Test
    public void resetPasswordReplacesTheOldOneAndCountdownEnds() {
        AppHost host = new AppHost();
        AppHost.newUser(PHONE, PASS, AppHost.BOX1);
        Activity find = findPasswordPage(host);
        TextView getCode = find.findViewById(R.id.findpass_getcode_tv);
        type(find, R.id.findpass_phone_et, PHONE);
        getCode.performClick();
        // Thirty one-second rounds: the countdown must still be running afterwards, and it must
        // end within the next 35 rounds.
        host.settle(30);
        assertFalse(getCode.isEnabled());
        assertTrue(getCode.getText().toString().startsWith("重新发送"));
        host.waitFor(() -> getCode.isEnabled() && "获取验证码".contentEquals(getCode.getText()), 35);

        type(find, R.id.findpass_code_et, AppHost.api.checkCode(PHONE));
        type(find, R.id.findpass_newpass_et, "newpass");
        type(find, R.id.findpass_newpass_again_et, "newpass");
        find.findViewById(R.id.findpass_tv).performClick();
        host.waitFor(() -> host.front() instanceof LoginActivity, 30);
        assertEquals("新密码设置成功！", ShadowToast.getTextOfLatestToast());

        Activity login = host.front();
        // The old password is sent first and must be refused by the server.
        loginWith(login, PHONE, PASS);
        host.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()), 30);
        loginWith(login, PHONE, "newpass");
        host.waitFor(() -> host.front() instanceof MainActivity, 30);
    }

    @Test
    public void logoutReturnsToLoginWithAutoLoginOff() {
        AppHost host = new AppHost();
        AppHost.newUser(PHONE, PASS, AppHost.BOX1);
        Activity main = host.login(PHONE, PASS);
        host.waitFor(() -> SocketManager.getInstance(host.app).mSocketConnected(), 20);
        ((FragmentTabHost) main.findViewById(R.id.main_tabhost)).setCurrentTab(3);   // the profile tab
        host.settle(1);
        main.findViewById(R.id.user_exit_login_tv).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.waitFor(() -> host.front() instanceof LoginActivity, 5);
        assertFalse(SocketManager.getInstance(host.app).mSocketConnected());
        assertFalse(((CheckBox) host.front().findViewById(R.id.login_auto_cb)).isChecked());

        AppHost next = new AppHost();
        AppHost.newUser(PHONE, PASS, AppHost.BOX1);
        // The server knows the user again, so ending up on the login screen shows that logout
        // turned automatic login off.
        assertTrue(next.launch() instanceof LoginActivity);
    }

    // ---------------------------------------------------------------- the rules they rest on

    /** Each form refuses bad input with its own message, and sends nothing. */
    @Test
    public void formChecksRefuseBeforeAnyRequest() {
        AppHost host = new AppHost();
        // No T-box is bound, since these checks never reach MainActivity.
        AppHost.newUser(PHONE, PASS);
        Activity login = host.launch();
        // An empty password trips the completeness check before the length check.
        loginWith(login, PHONE, "");
        assertToast(host, R.string.login_info_uncomplete);
        loginWith(login, PHONE, "secre");   // a wrong password, short: the server never sees it
        assertToast(host, R.string.password_min_length);

        registerPage(host);
        login.findViewById(R.id.register_getcode_tv).performClick();
        assertToast(host, R.string.phone_can_not_null);
        // Ten digits, one short of a valid phone, so the code request is refused on format.
        type(login, R.id.regiester_phone_et, "1391234567");
        login.findViewById(R.id.register_getcode_tv).performClick();
        assertToast(host, R.string.phone_incorrect_format);
        login.findViewById(R.id.register_tv).performClick();
        assertToast(host, R.string.register_info_uncomplete);
        // The phone field still holds the ten-digit number, so a complete form is still refused on
        // format.
        fillRegister(login, "123456", PASS, PASS);
        login.findViewById(R.id.register_tv).performClick();
        assertToast(host, R.string.phone_incorrect_format);
        // Eleven digits pass the format check, so the next refusals come from the password fields.
        type(login, R.id.regiester_phone_et, "13912345678");
        fillRegister(login, "123456", "short", "short");
        login.findViewById(R.id.register_tv).performClick();
        assertToast(host, R.string.password_min_length);
        fillRegister(login, "123456", PASS, "secret2");
        login.findViewById(R.id.register_tv).performClick();
        assertToast(host, R.string.password_not_same);

        Activity find = findPasswordPage(host);
        find.findViewById(R.id.findpass_getcode_tv).performClick();
        assertToast(host, R.string.phone_can_not_null);
        type(find, R.id.findpass_phone_et, PHONE);
        type(find, R.id.findpass_code_et, "123456");
        find.findViewById(R.id.findpass_tv).performClick();
        assertToast(host, R.string.find_password_info_uncomplete);
        type(find, R.id.findpass_newpass_et, "short");
        find.findViewById(R.id.findpass_tv).performClick();
        assertToast(host, R.string.password_min_length);
        type(find, R.id.findpass_newpass_et, "newpass");
        type(find, R.id.findpass_newpass_again_et, "newpas2");
        find.findViewById(R.id.findpass_tv).performClick();
        assertToast(host, R.string.password_not_same);
        // Every refusal above left the find-password screen open.
        assertTrue(host.front() instanceof FindPasswordActivity);
    }

    /**
     * A refusal by the server shows its errmsg and leaves the screen as it is, with the code button
     * ready for a new code (the countdown stops when the form is sent).
     */
    @Test
    public void serverErrmsgShownForWrongCodeAndWrongPassword() {
        AppHost host = new AppHost();
        AppHost.newUser(PHONE, PASS);
        String other = "13912345678";
        Activity login = registerPage(host);
        type(login, R.id.regiester_phone_et, other);
        login.findViewById(R.id.register_getcode_tv).performClick();
        host.waitFor(() -> AppHost.api.checkCode(other) != null, 20);
        // A code of the right shape that differs from the one issued, so only the server can
        // reject it.
        fillRegister(login, wrong(AppHost.api.checkCode(other)), PASS, PASS);
        login.findViewById(R.id.register_tv).performClick();
        host.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 30);
        assertTrue(host.front() instanceof LoginActivity);
        // The countdown was stopped when the form was sent, so the button is ready again.
        assertCodeButtonReady(login.findViewById(R.id.register_getcode_tv));

        // A seven-character wrong password passes the local checks and reaches the server.
        loginWith(login, PHONE, "secret2");
        host.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()), 30);
        assertTrue(host.front() instanceof LoginActivity);

        Activity find = findPasswordPage(host);
        type(find, R.id.findpass_phone_et, PHONE);
        find.findViewById(R.id.findpass_getcode_tv).performClick();
        host.waitFor(() -> AppHost.api.checkCode(PHONE) != null, 20);
        type(find, R.id.findpass_code_et, wrong(AppHost.api.checkCode(PHONE)));
        type(find, R.id.findpass_newpass_et, "newpass");
        type(find, R.id.findpass_newpass_again_et, "newpass");
        find.findViewById(R.id.findpass_tv).performClick();
        host.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 30);
        assertTrue(host.front() instanceof FindPasswordActivity);
        assertCodeButtonReady(find.findViewById(R.id.findpass_getcode_tv));
    }

    /** With nothing held (a new process), UserManager reads the stored login reply; with none, an empty user. */
    @Test
    public void userManagerFallsBackToStoredReply() {
        AppHost host = new AppHost();
        AppHost.newUser(PHONE, PASS, AppHost.BOX1);
        host.login(PHONE, PASS);

        // A new host clears UserManager's instance but leaves the stored preferences, so the user
        // must come from the stored login reply.
        new AppHost();
        User user = UserManager.getInstance().getUser(host.app);
        // The name set by AppHost.newUser, not a registration form.
        assertEquals("zhangsan", user.getUsername());
        assertEquals(AppHost.BOX1, user.getTboxinfo().get(0).getTboxid());

        PrefUtil.removeKey(host.app, "user");
        new AppHost();
        user = UserManager.getInstance().getUser(host.app);
        assertNotNull(user);
        assertTrue(user.getTboxinfo().isEmpty());
        // With no stored reply the user has an empty T-box list, and the T-box id falls back to an
        // empty string.
        assertEquals("", Method.getTboxId(host.app));
    }

    // ---------------------------------------------------------------- helpers

    private static Activity registerPage(AppHost host) {
        // Reuses a login screen already in front, so fields typed on it earlier are kept.
        Activity login = host.front() instanceof LoginActivity ? host.front() : host.launch();
        click(login.findViewById(R.id.login_tab_indicator), "注册");
        host.settle(1);
        return login;
    }

    private static Activity findPasswordPage(AppHost host) {
        Activity login = host.front() instanceof LoginActivity ? host.front() : host.launch();
        TextView link = login.findViewById(R.id.login_findpass_tv);
        ((Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class)[0].onClick(link);
        host.waitFor(() -> host.front() instanceof FindPasswordActivity, 5);
        return host.front();
    }

    private static void loginWith(Activity login, String phone, String password) {
        // Switches to the login tab first, because the register tab may be showing.
        click(login.findViewById(R.id.login_tab_indicator), "登录");
        type(login, R.id.login_phone_et, phone);
        type(login, R.id.login_pass_et, password);
        login.findViewById(R.id.login_tv).performClick();
    }

    private static void fillRegister(Activity a, String code, String password, String again) {
        type(a, R.id.register_code_et, code);
        type(a, R.id.register_pass_et, password);
        type(a, R.id.register_passagain_et, again);
        type(a, R.id.register_truemane_et, "张三");
        type(a, R.id.register_username_et, "zs");
    }

    private static String wrong(String code) {
        // Any code other than "000000" maps to "000000"; "000000" itself maps to "111111", so the
        // result never matches.
        return code.equals("000000") ? "111111" : "000000";
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Clicks the child of the group whose text is the given one. */
    private static void click(View group, String text) {
        // Searches the whole view tree and clicks every child with that text, not only the first
        // match.
        for (int i = 0; i < ((ViewGroup) group).getChildCount(); i++) {
            View child = ((ViewGroup) group).getChildAt(i);
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) {
                child.performClick();
            } else if (child instanceof ViewGroup) {
                click(child, text);
            }
        }
    }

    private static void assertCodeButtonReady(TextView button) {
        assertTrue(button.isEnabled());
        assertEquals("获取验证码", button.getText().toString());
    }

    /** The toast is the check's message, and still is after a few rounds (no reply replaced it). */
    private static void assertToast(AppHost host, int resId) {
        String expected = host.app.getString(resId);
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
        // Two more rounds give a reply time to arrive; if the toast is unchanged, no request was
        // answered.
        host.settle(2);
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
    }
}
