package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the older WeChat SDK's request type (that SDK is not served), written from the
 * app's calls: WXEntryActivity implements the older event handler beside the served opensdk.
 */
public abstract class BaseReq {

    /** The request's type, as the WeChat protocol numbers it. */
    public abstract int getType();
}
