/*
 * Hosts one goods-selection fragment in a container. start launches this screen for a result and
 * passes the goods already chosen as an extra. initView gives the launch extras to a new fragment
 * as its arguments, or reuses the fragment restored after recreation. onActivityResult passes
 * every result on to that fragment.
 */
package com.telvimex.module.media.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.telvimex.module.media.R;
import com.telvimex.module.media.bean.ForumGoodsBean;
import com.telvimex.module.media.ui.fragment.ForumGoodsSelectFragment;
import com.garrano.lib.base.ui.BaseActivity;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Documentation: 创建论坛添加商品
 */
public class ForumGoodsSelectActivity extends BaseActivity {

    ForumGoodsSelectFragment goodsSelectFragment;

    /**
     * @param activity
     * @param requestCode
     * @param goodsList   已选的商品列表
     */
    public static void start(Activity activity, int requestCode, ArrayList<ForumGoodsBean> goodsList) {
        Intent intent = new Intent(activity, ForumGoodsSelectActivity.class);
        // The whole extras bundle, including this list under goodsList, becomes the fragment's
        // arguments in initView.
        intent.putExtra("goodsList", goodsList);
        // The caller's requestCode comes back to the calling activity with this screen's result.
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public int getLayoutId() {
        return R.layout.media_activity_forum_goods_select;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // After recreation the FragmentManager has already restored the fragment into the
        // container; reusing it here avoids stacking a second copy on top.
        if (savedInstanceState != null && getSupportFragmentManager().findFragmentById(R.id.fl_forum_goods_select) instanceof ForumGoodsSelectFragment) {
            goodsSelectFragment = (ForumGoodsSelectFragment) getSupportFragmentManager().findFragmentById(R.id.fl_forum_goods_select);
            return;
        }
        goodsSelectFragment = new ForumGoodsSelectFragment();
        // Passing the extras bundle unchanged keeps the fragment's argument keys the same as the
        // keys set in start.
        goodsSelectFragment.setArguments(getIntent().getExtras());

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.fl_forum_goods_select, goodsSelectFragment);
        fragmentTransaction.commit();
    }

    @Override
    public void getData() {

    }

    @Override
    public void onMyViewClick(@NotNull View view) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes each result on with the same codes; the check covers a result that arrives before
        // initView has assigned the fragment.
        if (goodsSelectFragment != null) {
            goodsSelectFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
