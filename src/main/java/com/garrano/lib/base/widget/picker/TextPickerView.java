/*
 * A vertical text picker built on a RecyclerView of fixed-height rows. Its padding lets any row
 * sit at the vertical centre, and LinearSnapHelper settles a row there after a fling. When
 * scrolling stops, the snapped row becomes mSelectedPosition, and the adapter rebinds so that row
 * uses the text colour and the others the hint colour. setData and scrollToPosition2 set the
 * selection directly and scroll that row to offset 0, which the padding places at the centre.
 */
package com.garrano.lib.base.widget.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.garrano.lib.base.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 文字滚动选择器：竖向滚动的文字列表，停在中间的一项为选中项
 */
public class TextPickerView extends RecyclerView {
    /**
     * Rows shown when the height is not fixed by the layout; the middle one is the selected row.
     */
    private static final int VISIBLE_COUNT = 5;

    final List<String> mDatas = new ArrayList<>();
    int mSelectedPosition;
    int mItemHeight;
    LinearLayoutManager mLayoutManager;
    LinearSnapHelper mSnapHelper = new LinearSnapHelper();

    public TextPickerView(@NonNull Context context) {
        this(context, null);
    }

    public TextPickerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Each row is 44 dp tall; at density 3 that is 132 px.
        mItemHeight = (int) (44 * getResources().getDisplayMetrics().density);
        mLayoutManager = new LinearLayoutManager(context);
        setLayoutManager(mLayoutManager);
        setAdapter(new TextAdapter());
        // Rows scroll through the padding, so the first and last rows can reach the middle.
        setClipToPadding(false);
        mSnapHelper.attachToRecyclerView(this);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (MeasureSpec.getMode(heightSpec) != MeasureSpec.EXACTLY) {
            // Without an exact height from the layout, the view becomes five rows tall, for
            // example 5 × 132 = 660 px.
            heightSpec = MeasureSpec.makeMeasureSpec(mItemHeight * VISIBLE_COUNT, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthSpec, heightSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Half the height left beside one row goes above and below, so a row at offset 0 sits
        // exactly in the middle. With h 660 and a 132 px row, the padding is (660 − 132) / 2 =
        // 264. The max keeps the padding at 0 when the view is shorter than one row.
        int padding = Math.max(0, (h - mItemHeight) / 2);
        setPadding(0, padding, 0, padding);
        // Realigns the selected row with the centre after the padding changes.
        mLayoutManager.scrollToPositionWithOffset(mSelectedPosition, 0);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE) {
            return;
        }
        View snapView = mSnapHelper.findSnapView(mLayoutManager);
        // findSnapView returns the child closest to the centre. A child with no adapter position
        // is skipped, so the selection keeps its old value.
        if (snapView != null && getChildAdapterPosition(snapView) != NO_POSITION) {
            mSelectedPosition = getChildAdapterPosition(snapView);
            getAdapter().notifyDataSetChanged();
        }
    }

    public void setData(List<String> data) {
        mDatas.clear();
        mDatas.addAll(data);
        // A new list always starts at its first row, so the selection never refers to an index
        // from the old list.
        mSelectedPosition = 0;
        mLayoutManager.scrollToPositionWithOffset(0, 0);
        getAdapter().notifyDataSetChanged();
    }

    /**
     * @return 选中的文字，没有数据时为 null
     */
    public String getSelectedItem() {
        // This also covers an empty list, where position 0 is already out of range.
        if (mSelectedPosition >= mDatas.size()) {
            return null;
        }
        return mDatas.get(mSelectedPosition);
    }

    /**
     * 选中并滚动到指定项
     */
    public void scrollToPosition2(int position) {
        // Callers pass a position inside mDatas.
        mSelectedPosition = position;
        mLayoutManager.scrollToPositionWithOffset(position, 0);
        getAdapter().notifyDataSetChanged();
    }

    class TextAdapter extends Adapter<ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView textView = new TextView(parent.getContext());
            textView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mItemHeight));
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            return new ViewHolder(textView) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            TextView textView = (TextView) holder.itemView;
            textView.setText(mDatas.get(position));
            // The highlight moves only through rebinding, which is why each change of selection
            // calls notifyDataSetChanged.
            int color = position == mSelectedPosition ? R.color.base_widget_text : R.color.base_widget_hint;
            textView.setTextColor(getResources().getColor(color));
        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }
    }
}
