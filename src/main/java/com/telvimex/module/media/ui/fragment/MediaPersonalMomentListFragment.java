/*
 * Shows one member's forum posts as a paged RecyclerView list, while the
 * PersonalMomentListFragmentVm presenter holds the list, the paging state and the requests.
 * initView hands the arguments to the presenter, attaches observers to its LiveData results,
 * builds a TopicAreaAdapter over the presenter's list and asks for the first page. Each result
 * refreshes the adapter; first-page loads, deletions and uncollects also report the total count
 * through OnTopicAreaListener. Item clicks, likes and menu actions go through the adapter
 * listeners either to the presenter or to the host's listener. EventBus events update the same
 * list while the view exists.
 */
package com.telvimex.module.media.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.telvimex.module.media.R;
import com.telvimex.module.media.bean.LikeResultData;
import com.telvimex.module.media.bean.MediaHomeBean;
import com.telvimex.module.media.event.ForumBelOutEvent;
import com.telvimex.module.media.event.ForumLikeCollectEvent;
import com.telvimex.module.media.event.ForumReadEvent;
import com.telvimex.module.media.ui.adapter.TopicAreaAdapter;
import com.telvimex.module.media.vm.PersonalMomentListFragmentVm;
import com.telvimex.module.media.widget.RnRecyclerView;
import com.telvimex.module.media.widget.dialog.ForumRewardToast;
import com.telvimex.module.media.widget.dialog.LikeRewardDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garrano.lib.base.MyBaseUserInfo;
import com.garrano.lib.base.ui.BaseMvpFragment;
import com.garrano.lib.base.utils.SharedPreferencesUtils;
import com.garrano.lib.base.utils.UIUtil;
import com.garrano.lib.base.widget.dialog.CommentConfirmDialog;
import com.garrano.lib.base.widget.dialog.CustomDialogItem;
import com.garrano.lib.base.widget.dialog.MyCustomAlert2Dialog;

import java.text.SimpleDateFormat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MediaPersonalMomentListFragment extends BaseMvpFragment<PersonalMomentListFragmentVm> {
    RnRecyclerView mRecyclerView;
    LinearLayoutManager mLinearLayoutManager;
    TopicAreaAdapter mAdapter;
    OnTopicAreaListener onTopicAreaListener;
    /**
     * Set to false on the first result so that addLoadMore installs the load-more listener only
     * once.
     */
    boolean isNeedAddLoadMore = true;

    @NotNull
    @Override
    public Class<PersonalMomentListFragmentVm> getPresenterClazz() {
        return PersonalMomentListFragmentVm.class;
    }

    @NotNull
    @Override
    protected Object setLayout() {
        return R.layout.media_fragment_topic_area_list;
    }

    @Override
    protected void initView(@Nullable View view, @Nullable Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        // The arguments reach the presenter before checkMemberNo or category is read below and in
        // the callbacks.
        mPresenter.addData(getArguments());
        // The observers use mAdapter and onTopicAreaListener at the moment a result is delivered,
        // not when they are registered.
        onDataResult();
        mRecyclerView = view.findViewById(R.id.rv_topic_list);
        mLinearLayoutManager = new LinearLayoutManager(getLifecycleActivity());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        // The list counts as the viewer's own when the presenter's member number equals the
        // logged-in account; that flag goes to the adapter, and other members' lists get a 44 dp
        // bottom margin below.
        boolean isOwner = mPresenter.checkMemberNo.equals(MyBaseUserInfo.getAccount());
        mAdapter = new TopicAreaAdapter(getLifecycleActivity(), mPresenter.mData, mPresenter.emptyContent, isOwner, true);
        mRecyclerView.setAdapter(mAdapter);
        if (!mPresenter.checkMemberNo.equals(MyBaseUserInfo.getAccount())) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mRecyclerView.getLayoutParams();
            layoutParams.bottomMargin = UIUtil.dipToPx(44F);
        }
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                onItemClickCheck(position);
            }
        });
        mAdapter.setOnTopicItemClickListener(new TopicAreaAdapter.OnTopicItemClickListener() {
            @Override
            public void onLike(MediaHomeBean mediaHomeBean) {
                // Liking requires login; without it the host is asked to show login and no request
                // is sent.
                if (!MyBaseUserInfo.isLogin()) {
                    onTopicAreaListener.onToLogin();
                    return;
                }
                mPresenter.requestLike(mediaHomeBean);
            }

            @Override
            public void onToLogin() {
                onTopicAreaListener.onToLogin();
            }

            @Override
            public void onToPersonalMoment(String memberNo) {
                // Tapping the author of the list already on screen does nothing, so that member's
                // page is not opened on top of itself.
                if (mPresenter.checkMemberNo.equals(memberNo)) {
                    return;
                }
                onTopicAreaListener.onToPersonalMoment(memberNo);
            }

            @Override
            public void onMenuMore(MediaHomeBean mediaHomeBean) {
                checkAdapterMenuMore(mediaHomeBean);
            }

            @Override
            public void onTopicByParentId(String id, String title, String parentContent) {
                onTopicAreaListener.onToTopicDetail(id, title, parentContent);
            }
        });
        mPresenter.getData(true);
    }

    private void checkAdapterMenuMore(MediaHomeBean mediaHomeBean) {
        MyCustomAlert2Dialog dialog = new MyCustomAlert2Dialog(getLifecycleActivity());
        // Category "5" makes the single menu item a delete action handled by onDeleteForum; every
        // other category gets an uncollect action handled by onCancelCollect.
        String title = "5".equals(mPresenter.category) ? "删除作品" : "取消收藏";
        CustomDialogItem item = new CustomDialogItem();
        item.setTitle(title);
        item.setTitleColor(R.color.c_000);
        item.setItemClick(new CustomDialogItem.ItemClick() {
            @Override
            public void onClick() {
                if ("5".equals(mPresenter.category)) {
                    mPresenter.onDeleteForum(mediaHomeBean);
                } else {
                    mPresenter.onCancelCollect(mediaHomeBean);
                }
            }
        });
        dialog.addItem(item);

        dialog.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPublishForumSuccessEvent(String msg) {
        // Only this exact string acts; it reloads the list from the first page.
        if ("publishForumSuccessEvent".equals(msg)) {
            mPresenter.getData(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onForumBelOutEvent(ForumBelOutEvent event) {
        // Null events are dropped; any other event goes to the presenter, which owns the list
        // data.
        if (event == null) {
            return;
        }
        mPresenter.checkForumData(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onForumLikeCollectEvent(ForumLikeCollectEvent event) {
        if (event == null) {
            return;
        }
        mPresenter.setForumLikeCollectEvent(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onForumReadEvent(ForumReadEvent event) {
        if (event == null) {
            return;
        }
        mPresenter.setForumReadEvent(event);
    }

    /**
     * Opens the detail view for the tapped row by itemType: 0, 2 and 3 open picture content, 1
     * opens video detail, 4 opens topic detail, and any other type does nothing. Any exception,
     * such as a position outside the list or a missing listener, is printed and swallowed.
     */
    public void onItemClickCheck(int position) {
        try {
            MediaHomeBean bean = mPresenter.mData.get(position);
            if (bean == null) {
                return;
            }
            if (bean.itemType == 0 || bean.itemType == 2 || bean.itemType == 3) {
                //图文
                onTopicAreaListener.onToPicContent(bean);
            } else if (bean.itemType == 1) {
                //视频
                String videoUid = bean.id;
                // In category "6" the video is identified by pagingId rather than id; a row with
                // id "a" and pagingId "b" passes "b" here but "a" in every other category.
                if ("6".equals(mPresenter.category)) {
                    videoUid = bean.pagingId;
                }
                onTopicAreaListener.onToVideoDetail(bean, mPresenter.category, mPresenter.checkMemberNo, videoUid);
            } else if (bean.itemType == 4) {
                //话题详情
                onTopicAreaListener.onToTopicDetail(bean.id, bean.title, bean.parentContent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onDataResult() {
        mPresenter.readEventResult.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean success) {
                mAdapter.notifyDataSetChanged();
            }
        });
        //删除
        mPresenter.deleteResult.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean success) {
                mAdapter.notifyDataSetChanged();
                onTopicAreaListener.onTotalCount(mPresenter.category, mPresenter.totalCount);
            }
        });
        //获取数据
        mPresenter.loadDataResult.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean success) {
                mAdapter.notifyDataSetChanged();
                // The load-more footer only changes after page 1: loadMoreComplete when the
                // presenter reports more data, loadMoreEnd(true) otherwise.
                if (mPresenter.pageNum > 1) {
                    if (mPresenter.isCanLoadMore) {
                        mAdapter.loadMoreComplete();
                    } else {
                        mAdapter.loadMoreEnd(true);
                    }
                }
                // Only the first result installs the load-more listener, because of the
                // isNeedAddLoadMore guard.
                addLoadMore();
                //把这个数据回调给个人动态界面显示
                if (mPresenter.pageNum == 1) {
                    onTopicAreaListener.onTotalCount(mPresenter.category, mPresenter.totalCount);
                }
            }
        });
        //点赞
        mPresenter.likeResult.observe(this, new Observer<LikeResultData>() {
            @Override
            public void onChanged(LikeResultData beans) {
                mAdapter.notifyDataSetChanged();
                // A null like result only refreshes the list; a non-null result may also show the
                // reward dialog or toast.
                if (beans != null) {
                    showLikeReward(beans);
                }
            }
        });
        mPresenter.likeResult2.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isLoadLikeReward) {
                // A null or false value leaves the list untouched.
                if (isLoadLikeReward != null && isLoadLikeReward) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
        //取消收藏
        mPresenter.cancelCollectResult.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // A null value is ignored; otherwise the list and the host's total count are
                // refreshed.
                if (integer != null) {
                    mAdapter.notifyDataSetChanged();
                    onTopicAreaListener.onTotalCount(mPresenter.category, mPresenter.totalCount);
                }
            }
        });
    }

    /**
     * An isTips value of "1" shows the like reward as a toast or a dialog, "2" shows a one-time
     * notice dialog, and any other value shows nothing.
     */
    public void showLikeReward(LikeResultData data) {
        String isTips = data.isTips;
        if ("1".equals(isTips)) {
            //当天已选择不再提示时只弹出toast，否则弹出窗口
            String currentTime = new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis());
            String time = SharedPreferencesUtils.loadString("noTipsLikeRewardTime");
            if (!TextUtils.isEmpty(time) && time.equals(currentTime)) {
                String toast = "点赞获得" + data.splitAmount + "元";
                ForumRewardToast.showToastByView(getLifecycleActivity(), toast);
            } else {
                LikeRewardDialog dialog = new LikeRewardDialog(getLifecycleActivity());
                dialog.setData(data);
                dialog.show();
            }
        } else if ("2".equals(isTips)) {
            if (SharedPreferencesUtils.loadBoolean("isNotShowNotTopicReward")) {
                return;
            }
            // The flag is saved before the dialog appears, so the notice shows at most once
            // however it is closed.
            SharedPreferencesUtils.saveBoolean("isNotShowNotTopicReward", true);
            //奖金已被瓜分完的提示只显示一次
            CommentConfirmDialog commentConfirmDialog = new CommentConfirmDialog(this.getLifecycleActivity());
            commentConfirmDialog.setContent("当前奖金池的奖金已被瓜分完，\n去其他话题看看吧~");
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

    private void addLoadMore() {
        if (!isNeedAddLoadMore) {
            return;
        }
        isNeedAddLoadMore = false;
        // When the adapter asks for more, the presenter fetches the next page if isCanLoadMore is
        // true; otherwise the footer ends at once without a request.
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
    public void onMyViewClick(@NotNull View view) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the register in initView, so a destroyed view no longer receives bus events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * The host must set this before results or clicks arrive, because the callbacks and observers
     * call it without a null check.
     */
    public void setOnTopicAreaListener(OnTopicAreaListener onTopicAreaListener) {
        this.onTopicAreaListener = onTopicAreaListener;
    }

    /**
     * 内容点击监听
     */
    public interface OnTopicAreaListener {
        //去登录
        void onToLogin();

        //去个人动态 页面
        void onToPersonalMoment(String memberNo);

        //去视频详情
        void onToVideoDetail(MediaHomeBean bean, String category, String pageMemberNo, String id);

        //去图文详情
        void onToPicContent(MediaHomeBean bean);

        //带tab 的话题详情
        void onToTopicDetail(String id, String title, String parentContent);

        //发表内容数量回调
        void onTotalCount(String category, int totalCount);
    }
}
