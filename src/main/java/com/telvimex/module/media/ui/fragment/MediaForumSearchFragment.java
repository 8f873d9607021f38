/*
 * Shows a forum search screen: the typed key is sent to the view model, and its shared item list
 * is shown in a topic adapter with paged load-more. Search starts from the keyboard's search
 * action or the search button, and both go through loadData. LiveData observers in onDataResult
 * redraw the list once the view model has changed its data, so the adapter only reads that list
 * and never holds its own copy. Like and read-count updates come in over EventBus and are passed
 * to the view model. Taps on items, likes and author or topic links are handed to the host through
 * OnTopicAreaListener, and back goes through OnRnEvenListener.
 */
package com.telvimex.module.media.ui.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.telvimex.module.media.R;
import com.telvimex.module.media.bean.LikeResultData;
import com.telvimex.module.media.bean.MediaHomeBean;
import com.telvimex.module.media.event.ForumLikeCollectEvent;
import com.telvimex.module.media.event.ForumReadEvent;
import com.telvimex.module.media.ui.adapter.TopicAreaAdapter;
import com.telvimex.module.media.vm.ForumSearchFragmentVm;
import com.telvimex.module.media.widget.RnRecyclerView;
import com.telvimex.module.media.widget.dialog.ForumRewardToast;
import com.telvimex.module.media.widget.dialog.LikeRewardDialog;
import com.telvimex.module.rn_fragment.OnRnEvenListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garrano.lib.base.MyBaseUserInfo;
import com.garrano.lib.base.ui.BaseMvpFragment;
import com.garrano.lib.base.utils.SharedPreferencesUtils;
import com.garrano.lib.base.widget.view.EmptyView;

import java.text.SimpleDateFormat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Describe:搜索列表
 */
public class MediaForumSearchFragment extends BaseMvpFragment<ForumSearchFragmentVm> {
    ImageView ivBack;
    EditText mEdtSearch;
    ImageView mIvClearSearch;
    TextView mTvSearch;
    RnRecyclerView mRecyclerView;
    LinearLayoutManager mLinearLayoutManager;
    TopicAreaAdapter mAdapter;
    EmptyView mEmptyView;
    OnRnEvenListener onRnEvenListener;
    OnTopicAreaListener onTopicAreaListener;
    /**
     * Last non-empty trimmed key sent to the view model; load-more pages reuse it so that later
     * edits to the text box do not mix results from two searches.
     */
    String mSearchKey;

    @NotNull
    @Override
    public Class<ForumSearchFragmentVm> getPresenterClazz() {
        return ForumSearchFragmentVm.class;
    }

    @NotNull
    @Override
    protected Object setLayout() {
        return R.layout.media_fragment_search_forum;
    }

    @Override
    protected void initView(@Nullable View rootView, @Nullable Bundle savedInstanceState) {
        // Paired with the unregister in onDestroyView, so subscription follows the view's
        // lifecycle rather than the fragment's.
        EventBus.getDefault().register(this);
        onDataResult();
        mEmptyView = new EmptyView(getLifecycleActivity());
        mEmptyView.setEmptyContent(mPresenter.emptyContent);
        mEmptyView.setEmptyIcon(R.drawable.base_ic_empty_data);
        ivBack = rootView.findViewById(R.id.iv_back);
        mEdtSearch = rootView.findViewById(R.id.edt_search_key);
        mIvClearSearch = rootView.findViewById(R.id.iv_clear_search);
        mTvSearch = rootView.findViewById(R.id.tv_search);
        mRecyclerView = rootView.findViewById(R.id.rv_forum_list);

        mLinearLayoutManager = new LinearLayoutManager(getLifecycleActivity());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        // The adapter is given the view model's own mData list, which is why every observer below
        // only calls notifyDataSetChanged after the view model changes that list.
        mAdapter = new TopicAreaAdapter(getLifecycleActivity(), mPresenter.mData, mPresenter.emptyContent, false, true);
        mRecyclerView.setAdapter(mAdapter);

        mIvClearSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIvClearSearch.setVisibility(View.GONE);
                mEdtSearch.setText("");
            }
        });
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                onItemClickCheck(position);
            }
        });
        mAdapter.setOnTopicItemClickListener(new TopicAreaAdapter.OnTopicItemClickListener() {
            @Override
            public void onLike(MediaHomeBean item) {
                // Logged-out users are sent to login instead of making a like request; the like
                // result comes back later through likeResult.
                if (!MyBaseUserInfo.isLogin()) {
                    // onTopicAreaListener is dereferenced without a null check here and in the
                    // other callbacks, so the host must set it before the list can be tapped.
                    onTopicAreaListener.onToLogin();
                    return;
                }
                mPresenter.requestLike(item.id);
            }

            @Override
            public void onToLogin() {
                onTopicAreaListener.onToLogin();
            }

            @Override
            public void onMenuMore(MediaHomeBean item) {

            }

            @Override
            public void onToPersonalMoment(String author) {
                onTopicAreaListener.onToPersonalMoment(author);
            }

            @Override
            public void onTopicByParentId(String id, String content, String title) {
                onTopicAreaListener.onToTopicDetail(id, content, title);
            }
        });

        // Starts hidden because the box starts empty; afterwards the watcher keeps the icon
        // visible only while the text is non-empty.
        mIvClearSearch.setVisibility(View.GONE);
        mEdtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mIvClearSearch.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
        mEdtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed; returning false for any other action leaves
                // the default editor handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard(mEdtSearch.getWindowToken());
                    loadData(true);
                    return true;
                }
                return false;
            }
        });
        addClickListener(mTvSearch);
        addClickListener(ivBack);
    }

    /**
     * A refresh reads and trims the text box, while load-more (isRefresh false) uses mSearchKey,
     * so a load-more before any successful search returns without a request.
     */
    private void loadData(boolean isRefresh) {
        // A key that is empty after trimming does nothing at all, neither a refresh nor a
        // load-more request. Load-more reuses the key of the last search.
        String key = isRefresh ? mEdtSearch.getText().toString().trim() : mSearchKey;
        if (TextUtils.isEmpty(key)) {
            return;
        }
        mSearchKey = key;
        mPresenter.getData(isRefresh, key);
    }

    @Override
    public void onMyViewClick(@NotNull View v) {
        // The search button behaves exactly like the keyboard search action: it hides the
        // keyboard, then refreshes with the current text.
        if (v.getId() == R.id.tv_search) {
            hideKeyboard(mEdtSearch.getWindowToken());
            loadData(true);
        } else if (v.getId() == R.id.iv_back) {
            // onRnEvenListener must be set by the host before back is pressed, since it is called
            // without a null check.
            onRnEvenListener.onBack();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onForumLikeCollectEvent(ForumLikeCollectEvent forumEvent) {
        if (forumEvent == null) {
            return;
        }
        //收藏，点赞数量
        mPresenter.setForumLikeCollectEvent(forumEvent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onForumReadEvent(ForumReadEvent readEvent) {
        if (readEvent == null) {
            return;
        }
        //阅读数量
        mPresenter.setForumReadEvent(readEvent);
    }

    /**
     * Maps an item's itemType to a host navigation: types 0, 2 and 3 open picture content, 1 opens
     * video detail with the view model's category and an empty video string, and 4 opens topic
     * detail. Any other type does nothing. An index outside mData throws, and the catch only
     * prints the stack trace.
     */
    public void onItemClickCheck(int position) {
        try {
            MediaHomeBean obj = mPresenter.mData.get(position);
            if (obj == null) {
                return;
            }
            if (obj.itemType == 0 ||
                    obj.itemType == 2 ||
                    obj.itemType == 3) {
                onTopicAreaListener.onToPicContent(obj);
            } else if (obj.itemType == 1) {
                onTopicAreaListener.onToVideoDetail(obj, mPresenter.category, "");
            } else if (obj.itemType == 4) {
                onTopicAreaListener.onToTopicDetail(obj.id, obj.title, obj.content);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void onDataResult() {
        // The emitted Boolean is ignored; each emission redraws the whole list and attaches the
        // load-more listener again. When more pages exist, loadMoreComplete is called only after
        // page 2 or later, because the first page never started a load-more. When no more pages
        // exist, loadMoreEnd(true) stops further requests.
        mPresenter.loadDataResult.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean loadState) {
                mAdapter.notifyDataSetChanged();
                addLoadMore();
                if (mPresenter.isCanLoadMore) {
                    if (mPresenter.pageNum > 1) {
                        mAdapter.loadMoreComplete();
                    }
                } else {
                    mAdapter.loadMoreEnd(true);
                }
            }
        });
        mPresenter.likeResult.observe(this, new Observer<LikeResultData>() {
            @Override
            public void onChanged(LikeResultData likeResultData) {
                // A null result still redraws the list so the like count shown matches mData, but
                // no reward is shown.
                if (likeResultData != null) {
                    showLikeReward(likeResultData);
                }
                mAdapter.notifyDataSetChanged();
            }
        });
        mPresenter.likeResult2.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean state) {
                // Only an explicit true redraws; null or false emissions are ignored.
                if (state != null && state == true) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        });

        mPresenter.readEventResult.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean state) {
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Does something only when isTips is "1". It compares the stored "noTipsLikeRewardTime" string
     * with today's date in yyyy-MM-dd form. If they are equal, only a toast with splitAmount is
     * shown. If they differ or nothing is stored, the full LikeRewardDialog opens.
     */
    public void showLikeReward(LikeResultData likeResultData) {
        if ("1".equals(likeResultData.isTips)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String today = sdf.format(System.currentTimeMillis());
            String noTipsLikeRewardTime = SharedPreferencesUtils.loadString("noTipsLikeRewardTime");
            if (!TextUtils.isEmpty(noTipsLikeRewardTime) && noTipsLikeRewardTime.equals(today)) {
                String money = "点赞获得" + likeResultData.splitAmount + "元";
                ForumRewardToast.showToastByView(getLifecycleActivity(), money);
            } else {
                LikeRewardDialog dialog = new LikeRewardDialog(getLifecycleActivity());
                dialog.setData(likeResultData);
                dialog.show();
            }

        }
    }

    private void addLoadMore() {
        // Load-more requests are checked against isCanLoadMore a second time, because the flag may
        // have changed since the listener was attached.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (mPresenter.isCanLoadMore) {
                    loadData(false);
                } else {
                    mAdapter.loadMoreEnd(true);
                }
            }
        }, mRecyclerView);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }


    public void setOnRnEvenListener(OnRnEvenListener onRnEvenListener) {
        this.onRnEvenListener = onRnEvenListener;
    }

    public void setOnTopicAreaListener(OnTopicAreaListener onTopicAreaListener) {
        this.onTopicAreaListener = onTopicAreaListener;
    }


    public interface OnTopicAreaListener {
        void onToPicContent(MediaHomeBean item);

        void onToVideoDetail(MediaHomeBean item, String cate, String video);

        void onToPersonalMoment(String author);

        void onToTopicDetail(String id, String content, String title);

        void onToLogin();
    }

}
