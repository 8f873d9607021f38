/*
 * Renders a feed of posts and topics as a multi-type list: each item type has its own layout, and
 * convert dispatches on the type to helpers that fill author info, text with an optional clickable
 * topic tag, counters, one to three cover images or a video frame, and the more-menu button. Cover
 * sizes and the reply text width are computed once from the window width in the constructor. Every
 * user action goes to one OnTopicItemClickListener, which is called without a null check, so it
 * must be set before any bound view is tapped. Empty and loading rows are plain layouts, and only
 * the first empty type gets text.
 */
package com.telvimex.module.media.ui.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.telvimex.module.media.R;
import com.telvimex.module.media.bean.MediaHomeBean;
import com.telvimex.module.media.widget.CommentTopicAreaView;
import com.telvimex.module.media.widget.LikeTopicAreaView;
import com.telvimex.module.media.widget.LinkTouchListener;
import com.telvimex.module.util.ForumCountUtil;
import com.telvimex.module.util.MediaTimeUtil;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garrano.lib.base.MyBaseUserInfo;
import com.garrano.lib.base.utils.GlideUtil;
import com.garrano.lib.base.utils.LogUtil;
import com.garrano.lib.base.utils.UIUtil;

import java.util.List;

public class TopicAreaAdapter extends BaseMultiItemQuickAdapter<MediaHomeBean, BaseViewHolder> {
    /**
     * Type codes returned by MediaHomeBean.getItemType; non-negative values are content rows and
     * negative values are status rows such as empty, load-more and load-finish.
     */
    public static final int TOPIC_TYPE_IMAGE = 0;
    public static final int TOPIC_TYPE_VIDEO = 1;
    public static final int TOPIC_TYPE_IMAGE_2 = 2;
    public static final int TOPIC_TYPE_IMAGE_3 = 3;
    public static final int TOPIC_TYPE_TOPIC = 4;

    public static final int TOPIC_TYPE_EMPTY = -1;
    public static final int LOAD_MORE = -2;
    public static final int LOAD_FINISH = -3;
    public static final int TOPIC_TYPE_EMPTY_2 = -4;

    /**
     * Square side in pixels for each cover in the two-image and three-image layouts, fixed in the
     * constructor.
     */
    int imageWidth2 = 0;
    int imageWidth3 = 0;


    /**
     * Maximum pixel width for reply text lines, derived from the window width.
     */
    int topContentMaxWidth;
    String mEmptyContent;
    /**
     * Whether post rows show the more-menu button; read on every bind by setMoreMenuData.
     */
    boolean isShowMenuMore;
    /**
     * When false, setContent shows only the plain content even if the item has a title.
     */
    boolean isShowForumTopic = false;//时候显示圈子话题

    public TopicAreaAdapter(Activity activity,List<MediaHomeBean> data, String emptyStr,boolean _isShowMenuMore, boolean _isShowForumTopic) {
        super(data);
        isShowMenuMore = _isShowMenuMore;
        isShowForumTopic = _isShowForumTopic;
        // Window width minus 60 dp: with a 1080-pixel window and dipToPx(60) returning 180, reply
        // text is capped at 900 pixels.
        topContentMaxWidth = UIUtil.getWidowsWidth(activity) - UIUtil.dipToPx(60);
        mEmptyContent = emptyStr;
        // Two covers share the window width minus 71 dp; with a 1080-pixel window and dipToPx(71)
        // returning 213, each side is (1080 - 213) / 2 = 433 after integer division.
        imageWidth2 =  (UIUtil.getWidowsWidth(activity)-UIUtil.dipToPx(71))/2;
        // Same for three covers: with dipToPx(76) returning 228, each side is (1080 - 228) / 3 =
        // 284.
        imageWidth3 = (UIUtil.getWidowsWidth(activity)-UIUtil.dipToPx(76))/3;


        // Each layout registered here must contain the view ids that convert's helpers look up for
        // that type, e.g. both multi-image layouts need cv_cover1 and cv_cover2, and every post
        // layout needs iv_menu_more.
        addItemType(TOPIC_TYPE_IMAGE, R.layout.media_item_topic_area_image);
        addItemType(TOPIC_TYPE_VIDEO, R.layout.media_item_topic_area_video);
        addItemType(TOPIC_TYPE_IMAGE_2, R.layout.media_item_topic_area_image_2);
        addItemType(TOPIC_TYPE_IMAGE_3, R.layout.media_item_topic_area_image_3);
        addItemType(TOPIC_TYPE_TOPIC,R.layout.media_item_moment_topic);

        addItemType(TOPIC_TYPE_EMPTY, R.layout.media_view_empty);
        addItemType(TOPIC_TYPE_EMPTY_2, R.layout.media_view_empty_search_forum);
        addItemType(LOAD_MORE, R.layout.base_layout_load_more);
        addItemType(LOAD_FINISH, R.layout.media_view_topic_load_end);


    }

    public void setData(){

    }


    @Override
    protected void convert(@NonNull BaseViewHolder holder, MediaHomeBean item) {


        if (item != null) {
            LogUtil.d("item.getItemType():" + item.getItemType());
            // Post rows share setItemData for author, text and counters and differ only in how
            // covers are loaded and sized; the topic row uses its own text binder but the same
            // single cover loader.
            if (item.getItemType() == TOPIC_TYPE_IMAGE) {
                setItemData(holder, item);
                setItemCoverData(holder, item);
                setMoreMenuData(holder,item);

            } else if (item.getItemType() == TOPIC_TYPE_IMAGE_2) {
                setItemData(holder, item);
                setItemCoverData2(holder, item);
                setImageCover2Size(holder,item);
                setMoreMenuData(holder,item);
            } else if (item.getItemType() == TOPIC_TYPE_IMAGE_3) {
                setItemData(holder, item);
                setItemCoverData3(holder, item);
                setImageCover3Size(holder,item);
                setMoreMenuData(holder,item);
            } else if(item.getItemType() == TOPIC_TYPE_VIDEO) {
                setItemData(holder, item);
                setItemVideoCoverData(holder, item);
                setMoreMenuData(holder,item);
            } else if(item.getItemType() == TOPIC_TYPE_TOPIC) {
                setTopicData(holder, item);
                setItemCoverData(holder,item);
            }
            else if (item.getItemType() == TOPIC_TYPE_EMPTY){
                TextView tvEmptyContent = holder.getView(R.id.tv_empty_content);
                tvEmptyContent.setText(mEmptyContent);
            }
        }
    }

    /**
     * Shows or hides the more button according to isShowMenuMore; a click passes the bound item to
     * onMenuMore.
     */
    private void setMoreMenuData(BaseViewHolder holder,MediaHomeBean item) {
        View ivMenuMore = holder.getView(R.id.iv_menu_more);
        if(isShowMenuMore){
            ivMenuMore.setVisibility(View.VISIBLE);
            ivMenuMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTopicItemClickListener.onMenuMore(item);
                }
            });

        }else{
            ivMenuMore.setVisibility(View.GONE);
        }

    }

    /**
     * Time of the last accepted avatar or topic-tag click; both handlers share it, so a tap on one
     * also blocks the other for its throttle window.
     */
    long clickTime;
    /**
     * Binds a topic row: the title wrapped in #, the description, a read count with a fixed
     * suffix, and a second line built from a string resource filled with the work count and follow
     * count, each trimmed of surrounding spaces.
     */
    private void setTopicData(BaseViewHolder holder, MediaHomeBean item) {

        TextView tvTitle = holder.getView(R.id.tv_title);
        TextView tvContent = holder.getView(R.id.tv_content);
        TextView tvReadCount = holder.getView(R.id.tv_read_count);
        TextView tvWorkCount = holder.getView(R.id.tv_work_count);

        tvTitle.setText("#"+item.title+"#");
        tvContent.setText(item.content);
        String readCount = ForumCountUtil.getCountShowStr2(item.readNum,"0");
        String workCount = ForumCountUtil.getCountShowStr(item.worksNum,"0");
        String followCount = ForumCountUtil.getCountShowStr(item.followNum,"0");
        workCount = String.format(mContext.getResources().getString(R.string.media_str_moment_topic_count,workCount.trim(),followCount.trim()));
        tvReadCount.setText(readCount+"人阅读");
        tvWorkCount.setText(workCount);
    }

    private void setTopicData2(BaseViewHolder holder, MediaHomeBean item) {
        ConstraintLayout clTopicReply = holder.getView(R.id.cl_topic_reply);
        TextView tvTopicReply1 = holder.getView(R.id.tv_topic_reply1);
        ImageView ivTopicReply1Avatar = holder.getView(R.id.iv_topic_reply1_avatar);
        TextView tvTopicReply2 = holder.getView(R.id.tv_topic_reply2);
        ImageView ivTopicReply2Avatar = holder.getView(R.id.iv_topic_reply2_avatar);

        tvTopicReply1.setMaxWidth(topContentMaxWidth);
        tvTopicReply2.setMaxWidth(topContentMaxWidth);
        if(item.topicReplys!=null && item.topicReplys.size()>0){
            clTopicReply.setVisibility(View.VISIBLE);
            tvTopicReply1.setVisibility(View.VISIBLE);
            ivTopicReply1Avatar.setVisibility(View.VISIBLE);
            tvTopicReply1.setText(item.topicReplys.get(0).content);
            String url = item.imgUrl+ item.topicReplys.get(0).headImg;
            GlideUtil.loadAvatar2(mContext,ivTopicReply1Avatar,url);
            if(item.topicReplys.size()>1){
                tvTopicReply2.setVisibility(View.VISIBLE);
                ivTopicReply2Avatar.setVisibility(View.VISIBLE);
                tvTopicReply2.setText(item.topicReplys.get(1).content);
                String url2 = item.imgUrl+ item.topicReplys.get(1).headImg;
                GlideUtil.loadAvatar2(mContext,ivTopicReply2Avatar,url2);
            }else{
                tvTopicReply2.setVisibility(View.GONE);
                ivTopicReply2Avatar.setVisibility(View.GONE);
            }
        }else{
            clTopicReply.setVisibility(View.GONE);
        }


    }

    /**
     * Loads the single cover from getCoverImage; used by single-image post rows and topic rows.
     */
    public void setItemCoverData(BaseViewHolder holder, MediaHomeBean item){
        ImageView ivCover = holder.getView(R.id.iv_cover);
        GlideUtil.loadImage(mContext, ivCover, item.getCoverImage());

    }

    /**
     * Video rows load a frame through loadVideoScreenshot2 from the same cover URL instead of a
     * plain image load.
     */
    public void setItemVideoCoverData(BaseViewHolder holder, MediaHomeBean item){
        ImageView ivCover = holder.getView(R.id.iv_cover);
        GlideUtil.loadVideoScreenshot2(mContext,ivCover, item.getCoverImage());
    }

    /**
     * Both URLs are read inside one try; if the list is null or too short, the exception is caught
     * and any URL not reached keeps its empty default, e.g. a one-element list fills only the
     * first.
     */
    public void setItemCoverData2(BaseViewHolder holder, MediaHomeBean item){
        String _imageUrl="";
        String _imageUrl2="";
        try {
             _imageUrl = item.getImageList().get(0);
             _imageUrl2 = item.getImageList().get(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ImageView ivCover1 = holder.getView(R.id.iv_cover1);
        GlideUtil.loadImage(mContext, ivCover1, _imageUrl);
        ImageView ivCover2 = holder.getView(R.id.iv_cover2);
        GlideUtil.loadImage(mContext, ivCover2, _imageUrl2);
    }
    /**
     * Reads the third URL the same way, then reuses setItemCoverData2 for the first two before
     * loading the third cover.
     */
    public void setItemCoverData3(BaseViewHolder holder, MediaHomeBean item){
        String _imageUrl="";
        try {
            _imageUrl = item.getImageList().get(2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setItemCoverData2(holder,item);
        ImageView ivCover3 = holder.getView(R.id.iv_cover3);
        GlideUtil.loadImage(mContext, ivCover3, _imageUrl);
    }
    /**
     * Forces both cover cards to the square imageWidth2; the casts require the cards to sit
     * directly in a ConstraintLayout.
     */
    private void setImageCover2Size(BaseViewHolder holder, MediaHomeBean item) {
        CardView cvCover1 = holder.getView(R.id.cv_cover1);
        CardView cvCover2= holder.getView(R.id.cv_cover2);

        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) cvCover1.getLayoutParams();
        layoutParams.height = layoutParams.width = imageWidth2;

        ConstraintLayout.LayoutParams layoutParams2 = (ConstraintLayout.LayoutParams) cvCover2.getLayoutParams();
        layoutParams2.height = layoutParams2.width = imageWidth2;

        cvCover1.setLayoutParams(layoutParams);
        cvCover2.setLayoutParams(layoutParams2);

    }
    /**
     * Same as setImageCover2Size, for three cards sized to imageWidth3.
     */
    private void setImageCover3Size(BaseViewHolder holder, MediaHomeBean item) {
        CardView cvCover1 = holder.getView(R.id.cv_cover1);
        CardView cvCover2= holder.getView(R.id.cv_cover2);
        CardView cvCover3 = holder.getView(R.id.cv_cover3);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) cvCover1.getLayoutParams();
        layoutParams.height = layoutParams.width = imageWidth3;

        ConstraintLayout.LayoutParams layoutParams2 = (ConstraintLayout.LayoutParams) cvCover2.getLayoutParams();
        layoutParams2.height = layoutParams2.width = imageWidth3;

        ConstraintLayout.LayoutParams layoutParams3 = (ConstraintLayout.LayoutParams) cvCover3.getLayoutParams();
        layoutParams3.height = layoutParams3.width = imageWidth3;

        cvCover1.setLayoutParams(layoutParams);
        cvCover2.setLayoutParams(layoutParams2);
        cvCover3.setLayoutParams(layoutParams3);

    }

    /**
     * Binds what every post type shares: avatar, name, relative time, text through setContent,
     * read count, comment and like counters, and the like and avatar click handling.
     */
    public void setItemData(BaseViewHolder holder, MediaHomeBean item) {

        ImageView ivAvatar = holder.getView(R.id.iv_avatar);
        TextView tvAuthorNick = holder.getView(R.id.tv_author_nick);
        TextView tvTime = holder.getView(R.id.tv_time);
        setContent(holder,item);
        TextView tvReadCount =  holder.getView(R.id.tv_read_count);
        CommentTopicAreaView topicComment = holder.getView(R.id.topic_comment);
        LikeTopicAreaView likeTopicAreaView = holder.getView(R.id.topic_like);

        GlideUtil.loadAvatar2(mContext, ivAvatar, item.getHeadImg());
        tvAuthorNick.setText(item.fullName);
        tvTime.setText(MediaTimeUtil.getTimeStr(item.createTime));

        tvReadCount.setText(ForumCountUtil.getCountShowStr2(item.readNum,"0")+"人阅读");
        topicComment.setCount(item.commentNum);
        likeTopicAreaView.setCount(item.thumbsUpNum,"0");
        // A non-empty thumbsUpId marks the item as already liked.
        likeTopicAreaView.setIconIsSelect(!TextUtils.isEmpty(item.thumbsUpId));
        likeTopicAreaView.setOnClickListener(new View.OnClickListener() {
                                                 @Override
                                                 public void onClick(View v) {
                                                     // A logged-out user is sent to login, and the like
                                                     // icon is left unchanged.
                                                     if(!MyBaseUserInfo.isLogin()){
                                                         onTopicItemClickListener.onToLogin();
                                                         return;
                                                     }
                                                     // The icon flips at once based on the current
                                                     // thumbsUpId, which this adapter never changes; the
                                                     // listener receives the item to carry out the like
                                                     // or unlike.
                                                     if(!TextUtils.isEmpty(item.thumbsUpId)) {
                                                         likeTopicAreaView.setIconIsSelect(false);
                                                     }else{
                                                         likeTopicAreaView.setIconIsSelect(true);
                                                     }
                                                     onTopicItemClickListener.onLike(item);
                                                 }
                                             }
        );
        ivAvatar.setOnClickListener(new View.OnClickListener() {
                                          @Override
                                          public void onClick(View view) {
                                              // Opens the author's page at most once per 500 ms so
                                              // a double tap triggers a single navigation.
                                              if(System.currentTimeMillis() - clickTime >500) {
                                                  clickTime = System.currentTimeMillis();
                                                  onTopicItemClickListener.onToPersonalMoment(item.memberNo);
                                              }
                                          }
                                      }

        );
    }

    /**
     * Without the topic flag or a title, the text is the plain content; otherwise a #title# tag is
     * placed before the content with a space between them.
     */
    private void setContent(BaseViewHolder holder, MediaHomeBean item) {
        TextView tvContent = holder.getView(R.id.tv_content);

        if(!isShowForumTopic || TextUtils.isEmpty(item.title)){
            tvContent.setText(item.content);
            return;
        }
        String title = item.title;
        if(!TextUtils.isEmpty(title)){
            // e.g. the 12-character title ABCDEFGHIJKL becomes ABCDEFGHIJ… and then #ABCDEFGHIJ…#,
            // which is 13 characters long.
            if(title.length()>10){
                title = title.substring(0,10)+"…";
            }
            title = "#"+title+"#";
            // length marks the end of the tag, so every span below covers only the tag and not the
            // following space or content.
            int length = title.length();
            String content = title+" "+item.content;
            SpannableString spannableString = new SpannableString(content);

            ForegroundColorSpan textColor = new ForegroundColorSpan(mContext.getResources().getColor(R.color.c_d7ae6b));
            // The clickable span draws in the same color as the tag with no underline or shadow,
            // and its click is throttled to once per second through the shared clickTime before
            // the listener is asked to open the topic by parentId.
            spannableString.setSpan(
                    new ClickableSpan() {
                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(mContext.getResources().getColor(R.color.c_d7ae6b));
                            ds.setUnderlineText(false);
                            ds.clearShadowLayer();//***去除阴影***//
                        }

                        @Override
                        public void onClick(@NonNull View widget) {
                            if(System.currentTimeMillis() - clickTime >1000) {
                                clickTime = System.currentTimeMillis();
                                onTopicItemClickListener.onTopicByParentId(item.parentId,item.title,item.parentContent);
                            }
                        }
                    }, 0, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
            spannableString.setSpan(styleSpan, 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(textColor,0,length,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            tvContent.setText(spannableString);
            // Touch handling for the text is handed to a LinkTouchListener; nothing else here sets
            // up span clicks.
            tvContent.setOnTouchListener(new LinkTouchListener());

        }else{
            tvContent.setText(item.content);
        }
    }

    /**
     * Reads the type straight from the bound data; a null or empty list, or any position at or
     * past its end, yields -2, which equals LOAD_MORE, so such positions inflate the load-more
     * layout.
     */
    public int getItemViewType(int position) {
        if(mData!=null && mData.size()>0  && position<mData.size()) {
            MediaHomeBean item = (MediaHomeBean) mData.get(position);
            return item.getItemType();
        }

        return -2;
    }

    /**
     * Single receiver for like, login, topic, profile and menu actions, dereferenced without a
     * null check.
     */
    OnTopicItemClickListener onTopicItemClickListener;
    public void setOnTopicItemClickListener(OnTopicItemClickListener listener){
        onTopicItemClickListener = listener;
    }

    /**
     * Callbacks from row views: onLike after the like icon flips, onToLogin when a logged-out user
     * taps like, onTopicByParentId from the tag span, onToPersonalMoment from the avatar, and
     * onMenuMore from the menu button.
     */
    public interface OnTopicItemClickListener {
        void onLike(MediaHomeBean item);
        void onToLogin();
        void onTopicByParentId(String id, String title, String content);
        void onToPersonalMoment(String memberNo);
        void onMenuMore(MediaHomeBean item);

    }


}
