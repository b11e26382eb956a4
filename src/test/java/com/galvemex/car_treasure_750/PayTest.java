/*
 * Robolectric tests that drive the online renewal screen end to end through AppHost, reaching it
 * from the functions tab or from the control tab's renewal prompt, and checking texts, toasts and
 * the orders the fake server records. Payment answers come from two shadows: PaidAlipay replaces
 * PayTask.payV2 and PaidWechat replaces handleIntent on the WeChat API class named in its
 * annotation. Each forwards to the unshadowed method through a @Direct reflector unless its static
 * paid flag is set. Those flags and the wechat.supportApi system property are shared by all tests,
 * so unpaid() must reset them after each one.
 */
package com.galvemex.car_treasure_750;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.content.Intent;
import android.app.Dialog;
import android.support.v4.app.FragmentTabHost;
import android.util.Base64;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.galvemex.car_treasure_750.activity.MainActivity;
import com.galvemex.car_treasure_750.activity.PayOnlineActivity;
import com.galvemex.car_treasure_750.util.OrderInfoUtil2_0;
import com.galvemex.car_treasure_750.widget.PayOnlineButton;
import com.galvemex.car_treasure_750.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Online renewal (the billing stand-ins answer not paid unless a test says otherwise). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PayTest.PaidAlipay.class, PayTest.PaidWechat.class})
public class PayTest {
    // Login credentials used by every test; newUser registers them before login.
    private static final String PHONE = "13900001111", PASS = "pay123";
    // Rebuilt before each test in start(), so no test sees a previous test's activities.
    private AppHost host;

    @Before
    public void start() {
        host = new AppHost();
    }

    @After
    public void unpaid() {
        // Static flags outlive a single test; a true left here would make the next test's payment
        // succeed.
        PaidAlipay.paid = false;
        PaidWechat.paid = false;
        // Cleared here as well as in the test that sets it, so a failing assertion before that
        // test's own clear cannot leak a low version into later tests.
        System.clearProperty("wechat.supportApi");
    }

    /** The one way to a paid answer, here among the tests alone: Alipay's payV2 answers 9000 while paid is set. */
    @Implements(value = PayTask.class, isInAndroidSdk = false)
    public static class PaidAlipay {
        static boolean paid;
        /**
         * The PayTask instance this shadow wraps; the reflector needs it to call the unshadowed
         * payV2.
         */
        @RealObject private PayTask real;

        @Implementation
        protected Map<String, String> payV2(String orderInfo, boolean showLoading) {
            if (!paid) {
                // Goes through the reflector because calling payV2 directly would land back in
                // this shadow and recurse.
                return reflector(PayTaskReflector.class, real).payV2(orderInfo, showLoading);
            }
            Map<String, String> result = new java.util.HashMap<>();
            result.put("resultStatus", "9000");
            // Echoes the order text back as the result, so the answer carries the same order that
            // was sent.
            result.put("result", orderInfo);
            result.put("memo", "");
            return result;
        }
    }

    // Under @Direct, a call through this interface runs PayTask's own payV2 and skips the shadow.
    @ForType(PayTask.class)
    interface PayTaskReflector {
        @Direct
        Map<String, String> payV2(String orderInfo, boolean showLoading);
    }

    /** WeChat's answer to the pay request it handed on is errCode 0 while paid is set. */
    @Implements(className = "com.tencent.mm.sdk.openapi.WXAPIFactory$StandInApi", isInAndroidSdk = false)
    public static class PaidWechat {
        static boolean paid;
        /**
         * Typed as Object because the shadowed class is referred to only by its name string.
         */
        @RealObject private Object real;

        @Implementation
        protected boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            // Intents without extras also go to the real method, so only an intent that carries
            // data gets the paid answer.
            if (!paid || intent.getExtras() == null) {
                return reflector(WechatReflector.class, real).handleIntent(intent, handler);
            }
            // The response goes to the handler synchronously, inside handleIntent, before it
            // returns true.
            PayResp resp = new PayResp();
            resp.errCode = 0;
            handler.onResp(resp);
            return true;
        }
    }

    // Bound by class name for the same reason as the shadow, which refers to the class only by
    // name.
    @ForType(className = "com.tencent.mm.sdk.openapi.WXAPIFactory$StandInApi")
    interface WechatReflector {
        @Direct
        boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
    }

    @Test
    public void renewalScreenShowsPlateEndDateAndPlans() {
        // newUser with two arguments gives no box, so the car is bound here by hand, with box 1's
        // VIN and the plate the screen must show.
        AppHost.newUser(PHONE, PASS);
        AppHost.post("BindUser", "{\"mobile\":\"" + PHONE + "\",\"vin\":\"" + AppHost.VINS.get(AppHost.BOX1)
                + "\",\"tboxid\":\"" + AppHost.BOX1 + "\",\"cph\":\"粤B12345\"}");
        Activity pay = fromFunctions(host.login(PHONE, PASS));
        List<String> texts = AppHost.texts(pay);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("粤B12345", endDate(AppHost.BOX1),
                "150元\n流量包半年", "280元\n流量包一年", "520元\n流量包两年")));
        // Exactly three plans; the same three price texts are checked above.
        assertEquals(3, ((GridView) pay.findViewById(R.id.pay_gv)).getCount());
        // WeChat is chosen first and Alipay tapped after, to show that choosing one method
        // unchecks the other.
        choose(pay, 1, R.id.wx_pay_btn);
        pay.findViewById(R.id.alipay_btn).performClick();
        assertTrue(((PayOnlineButton) pay.findViewById(R.id.alipay_btn)).getChecked());
        assertFalse(((PayOnlineButton) pay.findViewById(R.id.wx_pay_btn)).getChecked());
    }

    @Test
    public void alipayNotPaidStaysWithChoicePaidOpensResult() {
        AppHost.newUser(PHONE, PASS, AppHost.BOX1);
        Activity pay = fromFunctions(host.login(PHONE, PASS));
        choose(pay, 0, R.id.alipay_btn);
        pay.findViewById(R.id.pay_ok).performClick();
        host.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()), 10);
        // settle returns the front activity; seeing the same screen means a failed payment leaves
        // the user on it with the method still chosen.
        assertSame(pay, host.settle(2));
        assertTrue(((PayOnlineButton) pay.findViewById(R.id.alipay_btn)).getChecked());
        // A tap creates one order on the server even when payment then fails.
        assertEquals(1, AppHost.api.orders().size());
        assertEquals("alipay", AppHost.api.orders().get(0).get("channel"));

        PaidAlipay.paid = true;
        pay.findViewById(R.id.pay_ok).performClick();
        // The result screen is WXPayEntryActivity even for an Alipay payment, and the renewal
        // screen finishes behind it.
        host.waitFor(() -> host.front() instanceof WXPayEntryActivity, 10);
        assertTrue(pay.isFinishing());
        host.waitFor(() -> AppHost.texts(host.front()).contains("服务截止日期：" + endDate(AppHost.BOX1)), 10);
        // One order per tap: the failed one and the paid one.
        assertEquals(2, AppHost.api.orders().size());
    }

    @Test
    public void wechatFromControlPromptNotPaidReturnsOldVersionRefused() {
        AppHost.newUser(PHONE, PASS, AppHost.BOX2);
        Activity main = host.login(PHONE, PASS);
        ((FragmentTabHost) main.findViewById(R.id.main_tabhost)).setCurrentTab(1);
        host.waitFor(() -> prompt() != null, 10);
        prompt().findViewById(R.id.dialog_custom_positive).performClick();
        Activity pay = loaded();
        choose(pay, 0, R.id.wx_pay_btn);

        // One below WXAPIFactory.SUPPORT_API, so the version check refuses the payment.
        System.setProperty("wechat.supportApi", String.valueOf(WXAPIFactory.SUPPORT_API - 1));
        pay.findViewById(R.id.pay_ok).performClick();
        assertEquals("当前微信版本不支持在线支付", ShadowToast.getTextOfLatestToast());
        System.clearProperty("wechat.supportApi");
        host.settle(2);
        // No order: the version check comes before any order is created.
        assertEquals(0, AppHost.api.orders().size());

        // With the property cleared, the same choice now reaches WeChat; an unpaid answer gives a
        // cancel toast and keeps the screen.
        pay.findViewById(R.id.pay_ok).performClick();
        host.waitFor(() -> "支付取消".equals(ShadowToast.getTextOfLatestToast()), 10);
        assertSame(pay, host.settle(2));
        assertEquals("wxpay", AppHost.api.orders().get(0).get("channel"));
    }

    @Test
    public void paidResultShowsEndDateAndBackHidesExpiryOverlay() {
        AppHost.newUser(PHONE, PASS, AppHost.BOX3);
        Activity main = host.login(PHONE, PASS);
        ((FragmentTabHost) main.findViewById(R.id.main_tabhost)).setCurrentTab(1);
        host.settle(2);
        View overlay = main.findViewById(R.id.lay_pay_state);
        // The expiry overlay on the control tab is shown for box 3 before any payment.
        assertEquals(View.VISIBLE, overlay.getVisibility());
        main.findViewById(R.id.positiveButton).performClick();
        Activity pay = loaded();
        choose(pay, 1, R.id.wx_pay_btn);
        PaidWechat.paid = true;
        pay.findViewById(R.id.pay_ok).performClick();
        host.waitFor(() -> host.front() instanceof WXPayEntryActivity, 10);
        Activity result = host.front();
        host.waitFor(() -> AppHost.texts(result).contains("服务截止日期：" + endDate(AppHost.BOX3)), 10);
        // paySuccess is a static flag on the result screen; it is true after a paid answer and
        // false again after back_main.
        assertTrue(WXPayEntryActivity.paySuccess);

        result.findViewById(R.id.back_main).performClick();
        host.settle(2);
        assertTrue(result.isFinishing());
        // Going back from a paid result hides the overlay that was visible on the control tab.
        assertEquals(View.GONE, overlay.getVisibility());
        assertFalse(WXPayEntryActivity.paySuccess);
    }

    @Test
    public void withoutCarNoEndDateAndAsksToBindFirst() {
        AppHost.newUser(PHONE, PASS);
        Activity pay = fromFunctions(host.login(PHONE, PASS));
        // With no car bound, both plate and end date show their empty texts.
        assertTrue(AppHost.texts(pay).containsAll(Arrays.asList("暂无", "暂无服务截止日期")));
        choose(pay, 0, R.id.alipay_btn);
        pay.findViewById(R.id.pay_ok).performClick();
        assertEquals("请先绑定车辆", ShadowToast.getTextOfLatestToast());
        host.settle(2);
        // The bind check blocks the order before anything is sent.
        assertEquals(0, AppHost.api.orders().size());
    }

    @Test
    public void missingPlanOrPaymentMethodIsAskedFor() {
        AppHost.newUser(PHONE, PASS, AppHost.BOX1);
        Activity pay = fromFunctions(host.login(PHONE, PASS));
        View ok = pay.findViewById(R.id.pay_ok);
        ok.performClick();
        assertEquals("请选择续费项目", ShadowToast.getTextOfLatestToast());
        // Plan 2 and Alipay are chosen; the next tap on plan 2 deselects it, so the plan prompt
        // comes back.
        choose(pay, 2, R.id.alipay_btn);
        plan(pay, 2).performClick(); // a second tap takes the plan back
        ok.performClick();
        assertEquals("请选择续费项目", ShadowToast.getTextOfLatestToast());
        // Re-selecting the plan and tapping Alipay a second time leaves a plan with no method,
        // which gets the method prompt.
        plan(pay, 2).performClick();
        pay.findViewById(R.id.alipay_btn).performClick(); // and the method
        ok.performClick();
        assertEquals("请选择付款方式", ShadowToast.getTextOfLatestToast());
        host.settle(2);
        // None of the three refused taps creates an order.
        assertEquals(0, AppHost.api.orders().size());
    }

    @Test
    public void orderAmountIsThePriceInFenOnBothChannels() {
        AppHost.newUser(PHONE, PASS, AppHost.BOX1);
        Activity pay = fromFunctions(host.login(PHONE, PASS));
        choose(pay, 2, R.id.alipay_btn);
        pay.findViewById(R.id.pay_ok).performClick();
        host.waitFor(() -> AppHost.api.orders().size() == 1, 10);
        // The plan stays selected, so only the channel changes for the second order.
        pay.findViewById(R.id.wx_pay_btn).performClick();
        pay.findViewById(R.id.pay_ok).performClick();
        host.waitFor(() -> AppHost.api.orders().size() == 2, 10);
        for (Map<String, Object> order : AppHost.api.orders()) {
            // Plan index 2 costs 520元; 520 × 100 = 52000 fen, the same on both channels.
            assertEquals("52000", order.get("amount"));
            // spid is "3" for the third plan, whose content text is checked next.
            assertEquals("3", order.get("spid"));
            assertEquals("流量包两年", order.get("paycontent"));
            assertEquals(AppHost.BOX1, order.get("tboxid"));
            assertEquals(PHONE, order.get("userid"));
        }
    }

    @Test
    public void orderTextIsSortedAndEncodedAndSignedWithoutThrowingOnPlaceholderKey() throws Exception {
        // The arguments are app id, amount, subject and trade number, in that order.
        Map<String, String> params = OrderInfoUtil2_0.buildOrderParamMap("APPID", "520", "流量包两年", "202601010001");
        String text = OrderInfoUtil2_0.buildOrderParam(params);
        // Keys must come out in alphabetical order, and the timestamp must be URL-encoded: the
        // space as + and each colon as %3A.
        assertTrue(text, text.matches("app_id=APPID&biz_content=[^&]+&charset=utf-8&method=alipay\\.trade\\.app\\.pay"
                + "&sign_type=RSA2&timestamp=\\d{4}-\\d\\d-\\d\\d\\+\\d\\d%3A\\d\\d%3A\\d\\d&version=1\\.0"));
        // Field 1 is biz_content=..., and substring(12) strips the 12 characters of "biz_content="
        // before URL-decoding the JSON.
        JSONObject biz = new JSONObject(URLDecoder.decode(text.split("&")[1].substring(12), "UTF-8"));
        assertEquals("520", biz.getString("total_amount"));
        assertEquals("流量包两年", biz.getString("subject"));
        assertEquals("202601010001", biz.getString("out_trade_no"));

        // With the placeholder key text, getSign gives a bare "sign=" instead of throwing.
        assertEquals("sign=", OrderInfoUtil2_0.getSign(params, "YOUR_RSA_PRIVATE_KEY"));
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        // A real RSA key, Base64-encoded the way getSign takes it.
        String sign = OrderInfoUtil2_0.getSign(params, Base64.encodeToString(keys.getPrivate().getEncoded(), Base64.DEFAULT));
        Signature check = Signature.getInstance("SHA256withRSA");
        check.initVerify(keys.getPublic());
        check.update(URLDecoder.decode(text, "UTF-8").getBytes("UTF-8"));
        // The signature after the 5-character "sign=" is URL-encoded Base64, and it verifies over
        // the decoded order text, so the signing is done before URL encoding.
        assertTrue(check.verify(Base64.decode(URLDecoder.decode(sign.substring(5), "UTF-8"), Base64.DEFAULT)));
    }

    /** Functions tab -> 在线缴费, as a person would; returns the renewal screen once its plans are in. */
    private Activity fromFunctions(Activity main) {
        assertTrue(main instanceof MainActivity);
        ((FragmentTabHost) main.findViewById(R.id.main_tabhost)).setCurrentTab(2);
        host.settle(1);
        main.findViewById(R.id.function_pay_online_tv).performClick();
        return loaded();
    }

    private Activity loaded() {
        // The renewal screen counts as loaded only once the grid has child views, meaning the
        // plans have arrived.
        host.waitFor(() -> host.front() instanceof PayOnlineActivity
                && ((GridView) host.front().findViewById(R.id.pay_gv)).getChildCount() > 0, 10);
        return host.front();
    }

    private static View plan(Activity pay, int index) {
        // getChildAt gives null for an index that has no laid-out child, so callers wait for
        // loaded() first.
        return ((GridView) pay.findViewById(R.id.pay_gv)).getChildAt(index).findViewById(R.id.pay_tv);
    }

    private static void choose(Activity pay, int index, int method) {
        plan(pay, index).performClick();
        // The plan is tapped before the method; each tap toggles its choice.
        pay.findViewById(method).performClick();
    }

    /** The control tab's renewal prompt (a CustomDialog asking to renew), or null. */
    private static Dialog prompt() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView message = d.findViewById(R.id.dialog_custom_message);
            // getShownDialogs also lists dialogs shown earlier, so isShowing keeps only the open
            // one, and the message text tells the prompt apart from other dialogs.
            if (d.isShowing() && message != null
                    && message.getText().toString().equals(d.getContext().getString(R.string.extip))) {
                return d;
            }
        }
        return null;
    }

    /** The end date GetRatePlanDate gives for the box. */
    private static String endDate(String box) {
        // Reads the date straight from the fake server's raw response; for "RatePlanDate":"X" it
        // returns X, and a response without it fails the test.
        Matcher m = Pattern.compile("\"RatePlanDate\":\"([^\"]*)\"")
                .matcher(AppHost.post("GetRatePlanDate", "{\"tboxid\":\"" + box + "\"}"));
        assertTrue(m.find());
        return m.group(1);
    }
}
