// Stand-in for the WeChat SDK (billing): no WeChat app here, so every payment answers not paid (cancelled, or failed for an incomplete request).
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public final class WXAPIFactory {

    /** Version answered by getWXAppSupportAPI unless the system property "wechat.supportApi" gives another. */
    public static final int SUPPORT_API = 570425345;

    private static final String EXTRA_TYPE = "wxapi_stand_in_type";
    private static final String EXTRA_APP_ID = "wxapi_stand_in_app_id";
    private static final String EXTRA_PARTNER_ID = "wxapi_stand_in_partner_id";
    private static final String EXTRA_PREPAY_ID = "wxapi_stand_in_prepay_id";
    private static final String EXTRA_NONCE_STR = "wxapi_stand_in_nonce_str";
    private static final String EXTRA_TIME_STAMP = "wxapi_stand_in_time_stamp";
    private static final String EXTRA_PACKAGE = "wxapi_stand_in_package";
    private static final String EXTRA_SIGN = "wxapi_stand_in_sign";

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new StandInApi(context);
    }

    private static final class StandInApi implements IWXAPI {

        private final Context mContext;

        StandInApi(Context context) {
            mContext = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public int getWXAppSupportAPI() {
            return Integer.getInteger("wechat.supportApi", SUPPORT_API);
        }

        /** A pay request opens the app's .wxapi.WXPayEntryActivity, as WeChat does once it is done. */
        @Override
        public boolean sendReq(BaseReq req) {
            if (!(req instanceof PayReq)) {
                return false;
            }
            PayReq pay = (PayReq) req;
            Intent intent = new Intent();
            intent.setClassName(mContext, mContext.getPackageName() + ".wxapi.WXPayEntryActivity");
            intent.putExtra(EXTRA_TYPE, PayResp.TYPE);
            intent.putExtra(EXTRA_APP_ID, pay.appId);
            intent.putExtra(EXTRA_PARTNER_ID, pay.partnerId);
            intent.putExtra(EXTRA_PREPAY_ID, pay.prepayId);
            intent.putExtra(EXTRA_NONCE_STR, pay.nonceStr);
            intent.putExtra(EXTRA_TIME_STAMP, pay.timeStamp);
            intent.putExtra(EXTRA_PACKAGE, pay.packageValue);
            intent.putExtra(EXTRA_SIGN, pay.sign);
            if (!(mContext instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            mContext.startActivity(intent);
            return true;
        }

        /** Answers a pay request that sendReq handed on; an intent without one is not WeChat's and is left alone. */
        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || handler == null || intent.getIntExtra(EXTRA_TYPE, 0) != PayResp.TYPE) {
                return false;
            }
            PayResp resp = new PayResp();
            resp.prepayId = intent.getStringExtra(EXTRA_PREPAY_ID);
            if (TextUtils.isEmpty(resp.prepayId) || TextUtils.isEmpty(intent.getStringExtra(EXTRA_SIGN))) {
                resp.errCode = -1;
            } else {
                resp.errCode = -2;
            }
            handler.onResp(resp);
            return true;
        }
    }
}
