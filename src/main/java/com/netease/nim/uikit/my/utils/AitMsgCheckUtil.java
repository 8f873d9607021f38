/*
 * Highlights @-mentions in a chat message's text. It builds a regular expression from the
 * message's remote extension, collects each match range into patternResultItemList, and colors
 * those ranges on the caller's SpannableString. The span offsets come from the message content, so
 * the SpannableString must hold that same text at the same positions. The public list is cleared
 * on each checkAitMember call, so it holds only the last message's matches.
 */
package com.netease.nim.uikit.my.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.netease.nim.uikit.my.utils.pattern.MyPatternResultItem;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AitMsgCheckUtil {

    public List<MyPatternResultItem> patternResultItemList = new ArrayList<>();//处理好的key数据回来的

    public void checkAitMember(Context context, IMMessage rawMessage, SpannableString stringBuilder){
        patternResultItemList.clear();
        checkAit(rawMessage);

        for (MyPatternResultItem item : patternResultItemList) {
            if (item == null) continue;
            // Each range needs its own span object, because setting an existing span again moves
            // it instead of adding one. With INCLUSIVE_EXCLUSIVE, text inserted at a range's start
            // takes the color and text at its end does not.
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xFF62898F);
            stringBuilder.setSpan(colorSpan,item.start,item.end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    //是不是我收到的消息
    protected boolean isReceivedMessage(IMMessage message) {
        return message.getDirect() == MsgDirectionEnum.In;
    }


    private void checkAit(IMMessage message){
        Pattern pattern = getPhonePattern(message);
        Matcher matcher = pattern.matcher(message.getContent());
         while (matcher.find()){
             String content1 = matcher.group(0).toString();//所有的
             // When the extension gives no names the pattern is empty and matches a zero-length
             // string at every position. This check drops those matches, so nothing is colored.
             if (!TextUtils.isEmpty(content1)){
                 int start = matcher.start();
                 int end = matcher.end();

                 boolean isCanAdd = checkIsCanAdd(content1,start,end);//起始位置的判断要除去已可以添加的数据
                 if (isCanAdd){
                     MyPatternResultItem item = new MyPatternResultItem();
                     item.content = content1;
                     item.start = start;
                     item.end = end;
                     item.isCanClick = false;
                     patternResultItemList.add(item);
                 }
             }

         }

    }

    private Pattern getPhonePattern(IMMessage message){
        String aitAll = "";
        List<String> aitList = null;
        if (message!=null){
            try {
                if (message.getRemoteExtension()==null){
                }else{
                    Map<String,Object> map = message.getRemoteExtension();
                    if (map!=null){
                        if (map.get("aitAll")!=null||map.get("isTeamAnnounce")!=null){
                            aitAll = "\\@所有人";
                        }
                        if (map!=null&&map.get("aitNicks")!=null){
                            aitList = (List<String>) map.get("aitNicks");
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        StringBuffer buffer = new StringBuffer();
        if (!TextUtils.isEmpty(aitAll)){
            buffer.append(aitAll);
            // The separator follows the all-members part only when nicknames come after it, so no
            // empty alternative is produced.
            if (aitList!=null&&aitList.size()>0){
                buffer.append("|");
            }
        }
        if (aitList!=null&&aitList.size()>0){
            int length = aitList.size();
            for (int i = 0; i < length; i++) {
                String name = aitList.get(i);
                buffer.append(Pattern.quote(String.valueOf(name)));
                if (i<length-1){
                    buffer.append("|");
                }
            }
        }
        return Pattern.compile(buffer.toString());
    }

    /**
     * Example: if an earlier item is "Tom Lee" at 5 to 12, a new match "Tom" at 5 to 8 is
     * contained in that text and lies inside that range, so it is rejected; the same text at 20 to
     * 23 is kept.
     */
    private boolean checkIsCanAdd(String key,int startTemp,int endTemp){
        if (TextUtils.isEmpty(key)) return false;
        if (patternResultItemList.size()<=0){
            return true;
        }

        boolean isCan = true;

        String key1 = key;

        for (MyPatternResultItem itemTemp: patternResultItemList) {
            if (itemTemp == null)continue;
            String key2 = itemTemp.content;

            if (key2.contains(key1)){//比如:#10 #10:  key1=10 key2 =#10 false

                int start = itemTemp.start;
                int end = itemTemp.end;

                if (startTemp>=start&&endTemp<=end){
                    isCan = false;
                }
            }

        }
        return isCan;
    }
}
