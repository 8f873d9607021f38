/*
 * Binds a plain text message row and, when the message's remote extension carries a quoteMsgId, a
 * preview of the quoted message. bindContentView aligns and colours the bubble by direction, has
 * MoonUtil fill the body text and then calls showMsgQuote. showMsgQuote builds "nick:  content"
 * from the extension keys and, for media and collection quotes, loads a cover through
 * getQuoteCover. Tapping the preview looks up the quoted message by uuid through getLocalMsg. It
 * then, by quoteMsgType, opens a detail screen or posts a sticky EventBus event. getLocalMsg is
 * shared by the cover lookup and the click path, and both show nothing useful when the quoted
 * message is not stored locally.
 */
package com.netease.nim.uikit.business.session.viewholder;

import android.graphics.Color;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.activity.WatchMessagePictureActivity;
import com.netease.nim.uikit.business.session.emoji.MoonUtil;
import com.netease.nim.uikit.business.session.gdmap.MapActivity;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nim.uikit.my.event.CollectionDetailEvent;
import com.netease.nim.uikit.my.event.NewGoodsDetailEvent;
import com.netease.nim.uikit.my.session.attachment.CollectionAttachment;
import com.netease.nim.uikit.my.session.attachment.GoodsAttachment;
import com.netease.nim.uikit.my.session.attachment.MyLocationAttachment;
import com.netease.nim.uikit.my.ui.activity.QuoteMessageTextDetailActivity;
import com.netease.nim.uikit.my.ui.activity.VideoDetailActivity;
import com.netease.nim.uikit.my.utils.FileMessageUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.garrano.lib.base.utils.GlideUtil;
import com.garrano.lib.base.utils.LogUtil;
import com.garrano.lib.base.utils.ToastUtil;
import com.garrano.lib.base.widget.ControlClickSpanTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 文本消息项
 */
public class MsgViewHolderText extends MsgViewHolderBase {

    protected ControlClickSpanTextView bodyTextView;
    LinearLayout llParentMsg;
    View mvQuoteMsgParent;
    TextView mTvQuote;
    CardView cvCover;
    ImageView mIvQuoteCover;
    ImageView mIvVideoIcon;

    public MsgViewHolderText(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    public int getContentResId() {
        return R.layout.nim_message_item_text;
    }

    @Override
    public void inflateContentView() {
        llParentMsg = (LinearLayout) findViewById(R.id.ll_item_text_msg);
        bodyTextView = (ControlClickSpanTextView) findViewById(R.id.nim_message_item_text_body);

        mvQuoteMsgParent = (View) findViewById(R.id.cl_quote_msg_parent);
        mTvQuote = (TextView) findViewById(R.id.tv_quote_msg);
        cvCover = (CardView) findViewById(R.id.cv_quote_cover);
        mIvQuoteCover= (ImageView)findViewById(R.id.iv_quote_cover);
        mIvVideoIcon= (ImageView)findViewById(R.id.iv_quote_cover_icon);
    }

    @Override
    public void bindContentView() {
        // Received messages hug the left edge and sent ones the right; layoutDirection then
        // applies the matching bubble and text colour.
        if(isReceivedMessage()){
            llParentMsg.setGravity(Gravity.LEFT);
        }else{
            llParentMsg.setGravity(Gravity.RIGHT);
        }
        layoutDirection();
        bodyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClick();
            }
        });
        // getDisplayText is only logged here; the visible text is produced by MoonUtil on the next
        // line from the message itself.
        LogUtil.d("getDisplayText():  " + getDisplayText());
        MoonUtil.identifyFaceExpression2(NimUIKit.getContext(), bodyTextView, message, ImageSpan.ALIGN_BOTTOM);
        // LinkMovementMethod lets clickable spans in the body react to taps, alongside the
        // whole-view click listener set above.
        bodyTextView.setMovementMethod(LinkMovementMethod.getInstance());
        bodyTextView.setOnLongClickListener(longClickListener);
        showMsgQuote();
        mvQuoteMsgParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The extension is read again at tap time instead of reusing what showMsgQuote
                // parsed during binding.
                Map<String, Object> remoteExtension = message.getRemoteExtension();
                if(remoteExtension == null || remoteExtension.get("quoteMsgId") == null){
                    ToastUtil.showToast("引用内容不存在");
                }else{
                    String quoteMsgId = (String)remoteExtension.get("quoteMsgId");
                    // This local message is the quoted one and shadows the holder's message field,
                    // so every branch below acts on the quoted message.
                    IMMessage message = getLocalMsg(quoteMsgId);
                    if(message == null){
                        ToastUtil.showToast("引用内容不存在");
                        return;
                    }
                    // A quoteMsgType that is missing or not an Integer leaves the type at 0, so
                    // no case matches.
                    Object quoteMsgTypeObj = remoteExtension.get("quoteMsgType");
                    int quoteMsgType = quoteMsgTypeObj instanceof Integer ? (Integer) quoteMsgTypeObj : 0;
                    // quote types: 1 text, 2 image, 3 video, 4 collection, 5 location, 6 file, 7 goods
                    switch (quoteMsgType){
                        case 1:
                            // Text quotes open with the content string stored in the extension,
                            // not with the quoted message's own content.
                            String quoteMsgContent = (String)remoteExtension.get("quoteMsgContent");
                            QuoteMessageTextDetailActivity.start(context,quoteMsgContent);
                            break;
                        case 2:
                            WatchMessagePictureActivity.start(context,message);
                            break;
                        case 3:
                            VideoDetailActivity.start(context,message);
                            break;
                        case 4:
                            toCollectionGoods(message);
                            break;
                        case 5:
                            // A location quote whose attachment is not a MyLocationAttachment does
                            // nothing on tap.
                            if(message.getAttachment() instanceof MyLocationAttachment){
                                MyLocationAttachment locAttach = (MyLocationAttachment) message.getAttachment();
                                MapActivity.start(context,locAttach);
                            }
                            break;
                        case 6:
                            FileMessageUtil.toFileDetail(context,message);
                            break;
                        case 7:
                            toGoods(message);
                            break;
                    }
                }
            }
        });
    }

    /**
     * Posts a sticky NewGoodsDetailEvent carrying the quoted goods' productId; being sticky, it
     * still reaches a subscriber that registers after the post. Messages without a GoodsAttachment
     * are ignored.
     */
    private void toGoods(IMMessage message){
        if(message == null || message.getAttachment() == null)
            return;
        if(!(message.getAttachment() instanceof GoodsAttachment))
            return;
        GoodsAttachment attachment = (GoodsAttachment) message.getAttachment();
        if(attachment == null)
            return;
        NewGoodsDetailEvent event = new NewGoodsDetailEvent();
        event.productId = attachment.productId;
        EventBus.getDefault().postSticky(event);
    }

    /**
     * Same pattern as toGoods for collection quotes, passing serialNumber and shopsId in a sticky
     * CollectionDetailEvent.
     */
    private void toCollectionGoods(IMMessage message) {
        if(message == null || message.getAttachment() == null)
            return;
        if(!(message.getAttachment() instanceof CollectionAttachment))
            return;
        CollectionAttachment attachment = (CollectionAttachment) message.getAttachment();
        if(attachment == null)
            return;
        CollectionDetailEvent event = new CollectionDetailEvent();
        event.serialNumber = attachment.serialNumber;
        event.shopsId = attachment.shopsId;
        EventBus.getDefault().postSticky(event);
    }

    /**
     * Hides the preview when there is no quoteMsgId; otherwise reads the id, type, content and
     * sender nick, defaulting missing ones to "" or 0.
     */
    private void showMsgQuote() {
        Map<String,Object> remoteExtension = message.getRemoteExtension();
        if(remoteExtension == null || remoteExtension.get("quoteMsgId") == null){
            mvQuoteMsgParent.setVisibility(View.GONE);
            mTvQuote.setText("");
            return;
        }
        mvQuoteMsgParent.setVisibility(View.VISIBLE);
        String quoteMsgId = "",quoteMsgContent = "";
        String quoteMsgSendNick = "";
        int quoteMsgType = 0;
        if(remoteExtension.get("quoteMsgId")!=null){
            quoteMsgId = (String)remoteExtension.get("quoteMsgId");
        }
        try {
            if(remoteExtension.get("quoteMsgType")!=null){
                // Casting the Object to int unboxes an Integer; any other type throws
                // ClassCastException, which is caught and leaves the type at 0.
                quoteMsgType = (int)remoteExtension.get("quoteMsgType");
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        if(remoteExtension.get("quoteMsgContent")!=null){
            quoteMsgContent = (String)remoteExtension.get("quoteMsgContent");
        }
        if(remoteExtension.get("quoteMsgSendNick")!=null) {
            quoteMsgSendNick = (String)remoteExtension.get("quoteMsgSendNick");
        }
        // The video badge is reset here because getQuoteCover turns it on only for video
        // attachments.
        mIvVideoIcon.setVisibility(View.GONE);
        if(!TextUtils.isEmpty(quoteMsgId)){
            // The preview text always starts with the nick, for example "Amy:  " plus "hi" for a
            // text quote. Image and video quotes add no text and show only the cover. An unknown
            // type leaves just the nick prefix.
            StringBuffer sBuffer = new StringBuffer();
            sBuffer.append(quoteMsgSendNick);
            sBuffer.append(":  ");
            // The cover is hidden before the switch; only the branches that call loadCover make it
            // visible again.
            cvCover.setVisibility(View.GONE);
            switch (quoteMsgType){
                case 1:
                    sBuffer.append(quoteMsgContent);
                    break;
                case 2:
                    loadCover(quoteMsgId);
                case 3:
                    loadCover(quoteMsgId);
                    break;
                case 4:
                    sBuffer.append(quoteMsgContent);
                    loadCover(quoteMsgId);
                    break;
                case 5:
                    sBuffer.append(quoteMsgContent);
                    break;
                case 6:
                    sBuffer.append(quoteMsgContent);
                    break;
                case 7:
                    sBuffer.append(quoteMsgContent);
                    break;
            }
            MoonUtil.identifyFaceExpression3(NimUIKit.getContext(),mTvQuote,sBuffer.toString(),ImageSpan.ALIGN_BOTTOM,0.38f);
        }
    }

    /**
     * Shows the cover slot and fills it: an empty result from getQuoteCover, for instance when the
     * quoted message is not stored locally, shows the nim_ic_quot_fail drawable; anything else
     * goes to GlideUtil as the image source.
     */
    private void loadCover(String quoteMsgId) {
        String cover = getQuoteCover(quoteMsgId);
        cvCover.setVisibility(View.VISIBLE);
        if(TextUtils.isEmpty(cover)){
            mIvQuoteCover.setImageResource(R.drawable.nim_ic_quot_fail);
        }else{
            GlideUtil.loadImage(context,mIvQuoteCover,cover);
        }
    }

    /**
     * Picks a cover source from the quoted message's attachment. Images and videos prefer the
     * local file path, then the local thumbnail path, then the thumbnail URL. Collections use
     * their cover field, and any other attachment gives "". For example, an image with no local
     * file but a thumb path returns the thumb path.
     */
    private String getQuoteCover(String quoteMsgId) {
        String cover = "";
        IMMessage msg = getLocalMsg(quoteMsgId);
        if(msg == null || msg.getAttachment() == null)
            return cover;

        MsgAttachment msgAttachment = msg.getAttachment();
        if(msgAttachment == null)
            return cover;

        if(msgAttachment instanceof ImageAttachment){
            ImageAttachment imageAttachment = (ImageAttachment) msgAttachment;
            if(!TextUtils.isEmpty(imageAttachment.getPath())){
                cover = imageAttachment.getPath();
                return cover;
            }else if(!TextUtils.isEmpty(imageAttachment.getThumbPath())){
                cover = imageAttachment.getThumbPath();
                return cover;
            }else{
                cover = imageAttachment.getThumbUrl();
                return cover;
            }
        }else if(msgAttachment instanceof VideoAttachment){
            // Side effect: marks the cover as a video by showing the play badge.
            mIvVideoIcon.setVisibility(View.VISIBLE);
            VideoAttachment videoAttachment = (VideoAttachment)msgAttachment;
            if(!TextUtils.isEmpty(videoAttachment.getPath())){
                cover = videoAttachment.getPath();
            }else if(!TextUtils.isEmpty(videoAttachment.getThumbPath())){
                cover = videoAttachment.getThumbPath();
            }else{
                cover = videoAttachment.getThumbUrl();
            }
            return cover;
        }else if(msgAttachment instanceof CollectionAttachment){
            CollectionAttachment collectionAttachment = (CollectionAttachment)msgAttachment;
            cover = collectionAttachment.cover;
            return cover;
        }
        return cover;
    }

    /**
     * Wraps the single uuid in a list for the SDK's blocking uuid query and returns the first hit,
     * or null when the message is not found locally.
     */
    private IMMessage getLocalMsg(String quoteMsgId) {
        List<String> uuids = new ArrayList<>();
        uuids.add(quoteMsgId);
        List<IMMessage> list = NIMClient.getService(MsgService.class).queryMessageListByUuidBlock(uuids);
        if(list != null && list.size()>0){
            IMMessage msg = list.get(0);
            return msg;
        }
        return null;
    }

    /**
     * Bubble drawables come from the UI kit options; received messages get black text and sent
     * ones white.
     */
    private void layoutDirection() {
        if (isReceivedMessage()) {
            bodyTextView.setBackgroundResource(NimUIKitImpl.getOptions().messageLeftBackground);
            bodyTextView.setTextColor(Color.BLACK);
        } else {
            bodyTextView.setBackgroundResource(NimUIKitImpl.getOptions().messageRightBackground);
            bodyTextView.setTextColor(Color.WHITE);
        }
    }

    /**
     * Returns the raw message content; in this class it only feeds the debug log in
     * bindContentView.
     */
    protected String getDisplayText() {
        return message.getContent();
    }

    /**
     * Both return 0; the bubble background is applied to bodyTextView in layoutDirection instead.
     */
    @Override
    protected int leftBackground() {
        return 0;
    }

    @Override
    protected int rightBackground() {
        return 0;
    }

}
