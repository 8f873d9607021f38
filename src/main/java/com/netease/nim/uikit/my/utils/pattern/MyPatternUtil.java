/*
 * Finds web links and phone numbers in message text with regular expressions and turns each hit
 * into a colored span, clickable unless marked otherwise. getPatternStr calls getPatternList,
 * which resets the shared result list and seeds it with caller-supplied items, then runs checkHttp
 * before checkPhone. Both add a hit only when checkIsCanAdd finds no earlier item covering that
 * range. The spans are then set in place on the SpannableString that was passed in.
 */
package com.netease.nim.uikit.my.utils.pattern;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.my.event.ToRnBrowserEvent;
import com.netease.nim.uikit.my.widget.dialog.PhoneNumberDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

public class MyPatternUtil {
    /**
     * Result list shared by every getPatternList call. It is cleared on each call, so a list
     * returned earlier changes when the same instance is used again.
     */
    List<MyPatternResultItem> patternResultItemList = new ArrayList<>();



    /**
     * Same as the three-argument form with no preset items, so only detected links and phones get
     * spans.
     */
    public SpannableString getPatternStr(Context context, SpannableString sp){

        return getPatternStr(context,sp,null);
    }

    /**
     * Items in resultAllList go into the result ahead of the detected ones and get spans too. They
     * also block detected matches that lie inside their range.
     */
    public SpannableString getPatternStr(Context context, SpannableString sp, List<MyPatternResultItem> resultAllList){
        List<MyPatternResultItem> resultList = getPatternList( sp.toString(),resultAllList);
        for (MyPatternResultItem item : resultList){

            if (item == null){
                continue;
            }

            // Items marked not clickable are only tinted with c_62898f and get no click handling.
            if (!item.isCanClick){
                sp.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.c_62898f)), item.start, item.end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                continue ;
            }

            // A tap on a link posts a ToRnBrowserEvent carrying the matched text on the default
            // EventBus. A tap on a phone number opens PhoneNumberDialog with that number. An item
            // that is neither a link nor a phone does nothing when tapped.
            sp.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (item.isLink) {
                        ToRnBrowserEvent event = new ToRnBrowserEvent();
                        event.uri = item.content;
                        EventBus.getDefault().post(event);
                    } else if (item.isPhone){
                        new PhoneNumberDialog(context,item.content).show();
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // Drawn in 0xFF62898F with no underline or shadow, replacing the default link
                    // look that super sets.
                    ds.setColor(0xFF62898F);
                    ds.setUnderlineText(false);
                    ds.clearShadowLayer();
                }
            }, item.start, item.end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        return sp;
    }

    /**
     * 获取正则的结果
     * @param str
     * @return
     */
    public List<MyPatternResultItem> getPatternList(String str, List<MyPatternResultItem> resultAllList){
        // Cleared first so hits from a previous text never carry over into this one.
        patternResultItemList.clear();
        if (resultAllList!=null && resultAllList.size() > 0){
            patternResultItemList.addAll(resultAllList);
        }

        checkHttp(str);
        checkPhone(str);
        return patternResultItemList;
    }



    /**
     * 网址匹配正则
     *
     * @param content 需要匹配的内容
     */
    private void checkHttp(String content) {
        Matcher matcher = getHttpPattern().matcher(content);
        while (matcher.find()) {
            String link = matcher.group(0).toString();
            if (!TextUtils.isEmpty(link)){
                // Only matches longer than six characters become links: "ab.com" (6) is skipped,
                // "abc.com" (7) is kept.
                if (link.length() > 6){
                    int start = matcher.start();
                    int end = matcher.end();

                    Log.d("phone:_", "link:" + link );
                    Log.d("phone:_", "start:" + start );
                    Log.d("phone:_", "end:" + end );

                    // Skipped if an item already in the list, such as a preset one, covers this
                    // range with text containing the link.
                    if (!checkIsCanAdd(link,start,end)){
                        continue;
                    }


                    MyPatternResultItem item = new MyPatternResultItem();
                    item.content = link;
                    item.isLink = true;
                    item.start = start;
                    item.end = end;

                    patternResultItemList.add(item);
                }

            }
        }
    }

    /**
     * 电话号码匹配正则
     *
     * @param content 需要匹配的内容
     */
    private void checkPhone(String content) {
        // Holds the end index of the last digit run seen. It is used to drop a match that starts
        // right where the previous one ended, i.e. the tail of a longer unbroken digit run.
        int lastPhoneEnd = -1;
        Matcher matcher = getPhonePattern().matcher(content);
        while (matcher.find()) {
            String phone = matcher.group(0).toString();
            if (!TextUtils.isEmpty(phone)){

                int start = matcher.start();
                int end = matcher.end();

                Log.d("phone:_", "link:" + phone );
                Log.d("phone:_", "start:" + start );
                Log.d("phone:_", "end:" + end );

                //长度达到18且后面紧跟数字时，不作为电话号码
                if (phone.length() >=18){
                    // An 18-digit match followed by another digit is part of a longer number, so
                    // it is skipped. Its end is remembered so the next piece of the same run is
                    // skipped below.
                    if (end < content.length() && isNumber(content.substring(end,end+1))){
                        lastPhoneEnd = end;
                        continue;
                    }
                }



                // Example: in a 25-digit run, the first find takes digits 0 to 18 and is skipped
                // above. The next find takes the remaining 7 from index 18, which equals
                // lastPhoneEnd, so it is skipped too. Rejected matches still update lastPhoneEnd.
                if (lastPhoneEnd == start || !checkIsCanAdd(phone,start,end)){
                    lastPhoneEnd = end;
                    continue;
                }

                MyPatternResultItem item = new MyPatternResultItem();
                item.content = phone;
                item.isPhone = true;
                item.start = start;
                item.end = end;

                patternResultItemList.add(item);

                lastPhoneEnd = item.end;
            }
        }
    }

    private boolean isNumber(String number){
        if (TextUtils.isEmpty(number)){
            return false;
        }

        // True only when every character is an ASCII digit. The caller passes one character.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(number);
        if (!isNum.matches()) {
            return false;
        }

        return true;
    }

    /**
     * Returns false for empty text, or when an existing item's content contains str and its range
     * holds start to end. A match that only partly overlaps an item, or whose text the item does
     * not contain, is allowed.
     */
    private boolean checkIsCanAdd(String str, int start, int end){
        if (TextUtils.isEmpty(str)){
            return false;
        }

        if (patternResultItemList.size() <= 0){
            return true;
        }

        for (MyPatternResultItem item : patternResultItemList){
            if (item == null){
                continue;
            }

            if (item.content.contains(str)){

                if (start >= item.start && end <= item.end){

                   return false;
                }
            }
        }

        return true;
    }

    /**
     * 电话号码匹配正则
     *
     * @return Pattern
     */
    public Pattern getPhonePattern() {
        // At each position the alternatives are tried left to right. Dashed forms are tried first,
        // then digit counts from 18 down to 7. A 20-digit run therefore gives an 18-digit match
        // first, and runs shorter than 7 digits never match.
        StringBuffer phoneReg = new StringBuffer();
        phoneReg.append("\\d{3}-\\d{8}").append("|");// 3位区号，8位电话号码
        phoneReg.append("\\d{4}-\\d{7}").append("|");// 4位区号，7位电话号码
        phoneReg.append("\\d{18}").append("|");
        phoneReg.append("\\d{17}").append("|");
        phoneReg.append("\\d{16}").append("|");
        phoneReg.append("\\d{15}").append("|");
        phoneReg.append("\\d{14}").append("|");
        phoneReg.append("\\d{13}").append("|");
        phoneReg.append("\\d{12}").append("|");
        phoneReg.append("\\d{11}").append("|");
        phoneReg.append("\\d{10}").append("|");
        phoneReg.append("\\d{9}").append("|");
        phoneReg.append("\\d{8}").append("|");
        phoneReg.append("\\d{7}");

        Pattern pattern = Pattern.compile(phoneReg.toString());
        return pattern;
    }

    /**
     * 网址匹配正则
     *
     * @return Pattern
     */
    public Pattern getHttpPattern() {
        Pattern pattern = Pattern.compile("(http://|ftp://|https://|www){0,1}[^\u4e00-\u9fa5\\s]*?\\.(com|net|cn|me|tw|fr)[^\u4e00-\u9fa5\\s]*");
        return pattern;
    }

}
