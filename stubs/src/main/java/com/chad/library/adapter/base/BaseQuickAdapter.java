// Replacement for the 2.x API of BaseRecyclerViewAdapterHelper (not served by any reachable
// registry), written from the app's calls.
package com.chad.library.adapter.base;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.loadmore.LoadMoreView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list of items that inflates one layout per item and binds it in
 * {@link #convert}. Around the items it can show a header, a footer, an empty view (when there
 * is no data, in place of everything else) and a load-more footer at the very end.
 *
 * <p>Positions given to the item click listener and to {@link #remove} are indexes into the data;
 * positions given to {@link #getViewByPosition} are adapter positions, the header included.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    private static final int HEADER_VIEW = 0x10000111;
    private static final int LOADING_VIEW = 0x10000222;
    private static final int FOOTER_VIEW = 0x10000333;
    private static final int EMPTY_VIEW = 0x10000555;
    /** Payload of a footer refresh that only shows a new load-more status. */
    private static final Object LOAD_MORE_STATUS = new Object();

    protected Context mContext;
    protected List<T> mData;
    private final int mLayoutResId;

    private LinearLayout mHeaderLayout;
    private LinearLayout mFooterLayout;
    private FrameLayout mEmptyLayout;
    private OnItemClickListener mOnItemClickListener;

    private RecyclerView mRecyclerView;
    private RequestLoadMoreListener mRequestLoadMoreListener;
    private LoadMoreView mLoadMoreView = new DefaultLoadMoreView();
    private boolean mLoadMoreEnable = true;
    private boolean mLoadEndGone;
    /** Data size when more data was last asked for. */
    private int mRequestedSize = -1;

    /** Uses the given list itself, not a copy; null stands for a new empty list. */
    public BaseQuickAdapter(@LayoutRes int layoutResId, @Nullable List<T> data) {
        mLayoutResId = layoutResId;
        mData = data == null ? new ArrayList<T>() : data;
    }

    /** Binds one item to its view; item is null on rows past the data, such as the footer. */
    protected abstract void convert(K helper, T item);

    public List<T> getData() {
        return mData;
    }

    /** Removes the item at the given data index. */
    public void remove(int position) {
        mData.remove(position);
        if (mData.isEmpty()) {
            notifyDataSetChanged();
        } else {
            notifyItemRemoved(position + headerCount());
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /** Sets the view shown, filling the list, while there is no data. */
    public void setEmptyView(View emptyView) {
        if (mEmptyLayout == null) {
            mEmptyLayout = new FrameLayout(emptyView.getContext());
            mEmptyLayout.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mEmptyLayout.removeAllViews();
        mEmptyLayout.addView(emptyView);
        if (mData.isEmpty()) {
            notifyDataSetChanged();
        }
    }

    /** Adds a view below the ones already in the header. */
    public void addHeaderView(View header) {
        int oldCount = getItemCount();
        if (mHeaderLayout == null) {
            mHeaderLayout = newVerticalLayout(header.getContext());
        }
        mHeaderLayout.addView(header);
        notifyIfCountChanged(oldCount);
    }

    public void removeHeaderView(View header) {
        if (mHeaderLayout == null) {
            return;
        }
        int oldCount = getItemCount();
        mHeaderLayout.removeView(header);
        notifyIfCountChanged(oldCount);
    }

    /** Adds a view below the ones already in the footer. */
    public void addFooterView(View footer) {
        int oldCount = getItemCount();
        if (mFooterLayout == null) {
            mFooterLayout = newVerticalLayout(footer.getContext());
        }
        mFooterLayout.addView(footer);
        notifyIfCountChanged(oldCount);
    }

    /** Returns the view with the given id in the row laid out at the given adapter position. */
    @Nullable
    public View getViewByPosition(RecyclerView recyclerView, int position, @IdRes int viewId) {
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForLayoutPosition(position);
        return holder == null ? null : holder.itemView.findViewById(viewId);
    }

    /**
     * Shows a load-more footer at the end of the list while loading more is enabled and there
     * is data. When the footer is bound, the listener is called once (after the current layout)
     * until loadMoreComplete or loadMoreEnd reports the result. Setting the listener again, as
     * callers do after a refresh, makes the footer ready to ask for more again.
     */
    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        int oldCount = getItemCount();
        mRequestLoadMoreListener = listener;
        mRecyclerView = recyclerView;
        mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
        mLoadEndGone = false;
        notifyIfCountChanged(oldCount);
    }

    public void setLoadMoreView(LoadMoreView loadMoreView) {
        mLoadMoreView = loadMoreView;
    }

    /** Shows or hides the load-more footer; enabling it again makes it ready to ask for more. */
    public void setEnableLoadMore(boolean enable) {
        int oldCount = getItemCount();
        if (enable && !mLoadMoreEnable) {
            mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
            mLoadEndGone = false;
        }
        mLoadMoreEnable = enable;
        notifyIfCountChanged(oldCount);
    }

    /** A load finished: the footer may ask for more again. */
    public void loadMoreComplete() {
        changeLoadMore(LoadMoreView.STATUS_DEFAULT, false);
    }

    /** There is no more data: the footer shows its end view. */
    public void loadMoreEnd() {
        loadMoreEnd(false);
    }

    /** There is no more data: the footer shows its end view, or goes away if gone is true. */
    public void loadMoreEnd(boolean gone) {
        changeLoadMore(LoadMoreView.STATUS_END, gone);
    }

    @Override
    public int getItemCount() {
        if (isEmptyShown()) {
            return 1;
        }
        return headerCount() + mData.size() + footerCount() + (isLoadMoreShown() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (isEmptyShown()) {
            return EMPTY_VIEW;
        }
        int index = position - headerCount();
        if (index < 0) {
            return HEADER_VIEW;
        }
        if (index < mData.size()) {
            return getDefItemViewType(index);
        }
        return index - mData.size() < footerCount() ? FOOTER_VIEW : LOADING_VIEW;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public K onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view;
        switch (viewType) {
            case HEADER_VIEW:
                view = mHeaderLayout;
                break;
            case FOOTER_VIEW:
                view = mFooterLayout;
                break;
            case EMPTY_VIEW:
                view = mEmptyLayout;
                break;
            case LOADING_VIEW:
                int layoutId = mLoadMoreView.getLayoutId();
                view = layoutId != 0 ? inflate(layoutId, parent)
                        : DefaultLoadMoreView.create(mContext);
                break;
            default:
                view = inflate(getLayoutId(viewType), parent);
                break;
        }
        return (K) new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull K holder, int position) {
        switch (holder.getItemViewType()) {
            case HEADER_VIEW:
            case FOOTER_VIEW:
            case EMPTY_VIEW:
                return;
            case LOADING_VIEW:
                requestLoadMoreIfNeeded(position);
                mLoadMoreView.convert(holder);
                return;
            default:
                // A subclass that returns its own view types may bind the load-more row here.
                requestLoadMoreIfNeeded(position);
                bindItemClick(holder);
                int index = position - headerCount();
                convert(holder, index >= 0 && index < mData.size() ? mData.get(index) : null);
                break;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull K holder, int position, @NonNull List<Object> payloads) {
        if (!payloads.contains(LOAD_MORE_STATUS)) {
            onBindViewHolder(holder, position);
        } else if (holder.getItemViewType() == LOADING_VIEW) {
            mLoadMoreView.convert(holder);
        }
    }

    /** In a grid, the header, footer, empty view and load-more footer take a whole row. */
    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        mContext = recyclerView.getContext();
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) manager;
            final GridLayoutManager.SpanSizeLookup itemLookup = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);
                    boolean fullRow = type == HEADER_VIEW || type == FOOTER_VIEW
                            || type == EMPTY_VIEW || type == LOADING_VIEW;
                    return fullRow ? grid.getSpanCount() : itemLookup.getSpanSize(position);
                }
            });
        }
    }

    /** The view type of the item at the given data index. */
    int getDefItemViewType(int position) {
        return 0;
    }

    /** The layout of items of the given view type. */
    int getLayoutId(int viewType) {
        return mLayoutResId;
    }

    private View inflate(@LayoutRes int layoutId, ViewGroup parent) {
        return LayoutInflater.from(mContext).inflate(layoutId, parent, false);
    }

    private static LinearLayout newVerticalLayout(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    private int headerCount() {
        return mHeaderLayout != null && mHeaderLayout.getChildCount() > 0 ? 1 : 0;
    }

    private int footerCount() {
        return mFooterLayout != null && mFooterLayout.getChildCount() > 0 ? 1 : 0;
    }

    private boolean isEmptyShown() {
        return mEmptyLayout != null && mData.isEmpty();
    }

    private boolean isLoadMoreShown() {
        return mRequestLoadMoreListener != null && mLoadMoreEnable && !mLoadEndGone
                && !mData.isEmpty();
    }

    private void notifyIfCountChanged(int oldCount) {
        if (getItemCount() != oldCount) {
            notifyDataSetChanged();
        }
    }

    private void bindItemClick(final K holder) {
        if (mOnItemClickListener == null) {
            return;
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = holder.getAdapterPosition() - headerCount();
                if (mOnItemClickListener != null && index >= 0) {
                    mOnItemClickListener.onItemClick(BaseQuickAdapter.this, v, index);
                }
            }
        });
    }

    /** Asks for more data once the last row, the load-more footer, is bound. */
    private void requestLoadMoreIfNeeded(int position) {
        if (position != getItemCount() - 1 || !isLoadMoreShown()
                || mLoadMoreView.getLoadMoreStatus() != LoadMoreView.STATUS_DEFAULT) {
            return;
        }
        mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_LOADING);
        mRequestedSize = mData.size();
        // Posted: the listener may change the adapter, which it must not do during a layout.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (mRequestLoadMoreListener != null) {
                    mRequestLoadMoreListener.onLoadMoreRequested();
                }
            }
        });
    }

    /**
     * Sets the load-more status. Callers add the new page to the shared list without notifying,
     * so the whole list is refreshed unless only the footer's status has changed.
     */
    private void changeLoadMore(int status, boolean endGone) {
        boolean wasShown = isLoadMoreShown();
        mLoadMoreView.setLoadMoreStatus(status);
        mLoadEndGone = endGone;
        if (wasShown && isLoadMoreShown() && mData.size() == mRequestedSize) {
            notifyItemChanged(getItemCount() - 1, LOAD_MORE_STATUS);
        } else {
            notifyDataSetChanged();
        }
    }

    public interface OnItemClickListener {
        /** position is the index of the clicked item in the data. */
        @SuppressWarnings("rawtypes")
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    /** The load-more footer used until setLoadMoreView, built in code. */
    private static final class DefaultLoadMoreView extends LoadMoreView {

        private static final int LOADING_ID = View.generateViewId();
        private static final int FAIL_ID = View.generateViewId();
        private static final int END_ID = View.generateViewId();

        static View create(Context context) {
            int height = Math.round(40 * context.getResources().getDisplayMetrics().density);
            FrameLayout root = new FrameLayout(context);
            root.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, height));
            LinearLayout loading = new LinearLayout(context);
            loading.setId(LOADING_ID);
            loading.setGravity(Gravity.CENTER);
            loading.addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
            loading.addView(label(context, "正在加载…"));
            root.addView(loading, fill());
            TextView fail = label(context, "加载失败");
            fail.setId(FAIL_ID);
            root.addView(fail, fill());
            TextView end = label(context, "没有更多了");
            end.setId(END_ID);
            root.addView(end, fill());
            return root;
        }

        private static TextView label(Context context, String text) {
            TextView view = new TextView(context);
            view.setGravity(Gravity.CENTER);
            view.setPadding(16, 0, 16, 0);
            view.setText(text);
            return view;
        }

        private static FrameLayout.LayoutParams fill() {
            return new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        @Override
        public int getLayoutId() {
            return 0;
        }

        @Override
        protected int getLoadingViewId() {
            return LOADING_ID;
        }

        @Override
        protected int getLoadFailViewId() {
            return FAIL_ID;
        }

        @Override
        protected int getLoadEndViewId() {
            return END_ID;
        }
    }
}
