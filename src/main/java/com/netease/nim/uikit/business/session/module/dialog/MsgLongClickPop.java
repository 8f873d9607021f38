/*
 * Shows a grid of long-press actions in a popup window beside a message view, with at most four
 * columns. initPop refills the shared item list, then either builds the window or refreshes it,
 * and measures it. It places the popup centred on the anchor, clamped to a margin from the screen
 * edges. The popup goes above the anchor when there is room and below it otherwise. Tapping an
 * item runs its callback and closes the popup. The static isShowIng flag is set when the popup is
 * shown and cleared on dismiss.
 */
package com.netease.nim.uikit.business.session.module.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.netease.nim.uikit.R;
import com.garrano.lib.base.utils.UIUtil;

import java.util.ArrayList;
import java.util.List;

public class MsgLongClickPop {
    /**
     * Shared by all instances; set true after showing, and false from the dismiss listener or from
     * dismiss().
     */
    public static boolean isShowIng = false;
    public Context mContext;
    /**
     * The adapter holds this same list object, so clearing and refilling it changes the grid once
     * the adapter is notified.
     */
    List<LongClickMenuBean> mDataItems = new ArrayList<>();
    PopupWindow popupWindow;
    LongClickMenuAdapter mAdapter;
    GridLayoutManager mGridLayoutManager;
    int popupHeight = 0;
    int popupWidth = 0;

    View vPopTop, vPopUp;

    public MsgLongClickPop(Context mContext) {
        this.mContext = mContext;

    }

    /**
     * Items are copied into the list the adapter holds. The window is built only on the first call
     * and reused afterwards; the grid span count and measured size are refreshed on every call.
     */
    public void initPop(View anchorView, List<LongClickMenuBean> items) {
        int[] location = new int[2];
        mDataItems.clear();
        mDataItems.addAll(items);
        if (popupWindow == null) {
            popupWindow = new PopupWindow(mContext);
            View popupView = LayoutInflater.from(mContext).inflate(R.layout.im_pop_msg_long_click_menu, null);
            RecyclerView recyclerView = (RecyclerView) popupView.findViewById(R.id.rv_long_click);
            // Must run before the recycler gets its layout manager, because it creates
            // mGridLayoutManager from the item count just copied in.
            addItems();
            mAdapter = new LongClickMenuAdapter(mDataItems);
            recyclerView.setLayoutManager(mGridLayoutManager);
            recyclerView.setAdapter(mAdapter);
            mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // position indexes mDataItems, the list the adapter shows, so the tapped
                    // entry's callback runs and then the window closes.
                    mDataItems.get(position).itemClick.onClick();
                    popupWindow.dismiss();
                }
            });

            vPopTop = popupView.findViewById(R.id.vPopTop);
            vPopUp = popupView.findViewById(R.id.vPopUp);
            popupWindow.setContentView(popupView);
            popupWindow.setTouchable(true);
            /*****设置后背景才会有阴影或点击屏幕让他消失的某些动画效果*****/
            popupWindow.setOutsideTouchable(true);
            /*****这俩个属性要一起使用，才点击屏幕让他消失******/
            popupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(android.R.color.transparent));
            // Measuring without limits gives the content's natural size, which is used below to
            // place the window before it is shown.
            popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            popupWidth = popupView.getMeasuredWidth();
            popupHeight = popupView.getMeasuredHeight();
        } else {
            mAdapter.notifyDataSetChanged();
            // Span count is the item count clamped to 1..4; for example, 6 items give 4 columns
            // and 2 items give 2.
            mGridLayoutManager.setSpanCount(Math.max(1, Math.min(mDataItems.size(), 4)));
            View popupView = popupWindow.getContentView();
            popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            popupWidth = popupView.getMeasuredWidth();
            popupHeight = popupView.getMeasuredHeight();
        }
        anchorView.getLocationOnScreen(location);
        int screenWidth = UIUtil.getWidowsWidth(anchorView.getContext());
        int anchorLoc_x = location[0];
        int anchorLoc_y = location[1];

        //判断屏幕上下部分
        int screenDistance = anchorLoc_y - popupHeight;

        // Both arrow views are hidden first; only the one for the chosen side is shown later.
        vPopTop.setVisibility(View.GONE);
        vPopUp.setVisibility(View.GONE);
        // Horizontal centre of the anchor on screen.
        int showAtX = anchorLoc_x + anchorView.getMeasuredWidth() / 2;

        // This is the left edge that would centre the popup on the anchor, before clamping.
        // Example: screen 1080 px, margin 45 px, popup 600 px wide, anchor centre at 900. The edge
        // starts at 600; 1080-45-1200 = -165 moves it to 435, so the right edge sits exactly at
        // the margin.
        int xIndex = showAtX - popupWidth / 2;
        int margin = UIUtil.dipToPx(15);
        if (xIndex < margin) {
            xIndex = margin;
        } else {
            int temp = screenWidth - margin - (popupWidth + xIndex);
            if (temp < 0) {
                xIndex = xIndex + temp;
            }
        }

        // Left margin that lines the arrow views up under the anchor centre, pulled back by half
        // the margin. Continuing the example: 900-435-22 = 443.
        int vInterval = showAtX - xIndex - margin / 2;
        LinearLayout.LayoutParams para1 = (LinearLayout.LayoutParams) vPopTop.getLayoutParams();
        LinearLayout.LayoutParams para2 = (LinearLayout.LayoutParams) vPopUp.getLayoutParams();

        para1.leftMargin = vInterval;
        para2.leftMargin = vInterval;


        int ymarge = anchorView.getMeasuredHeight();
        // The popup goes above only when at least 100 px of the anchor's top offset remain after
        // subtracting the popup height.
        if (screenDistance >= 100) {
            //上
            vPopUp.setVisibility(View.VISIBLE);
            // The popup top is popupHeight above the anchor top, so the popup's bottom edge meets
            // the anchor.
            popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, xIndex, anchorLoc_y - popupHeight);
        } else {
            vPopTop.setVisibility(View.VISIBLE);
            // Below: the popup starts at the anchor's bottom edge, found from its measured height.
            popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, xIndex, anchorLoc_y + ymarge);
        }

        // Set again on each call; its only job is to reset the static flag.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isShowIng = false;
            }
        });
        isShowIng = true;
    }


    /**
     * Span count equals the item count, capped at four; it is only called when the window is first
     * built.
     */
    private void addItems() {
        if (mDataItems.size() <= 4) {
            mGridLayoutManager = new GridLayoutManager(mContext, mDataItems.size());
        } else {
            mGridLayoutManager = new GridLayoutManager(mContext, 4);
        }
    }

    /**
     * Does nothing if the window was never built or is already hidden.
     */
    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            isShowIng = false;
        }
    }

    /**
     * Reports the window's real state instead of the static flag.
     */
    public boolean getIsShowIng() {
        return popupWindow != null && popupWindow.isShowing();
    }
}
