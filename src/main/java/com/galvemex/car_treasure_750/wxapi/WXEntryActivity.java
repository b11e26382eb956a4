/*
 * Empty activity that takes all of its WeChat callback handling from the Umeng WXCallbackActivity
 * base.
 */
package com.galvemex.car_treasure_750.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
