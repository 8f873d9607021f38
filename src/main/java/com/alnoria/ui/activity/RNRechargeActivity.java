/*
 * Launches and hosts React Native screens. Static starters each build an Intent for this activity
 * with a JS module name. For the chat module they also add a bundle in which stackInitialName
 * picks the first screen and pageParams carries that screen's arguments, usually as a JSON string.
 * onCreate reads these back, logs them and mounts the module on a ReactRootView driven by the
 * application's shared ReactInstanceManager. Lifecycle callbacks forward pause, resume and destroy
 * to that manager, and an EventBus subscription closes the activity on certain string events.
 */
package com.alnoria.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.gyf.immersionbar.ImmersionBar;
import com.garrano.lib.base.utils.LogUtil;
import com.alnoria.MainApplication;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class RNRechargeActivity extends ReactActivity {

    Context mContext;

    /**
     * The recharge, payPassword and bill starters send only a module name, so onCreate falls back
     * to an empty props bundle for them.
     */
    public static void startRecharge(final Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, RNRechargeActivity.class);
        intent.putExtra("moduleName","recharge");
        context.startActivity(intent);
    }

    public static void startPayPassword(final Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, RNRechargeActivity.class);
        intent.putExtra("moduleName","payPassword");
        context.startActivity(intent);
    }

    public static void startBillList(final Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, RNRechargeActivity.class);
        intent.putExtra("moduleName","bill");
        context.startActivity(intent);
    }

    /**
     * Wraps both ids as JSON and then defers to the Bundle overload, which adds the Goods stack
     * name and handles a null context; e.g. "A1" and "7" give pageParams
     * {"serialNumber":"A1","shopsId":"7"}, and a null id is left out of the object.
     */
    public static void startGoods(final Context context,
                                final String serialNumber, final String shopsId) {
        JSONObject object=new JSONObject();
        try {
            object.put("serialNumber",serialNumber);
            object.put("shopsId",shopsId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Bundle bundle = new Bundle();
        bundle.putString("pageParams", object.toString());

        startGoods(context, bundle);
    }

    /**
     * Generic starter: the caller chooses moduleName, and goodsId goes into pageParams as-is
     * rather than wrapped in JSON, so the JS side receives the raw string.
     */
    public static void startRnActivity(final Context context,
                                       final String moduleName,
                                       final String stackInitialName,
                                       final String goodsId) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, RNRechargeActivity.class);
        intent.putExtra("moduleName",moduleName);
        Bundle bundle = new Bundle();
        bundle.putString("pageParams", goodsId);
        bundle.putString("stackInitialName",stackInitialName);
        intent.putExtra("pageParamsBundle",bundle);
        context.startActivity(intent);
    }

    /**
     * Writes stackInitialName into the caller's own bundle before attaching it, so the passed
     * bundle is changed and any stackInitialName it already held becomes Goods.
     */
    public static void startGoods(final Context context,
                                  final Bundle bundle) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, RNRechargeActivity.class);
        intent.putExtra("moduleName","chat");
        bundle.putString("stackInitialName","Goods");
        intent.putExtra("pageParamsBundle",bundle);
        context.startActivity(intent);
    }

    /**
     * pageParams becomes {"id":shopId}, and the stack opens on the Shop screen.
     */
    public static void startShop(final Context context,
                                 final String shopId) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, RNRechargeActivity.class);
        intent.putExtra("moduleName","chat");
        Bundle bundle = new Bundle();
        JSONObject object=new JSONObject();
        try {
            object.put("id",shopId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        bundle.putString("pageParams", object.toString());
        bundle.putString("stackInitialName","Shop");
        intent.putExtra("pageParamsBundle",bundle);
        context.startActivity(intent);
    }

    /**
     * Same shape as the Bundle form of startGoods but opens TreasureDetail; the caller supplies
     * pageParams, and its bundle is modified in place.
     */
    public static void startTreasureDetail(final Context context,
                                  final Bundle bundle) {
        Intent intent = new Intent(context, RNRechargeActivity.class);
        intent.putExtra("moduleName","chat");
        bundle.putString("stackInitialName","TreasureDetail");
        intent.putExtra("pageParamsBundle",bundle);
        context.startActivity(intent);
    }

    /**
     * Opens PersonalAntique with the caller's bundle, which is likewise modified in place.
     */
    public static void startMomentDetail(final Context context,
                                           final Bundle bundle) {
        Intent intent = new Intent(context, RNRechargeActivity.class);
        intent.putExtra("moduleName","chat");
        bundle.putString("stackInitialName","PersonalAntique");
        intent.putExtra("pageParamsBundle",bundle);
        context.startActivity(intent);
    }

    /**
     * Opens UserLabels with an empty pageParams string; ReCommendFriendActivity calls it from its
     * update-label text.
     */
    public static void startRnUpdateLabel(final Context context) {
        Intent intent = new Intent(context, RNRechargeActivity.class);
        intent.putExtra("moduleName","chat");
        Bundle bundle = new Bundle();
        bundle.putString("pageParams", "");
        bundle.putString("stackInitialName","UserLabels");
        intent.putExtra("pageParamsBundle",bundle);
        context.startActivity(intent);
    }

    /**
     * JSONObject escapes the uri, so a value containing quotes still yields valid JSON for the
     * Browser screen.
     */
    public static void startRnBrowser(final Context context, String uri) {
        Intent intent = new Intent(context, RNRechargeActivity.class);
        intent.putExtra("moduleName","chat");
        JSONObject object=new JSONObject();
        try {
            object.put("uri",uri);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Bundle bundle = new Bundle();
        bundle.putString("pageParams", object.toString());
        bundle.putString("stackInitialName","Browser");
        intent.putExtra("pageParamsBundle",bundle);
        context.startActivity(intent);
    }

    /**
     * The three fixed order-detail starters differ only in stackInitialName (RecycleOrderDetails,
     * SellerOrderDetails, BuyerOrderDetails); each sends {"orderNo":orderNo}.
     */
    public static void startRnRecycleOrderDetails(final Context context, String orderNo) {
        Intent intent = new Intent(context, RNRechargeActivity.class);
        intent.putExtra("moduleName","chat");
        JSONObject object=new JSONObject();
        try {
            object.put("orderNo",orderNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Bundle bundle = new Bundle();
        bundle.putString("pageParams", object.toString());
        bundle.putString("stackInitialName","RecycleOrderDetails");
        intent.putExtra("pageParamsBundle",bundle);
        context.startActivity(intent);
    }

    public static void startRnOrderDetails4(final Context context, String orderNo) {
        Intent intent = new Intent(context, RNRechargeActivity.class);
        intent.putExtra("moduleName","chat");
        JSONObject object=new JSONObject();
        try {
            object.put("orderNo",orderNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Bundle bundle = new Bundle();
        bundle.putString("pageParams", object.toString());
        bundle.putString("stackInitialName","SellerOrderDetails");
        intent.putExtra("pageParamsBundle",bundle);
        context.startActivity(intent);
    }

    public static void startRnOrderDetails5(final Context context, String orderNo) {
        Intent intent = new Intent(context, RNRechargeActivity.class);
        intent.putExtra("moduleName","chat");
        JSONObject object=new JSONObject();
        try {
            object.put("orderNo",orderNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Bundle bundle = new Bundle();
        bundle.putString("pageParams", object.toString());
        bundle.putString("stackInitialName","BuyerOrderDetails");
        intent.putExtra("pageParamsBundle",bundle);
        context.startActivity(intent);
    }

    /**
     * General form of the order-detail starters: the caller names the screen, and the payload is
     * still {"orderNo":orderNo}.
     */
    public static void startRnOrderDetailsByName(final Context context,String stackInitialName, String orderNo) {
        Intent intent = new Intent(context, RNRechargeActivity.class);
        intent.putExtra("moduleName","chat");
        JSONObject object=new JSONObject();
        try {
            object.put("orderNo",orderNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Bundle bundle = new Bundle();
        bundle.putString("pageParams", object.toString());
        bundle.putString("stackInitialName",stackInitialName);
        intent.putExtra("pageParamsBundle",bundle);
        context.startActivity(intent);
    }

    /**
     * Sends {"productId":productId} to the NewComerGoods screen.
     */
    public static void startNewComerGoods(final Context context, String productId) {
        Intent intent = new Intent(context, RNRechargeActivity.class);
        intent.putExtra("moduleName","chat");
        JSONObject object=new JSONObject();
        try {
            object.put("productId",productId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Bundle bundle = new Bundle();
        bundle.putString("pageParams", object.toString());
        bundle.putString("stackInitialName","NewComerGoods");
        intent.putExtra("pageParamsBundle",bundle);
        context.startActivity(intent);
    }

    /**
     * The manager comes from the application's host and is shared; the root view is created per
     * activity and unmounted in onDestroy.
     */
    private ReactInstanceManager mReactInstanceManager;
    private ReactRootView mReactRootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ImmersionBar sets up the status bar before the root view becomes the content.
        ImmersionBar.with(this).init();
        mReactInstanceManager = ((MainApplication) getApplication()).getReactNativeHost().getReactInstanceManager();
        mReactRootView = new ReactRootView(this);

        mContext = this;

        // Every starter here puts moduleName; only the recharge, payPassword and bill starters
        // omit pageParamsBundle, and then the empty bundle stays and nothing is logged.
        Bundle bundleExtra = getIntent().getExtras();
        String moduleName = bundleExtra.getString("moduleName");
        Bundle pageParamsBundle = new Bundle();
        if (bundleExtra.getBundle("pageParamsBundle") != null) {
            pageParamsBundle = bundleExtra.getBundle("pageParamsBundle");
            String stackInitialName = pageParamsBundle.getString("stackInitialName");
            String pageParams = pageParamsBundle.getString("pageParams");
            LogUtil.d("stackInitialName:" + stackInitialName);
            LogUtil.d("pageParams:" + pageParams);
        }

        setContentView(mReactRootView);
        // The bundle becomes the root component's initial props, which is where the JS side reads
        // stackInitialName and pageParams.
        mReactRootView.startReactApplication(
                mReactInstanceManager,
                moduleName,
                pageParamsBundle);

        // Paired with the unregister in onDestroy, so goBack only receives events while this
        // instance is alive.
        EventBus.getDefault().register(this);
    }


    /**
     * Invoked by the React instance when JS does not consume a back press; it falls through to the
     * platform back behaviour.
     */
    @Override
    public void invokeDefaultOnBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostPause(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mReactInstanceManager != null) {
            // Passing this activity as the back-button handler routes unhandled back presses to
            // invokeDefaultOnBackPressed.
            mReactInstanceManager.onHostResume(this, this);
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes directly instead of first giving the press to the React instance.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tells the shared manager this host is gone and unmounts the JS app from this root, so
        // the manager stops tracking this activity's view.
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostDestroy(this);
        }
        if (mReactRootView != null) {
            mReactRootView.unmountReactApplication();
        }

        EventBus.getDefault().unregister(this);
    }

    /**
     * Receives every String on the default bus; finishNameCardActivity, reSetPayPwdSuccess and
     * rechargeSuccess close the screen, and any other value is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void goBack(String data) {
        if ("finishNameCardActivity".equals(data)) {
            finish();
        } else if ("reSetPayPwdSuccess".equals(data)) {
            finish();
        } else if ("rechargeSuccess".equals(data)) {
            finish();
        }
    }

    /**
     * Lets content draw under a transparent status bar; setStatusBarColor needs API 21, hence the
     * lint suppression.
     */
    @SuppressLint("NewApi")
    void setStatusBar() {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        //2.让状态栏透明
        getWindow().setStatusBarColor(Color.TRANSPARENT);//设置状态栏为透明
    }

    /**
     * true adds the light-status-bar flag so status icons draw dark; false uses the stable-layout
     * flag, and both keep the fullscreen layout flag.
     */
    void setAndroidNativeLightStatusBar(boolean dark) {
        View decor = getWindow().getDecorView();
        if (dark) {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }
}
