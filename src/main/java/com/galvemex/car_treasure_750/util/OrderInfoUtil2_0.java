/*
 * Builds the order request for app payment. buildOrderParamMap fills the common parameters and a
 * JSON biz_content; getSign signs the parameters joined without encoding; buildOrderParam joins
 * the same parameters with URL-encoded values. Both strings come from join, which sorts by key, so
 * the signed text and the order string list the parameters in the same order.
 */
package com.galvemex.car_treasure_750.util;

import android.util.Base64;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * 支付宝App支付的订单参数：组装公共参数和biz_content，按参数名排序后拼接并用RSA2签名
 */
public class OrderInfoUtil2_0 {

    /**
     * 订单参数表，price单位为元
     */
    public static Map<String, String> buildOrderParamMap(String appId, String price, String subject, String orderNo) {
        // TreeMap keeps the keys sorted, though join sorts again any map it is given.
        Map<String, String> params = new TreeMap<>();
        String bizContent;
        try {
            JSONObject biz = new JSONObject();
            biz.put("timeout_express", "30m");
            biz.put("product_code", "QUICK_MSECURITY_PAY");
            biz.put("total_amount", price);
            biz.put("subject", subject);
            // body repeats the subject text.
            biz.put("body", subject);
            biz.put("out_trade_no", orderNo);
            bizContent = biz.toString();
        } catch (Exception e) {
            // A JSON failure is rethrown unchecked, so callers need no try block.
            throw new IllegalArgumentException(e);
        }
        params.put("app_id", appId);
        params.put("biz_content", bizContent);
        params.put("charset", "utf-8");
        params.put("method", "alipay.trade.app.pay");
        params.put("sign_type", "RSA2");
        // The timestamp uses the device's default time zone.
        params.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        params.put("version", "1.0");
        return params;
    }

    /**
     * 订单参数串：按参数名排序，值做URL编码
     */
    public static String buildOrderParam(Map<String, String> params) {
        return join(params, true);
    }

    /**
     * 对未编码的参数串签名，返回"sign=签名"；私钥不是有效的PKCS8 RSA私钥时签名为空
     */
    public static String getSign(Map<String, String> params, String rsaKey) {
        String sign = "";
        try {
            PrivateKey key = KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(rsaKey, Base64.DEFAULT)));
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(key);
            // Signs the unencoded join, so values containing & or = are signed raw while the order
            // string carries them encoded.
            signature.update(join(params, false).getBytes("UTF-8"));
            // NO_WRAP keeps the signature on a single line; URL encoding then escapes the Base64
            // characters + / = so they survive as a query value.
            sign = URLEncoder.encode(Base64.encodeToString(signature.sign(), Base64.NO_WRAP), "UTF-8");
        } catch (Exception e) {
            LogUtil.e("sign failed: " + e);
        }
        return "sign=" + sign;
    }

    private static String join(Map<String, String> params, boolean encode) {
        StringBuilder sb = new StringBuilder();
        try {
            // Copying into a new TreeMap sorts by key whatever map type the caller passes, e.g.
            // {b=2, a=1} becomes a=1&b=2.
            for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
                if (sb.length() > 0) sb.append('&');
                // A null value is joined as empty, giving "key=" with nothing after it.
                String value = entry.getValue() == null ? "" : entry.getValue();
                sb.append(entry.getKey()).append('=').append(encode ? URLEncoder.encode(value, "UTF-8") : value);
            }
        } catch (Exception e) {
            // Any failure surfaces as IllegalStateException, including a null key, which TreeMap
            // rejects while copying.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
