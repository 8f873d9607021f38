/*
 * Renders a flat comment list in which each CommentItem's item type picks one of eight layouts:
 * comments, replies, reply-list edge rows, expand and collapse rows, separator lines, an end
 * marker, a load-more view and an empty placeholder. convert binds data only for comment rows,
 * reply rows and expand or collapse rows; every other type shows its layout as inflated. User
 * actions go to the single OnCommentListener. mCurrentTime is shared by the content, avatar and
 * like clicks, so two of those clicks within 500 ms count only once.
 */
package com.telvimex.module.media.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvimex.module.media.R;
import com.telvimex.module.media.bean.CommentItem;
import com.telvimex.module.media.widget.LikeView;
import com.telvimex.module.util.MediaTimeUtil;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garrano.lib.base.utils.GlideUtil;

import java.util.List;

public class CommentAdapter extends BaseMultiItemQuickAdapter<CommentItem, BaseViewHolder> {
    /**
     * Time in milliseconds of the last debounced click that went through, shared across all rows
     * and all three debounced targets.
     */
    long mCurrentTime;
    public static int TYPE_COMMENT_PARENT = 0;
    public static int TYPE_COMMENT_PARENT_CHILD = 1;
    public static final int TYPE_COMMENT_PARENT_CHILD_TOP = 2;
    public static final int TYPE_COMMENT_PARENT_CHILD_MORE = 3;
    public static final int TYPE_COMMENT_LINE = 4;
    public static final int TYPE_COMMENT_LOAD_END = -1;
    public static final int TYPE_COMMENT_EMPTY_COMMENT = 6;

    public CommentAdapter(List<CommentItem> mData) {
        super(mData);
        addItemType(TYPE_COMMENT_PARENT, R.layout.media_item_comment);
        addItemType(TYPE_COMMENT_PARENT_CHILD, R.layout.media_item_comment_child);
        addItemType(TYPE_COMMENT_PARENT_CHILD_TOP, R.layout.media_item_comment_child_top);
        addItemType(TYPE_COMMENT_PARENT_CHILD_MORE, R.layout.media_item_comment_child_load_more);
        addItemType(TYPE_COMMENT_LINE, R.layout.media_item_comment_line);
        addItemType(TYPE_COMMENT_LOAD_END, R.layout.media_view_load_end);
        // -2 has no named constant; getItemViewType returns it when the lookup throws, so such
        // positions inflate the load-more layout.
        addItemType(-2, R.layout.quick_view_load_more);
        addItemType(TYPE_COMMENT_EMPTY_COMMENT, R.layout.media_item_comment_empty);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommentItem item) {
        if (item == null) {
            return;
        }
        // 0 is TYPE_COMMENT_PARENT; comment and reply rows bind the same way and differ only in
        // their layouts.
        if (item.getItemType() == 0) {
            setComment(helper, item);
            setLikeView(helper, item);
        } else if (item.getItemType() == TYPE_COMMENT_PARENT_CHILD) {
            setComment(helper, item);
            setLikeView(helper, item);
        } else if (item.getItemType() == TYPE_COMMENT_PARENT_CHILD_MORE) {
            openMoreComment(helper, item);
        }
    }

    /**
     * childLevel picks a background: 0 the _r4_ shape, 1 the _r4_top_ shape, 2 the plain shape, 3
     * the _r4_bottom_ shape; any other value leaves whatever background the recycled view already
     * carries.
     */
    private void setCommentChild(BaseViewHolder helper, CommentItem item) {
        View view = helper.getView(R.id.cl_comment_child_parent);
        if (item.childLevel == 0) {
            view.setBackgroundResource(R.drawable.media_shape_r4_bg_f8f8f8);
        } else if (item.childLevel == 1) {
            view.setBackgroundResource(R.drawable.media_shape_r4_top_bg_f8f8f8);
        } else if (item.childLevel == 2) {
            view.setBackgroundResource(R.drawable.media_shape_bg_f8f8f8);
        } else if (item.childLevel == 3) {
            view.setBackgroundResource(R.drawable.media_shape_r4_bottom_bg_f8f8f8);
        }
    }

    private void openMoreComment(BaseViewHolder helper, CommentItem item) {
        TextView tv_open_more = (TextView) helper.getView(R.id.tv_open_more);
        ImageView iv_open_more = (ImageView) helper.getView(R.id.iv_open_more);
        View v_open_close = helper.getView(R.id.v_open_close);
        // A positive commentNum2 makes this an expand row, and zero or less makes it a collapse
        // row; the count appears only when the two counts match, for example 5 and 5 give
        // "展开5条回复".
        if (item.commentNum2 > 0) {
            iv_open_more.setImageResource(R.drawable.media_ic_comment_load_more);
            if (item.commentNum == item.commentNum2) {
                tv_open_more.setText("展开" + item.commentNum + "条回复");
            } else {
                tv_open_more.setText("展开更多回复");
            }
        } else {
            iv_open_more.setImageResource(R.drawable.media_ic_comment_load_more_up);
            tv_open_more.setText("收起");
        }
        v_open_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commentNum2 is read again at click time, and the position comes from
                // getAdapterPosition then, which is -1 if the row is being removed.
                if (item.commentNum2 > 0) {
                    onCommentListener.onOpenMoreComment(helper.getAdapterPosition(), item);
                } else {
                    onCommentListener.onCloseMoreComment(helper.getAdapterPosition(), item);
                }
            }
        });
    }

    private void setComment(BaseViewHolder helper, CommentItem item) {
        ImageView iv_avatar = (ImageView) helper.getView(R.id.iv_avatar);
        TextView tv_author_nick = (TextView) helper.getView(R.id.tv_author_nick);
        TextView tv_time = (TextView) helper.getView(R.id.tv_time);
        TextView tv_comment_content = (TextView) helper.getView(R.id.tv_comment_content);
        // The reply-to text from commentReply is used only for third-level comments that have a
        // non-empty toFullName; otherwise the plain content is shown.
        if (item.isThirdComment() && !TextUtils.isEmpty(item.toFullName)) {
            tv_comment_content.setText(item.commentReply(mContext));
        } else {
            tv_comment_content.setText(item.content);
        }

        GlideUtil.loadImageCircle(mContext, iv_avatar, item.headImg);
        tv_author_nick.setText(item.fullName);
        tv_comment_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Debounce example: a click at 1000 ms sets mCurrentTime to 1000, a click at 1300
                // is dropped (300 < 500), and one at 1600 passes. Because the field starts at 0,
                // the first click always passes.
                if (System.currentTimeMillis() - mCurrentTime >= 500) {
                    mCurrentTime = System.currentTimeMillis();
                    onCommentListener.onCommentLikeReply(item);
                }
            }
        });
        tv_comment_content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Long clicks skip the debounce; returning true consumes the event so no normal
                // click follows.
                onCommentListener.onCommentLongClick(item);
                return true;
            }
        });
        iv_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (System.currentTimeMillis() - mCurrentTime >= 500) {
                    mCurrentTime = System.currentTimeMillis();
                    onCommentListener.onToPersonalMoment(item.memberNo);
                }
            }
        });
        tv_time.setText(MediaTimeUtil.getTimeStr(item.createTime));
    }

    private void setLikeView(BaseViewHolder helper, CommentItem item) {
        LikeView like_view = (LikeView) helper.getView(R.id.c_component_lick);
        like_view.setCount(item.thumbsUpNum, "");
        // The liked state comes from whether thumbsUpId is non-empty, not from a boolean flag.
        if (!TextUtils.isEmpty(item.thumbsUpId)) {
            like_view.setIconIsSelect(true);
        } else {
            like_view.setIconIsSelect(false);
        }
        like_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (System.currentTimeMillis() - mCurrentTime >= 500) {
                    mCurrentTime = System.currentTimeMillis();
                    onCommentListener.onCommentLike(item);
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Any exception from the lookup, such as an index outside mData or a null item, maps to
        // the -2 load-more type instead of crashing.
        try {
            return mData.get(position).getItemType();
        } catch (Exception e) {
            return -2;
        }
    }

    /**
     * The click handlers call this without a null check, so it has to be set before any bound row
     * can be clicked.
     */
    OnCommentListener onCommentListener;

    public void setOnCommentListener(OnCommentListener onCommentListener) {
        this.onCommentListener = onCommentListener;
    }

    public interface OnCommentListener {
        void onCommentLike(CommentItem commentItem);

        void onCommentLikeReply(CommentItem commentItem);

        void onCommentLongClick(CommentItem commentItem);

        void onOpenMoreComment(int position, CommentItem commentItem);

        void onCloseMoreComment(int position, CommentItem commentItem);

        void onToPersonalMoment(String personalNo);
    }
}
