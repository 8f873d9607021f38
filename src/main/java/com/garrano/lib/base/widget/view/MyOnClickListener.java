/*
 * An abstract click listener that ignores clicks arriving within 500 ms of the last accepted one
 * and passes the rest to onMyClick.
 */
package com.garrano.lib.base.widget.view;

import android.view.View;

public abstract class MyOnClickListener implements View.OnClickListener {

    /**
     * 设置点击的最小间隔
     */
     public static final int MIN_CLICK_DELAY_TIME = 500;

    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long mCurrentTimeMillis  = System.currentTimeMillis();
        // lastClickTime starts at 0, so the first click always passes.
        if((mCurrentTimeMillis - lastClickTime)>= MIN_CLICK_DELAY_TIME){
            lastClickTime = System.currentTimeMillis();

            onMyClick(v);
        }
    }

    /**
     * 点击回调
     */
    public abstract void onMyClick(View v);

}
