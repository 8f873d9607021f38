/*
 * Binds a mixed feed of MediaHomeBean items to a list through BaseMultiItemQuickAdapter, picking a
 * layout by item type: image post (0), video post (1), topic (2), plus load-more, load-end and
 * empty rows. convert sends each post type through a fixed sequence of helpers that size the media
 * area, fill text and counts, set follow and like state, and load covers and avatars. User actions
 * are not handled here but forwarded to OnMediaHomeListener, with a login check first for follow
 * and like. The time and clickTime fields are shared by every row, so tap throttling works across
 * the whole list rather than per row.
 */
package com.telvimex.module.media.ui.adapter;

import android.animation.Animator;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.telvimex.module.media.R;
import com.telvimex.module.media.bean.MediaHomeBean;
import com.telvimex.module.media.widget.CommentTopicAreaView;
import com.telvimex.module.media.widget.LikeHomeView;
import com.telvimex.module.media.widget.LinkTouchListener;
import com.telvimex.module.util.ForumCountUtil;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.garrano.lib.base.MyBaseUserInfo;
import com.garrano.lib.base.utils.GlideUtil;
import com.garrano.lib.base.utils.LogUtil;
import com.garrano.lib.base.utils.MyJSONObjectUtil;
import com.garrano.lib.base.utils.UIUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaHomeListAdapter extends BaseMultiItemQuickAdapter<MediaHomeBean, BaseViewHolder> {
    /**
     * Negative view types for non-post rows, kept apart from the post types 0 to 2 so both can be
     * returned by getItemViewType.
     */
    public static final int LOAD_EMPTY = -1;
    public static final int LOAD_MORE = -2;
    public static final int LOAD_FINISH = -3;
    /**
     * Message text placed in the empty-state row by setEmptyData.
     */
    public String mEmptyContent;
    /**
     * Receives every click from the rows; it must be set through setOnMediaHomeListener before any
     * row is tapped, because the click handlers call it directly.
     */
    OnMediaHomeListener onMediaHomeListener;
    /**
     * Time of the last accepted topic-tag tap; a further tap within 1000 ms on any row is ignored.
     */
    long clickTime;
    long lottieEndTime;
    /**
     * Time of the last accepted like tap, shared by all rows, so a like within 1000 ms of the
     * previous one is dropped; follow taps also refresh it once 1500 ms have passed.
     */
    long time;
    /**
     * Pixel width cap for each topic reply preview line.
     */
    int topContentMaxWidth;

    public MediaHomeListAdapter(List<MediaHomeBean> data, String emptyContent, int topContentMaxWidth) {
        super(data);
        this.mEmptyContent = emptyContent;
        addItemType(0, R.layout.media_item_home_image);
        addItemType(1, R.layout.media_item_home_video);
        addItemType(2, R.layout.media_item_home_topic);
        this.topContentMaxWidth = topContentMaxWidth;
        addItemType(LOAD_MORE, R.layout.base_layout_load_more);
        addItemType(LOAD_FINISH, R.layout.media_view_load_end);
        addItemType(LOAD_EMPTY, R.layout.layout_empty_text);
    }

    /**
     * Image and video posts run the same steps except for the media binder; topic rows skip
     * counts, follow and avatar. Load-more and load-end rows get no binding, and null items are
     * skipped.
     */
    @Override
    protected void convert(BaseViewHolder helper, MediaHomeBean item) {
        if (item != null) {
            if (item.itemType == 1) {
                setImageSize(helper, item);
                setData(helper, item);
                setFollowData(helper, item);
                setVideoData(helper, item);
                loadAvatar(helper, item);
            } else if (item.itemType == 0) {
                setImageSize(helper, item);
                setData(helper, item);
                setFollowData(helper, item);
                setImgData(helper, item);
                loadAvatar(helper, item);
            } else if (item.itemType == 2) {
                setImageSize(helper, item);
                setTopicData(helper, item);
                setImgData(helper, item);
            }
            if (item.itemType == LOAD_EMPTY) {
                setEmptyData(helper, item);
            }
        }

    }

    /**
     * Shows up to two reply previews from topicReplys. Rows are recycled, so each branch sets
     * visibility explicitly: with one reply the second line and avatar are hidden, and with none
     * the whole reply block is gone.
     */
    private void setTopicData(BaseViewHolder helper, MediaHomeBean item) {

        TextView tv_title = helper.getView(R.id.tv_title);
        TextView tv_content = helper.getView(R.id.tv_content);
        TextView tv_work_count = helper.getView(R.id.tv_work_count);
        View follow = helper.getView(R.id.tv_follow_normal);
        ConstraintLayout clReply = helper.getView(R.id.cl_topic_reply);

        TextView tv_reply1 = helper.getView(R.id.tv_topic_reply1);
        ImageView ivHead1 = helper.getView(R.id.iv_topic_reply1_avatar);

        TextView tv_reply2 = helper.getView(R.id.tv_topic_reply2);
        ImageView ivHead2 = helper.getView(R.id.iv_topic_reply2_avatar);

        if (item.topicReplys != null && item.topicReplys.size() > 0) {
            clReply.setVisibility(View.VISIBLE);
            tv_reply1.setMaxWidth(topContentMaxWidth);
            tv_reply1.setVisibility(View.VISIBLE);
            ivHead1.setVisibility(View.VISIBLE);
            tv_reply1.setText(item.topicReplys.get(0).content);
            // The avatar URL is the item's imgUrl base joined directly to the reply's headImg
            // path.
            String url = item.imgUrl + item.topicReplys.get(0).headImg;
            GlideUtil.loadAvatar2(mContext, ivHead1, url);
            if (item.topicReplys.size() > 1) {
                tv_reply2.setMaxWidth(topContentMaxWidth);
                tv_reply2.setVisibility(View.VISIBLE);
                ivHead2.setVisibility(View.VISIBLE);
                tv_reply2.setText(item.topicReplys.get(1).content);
                String url2 = item.imgUrl + item.topicReplys.get(1).headImg;
                GlideUtil.loadAvatar2(mContext, ivHead2, url2);
            } else {
                tv_reply2.setVisibility(View.GONE);
                ivHead2.setVisibility(View.GONE);
            }
        } else {
            clReply.setVisibility(View.GONE);
        }

        tv_content.setText(item.content);
        // Wraps the title in hash marks, e.g. "Travel" becomes "#Travel#".
        tv_title.setText("#" + item.title + "#");
        tv_work_count.setText(ForumCountUtil.getCountShowStr2(item.readNum, "0") + "人阅读");
        LogUtil.d("item.followId:" + item.followId);
        // Shown only while followId is empty; INVISIBLE rather than GONE keeps the button's space
        // in the layout.
        if (TextUtils.isEmpty(item.followId)) {
            follow.setVisibility(View.VISIBLE);
        } else {
            follow.setVisibility(View.INVISIBLE);
        }
        follow.setOnClickListener(v -> {
            if (!MyBaseUserInfo.isLogin()) {
                onMediaHomeListener.toLogin();
                return;
            }
            // The follow request goes out on every logged-in tap; the 1500 ms check only decides
            // whether the shared time field is refreshed.
            if (System.currentTimeMillis() - time > 1500) time = System.currentTimeMillis();
            onMediaHomeListener.onFollow(item.id, item.memberNo);
        });
    }

    private void setEmptyData(BaseViewHolder helper, MediaHomeBean item) {
        ImageView imageView = helper.getView(R.id.iv_empty_icon);
        TextView tv_empty_content = helper.getView(R.id.tv_empty_content);
        imageView.setImageResource(R.drawable.base_ic_empty_data);
        tv_empty_content.setText(mEmptyContent);
        imageView.setVisibility(View.VISIBLE);
    }

    /**
     * Toggles the like display right away and reports the tap through onLike. If already liked
     * (thumbsUpId set) it shows one fewer and the plain icon; otherwise it shows one more and
     * plays the animation, e.g. thumbsUpNum 12 unliked shows 13. The bean itself is not changed
     * here, so a rebind shows thumbsUpNum and thumbsUpId as they are.
     */
    private void setLikeLottie(BaseViewHolder helper, MediaHomeBean item) {
        LikeHomeView mCommentReplyLikeView = helper.getView(R.id.v_home_like);
        //点赞
        if (!TextUtils.isEmpty(item.thumbsUpId)) {
            mCommentReplyLikeView.setCount(item.thumbsUpNum - 1);
            mCommentReplyLikeView.setIconIsSelect(false);
            mCommentReplyLikeView.setIconHide(false);
            mCommentReplyLikeView.setLotteHide(true);
            onMediaHomeListener.onLike(item.id);
            return;
        }
        //未点赞
        mCommentReplyLikeView.setCount(item.thumbsUpNum + 1);
        mCommentReplyLikeView.setIconHide(true);
        mCommentReplyLikeView.setLotteHide(false);
        onMediaHomeListener.onLike(item.id);
        mCommentReplyLikeView.starLikeAnimation(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // lottieEndTime is refreshed at most once per 200 ms of animation endings.
                if (System.currentTimeMillis() - lottieEndTime >= 200){
                    lottieEndTime = System.currentTimeMillis();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * Loads the item's cover image; used for both image posts and topics.
     */
    private void setImgData(BaseViewHolder helper, MediaHomeBean item) {
        ImageView cover = helper.getView(R.id.iv_cover);
        GlideUtil.loadImage(mContext, cover, item.getCoverImage());
    }

    /**
     * Hides the follow button on the viewer's own posts (memberNo equals the current account) and
     * on authors already followed; memberNo must be non-null since equals is called on it.
     */
    private void setFollowData(BaseViewHolder helper, MediaHomeBean item) {
        View follow = helper.getView(R.id.tv_follow);
        if (item.memberNo.equals(MyBaseUserInfo.getAccount())) {
            follow.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(item.followId)) {
            follow.setVisibility(View.GONE);
        } else {
            follow.setVisibility(View.VISIBLE);
        }
        follow.setOnClickListener(v -> {
            if (!MyBaseUserInfo.isLogin()) {
                onMediaHomeListener.toLogin();
                return;
            }
            if (System.currentTimeMillis() - time > 1500) time = System.currentTimeMillis();
            onMediaHomeListener.onFollow(item.id, item.memberNo);
        });
    }

    /**
     * Sets the media view's height from the first image's aspect ratio at item width (screen width
     * minus 30 dp), clamped to 250..462 dp. With density 3, itemWidth 1050 px and a 1200x800
     * image, 1050*800/1200 = 700 px falls below the 750 px minimum, so 750 is used. Topic rows
     * return early and keep their layout height.
     */
    private void setImageSize(BaseViewHolder helper, MediaHomeBean item) {
        View view = null;
        if (item.getItemType() == 1) {
            view = helper.getView(R.id.cl_video_view);
        } else if (item.getItemType() == 0) {
            view = helper.getView(R.id.iv_cover);
        } else {
            return;
        }
        // The cast requires the target view's parent to be a ConstraintLayout.
        ConstraintLayout.LayoutParams layoutParams2 = (ConstraintLayout.LayoutParams) view.getLayoutParams();
        //设置图片显示宽度(全屏减去两边的边距)
        int itemWidth = 0;
        itemWidth = UIUtil.getWidowsWidth(mContext) - UIUtil.dipToPx(30);
        int miniHeight = UIUtil.dipToPx(250);
        int maxHeight = UIUtil.dipToPx(462);
        // falls back to the minimum height when the item has no imageSize
        boolean useMiniHeight = true;

        int imgHeight = 0;
        int imgWidth = 0;
        // Only a null imageSize gives the minimum height; a string that fails to parse or lacks
        // positive sizes leaves both values at 0 and gets the maximum height instead.
        if (item != null && item.imageSize != null) {
            try {
                JSONArray array = new JSONArray(item.imageSize);
                if (array.length() > 0) {
                    // The first array element must be a JSON object; only JSONException is caught
                    // here.
                    JSONObject object = (JSONObject) array.get(0);
                    imgWidth = MyJSONObjectUtil.getInt("width", object);
                    imgHeight = MyJSONObjectUtil.getInt("height", object);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            LogUtil.d("imgHeight: " + imgHeight);
            LogUtil.d("miniHeight: " + miniHeight);
            LogUtil.d("viewWidth: " + itemWidth);

            if (imgHeight > 0 && imgWidth > 0) {
                // Multiplying before dividing keeps integer precision.
                int height = itemWidth * imgHeight / imgWidth;
                if (height < miniHeight) {
                    layoutParams2.height = miniHeight;
                } else if (height > maxHeight) {
                    layoutParams2.height = maxHeight;
                } else {
                    layoutParams2.height = height;
                }
                useMiniHeight = false;
            } else {
                layoutParams2.height = maxHeight;
                useMiniHeight = false;
            }
        }
        if (useMiniHeight) {
            layoutParams2.height = miniHeight;
        }
        view.setLayoutParams(layoutParams2);
    }

    /**
     * Loads a screenshot of the video as cover; while isPlaying is set the cover and play icon are
     * hidden so the video view beneath shows through.
     */
    private void setVideoData(BaseViewHolder helper, MediaHomeBean item) {
        TXCloudVideoView videoView = helper.getView(R.id.video_view);
        ImageView cover = helper.getView(R.id.iv_cover);
        GlideUtil.loadVideoScreenshot(mContext, cover, item.cover);
        ImageView iv_video_icon = helper.getView(R.id.iv_video_icon);
        LogUtil.d("position:" + helper.getAdapterPosition());
        if (item.isPlaying) {
            LogUtil.d("position item.isPlaying 111  :" + item.isPlaying);
            cover.setVisibility(View.GONE);
            iv_video_icon.setVisibility(View.GONE);
        } else {
            LogUtil.d("position item.isPlaying 222 :" + item.isPlaying);
            cover.setVisibility(View.VISIBLE);
            iv_video_icon.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Loads the author's avatar and name; tapping either one reports the author's memberNo.
     */
    private void loadAvatar(BaseViewHolder helper, MediaHomeBean item) {
        ImageView iv_avatar = helper.getView(R.id.iv_avatar);
        LogUtil.d("item.getHeadImg():" + item.getHeadImg());
        GlideUtil.loadAvatar(mContext, iv_avatar, item.getHeadImg());
        TextView tv_nick = helper.getView(R.id.tv_nick);
        tv_nick.setText(item.fullName);
        tv_nick.setOnClickListener(v -> {
            onMediaHomeListener.onAvatar(item.memberNo);
        });
        iv_avatar.setOnClickListener(v -> {
            onMediaHomeListener.onAvatar(item.memberNo);
        });
    }

    /**
     * Prefixes the content with a clickable, bold, colored topic tag. Titles over 10 characters
     * are cut to 10 plus an ellipsis, e.g. "Weekend hiking trip" becomes "#Weekend hi…#". Styling
     * spans only the tag's length, not the content after it.
     */
    private void setContent(BaseViewHolder helper, MediaHomeBean item) {
        TextView tv_content = helper.getView(R.id.tv_content);

        String title = item.title;
        if (!TextUtils.isEmpty(title)) {
            if (title.length() > 10) title = title.substring(0, 10) + "…";
            title = "#" + title + "#";

            int length = title.length();
            CharSequence text = new StringBuilder(title).append(" ").append(item.content);

            //文字输出使用SpannableString，关键代码
            SpannableString spannableString = new SpannableString(text);

            //文字的前景色
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.c_d7ae6b));

            spannableString.setSpan(new ClickableSpan() {

                @Override
                public void onClick(@NonNull View widget) {
                    // Throttles tag taps to one per 1000 ms before reporting the parent topic.
                    if (System.currentTimeMillis() - clickTime > 1000) {
                        clickTime = System.currentTimeMillis();
                        onMediaHomeListener.onTopicByParentId(item.parentId, item.title, item.parentContent);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // Keeps the tag colored and drops the underline and shadow that link styling
                    // would otherwise add.
                    ds.setColor(mContext.getResources().getColor(R.color.c_d7ae6b));
                    ds.setUnderlineText(false);    //去掉下选线
                    ds.clearShadowLayer();  //去阴影
                }
            }, 0, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            //设置粗体
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, length,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            //设置高亮文本
            spannableString.setSpan(colorSpan, 0, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);


            tv_content.setText(spannableString);
            tv_content.setOnTouchListener(new LinkTouchListener());
        } else {
            tv_content.setText(item.content);
        }

        // Applies to both branches, so content always shows at most two lines ending in an
        // ellipsis.
        tv_content.setMaxLines(2);
        tv_content.setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * Fills read, comment and like counts and the content, then resets the like widget to its
     * static icon, selected when thumbsUpId is set. A like tap needs login and passes the shared
     * 1000 ms throttle before setLikeLottie runs.
     */
    private void setData(BaseViewHolder helper, MediaHomeBean item) {
        LikeHomeView mCommentReplyLikeView = helper.getView(R.id.v_home_like);
        TextView tv_read_count = helper.getView(R.id.tv_read_count);
        //主题评论
        CommentTopicAreaView topic_comment = helper.getView(R.id.topic_comment);

        //阅读数
        tv_read_count.setText(ForumCountUtil.getCountShowStr2(item.readNum, "0") + "人阅读");

        //评论数
        topic_comment.setCount(item.commentNum);

        //点赞
        mCommentReplyLikeView.setCount(item.thumbsUpNum);
        setContent(helper, item);
        // A recycled row may still show the animation from setLikeLottie, so the icon is restored
        // and the animation hidden on every bind.
        mCommentReplyLikeView.setIconHide(false);
        mCommentReplyLikeView.setLotteHide(true);
        if (TextUtils.isEmpty(item.thumbsUpId)) {
            mCommentReplyLikeView.setIconIsSelect(false);
        } else {
            mCommentReplyLikeView.setIconIsSelect(true);
        }
        mCommentReplyLikeView.setOnClickListener(v -> {
            if (!MyBaseUserInfo.isLogin()) {
                onMediaHomeListener.toLogin();
                return;
            }
            if (System.currentTimeMillis() - time < 1000) {
                return;
            }
            time = System.currentTimeMillis();
            setLikeLottie(helper, item);
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Empty data or a position past the end maps to LOAD_MORE, e.g. position 5 with 5 items.
        if (mData == null || mData.size() <= 0 || position >= mData.size()) {
            return LOAD_MORE;
        }
        return mData.get(position).getItemType();
    }

    public void setOnMediaHomeListener(OnMediaHomeListener onMediaHomeListener) {
        this.onMediaHomeListener = onMediaHomeListener;
    }

    /**
     * Callbacks through which rows hand taps to the hosting screen.
     */
    public interface OnMediaHomeListener {
        void onAvatar(String memberNo);

        void onFollow(String id, String memberNo);

        void onLike(String id);

        void onTopic(MediaHomeBean item);

        void onTopicByParentId(String parentId, String title, String parentContent);

        void playVideo(int position, TXCloudVideoView videoView, MediaHomeBean item);

        void toLogin();
    }

}
