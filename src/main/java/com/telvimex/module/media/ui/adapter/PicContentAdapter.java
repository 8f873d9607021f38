/*
 * Binds a post-detail screen as one mixed RecyclerView list: a header with an image banner,
 * caption and metadata, a goods row, a comment-count row, parent and child comments,
 * expand/collapse rows, divider lines and a load-more spinner. convert routes each item by its
 * type to one setter, which fills the views and wires clicks that forward to the single
 * OnCommentListener. That listener must be set before any tap, since no handler checks it for
 * null. Most handlers share oldClickTime as a 500 ms debounce, so a tap on one control can
 * suppress a tap on another. setMyLoadMore flips the flag on the last load-more row and rebinds
 * it, and setLoadMore then starts or cancels the shared rotation animation.
 */
package com.telvimex.module.media.ui.adapter;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.telvimex.module.base.image.ImageViewPagerActivity;
import com.telvimex.module.media.R;
import com.telvimex.module.media.bean.CommentItem;
import com.telvimex.module.media.bean.MediaHomeBean;
import com.telvimex.module.media.bean.PicContentItem;
import com.telvimex.module.media.event.ToMapLocationEvent;
import com.telvimex.module.media.widget.LikeView;
import com.telvimex.module.pick.imagepicker.model.GLImage;
import com.telvimex.module.util.ForumCountUtil;
import com.telvimex.module.util.MediaTimeUtil;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garrano.lib.base.utils.GlideUtil;
import com.garrano.lib.base.utils.LogUtil;
import com.garrano.lib.base.utils.MyJSONObjectUtil;
import com.garrano.lib.base.utils.UIUtil;
import com.garrano.lib.base.widget.view.IndicatorView;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnPageChangeListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class PicContentAdapter extends BaseMultiItemQuickAdapter<PicContentItem, BaseViewHolder> {
    /**
     * These values are the view types registered in the constructor and returned by
     * getItemViewType; convert has no branch for EMPTY_COMMENT, PARENT_CHILD_TOP, LOAD_END or
     * LOAD_MORE2, so those rows show their inflated layout with no binding.
     */
    public static final int TYPE_HEAD = 0;
    public static final int TYPE_COMMENT_TIPS = 1;

    public static final int TYPE_COMMENT_PARENT = 2;
    public static final int TYPE_COMMENT_PARENT_CHILD = 3;
    public static final int TYPE_COMMENT_LOAD_MORE = 4;
    public static final int TYPE_COMMENT_LOAD_MORE2 = 11;
    public static final int TYPE_COMMENT_LOAD_END = 10;
    public static final int TYPE_COMMENT_GOODS = 5;
    public static final int TYPE_COMMENT_EMPTY_COMMENT = 6;
    public static final int TYPE_COMMENT_PARENT_CHILD_TOP = 7;
    public static final int TYPE_COMMENT_PARENT_CHILD_MORE = 8;
    public static final int TYPE_COMMENT_LINE = 9;



    /**
     * Receives every user action from the rows; it is called without a null check, so it must be
     * set before the list is shown.
     */
    OnCommentListener onCommentListener;

    /**
     * Timestamp of the last accepted tap, shared by comment text, like, report and (read-only)
     * avatar handlers, so one debounce window covers all of them.
     */
    long oldClickTime;
    /**
     * Separate timestamp used only by the topic link, with its own 1000 ms window.
     */
    private long clickTime;

    /**
     * Each item's getItemType selects which of these layouts is inflated for its row.
     */
    public PicContentAdapter(List<PicContentItem> data) {
        super(data);
        addItemType(TYPE_HEAD, R.layout.media_view_pic_content_head);
        addItemType(TYPE_COMMENT_TIPS, R.layout.media_view_pic_content_comment_count_tips);
        addItemType(TYPE_COMMENT_PARENT, R.layout.media_item_comment);
        addItemType(TYPE_COMMENT_PARENT_CHILD, R.layout.media_item_comment_child);
        addItemType(TYPE_COMMENT_GOODS, R.layout.media_view_pic_content_goods);
        addItemType(TYPE_COMMENT_EMPTY_COMMENT, R.layout.media_view_pic_content_empty_comment);
        addItemType(TYPE_COMMENT_PARENT_CHILD_TOP, R.layout.media_item_comment_child_top);
        addItemType(TYPE_COMMENT_PARENT_CHILD_MORE, R.layout.media_item_comment_child_load_more);
        addItemType(TYPE_COMMENT_LINE, R.layout.media_view_pic_content_line);
        addItemType(TYPE_COMMENT_LOAD_MORE, R.layout.media_view_pic_content_load_more);
        addItemType(TYPE_COMMENT_LOAD_MORE2, R.layout.media_view_pic_content_load_more2);
        addItemType(TYPE_COMMENT_LOAD_END, R.layout.media_view_load_end);
    }

    @Override
    protected void convert(BaseViewHolder helper, PicContentItem item) {
        // A null item leaves the recycled row exactly as it was last bound.
        if (item == null) return;
        if (item.getItemType() == TYPE_HEAD) {
            setHeadData(helper, item);
        } else if (item.getItemType() == TYPE_COMMENT_GOODS) {
            setGoods(helper, item);
        } else if (item.getItemType() == TYPE_COMMENT_PARENT) {
            setComment(helper, item);
            setLikeView(helper, item);
        } else if (item.getItemType() == TYPE_COMMENT_PARENT_CHILD) {
            setComment(helper, item);
            setLikeView(helper, item);
        } else if (item.getItemType() == TYPE_COMMENT_TIPS) {
            setCommentTips(helper, item);
        } else if (item.getItemType() == TYPE_COMMENT_PARENT_CHILD_MORE) {
            setOpenMoreComment(helper, item);
        } else if (item.getItemType() == TYPE_COMMENT_LOAD_MORE) {
            setLoadMore(helper, item);
        } else if (item.getItemType() == TYPE_COMMENT_LINE) {
            View vLine = helper.getView(R.id.v_line);
            // Hides the divider on the last three positions, e.g. with 20 items, rows 17, 18 and
            // 19 show no line.
            if (helper.getAdapterPosition() >= getData().size() - 3) {
                vLine.setVisibility(View.GONE);
            } else {
                vLine.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Builds the header: caption, image banner with a page counter and indicator, time, report
     * buttons, optional location and read count.
     */
    private void setHeadData(BaseViewHolder helper, PicContentItem item) {
        // Copied into a final local so the click and page listeners below can read it.
        final ArrayList<String> imageList = new ArrayList<>();
        imageList.addAll(item.mediaHomeBean.getImageList());
        Banner bannerPicDetail = helper.getView(R.id.banner_pic_detail);
        final IndicatorView indicatorView = helper.getView(R.id.index_tab);
        setContent(helper, item);
        View llLocal = helper.getView(R.id.ll_local);
        TextView tvLocal = helper.getView(R.id.tv_local);
        TextView tvReadCount = helper.getView(R.id.tv_read_count);
        final View ivReport = helper.getView(R.id.iv_report);
        final TextView tvReport = helper.getView(R.id.tv_report);
        TextView tvTime = helper.getView(R.id.tv_time);
        final TextView tvPicPosition = helper.getView(R.id.tv_vp_position);

        // The indicator is resized to the image count and reset to the first dot on every bind,
        // since recycled holders may carry a previous page.
        indicatorView.setCount2(imageList.size());
        int length = indicatorView.getMyWidth();
        indicatorView.getLayoutParams().width = length;
        indicatorView.onPageSelected(0);
        // With zero or one image, both the counter and the dots are hidden.
        if (imageList.size() <= 1) {
            tvPicPosition.setVisibility(View.GONE);
            indicatorView.setVisibility(View.INVISIBLE);
            tvPicPosition.setText("1");
        } else {
            tvPicPosition.setVisibility(View.VISIBLE);
            indicatorView.setVisibility(View.VISIBLE);
            tvPicPosition.setText("1" + "/" + imageList.size());
        }

        // Pairs each image URL with its width and height when the post carries size data.
        List<GLImage> glImages = PicContentImgAdapter.checkData(item);
        final PicContentImgAdapter picContentImgAdapter = new PicContentImgAdapter(mContext, glImages);

        ConstraintLayout.LayoutParams llLayoutParams = (ConstraintLayout.LayoutParams) bannerPicDetail.getLayoutParams();
        int maxHeight = UIUtil.dipToPx(460);


        // Banner height follows the first image's aspect ratio against the screen width less 30
        // dp, clamped between 250 and 460 dp. Example at density 3 on a 1080 px screen: (1080 -
        // 90) * 800 / 1000 = 792 px for a 1000x800 image, which lies inside 750..1380 px and is
        // kept. A width of 0 means no size data, so the maximum height is used.
        if (glImages.size() > 0) {
            GLImage glImage = glImages.get(0);
            if (glImage.getWidth() > 0) {
                int miniHeight = UIUtil.dipToPx(250);
                int height = (UIUtil.getWidowsWidth(mContext) - UIUtil.dipToPx(30)) * glImage.getHeight() / glImage.getWidth();
                if (height < miniHeight) {
                    llLayoutParams.height = miniHeight;
                } else if (height > maxHeight) {
                    llLayoutParams.height = maxHeight;
                } else {
                    llLayoutParams.height = height;
                }
            } else {
                llLayoutParams.height = maxHeight;
            }
            bannerPicDetail.setLayoutParams(llLayoutParams);
        }





        bannerPicDetail.setAdapter(picContentImgAdapter);


        // Pages change only by swiping.
        bannerPicDetail.isAutoLoop(false);
        picContentImgAdapter.setMyOnItemClickListener(new PicContentImgAdapter.MyOnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Opens the full-screen viewer on the URL list, starting at the tapped page.
                ImageViewPagerActivity.start(mContext, imageList, position);
            }
        });
        // Keeps the dots and the "n/total" counter in step with the current page.
        bannerPicDetail.addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                indicatorView.onPageSelected(position);
                tvPicPosition.setText((position + 1) + "/" + imageList.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tvTime.setText(MediaTimeUtil.getTimeStr(item.mediaHomeBean.createTime));
        ivReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onReport();
            }
        });
        tvReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onReport();
            }
        });
        // Reset to hidden on every bind because holders are recycled. The row is shown only when
        // the location JSON parses and holds a non-empty locationName; a parse error is logged and
        // leaves it hidden.
        llLocal.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(item.mediaHomeBean.location)) {
            String locationName = "";
            try {
                JSONObject jsonObject = new JSONObject(item.mediaHomeBean.location);
                locationName = MyJSONObjectUtil.getString("locationName", jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(locationName)) {
                llLocal.setVisibility(View.VISIBLE);
                tvLocal.setText(locationName);
            }
        }
        // readNum is formatted into a short count string and suffixed with a fixed label.
        tvReadCount.setText(ForumCountUtil.getCountShowStr2(item.mediaHomeBean.readNum, "1") + "人阅读");
        tvLocal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts the raw location JSON on the default EventBus for a subscriber to open the
                // map.
                ToMapLocationEvent toMapLocationEvent = new ToMapLocationEvent();
                toMapLocationEvent.locationJson = item.mediaHomeBean.location;
                EventBus.getDefault().post(toMapLocationEvent);
            }
        });

    }

    /**
     * With a non-empty title, prefixes the body with a bold, tappable "#topic#" whose text is cut
     * to 10 characters plus an ellipsis. For a 12-character title "abcdefghijkl" this gives
     * "#abcdefghij…#", so topicLength is 13; the spans cover indexes 0..12 and stop before the
     * following space.
     */
    private void setContent(BaseViewHolder helper, PicContentItem item) {
        TextView tvContent = helper.getView(R.id.tv_pic_content);
        String topicContent;
        final MediaHomeBean mediaHomeBean = item.mediaHomeBean;
        if (!TextUtils.isEmpty(mediaHomeBean.title)) {
            topicContent = mediaHomeBean.title;
            if (topicContent.length() > 10) {
                topicContent = topicContent.substring(0, 10) + "…";
            }
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("#").append(topicContent).append("#");
            int topicLength = stringBuilder.length();
            stringBuilder.append(" ");
            stringBuilder.append(mediaHomeBean.content);
            SpannableString spannableString = new SpannableString(stringBuilder);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    long time = System.currentTimeMillis();
                    // Ignores repeat taps within one second so onTopic fires once per burst.
                    if (time - clickTime > 1000) {
                        clickTime = time;
                        onCommentListener.onTopic(mediaHomeBean);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // Gold color, no underline and no shadow, so the topic reads as styled text
                    // rather than a default link.
                    ds.setColor(mContext.getResources().getColor(R.color.c_d7ae6b));   //设置颜色
                    ds.setUnderlineText(false);  //去掉下划线
                    ds.clearShadowLayer();
                }
            };
            // SPAN_INCLUSIVE_EXCLUSIVE lets text inserted at index 0 join the clickable span but
            // not text inserted at its end.
            spannableString.setSpan(clickableSpan, 0, topicLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, topicLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            tvContent.setText(spannableString);
        } else {
            tvContent.setText(mediaHomeBean.content);
        }
        // LinkMovementMethod is what delivers taps to the ClickableSpan; without it onTopic never
        // fires.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Shows the goods count and the first item's cover image; the whole block reports the tap with
     * its current adapter position.
     */
    private void setGoods(final BaseViewHolder helper, final PicContentItem item) {
        if (item == null) return;
        TextView tvGoodsCount = helper.getView(R.id.tv_goods_count);
        ImageView ivGoods1 = helper.getView(R.id.iv_goods1);
        if (item.mGoods != null && item.mGoods.size() > 0) {
            // The count comes from the size of mGoods, inside a fixed label.
            tvGoodsCount.setText("推荐好物" + "(" + item.mGoods.size() + ")");
            if (item.mGoods.get(0) != null) {
                String url = item.mGoods.get(0).coverImg;
                GlideUtil.loadImage(mContext, ivGoods1, url);
            }
        }
        helper.getView(R.id.cl_goods_parent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCommentListener.onGoods(helper.getAdapterPosition(), item);
            }
        });

    }

    /**
     * Renders the expand/collapse row under a parent comment. When commentNum2 is above 0 it shows
     * the expand icon, with the exact count when commentNum equals commentNum2 and a generic label
     * otherwise; at 0 it shows the collapse icon and label.
     */
    private void setOpenMoreComment(final BaseViewHolder helper, final PicContentItem picContentItem) {
        final CommentItem commentItem = picContentItem.commentItem;
        final TextView tvOpenMore = helper.getView(R.id.tv_open_more);
        final ImageView ivOpenMore = helper.getView(R.id.iv_open_more);
        final View vOpenClose = helper.getView(R.id.v_open_close);
        if (commentItem.commentNum2 > 0) {
            ivOpenMore.setImageResource(R.drawable.media_ic_comment_load_more);
            if (commentItem.commentNum == commentItem.commentNum2) {
                tvOpenMore.setText("展开" + commentItem.commentNum + "条回复");
            } else {
                tvOpenMore.setText("展开更多回复");
            }
        } else {
            ivOpenMore.setImageResource(R.drawable.media_ic_comment_load_more_up);
            tvOpenMore.setText("收起");
        }
        vOpenClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The branch is chosen again at tap time from commentNum2, so it matches what was
                // last rendered as long as the item was rebound after a change.
                if (commentItem.commentNum2 > 0) {
                    onCommentListener.onOpenMoreComment(helper.getAdapterPosition(), commentItem);
                } else {
                    // lastCommentId is set to 0 before the collapse is reported.
                    picContentItem.commentItem.lastCommentId = 0;
                    onCommentListener.onCloseMoreComment(helper.getAdapterPosition(), picContentItem);
                }


            }
        });


    }

    /**
     * Fills avatar, nickname, time and text for both parent and child comments.
     */
    private void setComment(final BaseViewHolder helper, final PicContentItem picContentItem) {
        CommentItem commentItem = picContentItem.commentItem;
        ImageView ivAvatar = helper.getView(R.id.iv_avatar);
        TextView tvAuthorNick = helper.getView(R.id.tv_author_nick);
        TextView tvTime = helper.getView(R.id.tv_time);
        TextView tvCommentContent = helper.getView(R.id.tv_comment_content);
        // A third-level reply with a named target is rendered through commentReply; any other
        // comment shows its plain content.
        if (commentItem.isThirdComment() && !TextUtils.isEmpty(commentItem.toFullName)) {
            tvCommentContent.setText(commentItem.commentReply(mContext));
        } else {
            tvCommentContent.setText(commentItem.content);
        }
        GlideUtil.loadImageCircle(mContext, ivAvatar, commentItem.headImg);
        tvAuthorNick.setText(commentItem.fullName);
        tvCommentContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long time = System.currentTimeMillis();
                // Uses the shared 500 ms window, so a reply tap right after a like or report tap
                // is ignored.
                if (time - oldClickTime >= 500) {
                    oldClickTime = time;
                    onCommentListener.onCommentReply(picContentItem);
                }

            }
        });
        tvCommentContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                onCommentListener.onLongTouchComment(picContentItem);
                // Returning true consumes the long press so the reply click does not also fire.
                return true;
            }
        });
        tvTime.setText(MediaTimeUtil.getTimeStr(commentItem.createTime));
        ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long time = System.currentTimeMillis();
                // Checks the shared window but does not update oldClickTime.
                if (time - oldClickTime >= 500) {
                    onCommentListener.onToPersonalMoment(picContentItem.commentItem.memberNo);
                }
            }
        });

    }

    private void setCommentTips(final BaseViewHolder helper, PicContentItem item) {
        TextView tvCommentTips = helper.getView(R.id.tv_comment_count_tips);
        // Formats the total comment count into a short string inside a fixed sentence.
        tvCommentTips.setText("共 " + ForumCountUtil.getCountShowStr2(item.commentNum, "0") + " 条评论");
    }

    /**
     * The like icon is shown as selected exactly when thumbsUpId is non-empty; the count comes
     * from thumbsUpNum.
     */
    private void setLikeView(final BaseViewHolder helper, final PicContentItem picContentItem) {
        CommentItem commentItem = picContentItem.commentItem;
        LikeView likeView = helper.getView(R.id.c_component_lick);
        likeView.setCount(commentItem.thumbsUpNum, "");
        if (!TextUtils.isEmpty(commentItem.thumbsUpId)) {
            likeView.setIconIsSelect(true);
        } else {
            likeView.setIconIsSelect(false);
        }
        likeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.d("System.currentTimeMillis() - oldClickTime:" + (System.currentTimeMillis() - oldClickTime));
                // Accepted only 500 ms or more after the last shared tap; the position is read at
                // tap time so it follows inserts and removals.
                if (System.currentTimeMillis() - oldClickTime >= 500) {
                    oldClickTime = System.currentTimeMillis();
                    onCommentListener.onCommentLike(helper.getAdapterPosition(), picContentItem);
                }

            }
        });

    }

    private void onReport() {
        // Uses a strict "greater than 500" check, while the comment handlers accept exactly 500
        // ms.
        if (System.currentTimeMillis() - oldClickTime > 500) {
            oldClickTime = System.currentTimeMillis();
            onCommentListener.onReport();
        }
    }


    public void setOnCommentListener(OnCommentListener onCommentListener) {
        this.onCommentListener = onCommentListener;
    }


    /**
     * One callback per row action; positions passed in are adapter positions taken at tap time.
     */
    public interface OnCommentListener {
        void onTopic(MediaHomeBean mediaHomeBean);

        void onReport();

        void onCommentReply(PicContentItem item);

        void onLongTouchComment(PicContentItem item);

        void onGoods(int position, PicContentItem item);

        void onCommentLike(int position, PicContentItem picContentItem);

        void onOpenMoreComment(int position, CommentItem item);

        void onCloseMoreComment(int position, PicContentItem item);

        void onToPersonalMoment(String memberNo);
    }

    @Override
    public int getItemViewType(int position) {
        // Reads the type straight from mData; any lookup failure, such as an out-of-range position
        // or a null item, is logged and falls back to TYPE_COMMENT_LOAD_MORE2.
        try {
            return mData.get(position).getItemType();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return TYPE_COMMENT_LOAD_MORE2;
    }

    /**
     * Shows a spinning icon while isShowLoadMore is true and hides it otherwise. Any earlier
     * animation is cancelled first, so one instance at most is kept in mLoadMoreAnim. The icon
     * spins about its center once every 1200 ms and repeats without end until cancelled.
     */
    private void setLoadMore(BaseViewHolder holder, PicContentItem item) {
        ImageView ivLoadMore = holder.getView(R.id.iv_load_more);
        if (item.isShowLoadMore) {
            ivLoadMore.setVisibility(View.VISIBLE);
            if (mLoadMoreAnim != null) {
                mLoadMoreAnim.cancel();
                mLoadMoreAnim = null;
            }
            mLoadMoreAnim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            mLoadMoreAnim.setFillAfter(true);
            mLoadMoreAnim.setDuration(1200);
            mLoadMoreAnim.setRepeatCount(RotateAnimation.INFINITE);
            mLoadMoreAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            ivLoadMore.startAnimation(mLoadMoreAnim);
        } else {
            if (mLoadMoreAnim != null) {
                mLoadMoreAnim.cancel();
                mLoadMoreAnim = null;
            }
            ivLoadMore.setVisibility(View.GONE);
        }
    }

    /**
     * Shared by every load-more row; each bind replaces or clears it.
     */
    Animation mLoadMoreAnim;

    /**
     * Cancels the spinner at once when hiding, then scans from the end for the last load-more row,
     * sets its flag and rebinds it through notifyItemChanged, which runs setLoadMore. It does
     * nothing more when no such row exists.
     */
    public void setMyLoadMore(boolean isShowLoadMore) {
        if (!isShowLoadMore && mLoadMoreAnim != null) {
            mLoadMoreAnim.cancel();
        }
        try {
            int position = getData().size() - 1;
            while (position >= 0) {
                PicContentItem item = getData().get(position);
                if (item != null) {
                    if (item.getItemType() == TYPE_COMMENT_LOAD_MORE) {
                        item.isShowLoadMore = isShowLoadMore;
                        notifyItemChanged(position);
                        return;
                    }
                }
                position--;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}
