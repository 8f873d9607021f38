/*
 * A bottom-sheet dialog listing recommended goods, filled either from a list handed to the
 * constructor or from a network request keyed by a forum id. The constructor chosen decides which:
 * the forum-id one sets isNeedGetData, and the list one copies the goods into mGoods. onCreate
 * sets up the window, the close button, the list and item clicks, and then calls getData. The
 * request callback refills the same mGoods list the adapter holds. Tapping an item with a serial
 * number dismisses the dialog and hands that number and the shop id to the listener from
 * setOnGoodsListener, which is expected to be set before the dialog is shown.
 */
package com.telvimex.module.media.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvimex.module.media.R;
import com.telvimex.module.media.bean.ForumGoodsBean;
import com.telvimex.module.media.bean.ForumRecommendGoodsData;
import com.telvimex.module.media.ui.adapter.ForumRecommendGoodsAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garrano.lib.base.http.HttpManager;
import com.garrano.lib.base.http.HttpUrlManager;
import com.garrano.lib.base.http.MyRequestCallBack;
import com.garrano.lib.base.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ForumRecommendGoodsDialog extends Dialog {

    ForumRecommendGoodsAdapter mAdapter;
    /**
     * Appended directly to the request URL in getData, so it stays empty when the list constructor
     * is used.
     */
    public String mForumId = "";
    /**
     * 推荐的关联商品
     */
    public List<ForumGoodsBean> mGoods = new ArrayList<>();
    RecyclerView mRecyclerView;
    boolean isNeedGetData = false;//是否需要网络获取数据

    public ForumRecommendGoodsDialog(@NonNull Context context, String forumId) {
        super(context, R.style.dialog_default_style);
        mGoods.clear();
        this.mForumId = forumId;
        isNeedGetData = true;
    }

    public ForumRecommendGoodsDialog(@NonNull Context context, List<ForumGoodsBean> goods) {
        super(context, R.style.dialog_default_style);
        mGoods.clear();
        // addAll copies the elements, so later changes to the caller's list do not reach this
        // dialog, and a null list throws here.
        this.mGoods.addAll(goods);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.media_dialog_recommend_goods);
        setWindowsStyle();
        mRecyclerView = findViewById(R.id.rv_goods);
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter is given the mGoods instance itself, so getData's clear and addAll on that
        // list, followed by notifyDataSetChanged, is what updates the rows; assigning a new list
        // to mGoods would leave the adapter showing the old one.
        mAdapter = new ForumRecommendGoodsAdapter(mGoods);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes mGoods directly because the adapter shows that same list.
                // Items with a null serial number are ignored, and the dialog is dismissed before
                // the listener runs.
                ForumGoodsBean goodsBean = mGoods.get(position);
                if (goodsBean != null && goodsBean.serialNumber != null) {
                    ForumRecommendGoodsDialog.this.dismiss();
                    onGoodsListener.onGoodsDetail(goodsBean.serialNumber, goodsBean.shopsId);
                }
            }
        });
        // This runs after mAdapter is created, because the request callback calls
        // notifyDataSetChanged on it.
        getData();
    }

    /**
     * 获取推荐商品
     */
    private void getData() {
        // A fetch happens only for the forum-id constructor and only while the list is empty. For
        // example, a dialog built from an empty list has the flag false, so it never fetches and
        // shows no rows.
        if (isNeedGetData && mGoods.size() <= 0) {
            //接口、参数
            String url = new StringBuffer().append(HttpUrlManager.FORUM_COMMEND_GOODS).append(mForumId).toString();
            Map<String, Object> params = new HashMap<>();

            //【数据列表】
            HttpManager.getInstance("").sendGet(url, params, new MyRequestCallBack<ForumRecommendGoodsData>() {
                @Override
                public void onSuccess(ForumRecommendGoodsData forumRecommendGoodsData) {
                    if (forumRecommendGoodsData == null || forumRecommendGoodsData.data == null) {
                        ToastUtil.showToast("获取失败");
                        return;
                    }
                    // An empty result shows the failure toast but does not return, so the code
                    // below still clears mGoods and refreshes the adapter to an empty list.
                    if (forumRecommendGoodsData.data.size() <= 0) {
                        ToastUtil.showToast("获取失败");
                    }

                    mGoods.clear();
                    mGoods.addAll(forumRecommendGoodsData.data);
                    mAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(int code, String msg) {
                    ToastUtil.showToast("获取失败");
                }
            });
        }


    }

    public interface OnGoodsListener {
        void onGoodsDetail(String serialNumber, String shopsId);//商品详情
    }

    OnGoodsListener onGoodsListener;

    public void setOnGoodsListener(OnGoodsListener onGoodsListener) {
        this.onGoodsListener = onGoodsListener;
    }

    /**
     * 布局属性
     */
    protected void setWindowsStyle() {
        // Removing the decor view padding lets the MATCH_PARENT width reach the screen edges.
        // Width, height, gravity and the animation come from overridable getters, so a subclass
        // can resize or move the sheet without changing this method.
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = getWidthStyle();
        lp.height = getHeightStyle();
        lp.gravity = getGravity();
        window.setAttributes(lp);
        window.setWindowAnimations(getAnimations());
    }


    @Override
    public void show() {
        super.show();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private boolean isOutOfBounds(Context context, MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = getWindow().getDecorView();
        return (x < -slop) || (y < -slop)
                || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));

    }

    /**
     * 设置动画
     */
    protected int getAnimations() {
        return com.garrano.lib.base.R.style.DataSheetAnimation;
    }

    /**
     * Combined with the full width and the wrap-content height, this anchors the dialog at the
     * bottom of the screen at the height of its content.
     */
    protected int getGravity() {
        return Gravity.BOTTOM;
    }

    /**
     * 弹出框的高度
     */
    protected int getHeightStyle() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }


    /**
     * 弹出框的宽度
     */
    protected int getWidthStyle() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }


}
