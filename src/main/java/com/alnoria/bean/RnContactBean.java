/*
 * Converts chat user records into small contact objects and serializes a list of them to a JSON
 * string. Each record is read for account and avatar, and for the display name a stored contact
 * alias is preferred over the user's own name.
 */
package com.alnoria.bean;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.garrano.lib.base.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class RnContactBean {
    String account;
    String nick;
    String avatar;
    String alias;

    public RnContactBean() {
    }

    /**
     * A null record leaves every field null, and Gson omits null fields by default, so such an
     * entry serializes as "{}".
     */
    public RnContactBean(NimUserInfo eachContact) {
        if (eachContact == null) {
            return;
        }
        account = eachContact.getAccount();
        // Because alias is a local variable here, the alias field itself is not set by this
        // constructor and stays null.
        String alias = NimUIKit.getContactProvider().getAlias(account);
        // An empty or null alias falls back to the record's name; otherwise the alias is shown as
        // the nickname.
        nick = TextUtils.isEmpty(alias) ? eachContact.getName() : alias;
        avatar = eachContact.getAvatar();
    }

    public static String getContactJson(List<NimUserInfo> contacts) {
        // A null or empty list skips serialization and returns the literal "[]", matching what an
        // empty list would produce.
        if (contacts != null && contacts.size() > 0) {
            Gson gson = new Gson();
            List<RnContactBean> jsonAccounts = new ArrayList<>();
            RnContactBean contactBean;
            for (NimUserInfo eachContact: contacts) {
                contactBean = new RnContactBean(eachContact);
                jsonAccounts.add(contactBean);
            }
            String string = gson.toJson(jsonAccounts);
            LogUtil.d("ContactJson:" + string);
            return string;
        }
        return "[]";
    }
}
