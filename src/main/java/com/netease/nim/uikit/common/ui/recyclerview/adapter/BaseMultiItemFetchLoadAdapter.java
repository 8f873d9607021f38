package com.netease.nim.uikit.common.ui.recyclerview.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.netease.nim.uikit.common.ui.recyclerview.holder.RecyclerViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of items of several view types, each shown by its RecyclerViewHolder class, in rows made
 * from one layout; the list grows at its top: when its first row is shown the fetch-more listener
 * is asked for older items, which fetchMoreComplete puts in front.
 */
public abstract class BaseMultiItemFetchLoadAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    /** Asked for the items before the first one. */
    public interface RequestFetchMoreListener {
        void onFetchMoreRequested();
    }

    protected final RecyclerView recyclerView;
    protected final List<T> data;
    private final int layoutResId;
    /** The view holder class of each view type, the type being its index. */
    private final List<Class<? extends RecyclerViewHolder>> holderClasses = new ArrayList<>();

    private RequestFetchMoreListener fetchMoreListener;
    private boolean fetchMoreEnable = true;
    private boolean fetching;

    /**
     * @param layoutResId the layout of every row; the view holder fills it in
     */
    public BaseMultiItemFetchLoadAdapter(RecyclerView recyclerView, List<T> data, int layoutResId) {
        this.recyclerView = recyclerView;
        this.data = data == null ? new ArrayList<T>() : data;
        this.layoutResId = layoutResId;
    }

    /** The class that shows item: a RecyclerViewHolder with a public constructor taking this adapter. */
    protected abstract Class<? extends RecyclerViewHolder> getViewHolderClass(T item);

    public List<T> getData() {
        return data;
    }

    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        Class<? extends RecyclerViewHolder> clazz = getViewHolderClass(data.get(position));
        int type = holderClasses.indexOf(clazz);
        if (type < 0) {
            holderClasses.add(clazz);
            type = holderClasses.size() - 1;
        }
        return type;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        BaseViewHolder holder = new BaseViewHolder(view);
        try {
            holder.setItemHolder(holderClasses.get(viewType)
                    .getConstructor(BaseMultiItemFetchLoadAdapter.class).newInstance(this));
        } catch (Exception e) {
            throw new IllegalStateException("can't make " + holderClasses.get(viewType), e);
        }
        return holder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.getItemHolder().convert(holder, data.get(position), position);
        if (position == 0 && fetchMoreEnable && !fetching && fetchMoreListener != null) {
            fetching = true;
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    fetchMoreListener.onFetchMoreRequested();
                }
            });
        }
    }

    public void setOnFetchMoreListener(RequestFetchMoreListener listener) {
        this.fetchMoreListener = listener;
    }

    /** Whether showing the first row asks for more; a new list turns it back on. */
    public void setFetchMoreEnable(boolean enable) {
        this.fetchMoreEnable = enable;
    }

    /** Puts the older items fetched in front of the list; more can be asked for again. */
    public void fetchMoreComplete(List<T> older) {
        fetching = false;
        if (older != null && !older.isEmpty()) {
            data.addAll(0, older);
            notifyItemRangeInserted(0, older.size());
            if (data.size() > older.size()) {
                // the old first row may now show its time differently
                notifyItemChanged(older.size());
            }
        }
    }

    /** As fetchMoreComplete, for the last items there are: no more is asked for. */
    public void fetchMoreEnd(List<T> older) {
        fetchMoreEnable = false;
        fetchMoreComplete(older);
    }

    /** Replaces the list's items. */
    public void setNewData(List<T> items) {
        data.clear();
        if (items != null) {
            data.addAll(items);
        }
        fetching = false;
        fetchMoreEnable = true;
        notifyDataSetChanged();
    }

    /** Adds items at the end of the list. */
    public void appendData(List<T> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        int start = data.size();
        data.addAll(items);
        notifyItemRangeInserted(start, items.size());
    }

    public void remove(int position) {
        data.remove(position);
        notifyItemRemoved(position);
        if (position < data.size()) {
            notifyItemChanged(position);
        }
    }
}
