/*
 * Contact row for list screens, built from a user info record or filled field by field. Besides
 * account, name and avatar it carries the pinyin and letter used for grouping, plus flags for
 * showing the letter header and for selection.
 */
package com.netease.nim.uikit.my.bean;

import android.text.TextUtils;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.io.Serializable;

public class ContactBean implements Serializable {
    public String account;
    public String alias;
    public String nick;
    public String avatar;
    public String pinyin;
    public String letter;
    public boolean isShowLetter;
    public boolean isSelect;
    public boolean isShowSelect;
    //是否可点击选择,如果为false,则点击无效
    public boolean isCanSelect;

    public ContactBean() {
    }

    /**
     * 将云信用户信息转换为显示内容
     *
     * @param info
     */
    public ContactBean(NimUserInfo info) {
        // A null info leaves every field at its default, so account and nick stay null.
        if (info == null) return;
        account = info.getAccount();
        // A non-empty alias from the contact provider wins over the user's own name; a null or
        // empty alias falls back to info.getName().
        String alias = NimUIKit.getContactProvider().getAlias(account);
        nick = TextUtils.isEmpty(alias) ? info.getName() : alias;
        avatar = info.getAvatar();
    }

    public String getNick() {
        // Never returns null, so callers can sort or display without a null check.
        return nick == null ? "" : nick;
    }
}
