/*
 * Renders a group "solitary" (接龙) message card from its SolitaryAttachment: title, content, an
 * optional example line and a numbered list of joined entries. bindContentView picks right-hand
 * styling for the local account's own messages and left-hand styling for others, then calls
 * getJoin to fill the list. getJoin reads the attachment's joinJson and isOpen flag and keeps the
 * list collapsed or expanded. The expand/collapse link flips isOpen on the attachment object
 * itself and calls getJoin again, so that state lives with the attachment rather than in the
 * holder. Either join tip opens TeamSolitaryActivity for the message's session.
 */
package com.netease.nim.uikit.business.session.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.my.session.attachment.SolitaryAttachment;
import com.netease.nim.uikit.my.ui.activity.TeamSolitaryActivity;
import com.garrano.lib.base.utils.MyJSONObjectUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 接龙消息
 */

public class MsgViewHolderSolitary extends MsgViewHolderBase {

    View mVBg;
    TextView mTvTitle;
    TextView mTvContent;
    TextView mTvCase;
    TextView mTvJoin;
    TextView mTvJoinOpen;
    TextView mTvJoinMy;
    View joinTipsRight;
    View joinTipsLeft;


    public MsgViewHolderSolitary(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    public int getContentResId() {
        return R.layout.nim_message_item_solitary;
    }

    @Override
    public void inflateContentView() {
        mVBg = (View)view.findViewById(R.id.v_solitary_bg);
        mTvTitle = (TextView)view.findViewById(R.id.tv_solitary_title);
        mTvContent = (TextView)view.findViewById(R.id.tv_solitary_content);
        mTvCase = (TextView)view.findViewById(R.id.tv_solitary_tips);
        mTvJoin = (TextView)view.findViewById(R.id.tv_solitary_join);
        mTvJoinOpen = (TextView)view.findViewById(R.id.tv_solitary_open);
        mTvJoinMy = (TextView)view.findViewById(R.id.tv_solitary_join_my);
        joinTipsRight = view.findViewById(R.id.tv_solitary_join_right);
        joinTipsLeft = view.findViewById(R.id.tv_solitary_join_left);
    }

    @Override
    public void bindContentView() {
        final SolitaryAttachment solitaryAttachment = (SolitaryAttachment) message.getAttachment();
        // The holder is reused by a recycler adapter, so every optional view is hidden first and
        // only the ones this message needs are shown again below.
        joinTipsRight.setVisibility(View.GONE);
        joinTipsLeft.setVisibility(View.GONE);
        mTvJoinMy.setVisibility(View.GONE);
        mTvJoinOpen.setVisibility(View.GONE);
        // Messages sent by the logged-in account get the right-hand bubble and the c_fff text
        // colour; all others get the left-hand bubble and c_333.
        if (NimUIKit.getAccount().equals(message.getFromAccount())){
            joinTipsRight.setVisibility(View.VISIBLE);
            mVBg.setBackground(context.getResources().getDrawable(R.drawable.im_msg_item_bg_right));
            mTvContent.setTextColor(context.getResources().getColor(R.color.c_fff));
            mTvCase.setTextColor(context.getResources().getColor(R.color.c_fff));
            mTvJoin.setTextColor(context.getResources().getColor(R.color.c_fff));
            mTvJoinMy.setTextColor(context.getResources().getColor(R.color.c_fff));
        }else {
            joinTipsLeft.setVisibility(View.VISIBLE);
            mVBg.setBackground(context.getResources().getDrawable(R.drawable.im_msg_item_bg_left));
            mTvContent.setTextColor(context.getResources().getColor(R.color.c_333));
            mTvCase.setTextColor(context.getResources().getColor(R.color.c_333));
            mTvJoin.setTextColor(context.getResources().getColor(R.color.c_333));
            mTvJoinMy.setTextColor(context.getResources().getColor(R.color.c_333));
        }
        // Only one of the two tips is visible, but both open the same screen with this attachment
        // and the session id.
        joinTipsRight.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                TeamSolitaryActivity.start(context,solitaryAttachment,message.getSessionId());
            }
        });
        joinTipsLeft.setOnClickListener   (new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                TeamSolitaryActivity.start(context,solitaryAttachment,message.getSessionId());
            }
        });
        mTvTitle.setText(solitaryAttachment.getShowTitle2());
        mTvContent.setText(solitaryAttachment.content);
        // An empty or null solitaryCase hides the example line entirely instead of showing a bare
        // "例 " prefix.
        if(!TextUtils.isEmpty(solitaryAttachment.solitaryCase)){
            mTvCase.setText("例 " + solitaryAttachment.solitaryCase);
            mTvCase.setVisibility(View.VISIBLE);
        }else {
            mTvCase.setText("");
            mTvCase.setVisibility(View.GONE);
        }
        getJoin(solitaryAttachment);
        // Each tap inverts isOpen and rebuilds only the join views; title, content and styling are
        // not rebound.
        mTvJoinOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                solitaryAttachment.isOpen = !solitaryAttachment.isOpen;
                getJoin(solitaryAttachment);
            }
        });
    }

    /**
     * Builds the join list text from joinJson and sets the three join views. Each entry is
     * numbered from 1 with its "content" field. Collapsed with more than two entries, only entries
     * 1 and 2 go in mTvJoin and the last entry is shown separately in mTvJoinMy. For example, five
     * entries a–e collapsed give "1.a\n2.b\n" plus "5.e" and the 展开 link. Expanded, they give
     * "1.a" through "5.e" on separate lines, no separate last line, and the 收起 link. Two or fewer
     * entries never show the link.
     */
    public void getJoin(SolitaryAttachment solitaryAttachment){
        String joins = solitaryAttachment.joinJson;
        boolean isOpen = solitaryAttachment.isOpen;
        try {
            StringBuffer sBuffer = new StringBuffer();
            String joinMyStr = "";
            // Invalid JSON, or an element that is not an object, throws; the catch at the end then
            // clears the join list.
            JSONArray jsonArray = new JSONArray(joins);
            int jsonArrayLen = 0;
            if(jsonArray != null && jsonArray.length() > 0){
                jsonArrayLen = jsonArray.length();
                for (int i = 0; i < jsonArrayLen; i++) {
                    JSONObject joinItem = (JSONObject) jsonArray.get(i);
                    if(joinItem != null){
                        String content = MyJSONObjectUtil.getString("content", joinItem);
                        // Entries from the third on are skipped while collapsed, but the loop
                        // still visits them, so each shown entry keeps its original index as its
                        // number.
                        if(isOpen || i < 2){
                            sBuffer.append(i+1);
                            sBuffer.append(".");
                            sBuffer.append(content);
                            if(i < jsonArrayLen - 1){
                                sBuffer.append("\n");
                            }
                        }
                    }
                }
                // The last entry is shown on its own line numbered with the full count, so a
                // collapsed list still shows the latest join.
                if(!isOpen && jsonArrayLen > 2){
                    JSONObject joinItem = (JSONObject) jsonArray.get(jsonArrayLen - 1);
                    if(joinItem != null){
                        StringBuffer joinMyBuffer = new StringBuffer();
                        joinMyBuffer.append(jsonArrayLen);
                        joinMyBuffer.append(".");
                        joinMyBuffer.append(MyJSONObjectUtil.getString("content", joinItem));
                        joinMyStr = joinMyBuffer.toString();
                    }
                }
            }
            String joinStr = sBuffer.toString();
            // The expand/collapse link is shown only when there is something to hide, that is more
            // than two entries.
            if(jsonArrayLen > 2){
                if(!isOpen){
                    mTvJoinOpen.setText("··· 展开 ···");
                }else{
                    mTvJoinOpen.setText("··· 收起 ···");
                }
                mTvJoinOpen.setVisibility(View.VISIBLE);
            }else{
                mTvJoinOpen.setVisibility(View.GONE);
            }
            if(!TextUtils.isEmpty(joinMyStr)){
                mTvJoinMy.setText(joinMyStr);
                mTvJoinMy.setVisibility(View.VISIBLE);
            }else{
                mTvJoinMy.setText("");
                mTvJoinMy.setVisibility(View.GONE);
            }
            mTvJoin.setText(joinStr);
        }catch (Exception e){
            e.printStackTrace();
            mTvJoin.setText("");
        }
    }

    /**
     * Both return 0; this card's bubble is drawn by mVBg in bindContentView instead.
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
