/*
 * Shows a paged list of topic posts held in the view model's mData list and sends taps, like
 * actions and reward notices to the host listener, the view model or a dialog. initView registers
 * with EventBus, gives the fragment arguments to the view model, attaches LiveData observers,
 * builds the list and then asks for the first page. Each later change comes back through a
 * view-model LiveData whose observer redraws the adapter. EventBus posts about publishing, reading
 * and likes are passed to the view model. onDestroyView unregisters from EventBus, which balances
 * the register call in initView.
 */
package com.telvimex.module.media.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.telvimex.module.media.R;
import com.telvimex.module.media.bean.LikeResultData;
import com.telvimex.module.media.bean.MediaHomeBean;
import com.telvimex.module.media.event.ForumLikeCollectEvent;
import com.telvimex.module.media.event.ForumReadEvent;
import com.telvimex.module.media.ui.adapter.TopicAreaAdapter;
import com.telvimex.module.media.vm.TopicAreaListFragmentVm;
import com.telvimex.module.media.widget.RnRecyclerView;
import com.telvimex.module.media.widget.dialog.ForumRewardToast;
import com.telvimex.module.media.widget.dialog.LikeRewardDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garrano.lib.base.MyBaseUserInfo;
import com.garrano.lib.base.ui.BaseMvpFragment;
import com.garrano.lib.base.utils.SharedPreferencesUtils;
import com.garrano.lib.base.widget.dialog.CommentConfirmDialog;

import java.text.SimpleDateFormat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MediaTopicAreaListFragment extends BaseMvpFragment<TopicAreaListFragmentVm> {
    RnRecyclerView mRecyclerView;
    LinearLayoutManager mLinearLayoutManager;
    TopicAreaAdapter mAdapter;

    /**
     * Host callbacks, set through setOnTopicAreaListener. The code calls them without a null
     * check, so the host must set one before any tap or login prompt can happen.
     */
    OnTopicAreaListener onTopicAreaListener;


    /**
     * Gives the view-model type that backs mPresenter.
     */
    @Override
    public @NotNull
    Class<TopicAreaListFragmentVm> getPresenterClazz() {
        return TopicAreaListFragmentVm.class;
    }

    @Override
    public void onMyViewClick(@NotNull View v) {

    }

    @Override
    protected @NotNull
    Object setLayout() {
        // This layout must contain rv_topic_list, which initView looks up.
        return R.layout.media_fragment_topic_area_list;
    }

    @Override
    protected void initView(@Nullable View view, @Nullable Bundle savedInstanceState) {
        // Paired with unregister in onDestroyView. EventBus throws if the same subscriber
        // registers twice, so a recreated view needs the earlier unregister.
        EventBus.getDefault().register(this);

        // Arguments go to the view model first, so the getData(true) call at the end of initView
        // runs with them already in place.
        mPresenter.addData(getArguments());
        onDataResult();

        mRecyclerView = view.findViewById(R.id.rv_topic_list);
        mLinearLayoutManager = new LinearLayoutManager(getLifecycleActivity());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        // The adapter shares the view model's mData list, so view-model changes appear only after
        // a notifyDataSetChanged call.
        mAdapter = new TopicAreaAdapter(getLifecycleActivity(), mPresenter.mData, mPresenter.emptyContent,false, false);
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                onItemClickCheck(position);
            }
        });

        mAdapter.setOnTopicItemClickListener(new TopicAreaAdapter.OnTopicItemClickListener() {

            @Override
            public void onLike(MediaHomeBean mediaHomeBean) {
                // A logged-out user is sent to the host's login flow, and no like request is made.
                if (!MyBaseUserInfo.isLogin()) {
                    onTopicAreaListener.onToLogin();
                    return;
                }
                // The result comes back through the likeResult and likeResult2 observers in
                // onDataResult.
                mPresenter.requestLike(mediaHomeBean.id);
            }

            @Override
            public void onTopicByParentId(String paramentId, String categoryId, String userId) {

            }

            @Override
            public void onMenuMore(MediaHomeBean mediaHomeBean) {

            }

            @Override
            public void onToPersonalMoment(String userId) {
                onTopicAreaListener.onToPersonalMoment(userId);
            }

            @Override
            public void onToLogin() {
                onTopicAreaListener.onToLogin();
            }
        });

        // true asks for a fresh first page. addLoadMore passes false to fetch the next page.
        mPresenter.getData(true);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPublishForumSuccessEvent(String event) {
        // Every String posted on the bus reaches this method, but only this exact text reloads the
        // list from page one.
        if ("publishForumSuccessEvent".equals(event)) {
            mPresenter.getData(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onForumReadEvent(ForumReadEvent event) {
        // Null posts are ignored.
        if (event == null) return;
        mPresenter.setForumReadEvent(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onForumLikeCollectEvent(ForumLikeCollectEvent event) {
        if (event == null) return;
        mPresenter.setForumLikeCollectEvent(event);
    }



    public void onItemClickCheck(int pos) {
        try {
            // A bad position throws, and the catch below only logs it, so a stale tap does
            // nothing.
            MediaHomeBean mediaHomeBean = mPresenter.mData.get(pos);
            if (mediaHomeBean == null) return;

            // Types 0, 2 and 3 open picture content, and type 1 opens video detail with the view
            // model's category and parentId. Any other itemType is ignored.
            if (mediaHomeBean.itemType == 0 || mediaHomeBean.itemType == 2 || mediaHomeBean.itemType == 3) {
                onTopicAreaListener.onToPicContent(mediaHomeBean);
            } else if (mediaHomeBean.itemType == 1) {
                onTopicAreaListener.onToVideoDetail(mediaHomeBean, mPresenter.category, mPresenter.parentId);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void onDataResult() {
        // Runs for every load result. isSuccess is never read, so a failed load also redraws and
        // reattaches load-more. More pages with pageNum above 1 marks the current load-more as
        // complete; the first page, for example pageNum 1, skips that call. When no more pages
        // remain, the list ends.
        mPresenter.loadDataResult.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isSuccess) {
                mAdapter.notifyDataSetChanged();
                addLoadMore();
                if (mPresenter.isCanLoadMore) {
                    if (mPresenter.pageNum > 1)
                        mAdapter.loadMoreComplete();
                } else {
                    mAdapter.loadMoreEnd(true);
                }
            }
        });

        mPresenter.likeResult.observe(this, new Observer<LikeResultData>() {
            @Override
            public void onChanged(LikeResultData likeResultData) {
                // A null result skips the reward but still redraws the list.
                if (likeResultData != null) {
                    showLikeReward(likeResultData);
                }
                mAdapter.notifyDataSetChanged();
            }
        });

        mPresenter.likeResult2.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean likeResult) {
                // Only an explicit true redraws; null and false are ignored.
                if (likeResult != null && likeResult) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        });

        mPresenter.readEventResult.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean readEventResult) {
                if (readEventResult != null && readEventResult) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        });


    }



    public void showLikeReward(LikeResultData likeResultData) {

        // Only "1" and "2" do anything; any other value, null included, shows nothing.
        String isTips = likeResultData.isTips;

        if ("1".equals(isTips)) {

            // Today's date as yyyy-MM-dd in the default time zone. DateFormat.format accepts a
            // Number and treats it as epoch milliseconds.
            String noTipsLikeRewardTime = new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis());
            // This method only reads this key and never writes it.
            String tipsShowTime = SharedPreferencesUtils.loadString("noTipsLikeRewardTime");

            // Dialog suppressed for today: show a toast instead
            if (!TextUtils.isEmpty(tipsShowTime) && tipsShowTime.equals(noTipsLikeRewardTime)) {
                // If the stored value equals today's string, a toast with splitAmount replaces the
                // dialog. An empty or different stored value shows the full dialog.
                String showText = "点赞获得" + likeResultData.splitAmount + "元";
                ForumRewardToast.showToastByView(getLifecycleActivity(), showText);
            } else {
                LikeRewardDialog likeRewardDialog = new LikeRewardDialog(getLifecycleActivity());
                likeRewardDialog.setData(likeResultData);
                likeRewardDialog.show();
            }

        } else if ("2".equals(isTips)) {

            // Shown once per install: once the flag is true, every later "2" result returns
            // silently.
            boolean isNotShowNotTopicReward = SharedPreferencesUtils.loadBoolean("isNotShowNotTopicReward");
            if (isNotShowNotTopicReward) {
                return;
            }

            // The flag is saved before the dialog shows, so the notice is not repeated even if the
            // dialog is never confirmed.
            SharedPreferencesUtils.saveBoolean("isNotShowNotTopicReward", true);
            CommentConfirmDialog commentConfirmDialog = new CommentConfirmDialog(getLifecycleActivity());
            commentConfirmDialog.setContent("当前奖金池的奖金已被瓜分完，\n去其他话题看看吧~");
            commentConfirmDialog.setAgree("我知道了");
            // Both buttons only dismiss the dialog.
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


    /**
     * Called after every load result, replacing any earlier listener. Each scroll to the bottom
     * asks for the next page while isCanLoadMore holds, and otherwise ends the list.
     */
    private void addLoadMore() {
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (mPresenter.isCanLoadMore) {
                    mPresenter.getData(false);
                } else {
                    mAdapter.loadMoreEnd(true);
                }
            }
        }, mRecyclerView);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view is gone, so bus events must stop reaching mPresenter and mAdapter.
        EventBus.getDefault().unregister(this);
    }

    public void setOnTopicAreaListener(OnTopicAreaListener onTopicAreaListener) {
        this.onTopicAreaListener = onTopicAreaListener;
    }

    /**
     * Navigation callbacks the host carries out: picture content, video detail, a user's moments
     * and login.
     */
    public interface OnTopicAreaListener {
        void onToPicContent(MediaHomeBean mediaHomeBean);

        void onToVideoDetail(MediaHomeBean mediaHomeBean, String category, String parentId);

        void onToPersonalMoment(String userId);

        void onToLogin();

    }


}
