package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the older WeChat SDK's response type (that SDK is not served), written from the
 * app's calls: WXEntryActivity implements the older event handler beside the served opensdk.
 */
public abstract class BaseResp {

    /** The response's type, as the WeChat protocol numbers it (19: a mini program's answer). */
    public abstract int getType();
}
