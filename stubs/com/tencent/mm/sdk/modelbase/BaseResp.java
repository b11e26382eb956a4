// Stand-in for the WeChat SDK: a response handed to IWXAPIEventHandler.onResp.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    /** 0 = done, -1 = failed, -2 = cancelled. */
    public int errCode;

    public abstract int getType();
}
