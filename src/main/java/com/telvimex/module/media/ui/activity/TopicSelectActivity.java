/*
 * Lets the user search topics and pick one, then hands the choice back to the caller through
 * setResult. The TopicSelectVm presenter owns the list data, the current selection and the paging
 * flags. The activity reads the presenter's public fields, asks it to load with the trimmed search
 * text, and redraws whenever loadDataResult emits. getData registers that observer, and
 * loadData(true) in initView requests the first page. The right title button confirms the choice
 * and is shown only when a topic is selected or the presenter sets isNeedShowRightBtn.
 */
package com.telvimex.module.media.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvimex.module.media.R;
import com.telvimex.module.media.bean.MediaHomeBean;
import com.telvimex.module.media.ui.adapter.TopicSelectAdapter;
import com.telvimex.module.media.vm.TopicSelectVm;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garrano.lib.base.ui.BaseMvpActivity;
import com.garrano.lib.base.widget.view.EmptyView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TopicSelectActivity extends BaseMvpActivity<TopicSelectVm> {

    /**
     * The bean travels under "SelectTopic", the same key the confirm button uses for the returned
     * selection; it is left out when bean is null.
     */
    public static void start(Activity activity, int requestCode, MediaHomeBean bean) {
        Intent intent = new Intent(activity, TopicSelectActivity.class);
        if (bean != null) {
            intent.putExtra("SelectTopic", bean);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    @NotNull
    @Override
    public Class<TopicSelectVm> getPresenterClazz() {
        return TopicSelectVm.class;
    }

    @Override
    public int getLayoutId() {
        return R.layout.media_activity_topic_select;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        setTitle("选择话题");
        // The presenter is initialised from the intent before the adapter is built, because the
        // adapter is handed mPresenter.mData as its list.
        mPresenter.init(getIntent());
        mRecyclerView = findViewById(R.id.rv_topic_list);
        mEdtSearch = findViewById(R.id.edt_search_key);
        mTvSearch = findViewById(R.id.tv_search);
        mIvClearSearch = findViewById(R.id.iv_clear_search);
        mEmptyView = new EmptyView(mContext);
        mEmptyView.setEmptyContent("暂无相关话题~");
        mEmptyView.setEmptyIcon(R.drawable.base_ic_empty_data);
        mTvRight1.setText("确认");
        mTvRight1.setTextColor(getResources().getColor(R.color.c_ba8a51));
        addClickListener(mTvRight1);
        mTvRight1.setVisibility(View.GONE);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter shares the presenter's list object, so after the presenter changes it a
        // notifyDataSetChanged is enough to redraw.
        mAdapter = new TopicSelectAdapter(mPresenter.mData);
        mRecyclerView.setAdapter(mAdapter);
        // Touching the list hides the keyboard; returning false leaves the touch to the
        // RecyclerView, so scrolling and item clicks still work.
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard(mEdtSearch.getWindowToken());
                return false;
            }
        });

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping a row opens that topic's area page and does not select it; selecting
                // goes through the adapter's OnTopicSelectListener.
                MediaHomeBean bean = mPresenter.mData.get(position);
                MediaTopicAreaActivity.start2(mContext, bean.id, bean.title, bean.content);
            }
        });

        mAdapter.setOnTopicSelectListener(new TopicSelectAdapter.OnTopicSelectListener() {
            @Override
            public void onSelect(MediaHomeBean bean) {
                // The presenter updates the selection first, then the confirm button's visibility
                // is recomputed and the whole list is redrawn so every row's selected state
                // matches.
                mPresenter.checkItemIsSelect(bean);
                isRightBtn();
                mAdapter.notifyDataSetChanged();
            }
        });
        mIvClearSearch.setVisibility(View.GONE);
        mEdtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action reloads; returning true consumes it, and any
                // other action is passed on.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard(mEdtSearch.getWindowToken());
                    loadData(true);
                    return true;
                }
                return false;
            }
        });
        mEdtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon shows only while the field holds at least one character.
                if (s.length() > 0) {
                    mIvClearSearch.setVisibility(View.VISIBLE);
                } else {
                    mIvClearSearch.setVisibility(View.GONE);
                }
            }
        });
        // The first page is requested with the field's current text, which is normally empty at
        // this point.
        loadData(true);
        addClickListener(mTvSearch);
        addClickListener(mIvClearSearch);
        // Runs after mPresenter.init, so a selection the presenter already holds shows the confirm
        // button from the start.
        isRightBtn();
    }

    RecyclerView mRecyclerView;
    EditText mEdtSearch;
    TextView mTvSearch;
    ImageView mIvClearSearch;
    TopicSelectAdapter mAdapter;
    EmptyView mEmptyView;

    @Override
    public void onMyViewClick(@NotNull View v) {
        if (v.getId() == R.id.tv_search) {
            hideKeyboard(mEdtSearch.getWindowToken());
            loadData(true);
        } else if (v.getId() == R.id.iv_clear_search) {
            // Clearing the field also reloads, so the list goes back to the results for an empty
            // keyword.
            mEdtSearch.setText("");
            loadData(true);
        } else if (v.getId() == R.id.tv_title_right1) {
            Intent intent1 = new Intent();
            if (mPresenter.mSelectMediaHomeBean != null) {
                intent1.putExtra("SelectTopic", mPresenter.mSelectMediaHomeBean);
            }
            // -1 is Activity.RESULT_OK; when nothing is selected the caller still gets OK, but
            // with no "SelectTopic" extra.
            setResult(-1, intent1);
            finish();
        }
    }

    private void isRightBtn() {
        // The button is hidden only when both conditions hold: no selected topic and the presenter
        // flag is false.
        if (mPresenter.mSelectMediaHomeBean == null && !mPresenter.isNeedShowRightBtn) {
            mTvRight1.setVisibility(View.GONE);
        } else {
            mTvRight1.setVisibility(View.VISIBLE);
        }
    }

    private void loadData(boolean isRefresh) {
        // The text is trimmed, so a search of only spaces is sent as an empty keyword.
        String keyWorld = mEdtSearch.getText().toString().trim();
        mPresenter.getData(keyWorld, isRefresh);
    }

    @Override
    public void getData() {
        // Every emission triggers a full redraw, and the Boolean value itself is not read.
        mPresenter.loadDataResult.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                mAdapter.notifyDataSetChanged();
                // The empty view is attached only when the list has no items after a load.
                if (mPresenter.mData.size() <= 0) {
                    mAdapter.setEmptyView(mEmptyView);
                }
                // The load-more listener is installed again on every result before the footer
                // state is set.
                addLoadMore();
                // isCanLoadMore decides whether the footer is reset for another page or switched
                // to its end state.
                if (mPresenter.isCanLoadMore) {
                    mAdapter.loadMoreComplete();
                } else {
                    mAdapter.loadMoreEnd();
                }
            }
        });
    }

    private void addLoadMore() {
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The flag is checked again when the footer asks for more, and loadData(false)
                // requests the next page instead of a refresh.
                if (mPresenter.isCanLoadMore) {
                    loadData(false);
                } else {
                    mAdapter.loadMoreEnd();
                }
            }
        }, mRecyclerView);
    }
}
