/*
 * Native module registered as NativeRnModule, whose static method lets native code emit a device
 * event to JS; the constructor stores the React context statically so that static call has a
 * target.
 */
package com.telvimex.module.rn_fragment;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import javax.annotation.Nonnull;

public class NativeRnModule extends ReactContextBaseJavaModule {
    private static ReactApplicationContext mReactContext;

    public NativeRnModule(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
        mReactContext = reactContext;

    }


    @Nonnull
    @Override
    public String getName() {
        return "NativeRnModule";
    }

    /**
     * 向 rn 发送消息
     * eventName 自定义，唯一即可（rn与原生确定事件名，作用：1）类名2）唯一确定该事件）
     * params 通讯参数，可以是 json 字符串
     * 静态方法为了方便原生直接调用，static void nativeCallRn(***param)
     * @param params
     */
    public static void nativeCallRnToLogin(String params) {
        // Needs a module to have been constructed first; JS receives the string through a
        // DeviceEventEmitter listener named nativeCallRnToLogin.
        mReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("nativeCallRnToLogin", params);
    }

}
