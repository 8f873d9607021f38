/*
 * Hosts pages of the shared React Native application in a plain Activity. The static helpers turn
 * each request into a page name and a JSON parameter string, then launch this activity with both
 * as extras. onCreate attaches a ReactRootView to the application's ReactInstanceManager, and the
 * pause, resume and destroy callbacks are forwarded to that manager. Another component can close
 * the page by posting the String "finishNameCardActivity" on the default EventBus. The activity
 * listens for it from the end of onCreate until onDestroy.
 */
package com.alnoria.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.google.gson.Gson;
import com.netease.nim.uikit.common.util.StatusBarUtil;
import com.alnoria.MainApplication;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 承载名片等React Native页面
 */
public class NameCarActivity extends Activity implements DefaultHardwareBackBtnHandler {
    /**
     * Hosts the React Native app "alnoRia". The pageIndex and pageParams extras become its initial
     * props.
     */
    private ReactRootView mReactRootView;
    private ReactInstanceManager mReactInstanceManager;
    Context mContext;

    public static void startP2PChatDetail(Context context,String source,String target) {
        // The constructor order puts target into "to" and source into "scene".
        start(context, "ChatDetail", new Gson().toJson(new ToChatDetail(target, source)));
    }

    public static void startCollectionDetail(Context context,int id) {
        // The id is written as a JSON string: id 42 gives {"id":"42"}.
        start(context, "CollectionDetail", "{\"id\":\""+id+"\"}");
    }

    public static void startRecharge(Context context) {
        if (null == context) return;
        // Pages that take no parameters get an empty pageParams string, not "{}".
        start(context, "Recharge", "");
    }

    public static void startPayPassword(Context context) {
        if (null == context) return;
        start(context, "ProfilePayPassword", "");
    }

    public static void startBillList(Context context) {
        if (null == context) return;
        start(context, "Bill", "");
    }

    public static void startNameCar(Context context, String memberNo) {
        start(context, "NameCard", "{\"memberNo\":\""+memberNo+"\"}");
    }

    public static void startPersonalAntique(Context context, ToPersonOption personal) {
        start(context, "PersonalAntique", new Gson().toJson(personal));
    }

    public static void startComplaint(Context context,String to) {
        // Complaint pages always get type 2, with the given value as id.
        ToComplaint toComplaint = new ToComplaint();
        toComplaint.type = 2;
        toComplaint.id = to;
        start(context, "Complaint", new Gson().toJson(toComplaint));
    }

    /**
     * Every helper ends up here, and a null context is ignored without launching anything.
     */
    private static void start(Context context, String pageIndex, String pageParams) {
        if(context == null){
            return;
        }
        Intent intent = new Intent(context,NameCarActivity.class);
        intent.putExtra("pageIndex",pageIndex);
        intent.putExtra("pageParams",pageParams);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBar();
        setAndroidNativeLightStatusBar(true);
        // The instance manager comes from the application's ReactNativeHost instead of being built
        // here.
        mReactInstanceManager = ((MainApplication)getApplication()).getReactNativeHost().getReactInstanceManager();
        mReactRootView = new ReactRootView(this);
        mContext = this;
        Bundle params = getIntent().getExtras();
        // The whole extras bundle is passed on, so any other extra a caller adds also reaches the
        // JavaScript side.
        mReactRootView.startReactApplication(mReactInstanceManager, "alnoRia",params);
        StatusBarUtil.statusBarLightMode(this);
        setContentView(mReactRootView);
        // Registration comes last, and onDestroy removes it so that EventBus lets go of this
        // activity.
        EventBus.getDefault().register(this);
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        // React calls this when JavaScript does not handle back. It goes to the platform
        // behaviour, not to the override below.
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mReactInstanceManager != null) {
            // Pause and resume are forwarded so the React instance knows whether this screen is in
            // front. Resume also registers this activity as the handler for the default back
            // action.
            mReactInstanceManager.onHostPause(this);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostResume(this, this);
        }
    }

    @Override
    public void onBackPressed() {
        // The hardware back button closes the page directly, without giving the JavaScript side a
        // chance to handle it.
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostDestroy(this);
        }
        if (mReactRootView != null) {
            mReactRootView.unmountReactApplication();
        }
        EventBus.getDefault().unregister(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void goBack(String goBack) {
        // Every String posted on EventBus arrives here on the main thread, but only this exact
        // value closes the page.
        if ("finishNameCardActivity".equals(goBack) && mContext != null) {
            finish();
        }
    }

    @SuppressLint("NewApi")
    void setStatusBar(){
        // Lets the content draw behind a transparent status bar.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    void setAndroidNativeLightStatusBar(boolean dark) {
        View decor = getWindow().getDecorView();
        // Each branch replaces the whole set of visibility flags, so whatever setStatusBar set is
        // overwritten. Passing true turns the status bar icons dark through LIGHT_STATUS_BAR.
        if (dark) {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    /**
     * Gson writes the field names as JSON keys, for example {"to":"a","scene":"b"}.
     */
    static class ToChatDetail {
        ToChatDetail(String to,String source) {
            this.to = to;
            this.scene = source;
        }

        String to;
        String scene;
    }

    /**
     * Gson writes this as an object with the keys "type" and "id".
     */
    static class ToComplaint {
        int type;
        String id;
    }
}
