package com.netease.nim.uikit.common.ui.imageview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.netease.nim.uikit.R;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

/**
 * A round avatar. The picture comes from a url, or from the avatar of an account's NIM user
 * info; without one it shows the default avatar.
 */
public class HeadImageView extends AppCompatImageView {

    private static final int DEFAULT_AVATAR = R.drawable.base_avatar_default_circle;

    public HeadImageView(Context context) {
        super(context);
    }

    public HeadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeadImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The url when there is one, otherwise the avatar of the account's user info.
     */
    public void loadAvatar(String account, String url) {
        if (!TextUtils.isEmpty(url)) {
            loadAvatar(url);
        } else {
            loadBuddyAvatar(account);
        }
    }

    /**
     * The avatar of the account's user info as the local NIM cache holds it.
     */
    public void loadBuddyAvatar(String account) {
        NimUserInfo userInfo = TextUtils.isEmpty(account) ? null
                : NIMClient.getService(UserService.class).getUserInfo(account);
        loadAvatar(userInfo != null ? userInfo.getAvatar() : null);
    }

    /**
     * Loads the picture at url, cropped round; an empty url shows the default avatar.
     */
    public void loadAvatar(String url) {
        RequestOptions options = RequestOptions.circleCropTransform()
                .placeholder(DEFAULT_AVATAR)
                .error(DEFAULT_AVATAR);
        if (TextUtils.isEmpty(url)) {
            Glide.with(this).load(DEFAULT_AVATAR).apply(options).into(this);
        } else {
            Glide.with(this).load(url).apply(options).into(this);
        }
    }

    /**
     * Drops a pending load and shows the default avatar, so a recycled row never shows the
     * previous row's picture.
     */
    public void resetImageView() {
        Glide.with(this).clear(this);
        setImageResource(DEFAULT_AVATAR);
    }
}
