package com.netease.nim.uikit.business.session.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.my.utils.AitMsgCheckUtil;
import com.netease.nim.uikit.my.utils.pattern.MyPatternUtil;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情: turns the emoji codes of a text, such as "[微笑]", into their pictures. A code that isn't
 * in the table stays as it is written.
 */
public class MoonUtil {

    private static final float DEF_SCALE = 0.6f;

    /**
     * Side of an emoji picture at scale 1, in dp.
     */
    private static final int EMOJI_SIZE_DP = 32;

    private static final Pattern EMOJI_PATTERN = Pattern.compile("\\[[^\\[\\]\\s]{1,4}\\]");

    private static final Map<String, Integer> EMOJIS = new HashMap<>();

    static {
        EMOJIS.put("[微笑]", R.drawable.nim_emoji_smile);
        EMOJIS.put("[大笑]", R.drawable.nim_emoji_laugh);
        EMOJIS.put("[流泪]", R.drawable.nim_emoji_cry);
        EMOJIS.put("[生气]", R.drawable.nim_emoji_angry);
        EMOJIS.put("[爱心]", R.drawable.nim_emoji_heart);
        EMOJIS.put("[赞]", R.drawable.nim_emoji_like);
        EMOJIS.put("[OK]", R.drawable.nim_emoji_ok);
        EMOJIS.put("[再见]", R.drawable.nim_emoji_bye);
    }

    /**
     * Shows value in textView with its emoji pictures.
     */
    public static void identifyFaceExpression(Context context, TextView textView, String value, int align) {
        identifyFaceExpression3(context, textView, value, align, DEF_SCALE);
    }

    /**
     * Shows a text message's content with its emoji pictures, its @ mentions coloured, and its
     * links and phone numbers clickable (the text view needs a LinkMovementMethod for that).
     */
    public static void identifyFaceExpression2(Context context, TextView textView, IMMessage message, int align) {
        String content = message.getContent();
        if (TextUtils.isEmpty(content)) {
            textView.setText("");
            return;
        }
        SpannableString text = replaceEmoticons(context, content, DEF_SCALE, align);
        AitMsgCheckUtil aitUtil = new AitMsgCheckUtil();
        aitUtil.checkAitMember(context, message, text);
        textView.setText(new MyPatternUtil().getPatternStr(context, text, aitUtil.patternResultItemList));
    }

    /**
     * Shows value in textView with its emoji pictures at scale.
     */
    public static void identifyFaceExpression3(Context context, TextView textView, String value, int align, float scale) {
        textView.setText(replaceEmoticons(context, value, scale, align));
    }

    /**
     * value with an ImageSpan (aligned by align, an ImageSpan ALIGN_ constant) over each emoji
     * code it knows, the pictures scale times {@value #EMOJI_SIZE_DP}dp on a side.
     */
    public static SpannableString replaceEmoticons(Context context, String value, float scale, int align) {
        SpannableString text = new SpannableString(value == null ? "" : value);
        if (TextUtils.isEmpty(value)) {
            return text;
        }
        int size = (int) (EMOJI_SIZE_DP * context.getResources().getDisplayMetrics().density * scale + 0.5f);
        Matcher matcher = EMOJI_PATTERN.matcher(value);
        while (matcher.find()) {
            Integer resId = EMOJIS.get(matcher.group());
            if (resId == null) {
                continue;
            }
            Drawable drawable = ContextCompat.getDrawable(context, resId);
            if (drawable == null) {
                continue;
            }
            drawable.setBounds(0, 0, size, size);
            text.setSpan(new ImageSpan(drawable, align), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }
}
