/*
 * Binds each video feed row in a list adapter: the cover image, a caption with an optional
 * tappable "#topic#" prefix, location, author and follow state, like, collect, comment and share
 * controls, and a drag-to-seek bar. Taps are not handled here but forwarded to an OnVideoListener,
 * and seek gestures go to an OnVideoProgressTouchListener. Both listeners are called without null
 * checks, so the host must set them before any row can be tapped or dragged. The throttle
 * timestamps (time, clickTime, clickLikeTime, clickCollectTime, lottieEndTime) live on the
 * adapter, not on each row, so one row's tap can suppress a tap on another row.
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
import androidx.annotation.Nullable;

import com.telvimex.module.media.R;
import com.telvimex.module.media.bean.MediaHomeBean;
import com.telvimex.module.media.event.ToMapLocationEvent;
import com.telvimex.module.media.widget.ExpandTabTextView;
import com.telvimex.module.media.widget.LikeVideoView;
import com.telvimex.module.media.widget.LinkTouchListener;
import com.telvimex.module.media.widget.MediaComponentView;
import com.telvimex.module.media.widget.MyTouchProgress;
import com.telvimex.module.media.widget.VideoCollectView;
import com.telvimex.module.pick.utils.TimeUtil;
import com.telvimex.module.util.MediaTimeUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.garrano.lib.base.MyBaseUserInfo;
import com.garrano.lib.base.utils.GlideUtil;
import com.garrano.lib.base.utils.LogUtil;
import com.garrano.lib.base.utils.MyJSONObjectUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoListAdapter extends BaseQuickAdapter<MediaHomeBean, BaseViewHolder> {

    /**
     * Receives every tap action from the rows; set through setOnVideoListener.
     */
    OnVideoListener onVideoListener;
    OnVideoProgressTouchListener onVideoProgressTouchListener;
    /**
     * Last follow tap time, written by both follow buttons; the avatar click only reads it.
     */
    long time;
    /**
     * Last topic-span tap time, used for a 1000 ms throttle shared by all rows.
     */
    long clickTime;
    /**
     * Set only by the second constructor and false otherwise; it is fixed for the adapter's life,
     * so every row gets the same bottom-spacer treatment.
     */
    boolean isShowBottomPadding;

    public VideoListAdapter(@Nullable List<MediaHomeBean> data) {
        super(R.layout.media_item_video, data);
    }

    public VideoListAdapter(@Nullable List<MediaHomeBean> data, boolean isShowBottomPadding) {
        super(R.layout.media_item_video, data);
        this.isShowBottomPadding = isShowBottomPadding;
    }

    @Override
    protected void convert(BaseViewHolder holder, MediaHomeBean item) {
        TXCloudVideoView videoView = holder.getView(R.id.video_view);

        if (isShowBottomPadding) {
            holder.getView(R.id.v_video_bottom).setVisibility(View.VISIBLE);
        }
        LikeVideoView vLick = holder.getView(R.id.c_component_lick);
        VideoCollectView vCollect = holder.getView(R.id.c_component_collect);
        MediaComponentView vComment = holder.getView(R.id.c_component_comment);
        ImageView ivMore = holder.getView(R.id.iv_video_share);
        ImageView ivCover2 = holder.getView(R.id.iv_cover2);
        TextView tvNickName = holder.getView(R.id.tv_author_nick);
        TextView tvTime = holder.getView(R.id.tv_time);
        View vRecommendGoods = holder.getView(R.id.ll_recommend_goods);
        View ivLocation = holder.getView(R.id.iv_location);
        TextView tvLocation = holder.getView(R.id.tv_location);

        setContent(holder, item);

        // The cover shows unless the item is flagged as playing, so the still image covers the
        // video surface until playback is marked on the bean.
        if (item.isPlaying) {
            ivCover2.setVisibility(View.GONE);
        } else {
            ivCover2.setVisibility(View.VISIBLE);
        }
        // The cover path is the plain concatenation of the two fields, e.g. imgUrl "base/" and
        // image "a.jpg" give "base/a.jpg".
        String videoCoverPath = item.imgUrl + item.image;
        GlideUtil.loadVideoScreenshot2(mContext, ivCover2, videoCoverPath);

        // The goods row passes item.id, not shareId; shareId only decides below whether the row is
        // visible.
        vRecommendGoods.setOnClickListener(v -> {
            onVideoListener.onGoods(item.id);
        });
        if (!TextUtils.isEmpty(item.shareId)) {//是否显示推荐商品
            vRecommendGoods.setVisibility(View.VISIBLE);
        } else {
            vRecommendGoods.setVisibility(View.GONE);
        }

        // Both location views are hidden first because the row may be recycled; they reappear only
        // if item.location parses as JSON with a non-empty locationName. A JSONException leaves
        // locationName as "", so the views stay hidden.
        ivLocation.setVisibility(View.GONE);
        tvLocation.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(item.location)) {
            String locationName = "";
            try {
                JSONObject jsonObject = new JSONObject(item.location);
                locationName = MyJSONObjectUtil.getString("locationName", jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(locationName)) {
                tvLocation.setVisibility(View.VISIBLE);
                ivLocation.setVisibility(View.VISIBLE);
                tvLocation.setText(locationName);
            }
        }
        // The raw location JSON, not just the name, is posted on the default EventBus for
        // whichever subscriber opens the map.
        tvLocation.setOnClickListener(v -> {
            ToMapLocationEvent event = new ToMapLocationEvent();
            event.locationJson = item.location;
            EventBus.getDefault().post(event);
        });

        tvNickName.setText(item.fullName);
        // The time text gets a leading middle-dot separator so it reads as a suffix to the
        // nickname.
        tvTime.setText("·" + MediaTimeUtil.getTimeStr(item.createTime));

        loadAvatar(holder, item);
        setFollowData(holder, item);
        //设置点赞
        if (!TextUtils.isEmpty(item.thumbsUpId)) {
            // Like state comes only from whether thumbsUpId is non-empty; thumbsUpNum is the
            // count.
            vLick.setIconIsSelect(true);
        } else {
            vLick.setIconIsSelect(false);
        }
        //设置收藏
        if (!TextUtils.isEmpty(item.collectId)) {
            vCollect.setIconIsSelect(true);
        } else {
            vCollect.setIconIsSelect(false);
        }

        vLick.setCount(item.thumbsUpNum, "点赞");
        vComment.setCount(item.commentNum, "写评论");
        vCollect.setCount(item.collectNum, "收藏");
        // Icon visible and animation hidden are set on every bind, so a row recycled mid-animation
        // starts in the static state.
        vLick.setIconHide(false);
        vLick.setLotteHide(true);
        // Like tap: not logged in routes to login; otherwise taps within 600 ms of the previous
        // one are dropped before setLikeLottie runs.
        vLick.setOnClickListener(v -> {
            if (!MyBaseUserInfo.isLogin()) {
                onVideoListener.toLogin();
                return;
            }
            if ((System.currentTimeMillis() - clickLikeTime) < 600) {
                return;
            }
            clickLikeTime = System.currentTimeMillis();
            setLikeLottie(holder, item);
        });
        vComment.setOnClickListener(v -> {
            onVideoListener.onComment(holder.getAdapterPosition(), item);
        });
        // Share uses clickLikeTime too, so a like tap blocks share for 600 ms and a share tap
        // blocks like for the same time.
        ivMore.setOnClickListener(v -> {
            if (!MyBaseUserInfo.isLogin()) {
                onVideoListener.toLogin();
                return;
            }
            if ((System.currentTimeMillis() - clickLikeTime) < 600) {
                return;
            }
            clickLikeTime = System.currentTimeMillis();
            onVideoListener.onShareVideo(item);
        });
        vCollect.setIconHide(false);
        vCollect.setLotteHide(true);
        // Collect has its own clickCollectTime, so it is throttled separately from like and share.
        vCollect.setOnClickListener(v -> {
            if (!MyBaseUserInfo.isLogin()) {
                onVideoListener.toLogin();
                return;
            }
            if ((System.currentTimeMillis() - clickCollectTime) < 600) {
                return;
            }
            clickCollectTime = System.currentTimeMillis();
            setCollectLottie(holder, item, vCollect);
        });
        setTouch(holder, item);
    }

    /**
     * When a title exists it is cut to 10 characters plus "…", wrapped in '#', and joined to the
     * content with a space. The bold, color and click spans cover only the "#topic#" part, from 0
     * up to size. Example: a 13-character title becomes 10 characters plus "…", giving "#…#" text
     * of length 13, so size is 13.
     */
    private void setContent(BaseViewHolder holder, MediaHomeBean item) {
        ExpandTabTextView etvContent = holder.getView(R.id.tv_content);

        SpannableString spannableString;
        String topic = item.title;
        if (!TextUtils.isEmpty(topic)) {
            if (topic.length() > 10) {
                topic = topic.substring(0, 10) + "…";
            }
            StringBuilder title = new StringBuilder();
            title.append("#");
            title.append(topic);
            title.append("#");
            int size = title.length();
            title.append(" ").append(item.content);
            String semicolon = title.toString();
            spannableString = new SpannableString(semicolon);
            ForegroundColorSpan blueSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.c_d7ae6b));
            ClickableSpan clickableSpan = new ClickableSpan() {

                @Override
                public void onClick(@NonNull View view) {
                    // Topic taps are throttled to one per 1000 ms through the shared clickTime.
                    if ((System.currentTimeMillis() - clickTime) > 1000L) {
                        clickTime = System.currentTimeMillis();
                        onVideoListener.onTopic(item);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(mContext.getResources().getColor(R.color.c_d7ae6b));
                    ds.setUnderlineText(false);
                    ds.clearShadowLayer();
                }
            };
            StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);// 粗体
            // The flags only decide whether a span grows when text is inserted at its edges.
            spannableString.setSpan(boldSpan, 0, size, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(blueSpan, 0, size, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(clickableSpan, 0, size, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            spannableString = new SpannableString(item.content);
        }

        // Expand and ellipsis state is kept on the bean rather than the view, so a recycled row
        // shows the same collapsed or expanded state when it is rebound.
        etvContent.setText(spannableString, item.hasEllipsis, item.isShowAll);

        // An effectively final copy is needed so the anonymous listener can capture the spannable.
        SpannableString finalSpannableString = spannableString;
        etvContent.setOnExpandListener(new ExpandTabTextView.OnExpandListener() {
            @Override
            public void onOpen(boolean isShowAll) {
                // Expanding or collapsing stores the new state and redraws with the same spannable
                // text.
                item.isShowAll = isShowAll;
                etvContent.setText(finalSpannableString, item.hasEllipsis, item.isShowAll);
            }

            @Override
            public void onHasEllipsis(boolean hasEllipsis) {
                item.hasEllipsis = hasEllipsis;
            }

            @Override
            public void onIsShowAll(boolean isShowAll) {
                item.isShowAll = isShowAll;
            }
        });
        // The touch listener is attached only when a title, and so a ClickableSpan, exists.
        if (!TextUtils.isEmpty(item.title)) {
            // 设置点击事件生效
            etvContent.textView.setOnTouchListener(new LinkTouchListener());
        }
    }

    /**
     * Dragging is enabled only when isCanTouch is Boolean true; null counts as false.
     */
    private void setTouch(BaseViewHolder holder, MediaHomeBean item) {
        MyTouchProgress myTouchView = holder.getView(R.id.my_touch_progress);
        View clVideoInfo = holder.getView(R.id.cl_video_info);
        View clVideoTimeShow = holder.getView(R.id.cl_video_time_show);

        TextView tv_video_touch_progress = holder.getView(R.id.tv_video_touch_progress);
        TextView tv_video_touch_total = holder.getView(R.id.tv_video_touch_total);

        if (item.isCanTouch != null && item.isCanTouch) {
            myTouchView.setIsCanTouch(true);
        } else {
            myTouchView.setIsCanTouch(false);
        }

        myTouchView.setOnMySeekBarChangeListener(new MyTouchProgress.OnMySeekBarChangeListener() {
            @Override
            public void onProgressChanged(int progress) {
                // Progress is treated as a percentage of videoDuration with integer division, e.g.
                // a duration of 95 at progress 50 gives 4750 / 100 = 47, which secToTime formats.
                int videoProgress = item.videoDuration * progress / 100;
                tv_video_touch_progress.setText(TimeUtil.secToTime(videoProgress));
                tv_video_touch_total.setText(TimeUtil.secToTime(item.videoDuration));
            }

            @Override
            public void onStartTrackingTouch() {
                // While dragging, the info panel is swapped for the time readout;
                // onStopTrackingTouch swaps them back.
                clVideoInfo.setVisibility(View.GONE);
                clVideoTimeShow.setVisibility(View.VISIBLE);
                onVideoProgressTouchListener.onStartTrackingTouch();
            }

            @Override
            public void onStopTrackingTouch(int progress) {
                clVideoInfo.setVisibility(View.VISIBLE);
                clVideoTimeShow.setVisibility(View.GONE);
                LogUtil.d("onStopTrackingTouch 1: progress +++ :" + progress);
                // The listener gets a position in the same units as videoDuration, not the raw
                // percentage.
                int videoProgress = item.videoDuration * progress / 100;
                LogUtil.d("onStopTrackingTouch 1: videoProgress +++ :" + videoProgress);
                onVideoProgressTouchListener.onStopTrackingTouch(videoProgress);
            }
        });
    }

    /**
     * The avatar click only reads time and never writes it, so it is blocked only during the 1000
     * ms after a follow tap.
     */
    private void loadAvatar(BaseViewHolder holder, MediaHomeBean item) {
        ImageView avatar = holder.getView(R.id.iv_avatar);
        GlideUtil.loadAvatar(mContext, avatar, item.getHeadImg());
        avatar.setOnClickListener(v -> {
            if ((System.currentTimeMillis() - time) >= 1000L) {
                onVideoListener.onToPersonalMoment(item.memberNo);
            }
        });
    }

    /**
     * Both buttons are hidden first. One is shown only when the author's memberNo is non-empty and
     * differs from the signed-in account, and a non-empty followId selects the already-followed
     * button.
     */
    private void setFollowData(BaseViewHolder helper, MediaHomeBean item) {
        View follow = helper.getView(R.id.tv_follow_normal);
        View followTrue = helper.getView(R.id.tv_follow_true);

        //通过判断隐藏关注按钮
        follow.setVisibility(View.GONE);
        followTrue.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(item.memberNo) && !item.memberNo.equals(MyBaseUserInfo.getAccount())) {
            if (TextUtils.isEmpty(item.followId)) {
                follow.setVisibility(View.VISIBLE);
                followTrue.setVisibility(View.GONE);
            } else {
                follow.setVisibility(View.GONE);
                followTrue.setVisibility(View.VISIBLE);
            }
        }

        // Both buttons make the same onFollow call, so the host decides whether to follow or
        // unfollow. The 1500 ms throttle shares time with the other follow button.
        follow.setOnClickListener(v -> {
            if (!MyBaseUserInfo.isLogin()) {
                onVideoListener.toLogin();
                return;
            }
            if ((System.currentTimeMillis() - time) > 1500L) {
                time = System.currentTimeMillis();
                onVideoListener.onFollow(helper.getAdapterPosition(), item.id, item.memberNo);
            }
        });
        followTrue.setOnClickListener(v -> {
            if (!MyBaseUserInfo.isLogin()) {
                onVideoListener.toLogin();
                return;
            }
            if ((System.currentTimeMillis() - time) > 1500L) {
                time = System.currentTimeMillis();
                onVideoListener.onFollow(helper.getAdapterPosition(), item.id, item.memberNo);
            }
        });
    }

    /**
     * Throttle timestamps for the like and share taps, and for the collect taps; both are
     * adapter-wide.
     */
    long clickLikeTime;
    long clickCollectTime;
    /**
     * Last recorded animation end, shared by the like and collect animations; it is only written,
     * at most once per 200 ms.
     */
    long lottieEndTime;

    //点赞动画
    private void setLikeLottie(BaseViewHolder helper, MediaHomeBean item) {
        LikeVideoView vLick = helper.getView(R.id.c_component_lick);
        if (!TextUtils.isEmpty(item.thumbsUpId)) {
            vLick.setIconIsSelect(false);
            vLick.setIconHide(false);
            vLick.setLotteHide(true);
            vLick.setCount(item.thumbsUpNum - 1, "点赞");
            onVideoListener.onLike(helper.getAdapterPosition(), item.id);
        } else {
            vLick.setCount(item.thumbsUpNum + 1, "点赞");
            vLick.setIconHide(true);
            vLick.setLotteHide(false);
            onVideoListener.onLike(helper.getAdapterPosition(), item.id);
            vLick.starLikeAnimation(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The end callback only logs and updates lottieEndTime; the like request has
                    // already been sent through onLike.
                    LogUtil.d("onAnimationEnd item.id: " + item.id);
                    if ((System.currentTimeMillis() - lottieEndTime) >= 200L) {
                        LogUtil.d("提交onAnimationEnd item.id: " + item.id);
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
    }

    /**
     * Collect follows the same pattern as like: the branch comes from collectId, the shown count
     * is collectNum adjusted by one, and only collecting plays the animation.
     */
    private void setCollectLottie(BaseViewHolder helper, MediaHomeBean item, VideoCollectView vCollect) {

        if (!TextUtils.isEmpty(item.collectId)) {
            vCollect.setIconIsSelect(false);
            vCollect.setIconHide(false);
            vCollect.setLotteHide(true);
            vCollect.setCount(item.collectNum - 1, "收藏");
            onVideoListener.onCollect(helper.getAdapterPosition(), item.id);
        } else {
            vCollect.setCount(item.collectNum + 1, "收藏");
            vCollect.setIconHide(true);
            vCollect.setLotteHide(false);
            onVideoListener.onCollect(helper.getAdapterPosition(), item.id);
            vCollect.starAnimation(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    LogUtil.d("onAnimationEnd item.id: " + item.id);
                    if ((System.currentTimeMillis() - lottieEndTime) >= 200L) {
                        LogUtil.d("提交onAnimationEnd item.id: " + item.id);
                        lottieEndTime = System.currentTimeMillis();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    // A cancelled animation only logs; the count and visibility set before
                    // starting remain.
                    LogUtil.d("onAnimationCancel item.id: " + item.id);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
    }

    /**
     * Must be called before rows are tapped, since every click path calls this listener directly.
     */
    public void setOnVideoListener(OnVideoListener onVideoListener) {
        this.onVideoListener = onVideoListener;
    }

    /**
     * Must be set before a drag starts; start and stop of tracking call it without a null check.
     */
    public void setOnVideoProgressTouchListener(OnVideoProgressTouchListener onVideoProgressTouchListener) {
        this.onVideoProgressTouchListener = onVideoProgressTouchListener;
    }

    /**
     * Callbacks for row taps; the position arguments come from getAdapterPosition at tap time.
     */
    public interface OnVideoListener {
        void onTopic(MediaHomeBean item);

        void toLogin();

        /**
         * Called for both follow and unfollow taps; id is the video's id and memberNo is the
         * author's.
         */
        void onFollow(int position, String id, String memberNo);

        void onGoods(String id);

        void onToPersonalMoment(String memberNo);

        /**
         * Called for both like and unlike; the host works out the direction from the current item
         * state.
         */
        void onLike(int position, String id);

        void onCollect(int position, String id);

        void onShareVideo(MediaHomeBean item);

        void onComment(int positon, MediaHomeBean item);
    }

    /**
     * Seek callbacks; onStopTrackingTouch receives progress already scaled to the video duration.
     */
    public interface OnVideoProgressTouchListener {

        void onStartTrackingTouch();

        void onStopTrackingTouch(int progress);

        void onProgressChanged();
    }
}
