/*
 * Hosts a React Native screen inside a native activity. startGoods packs the caller's bundle into
 * an Intent. onCreate reads the module name and that bundle back and mounts them on a new
 * ReactRootView, driven by the application's shared ReactInstanceManager. Pause, resume and
 * destroy are forwarded to the same manager so the JS side follows the activity lifecycle. A
 * subscription on the default EventBus closes the activity when certain string events arrive.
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
import com.netease.nim.uikit.common.util.StatusBarUtil;
import com.alnoria.MainApplication;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RNGoodsActivity extends ReactActivity {

  Context mContext;

  /**
   * Opens the chat module, and the caller's bundle becomes the root component's initial props; a
   * null context makes this a no-op.
   */
  public static void startGoods(final Context context,
                                final Bundle bundle) {
    if (context == null) {
      return;
    }
    Intent intent = new Intent(context, RNGoodsActivity.class);
    intent.putExtra("moduleName", "chat");
    intent.putExtra("pageParamsBundle", bundle);
    context.startActivity(intent);
  }

  /**
   * Taken from the application's React Native host, so it is shared; only the root view belongs to
   * this activity.
   */
  private ReactInstanceManager mReactInstanceManager;
  private ReactRootView mReactRootView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    StatusBarUtil.statusBarLightMode(this);
    mReactInstanceManager = ((MainApplication) this.getApplication()).getReactNativeHost().getReactInstanceManager();
    mReactRootView = new ReactRootView(this);

    mContext = this;

    // moduleName picks the registered JS component; when no pageParamsBundle was sent, an empty
    // Bundle is passed so the root still gets a props bundle.
    Bundle bundleExtra = getIntent().getExtras();
    String moduleName = bundleExtra.getString("moduleName");
    Bundle pageParamsBundle = new Bundle();
    if (bundleExtra.getBundle("pageParamsBundle") != null) {
      pageParamsBundle = bundleExtra.getBundle("pageParamsBundle");
    }

    setContentView(mReactRootView);
    mReactRootView.startReactApplication(
        mReactInstanceManager,
        moduleName,
        pageParamsBundle);

    // Paired with the unregister in onDestroy, so goBack only receives events while this instance
    // is alive.
    EventBus.getDefault().register(this);
  }

  /**
   * Called by the React instance when JS leaves a back press unhandled; it falls through to the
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
      // Passing this activity as the back-button handler is what routes unhandled back presses to
      // invokeDefaultOnBackPressed.
      mReactInstanceManager.onHostResume(this, this);
    }
  }

  @Override
  public void onBackPressed() {
    // Closes the screen at once instead of first offering the press to the React instance.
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

  /**
   * Receives every String posted on the default bus; three values finish the activity and all
   * others are ignored.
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
   * true adds the light-status-bar flag, which draws dark status icons; false uses the
   * stable-layout flag instead, and both keep the fullscreen layout flag.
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
