/*
 * Converts dp and sp to pixels and reads window and screen sizes. The conversions and resource
 * helpers use the Application stored by init, so they need init first. getWidowsWidth stores the
 * width it measures in a static field, and getWindowWidth returns that field, which is 0 before
 * the first call.
 */
package com.garrano.lib.base.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.ColorStateList;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class UIUtil {

  public static Application mContext;
  private static int mWindowWidth;

  public static void init(Application context) {
    mContext = context;
  }

  /**
   * dip转像素
   */
  public static int dipToPx(float dipValue){
    float scale= mContext.getResources().getDisplayMetrics().density;
    // Adding 0.5 rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5 = 28.0, which
    // becomes 28.
    return (int)(dipValue * scale + 0.5f);
  }

  /**
   * sp转像素
   */
  public static int sp2px(float sp) {
    final float scale = mContext.getResources().getDisplayMetrics().scaledDensity;
    return (int) (sp * scale + 0.5f);
  }

  /**
   * 获屏幕宽度
   */
  public static int getWidowsWidth(Context ctx){
    // ctx must be an Activity, since any other Context fails this cast.
    WindowManager wm = (WindowManager)((Activity)ctx).getWindowManager();
    DisplayMetrics outMetrics = new DisplayMetrics();
    wm.getDefaultDisplay().getMetrics(outMetrics);
    // The width is also kept for later calls to getWindowWidth.
    return mWindowWidth  = outMetrics.widthPixels;
  }

  public static int getWindowWidth() {
    return mWindowWidth;
  }

  /**
   * 获屏幕高度
   */
  public static int getWidowsHeight(Context ctx){
    WindowManager wm = (WindowManager)((Activity)ctx).getWindowManager();
    DisplayMetrics outMetrics = new DisplayMetrics();
    wm.getDefaultDisplay().getMetrics(outMetrics);
    return outMetrics.heightPixels;
  }

  /**
   * 获取屏幕高度(px)
   */
  public static int getScreenHeightPx(Context context) {
    int screenHeight = 0;
    WindowManager wm = (WindowManager) context
        .getSystemService(Context.WINDOW_SERVICE);
    DisplayMetrics dm = new DisplayMetrics();
    if (wm != null) {
      // getRealMetrics reports the full display height, not just the app window, and the method
      // returns 0 when no WindowManager is available.
      wm.getDefaultDisplay().getRealMetrics(dm);
      screenHeight = dm.heightPixels;
    }
    return screenHeight;
  }

  public static String getString(int id, String value) {
    // The value fills the single format argument of the string resource.
    return mContext.getString(id, value);
  }

  /**
   * 获取ColorSelect
   */
  public static ColorStateList getSelectColor(int id){
    return mContext.getResources().getColorStateList(id);
  }
}
