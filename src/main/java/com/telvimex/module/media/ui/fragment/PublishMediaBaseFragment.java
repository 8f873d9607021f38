/*
 * Hosts the shared publish screen for a photo-text or video post: a grid of picked media, a text
 * box with a live character counter, and rows for location, linked goods and a topic. initView
 * binds the views, registers the LiveData observers in onDataResult, then calls mPresenter.init
 * with the arguments and, when no topicId came in, asks the presenter for topic data. The
 * presenter (PublishMediaBaseVm) owns all state, including mImgDataList, which the grid adapter
 * and the drag helper read and reorder in place. Picker screens are opened with the RQ_* codes and
 * their results are passed back to the presenter in onActivityResult. The observers update the
 * views, and a successful publish notifies other screens and finishes the activity.
 */
package com.telvimex.module.media.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Observer;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvimex.module.base.gdmap.LocationMapActivity;
import com.telvimex.module.media.R;
import com.telvimex.module.media.bean.ForumPublishResultBean;
import com.telvimex.module.media.bean.MediaHomeBean;
import com.telvimex.module.media.bean.MediaPublishItem;
import com.telvimex.module.media.event.ForumLikeCollectEvent;
import com.telvimex.module.media.ui.activity.ForumGoodsSelectActivity;
import com.telvimex.module.media.ui.activity.MyImageGridActivity;
import com.telvimex.module.media.ui.activity.TopicSelectActivity;
import com.telvimex.module.media.ui.adapter.PublishOpusImgAdapter;
import com.telvimex.module.media.ui.adapter.TopicSelectMiniAdapter;
import com.telvimex.module.media.vm.PublishMediaBaseVm;
import com.telvimex.module.pick.imagepicker.option.ImagePickerOption;
import com.telvimex.module.pick.ui.activity.ImageVPEditActivity;
import com.telvimex.module.util.MyLengthFilter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garrano.lib.base.input.SoftKeyBoardListener;
import com.garrano.lib.base.ui.BaseMvpFragment;
import com.garrano.lib.base.utils.GlideUtil;
import com.garrano.lib.base.utils.LoadingDialogUtil;
import com.garrano.lib.base.utils.LogUtil;
import com.garrano.lib.base.utils.SharedPreferencesUtils;
import com.garrano.lib.base.utils.ToastUtil;
import com.garrano.lib.base.utils.UIUtil;
import com.garrano.lib.base.widget.dialog.CommentConfirmDialog;

import java.util.Collections;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 发布图文，视频的父类
 */
public class PublishMediaBaseFragment extends BaseMvpFragment<PublishMediaBaseVm> {

    /**
     * Request codes that tell onActivityResult which launched screen has returned; each one maps
     * to exactly one presenter result method.
     */
    public  int RQ_GET_PIC = 0x01;
    public  int RQ_GET_LOCATION = 0x02;
    public  int RQ_GET_GOODS = 0x03;
    public  int RQ_GET_PIC_EDIT = 0x04;
    public  int RQ_GET_TOPIC = 0x05;

    EditText mEdtInputContent;
    TextView mTvInputTips;
    TextView mTvPublish;
    RecyclerView mRecyclerView;
    TextView mTvTitle;


    View clLocation;
    TextView tvLocation;
    View vLocationDel;

    ImageView ivGoods1;
    ImageView ivGoods2;

    TextView mTvGoodsTips;
    View clGoods;

    ImageView ivLocationTips;
    ImageView ivGoodsTips;
    ImageView ivTopicTips;

    ImageView iv_touch_changer_tips;

    View vBottomPadding;

    PublishOpusImgAdapter mImgAdapter;
    int itemWidth;
    int itemWidthParent;

    NestedScrollView nestedScrollView;

    //话题选择相关
    RecyclerView mRvSelectTopic;
    TopicSelectMiniAdapter topicSelectMiniAdapter;
    View clTopicToSelect;
    View vSelectTopicNext;
    TextView tvSelectTopic;

    /**
     * Bound to the looper of the thread that builds the fragment; it runs only the delayed
     * keyboard-hide layout reset, and onDestroyView clears it.
     */
    Handler mHandler = new Handler(Looper.myLooper());

    @NotNull
    @Override
    public Class<PublishMediaBaseVm> getPresenterClazz() {
        return PublishMediaBaseVm.class;
    }

    @NotNull
    @Override
    protected Object setLayout() {
        return R.layout.media_fragment_pubulish_opus;
    }

    @Override
    protected void initView(@Nullable View view, @Nullable Bundle savedInstanceState) {
        iv_touch_changer_tips = view.findViewById(R.id.iv_touch_changer_tips);
        nestedScrollView = view.findViewById(R.id.nsv_publish);
        mRecyclerView = view.findViewById(R.id.rv_publish_opus);
        mEdtInputContent = view.findViewById(R.id.edt_content);
        mTvInputTips = view.findViewById(R.id.tv_content_max_tips);
        mTvPublish = view.findViewById(R.id.tv_publush_opus_submit);
        mTvTitle = view.findViewById(R.id.tv_title_titletext);

        clLocation = view.findViewById(R.id.cl_location);
        tvLocation = view.findViewById(R.id.tv_select_location);
        vLocationDel = view.findViewById(R.id.iv_location_del);

        mTvGoodsTips = view.findViewById(R.id.tv_goods_tips);

        ivGoods1 = view.findViewById(R.id.iv_goods1);
        ivGoods2 = view.findViewById(R.id.iv_goods2);



        ivTopicTips = view.findViewById(R.id.iv_topic);
        clTopicToSelect = view.findViewById(R.id.cl_topic);
        tvSelectTopic = view.findViewById(R.id.tv_select_topic);

        clGoods = view.findViewById(R.id.cl_goods);

        initTopicView(view);

        vBottomPadding = view.findViewById(R.id.v_bottom_padding);

        //刚进来默认都不可以发布
        mTvPublish.setAlpha(0.5f);
        mTvPublish.setEnabled(true);

        // Three columns share the screen width less 48dp, and each card is 8dp narrower than its
        // cell. For example, a 1080px screen where 48dp is 144px gives (1080 - 144) / 3 = 312px
        // per cell and 312 - 24 = 288px per card when 8dp is 24px.
        itemWidthParent = (UIUtil.getWidowsWidth(getLifecycleActivity()) - UIUtil.dipToPx(48)) / 3;
        itemWidth = itemWidthParent - UIUtil.dipToPx(8);
        // Attaches the long-press drag behaviour defined in helper below. It reorders
        // mPresenter.mImgDataList directly, which the adapter also displays.
        helper.attachToRecyclerView(mRecyclerView);
        // The adapter gets the presenter's list itself, so presenter updates appear after a notify
        // call and need no copy.
        mImgAdapter = new PublishOpusImgAdapter(mPresenter.mImgDataList, itemWidthParent, itemWidth);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getLifecycleActivity(), 3));
        mRecyclerView.setAdapter(mImgAdapter);
        mImgAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // An item flagged isAdd opens the picker with the current paths, in single-pick
                // mode, with a limit of 9 and mixed photo and video types. Any other item opens
                // the editor at that index. Both results come back through onActivityResult under
                // RQ_GET_PIC or RQ_GET_PIC_EDIT.
                MediaPublishItem mediaPublishItem = mPresenter.mImgDataList.get(position);
                //点击加号添加图片
                if (mediaPublishItem != null && mediaPublishItem.isAdd) {
                    ImagePickerOption option = new ImagePickerOption().setShowCamera(false).setCrop(false)
                            .setMixMode(true)
                            .setPickType(ImagePickerOption.PickType.All)
                            .setMultiMode(false)
                            .setSelectMax(9);
                    MyImageGridActivity.start2(getLifecycleActivity(), option, mPresenter.selectType, RQ_GET_PIC, mPresenter.getImagePathList());
                } else {
                    ImageVPEditActivity.start(getLifecycleActivity(), RQ_GET_PIC_EDIT, mPresenter.getImagePathList(), position);
                }
            }
        });
        // Registers every LiveData observer before mPresenter.init runs further down.
        onDataResult();

        mEdtInputContent.addTextChangedListener(contentInputListener);
        addClickListener(mTvPublish);
        addClickListener(clLocation);
        addClickListener(clGoods);
        addClickListener(vLocationDel);
        addClickListener(clTopicToSelect);

        // 监听键盘打开部分
        SoftKeyBoardListener.setListener(getLifecycleActivity(), new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                // Grows the bottom spacer to 20dp plus the keyboard height so the scroll view can
                // still bring the text box above the keyboard.
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) vBottomPadding.getLayoutParams();
                layoutParams.height = UIUtil.dipToPx(20) + height;
                vBottomPadding.setLayoutParams(layoutParams);
            }

            @Override
            public void keyBoardHide(int height) {
                // Restores the 20dp spacer 100ms after the keyboard hides. The runnable goes
                // through mHandler so that onDestroyView can cancel it.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) vBottomPadding.getLayoutParams();
                        layoutParams.height = UIUtil.dipToPx(20);
                        vBottomPadding.setLayoutParams(layoutParams);
                    }
                }, 100);

            }
        });

        // init reads the fragment arguments, so topicTitle and topicId are only valid to check
        // after this call.
        mPresenter.init(getArguments());
        //话题默认是选择的情况
        if (mPresenter.topicTitle != null) {
            // A topic passed in is shown as #title#, and the row is disabled so the user cannot
            // open the topic picker and change it.
            tvSelectTopic.setText("#" + mPresenter.topicTitle + "#");
            tvSelectTopic.setVisibility(View.VISIBLE);
            vSelectTopicNext.setVisibility(View.GONE);
            clTopicToSelect.setEnabled(false);
        } else {
            // 选择话题
            vSelectTopicNext.setVisibility(View.VISIBLE);
            clTopicToSelect.setEnabled(true);
        }
        setTopicIcon();
        // An empty topicId means the screen was not opened from a topic. Only then is the
        // suggestion strip loaded, and getTopicDataResult shows it.
        if (TextUtils.isEmpty(mPresenter.topicId)){
            //不是贴吧发布的跳转这里
            mPresenter.getTopicData();
        }
    }


    /**
     * The highlighted topic icon is used when a topic came in through the arguments or the user
     * picked one from the strip; otherwise the normal icon is used.
     */
    private void setTopicIcon() {
        if (TextUtils.isEmpty(mPresenter.topicId) && mPresenter.mSelectTopic == null) {
            ivTopicTips.setImageResource(R.drawable.media_ic_publish_topic_normal);
        } else {
            ivTopicTips.setImageResource(R.drawable.media_ic_publish_topic_true);
        }
    }

    /**
     * Binds the location, goods and topic-strip views. It must run before initView's preset-topic
     * block, because vSelectTopicNext is found only here. The strip adapter is backed by
     * mPresenter.showTopicDataList.
     */
    private void initTopicView(View view) {
        ivLocationTips = view.findViewById(R.id.iv_location);
        ivGoodsTips = view.findViewById(R.id.iv_goods_tips);

        vSelectTopicNext = view.findViewById(R.id.iv_topic_select_next);
        mRvSelectTopic = view.findViewById(R.id.rv_select_location);


        topicSelectMiniAdapter = new TopicSelectMiniAdapter(mPresenter.showTopicDataList);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getLifecycleActivity());
        mLinearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        mRvSelectTopic.setLayoutManager(mLinearLayoutManager);
        mRvSelectTopic.setAdapter(topicSelectMiniAdapter);

        topicSelectMiniAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // While a topic is selected, a tap on any chip clears that selection. The shown
                // list is then refilled from the full topicDataList with every isSelect flag
                // reset.
                if (mPresenter.mSelectTopic != null) {
                    mPresenter.mSelectTopic = null;
                    mPresenter.showTopicDataList.clear();
                    mPresenter.showTopicDataList.addAll(mPresenter.topicDataList);
                    //重写赋值isSelect
                    int size = mPresenter.showTopicDataList.size();
                    for (int i = 0; i < size; i++) {
                        mPresenter.showTopicDataList.get(i).isSelect = false;
                    }
                } else {
                    // With nothing selected, the tapped chip is toggled and all others are
                    // cleared. For example, a tap on index 2 selects item 2 and stores it as
                    // mSelectTopic, and the next tap on any chip takes the branch above.
                    int size = mPresenter.showTopicDataList.size();
                    for (int i = 0; i < size; i++) {
                        MediaHomeBean bean = mPresenter.showTopicDataList.get(i);
                        if (i == position) {
                            bean.isSelect = !bean.isSelect;
                            if (bean.isSelect) {
                                //选中一个多选框
                                mPresenter.mSelectTopic = bean;
                            }
                        } else {
                            bean.isSelect = false;
                        }
                    }
                }

                setTopicIcon();
                // A full refresh is used because one tap can change the flags of every row.
                topicSelectMiniAdapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * One handler serves every click registered in initView; the view id picks the action.
     */
    @Override
    public void onMyViewClick(@NotNull View view) {
        //点击发布
        if (view.getId() == R.id.tv_publush_opus_submit) {
            // Checks run in this order: media present, text not blank, minimum length for the
            // type. The first failure shows a toast and stops. selectType 1 is photos and 2 is
            // video; any other type with no media returns without a toast.
            if (mPresenter.getImagePathList().size() <= 0) {
                if (mPresenter.selectType == 1) {
                    ToastUtil.showToast("未选择照片");
                } else if (mPresenter.selectType == 2) {
                    ToastUtil.showToast("未选择视频");
                }
                return;
            }
            String trim = mEdtInputContent.getText().toString().trim();
            if (TextUtils.isEmpty(trim)) {
                ToastUtil.showToast("未输入发布内容");
                return;
            }
            // Length is counted after trimming. A 15-character text fails for photos, where 20 are
            // required and exactly 20 passes, but it passes for video, which needs 10.
            if (mPresenter.selectType == 1 && trim.length() < 20) {
                ToastUtil.showToast("请输入大于20字内容");
                return;
            }
            if (mPresenter.selectType == 2 && trim.length() < 10) {
                ToastUtil.showToast("请输入大于10字内容");
                return;
            }
            // This loading dialog is closed by the publishResult or publishFailResult observer,
            // whichever fires.
            LoadingDialogUtil.showDialog(getLifecycleActivity(), "上传文件中");
            mPresenter.publishContent(trim);
        } else if (view.getId() == R.id.cl_location) {
            //选择位置
            LocationMapActivity.start(getLifecycleActivity(), RQ_GET_LOCATION);
        } else if (view.getId() == R.id.cl_goods) {
            // A shopId of zero or less stored in shared preferences blocks goods selection before
            // the picker opens.
            if (SharedPreferencesUtils.loadint("shopId") <= 0) {
                //未开通阁楼
                ToastUtil.showToast("您未开通阁楼");
                return;
            }
            //选择商品
            ForumGoodsSelectActivity.start(getLifecycleActivity(), RQ_GET_GOODS, mPresenter.mGoodsBeanList);
        } else if (view.getId() == R.id.iv_location_del) {
            //选择位置删除
            mPresenter.locationName = "";
            // Clears the location in the presenter, using empty strings and zero coordinates, then
            // hides its text and delete button and resets the icon.
            mPresenter.address = "";
            mPresenter.lat = 0;
            mPresenter.lon = 0;
            tvLocation.setText("");
            tvLocation.setVisibility(View.GONE);
            vLocationDel.setVisibility(View.GONE);
            ivLocationTips.setImageResource(R.drawable.media_ic_publish_location_normal);
        }

        // Kept outside the else-if chain, but the ids differ, so each click still triggers at most
        // one action.
        if (view.getId() == R.id.cl_topic) {
            TopicSelectActivity.start(getLifecycleActivity(), RQ_GET_TOPIC, mPresenter.mSelectTopic);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @androidx.annotation.Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results with no Intent change nothing, whatever the request code.
        if (data == null) {
            return;
        }

        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == RQ_GET_PIC) {
            //获得多选数据
            mPresenter.getPicResult(data.getExtras());
        } else if (requestCode == RQ_GET_TOPIC) {//获得话题数据
            mPresenter.getTopicSelectResult(data.getExtras());
        } else if (requestCode == RQ_GET_PIC_EDIT) {
            // 处理编辑以后的关系
            mPresenter.getPicEditResult(data);
        } else if (requestCode == RQ_GET_LOCATION) {
            // 获取位置
            mPresenter.getLocationResult(data);
        } else if (requestCode == RQ_GET_GOODS) {
            // 获取数据
            mPresenter.getGoodsResult(data);
            // Both goods thumbnails are hidden first. Only the first is shown again, and only when
            // the presenter set a cover URL for it.
            ivGoods1.setVisibility(View.GONE);
            ivGoods2.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(mPresenter.mGoodsCover1)) {
                ivGoods1.setVisibility(View.VISIBLE);
                GlideUtil.loadImage(getLifecycleActivity(), ivGoods1, mPresenter.mGoodsCover1);
            }
            // The label shows the count only when goods are linked, for example "关联藏品(2)" for two.
            // With none it stays "关联藏品" and the icon returns to normal.
            StringBuffer sb = new StringBuffer();
            sb.append("关联藏品");
            if (mPresenter.mGoodsBeanList.size() > 0) {
                sb.append("(");
                sb.append(mPresenter.mGoodsBeanList.size());
                sb.append(")");
                ivGoodsTips.setImageResource(R.drawable.media_ic_publish_goods_true);
            } else {
                ivGoodsTips.setImageResource(R.drawable.media_ic_publish_goods_normal);
            }
            mTvGoodsTips.setText(sb.toString());
        }
    }

    /**
     * Ties each presenter LiveData to view updates, using this fragment as the lifecycle owner.
     */
    private void onDataResult() {
        mPresenter.getDataResult.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // 获取到了初始化数据
                mEdtInputContent.setFilters(new InputFilter[]{new MyLengthFilter(mPresenter.maxInputCount)});
                // The counter reads "current/max", for example 12 characters with a max of 1000
                // gives "12/1000". The same max is applied as the input length filter.
                mTvInputTips.setText(mEdtInputContent.getText().length() + "/" + mPresenter.maxInputCount);
                mImgAdapter.notifyDataSetChanged();
                checkIsCanPublish();
                if (mPresenter.selectType == 2) {//视频
                    mTvTitle.setText("发布视频");
                    iv_touch_changer_tips.setVisibility(View.GONE);
                } else {
                    mTvTitle.setText("发布图文");
                    // The drag hint appears in photo mode only when there are at least two items
                    // and the saved isShowPublishTouchTips flag is not set. onMove sets that flag,
                    // so the hint stops appearing after the first drag.
                    if (mPresenter.getImagePathList().size() >= 2) {
                        boolean isShow = SharedPreferencesUtils.loadBoolean("isShowPublishTouchTips");
                        if (iv_touch_changer_tips.getVisibility() == View.GONE && !isShow) {
                            iv_touch_changer_tips.setVisibility(View.VISIBLE);
                        }
                    } else {
                        iv_touch_changer_tips.setVisibility(View.GONE);
                    }
                }

            }
        });
        mPresenter.checkIsCanPublishResult.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // Only the alpha changes: 1 when the presenter reports the post can be published,
                // 0.5 otherwise. A null value leaves it as it is, and the click checks in
                // onMyViewClick still run.
                if (aBoolean != null) {
                    if (aBoolean) {
                        mTvPublish.setAlpha(1f);
                    } else {
                        mTvPublish.setAlpha(0.5f);
                    }
                }
            }
        });
        mPresenter.publishFailResult.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String msg) {
                LoadingDialogUtil.closeDialog();
                // An empty message closes the loading dialog without showing anything. Otherwise a
                // dialog shows the text padded with blank lines, and both of its buttons simply
                // dismiss it.
                if (!TextUtils.isEmpty(msg)) {
                    CommentConfirmDialog commentConfirmDialog = new CommentConfirmDialog(getLifecycleActivity());
                    commentConfirmDialog.setContent("\n" + msg + "\n");
                    commentConfirmDialog.setAgree("我知道了");
                    commentConfirmDialog.setOnDialogListener(new CommentConfirmDialog.OnDialogListener() {
                        @Override
                        public void onCancel() {
                            commentConfirmDialog.dismiss();
                        }

                        @Override
                        public void onAgree() {
                            commentConfirmDialog.dismiss();
                        }
                    });
                    commentConfirmDialog.show();
                }
            }
        });
        mPresenter.publishResult.observe(this, new Observer<ForumPublishResultBean>() {
            @Override
            public void onChanged(ForumPublishResultBean bean) {
                LoadingDialogUtil.closeDialog();
                LogUtil.d("publishResult:" + bean);
                // A null result only closes the loading dialog, leaving the user on the screen.
                if (bean != null) {
                    // The result bean itself is posted on EventBus only when isTips is "1" or "2".
                    if ("1".equals(bean.isTips) || "2".equals(bean.isTips)) {
                        EventBus.getDefault().post(bean);
                    }
                    //发帖成功 -个人主页更新自己的列表
                    if (TextUtils.isEmpty(mPresenter.topicId)) {//情况一
                        //媒体中心，个人主页刷新
                        LogUtil.d("publish_forum_success : 发布");
                        // Without a topicId, listeners are told through a local broadcast with the
                        // action "publish_forum_success".
                        Intent intent = new Intent();
                        intent.setAction("publish_forum_success");
                        LocalBroadcastManager.getInstance(getLifecycleActivity()).sendBroadcast(intent);
                    } else {
                        //贴吧发布,通过eventbus来做处理
                        ForumLikeCollectEvent forumLikeCollectEvent = new ForumLikeCollectEvent();
                        // For a post made from a topic, a ForumLikeCollectEvent carrying the
                        // result's topicId is posted, followed by the plain string event
                        // "publishForumSuccessEvent".
                        forumLikeCollectEvent.isTopicPublish = true;
                        forumLikeCollectEvent.forumId = bean.topicId;
                        //就刷新topic页数
                        EventBus.getDefault().post(forumLikeCollectEvent);//刷新item帖子
                        EventBus.getDefault().post("publishForumSuccessEvent");//  刷新话题页面
                    }
                    // Reached only for a non-null result, so the activity closes only after a
                    // successful publish.
                    getLifecycleActivity().finish();
                }
            }
        });
        // 地址
        mPresenter.getLocationResult.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean != null) {
                    // A non-empty name shows the text, the delete button and the highlighted icon.
                    // An empty name hides the text and button, but the icon is not reset here.
                    if (!TextUtils.isEmpty(mPresenter.locationName)) {
                        tvLocation.setVisibility(View.VISIBLE);
                        tvLocation.setText(mPresenter.locationName);
                        ivLocationTips.setImageResource(R.drawable.media_ic_publish_location_true);
                        vLocationDel.setVisibility(View.VISIBLE);
                    } else {
                        tvLocation.setVisibility(View.GONE);
                        vLocationDel.setVisibility(View.GONE);
                    }
                }
            }
        });

        //话题页面
        mPresenter.getTopicDataResult.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                //设置数据


                topicSelectMiniAdapter.notifyDataSetChanged();
                // The emitted value is ignored. Any emission refreshes the strip from
                // showTopicDataList, makes it visible and updates the icon.
                mRvSelectTopic.setVisibility(View.VISIBLE);
                setTopicIcon();
            }
        });

    }

    /**
     * Drag-only reordering of the media grid; swiping is disabled because every swipe flag is 0.
     */
    ItemTouchHelper helper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            int pos = viewHolder.getAdapterPosition();
            // Positions past the list, and items whose isCanMove is false, get no movement flags
            // and so cannot be picked up.
            if (pos >= mPresenter.mImgDataList.size()) {
                return makeMovementFlags(0, 0);
            }
            MediaPublishItem mediaPublishItem = mPresenter.mImgDataList.get(pos);
            if (!mediaPublishItem.isCanMove) {
                return makeMovementFlags(0, 0);
            }
            // Enlarges the held card to itemWidth plus 8dp, which equals itemWidthParent and so
            // fills its cell. clearView's full rebind runs after the drag ends.
            ConstraintLayout clParent = (ConstraintLayout) mImgAdapter.getViewByPosition(mRecyclerView, pos, R.id.cl_parent);
            CardView cvItem = (CardView) mImgAdapter.getViewByPosition(mRecyclerView, pos, R.id.cv_item);

            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) cvItem.getLayoutParams();
            layoutParams.width = itemWidth + UIUtil.dipToPx(8);
            layoutParams.height = itemWidth + UIUtil.dipToPx(8);
            cvItem.setLayoutParams(layoutParams);


            // The grid gets four drag directions; a linear layout would get only up and down.
            if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                return makeMovementFlags(dragFlags, 0);

            } else if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                return makeMovementFlags(dragFlags, 0);
            }
            return makeMovementFlags(0, 0);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            LogUtil.d("onMove");
            // Items of different view types are never swapped.
            if (viewHolder.getItemViewType() != target.getItemViewType()) {
                return false;
            }


            // The first real drag hides the hint and saves the flag, so onDataResult will not show
            // it again.
            if (iv_touch_changer_tips.getVisibility() == View.VISIBLE) {
                SharedPreferencesUtils.saveBoolean("isShowPublishTouchTips", true);
                iv_touch_changer_tips.setVisibility(View.GONE);
            }

            int fromPosition = viewHolder.getAdapterPosition();//得到拖动ViewHolder的position
            int toPosition = target.getAdapterPosition();//得到目标ViewHolder的position

            // Moves onto a position past the list, or onto an item that cannot move, are refused.
            if (toPosition >= mPresenter.mImgDataList.size()) {
                return false;
            }
            MediaPublishItem mediaPublishItem = mPresenter.mImgDataList.get(toPosition);
            if (!mediaPublishItem.isCanMove) {
                return false;
            }

            // The dragged item is moved by a series of adjacent swaps. For example, with five
            // items a move from 0 to 3 swaps (0,1), (1,2) and (2,3). The guard skips any swap that
            // involves the last index, size - 1.
            if (fromPosition < toPosition) {//分别把中间所有的item的位置重新交换
                for (int i = fromPosition; i < toPosition; ++i) {
                    if (i + 1 < mPresenter.mImgDataList.size() - 1) {
                        Collections.swap(mPresenter.mImgDataList, i, i + 1);
                    }
                }
            } else {
                // Backward moves swap toward the target in the same way. For example, 3 to 0 swaps
                // (3,2), (2,1) and (1,0); index 0 and the last index are never the upper position
                // of a swap.
                for (int i = fromPosition; i > toPosition; --i) {
                    if (i > 0 && i < mPresenter.mImgDataList.size() - 1) {
                        Collections.swap(mPresenter.mImgDataList, i, i - 1);
                    }
                }
            }
            // Tells the adapter about the single move so the animation follows the finger while
            // the list has already been reordered.
            mImgAdapter.notifyItemMoved(fromPosition, toPosition);
            return true;

        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return true;
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // After the drag ends, the background is cleared and every item is rebound, so each
            // card is redrawn from the reordered list.
            super.clearView(recyclerView, viewHolder);
            viewHolder.itemView.setBackgroundColor(0);
            mImgAdapter.notifyDataSetChanged();
        }

        @Override
        public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            // Default drawing is kept; only the vertical offset is logged.
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);

            LogUtil.d("dy:" + dY);
        }
    });

    /**
     * Sends the current raw, untrimmed text to the presenter, which answers through
     * checkIsCanPublishResult.
     */
    private void checkIsCanPublish() {
        String str = mEdtInputContent.getText().toString();
        mPresenter.checkIsCanPublish(str);
    }

    /**
     * Only afterTextChanged affects the screen; the other two callbacks just log.
     */
    public TextWatcher contentInputListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            LogUtil.d("beforeTextChanged: s = " + charSequence + ", start = " + i + ", after = " + i2 + ", count = " + i1);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            LogUtil.d("onTextChanged: s = " + s + ", start = " + start + ", before = " + before + ", count = " + count);
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Counts the raw editable length, spaces included, so the counter may differ from the
            // trimmed length checked on publish.
            int length = s.length();
            mTvInputTips.setText(length + "/" + mPresenter.maxInputCount);
            checkIsCanPublish();
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops any pending keyboard-hide runnable so it cannot change the layout params of a view
        // that has been destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }
}
