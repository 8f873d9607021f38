// JVM replacement for the React Native WeChat module's WeChatModule (the JavaScript runtime can't
// run here), written from the app's calls. The WeChat SDK under it is the served one.
package com.theweflex.react;

import android.content.Intent;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Hands the intent that WeChat opened an entry activity with (the answer to a share, login or
 * payment) to the WeChat SDK, and sends the answer that the SDK reads from it to JavaScript as the
 * event "WeChat_Resp".
 */
public final class WeChatModule extends ReactContextBaseJavaModule implements IWXAPIEventHandler {

    /** The module of the running React instance; null before one is made. */
    private static WeChatModule module;

    private final ReactApplicationContext reactContext;
    private final IWXAPI api;

    public WeChatModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
        // Reading an intent from WeChat needs no app id.
        api = WXAPIFactory.createWXAPI(reactContext, null);
        module = this;
    }

    @Override
    public String getName() {
        return "RCTWeChat";
    }

    public static void handleIntent(Intent intent) {
        if (module != null) {
            module.api.handleIntent(intent, module);
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    /** errCode (0 success, -2 cancelled), errStr, and the answer's type, e.g. "PayReq.Resp". */
    @Override
    public void onResp(BaseResp resp) {
        WritableMap map = Arguments.createMap();
        map.putInt("errCode", resp.errCode);
        map.putString("errStr", resp.errStr);
        map.putString("type", resp instanceof PayResp ? "PayReq.Resp"
                : resp.getClass().getName().replaceAll(".*\\.", "").replace('$', '.'));
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("WeChat_Resp", map);
    }
}
