/*
 * Shows a long-click menu as a PopupWindow anchored to a view. initPop copies the items into a
 * list shared with the adapter and builds the window on the first call only. It then centres the
 * popup horizontally on the anchor, keeps it inside a 15dp screen margin, and places it below or
 * above the anchor with the matching arrow. Tapping an item runs its callback and dismisses the
 * window. A static flag tracks whether a menu is showing.
 */
package com.netease.nim.uikit.my.widget.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.module.dialog.LongClickMenuBean;
import com.garrano.lib.base.utils.UIUtil;

import java.util.ArrayList;
import java.util.List;

public class MsgLongClickListPop {

    LinearLayoutManager mLinearLayoutManager;
    /**
     * Shared by reference with the adapter, so clearing and refilling it in initPop changes the
     * rows the adapter shows without building a new adapter.
     */
    List<LongClickMenuBean> mDataItems = new ArrayList<>();
    LongClickListMenuAdapter mAdapter;
    PopupWindow popupWindow;
    View vPopTop, vPopUp;
    public Context mContext;
    /**
     * Static, so it reflects the last popup shown or dismissed by any instance; getIsShowIng
     * instead asks this instance's own window.
     */
    public static boolean isShowIng = false;

    public MsgLongClickListPop(Context context) {
        mContext = context;
    }

    int height0;
    int popupHeight = 0, popupWidth = 0;

    public void initPop(View view, List<LongClickMenuBean> datas) {
        int[] locations = new int[2];
        mDataItems.clear();
        mDataItems.addAll(datas);
        // Window, adapter and size are created only once, so later calls reuse them and popupWidth
        // and popupHeight keep the size measured on that first call.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(mContext);
            View popView = LayoutInflater.from(mContext).inflate(R.layout.im_pop_msg_long_click_list_menu, null);
            RecyclerView mRvFolder = (RecyclerView) popView.findViewById(R.id.rv_long_click);
            mLinearLayoutManager = new LinearLayoutManager(mContext);
            mAdapter = new LongClickListMenuAdapter(mDataItems);
            mRvFolder.setLayoutManager(mLinearLayoutManager);
            mRvFolder.setAdapter(mAdapter);
            mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    LongClickMenuBean item = mDataItems.get(position);
                    item.itemClick.onClick();
                    popupWindow.dismiss();
                }
            });

            vPopTop = popView.findViewById(R.id.vPopTop);
            vPopUp = popView.findViewById(R.id.vPopUp);

            popupWindow.setContentView(popView);
            popupWindow.setTouchable(true);
            //让popupwindow点击外部的时候会消失
            popupWindow.setOutsideTouchable(true);
            //给popupWindow设置一个背景色
            popupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(android.R.color.transparent));

            // measure(0, 0) passes UNSPECIFIED specs, so the content reports its natural size
            // before it is ever shown, which the position maths below needs.
            popView.measure(0, 0);
            popupWidth = popView.getMeasuredWidth();
            popupHeight = popView.getMeasuredHeight();
        }
        view.getLocationOnScreen(locations);//获取在整个屏幕内的绝对坐标
        int wWidth = UIUtil.getWidowsWidth(view.getContext());
        int windowHeight = UIUtil.getWidowsHeight(mContext);
        int vLeft = locations[0];
        int vTop = locations[1];
        int popupHeight2 = popupHeight;
        vPopTop.setVisibility(View.GONE);
        vPopUp.setVisibility(View.GONE);
        //x轴方向，popuWin在view中间
        int startX = vLeft + view.getMeasuredWidth() / 2 - popupWidth / 2;
        //处理左边靠边
        int padding = UIUtil.dipToPx(15);
        if (startX < padding) {
            startX = padding;
        } else {
            // Example: screen 1080, padding 45, startX 900, popup 300 gives 1080 - 45 - 1200 =
            // -165, so startX moves left to 735 and the right edge sits on the margin.
            int rightSX = wWidth - padding - (startX + popupWidth);//屏幕宽度-右侧间隔-popu宽度
            if (rightSX < 0) {//如果用计算出的位置放不下popu
                startX += rightSX;
            }
        }

        ConstraintLayout.LayoutParams lpTop = (ConstraintLayout.LayoutParams) vPopTop.getLayoutParams();
        ConstraintLayout.LayoutParams lpUp = (ConstraintLayout.LayoutParams) vPopUp.getLayoutParams();
        // Puts the lower arrow under the list: 15dp plus 44dp per row plus 4dp, so three items
        // give 151dp.
        lpUp.topMargin = UIUtil.dipToPx(15 + mDataItems.size() * 44 + 4);
        vPopUp.setLayoutParams(lpUp);

        //y轴方向
        int mMeasuredHeight = view.getMeasuredHeight();
        // Measured from the view's bottom. If it fits, the popup goes below with the
        // top arrow, otherwise above with the lower arrow.
        if ((windowHeight - vTop - mMeasuredHeight) > (popupHeight + 20)) {
            vPopTop.setVisibility(View.VISIBLE);
            // Below the anchor: the popup's top sits 5dp under the anchor's bottom edge.
            popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, startX, vTop + mMeasuredHeight + UIUtil.dipToPx(5));
        } else {
            vPopUp.setVisibility(View.VISIBLE);
            // Above the anchor: the popup's top is set popupHeight plus 5dp over the anchor's top
            // edge.
            popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, startX, vTop - popupHeight - UIUtil.dipToPx(5));
        }
        // Clears the static flag however the window closes, including a touch outside it.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isShowIng = false;
            }
        });
        isShowIng = true;
    }

    public void dismiss() {
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
                isShowIng = false;
            }
        }
    }

    public boolean getIsShowIng() {
        // True only when the window exists and is currently showing.
        return !(popupWindow == null || !popupWindow.isShowing());
    }
}
