/*
 * Shows one image message full screen in a zoomable PhotoView. start puts the message and a menu
 * flag into the intent; onCreate picks the best source through getSource and loads it with Glide.
 * Saving reads the drawable that Glide put into the view, not the message's file. So the saved
 * picture is whatever source was shown, and nothing can be saved before loading finishes.
 */
package com.netease.nim.uikit.business.session.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.netease.nim.uikit.R;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.garrano.lib.base.utils.ImageUtil;
import com.garrano.lib.base.utils.ToastUtil;
import com.garrano.lib.base.widget.dialog.CustomDialogItem;
import com.garrano.lib.base.widget.dialog.MyCustomAlertDialog;

import java.io.File;

/**
 * 查看图片消息: the picture of an image message, zoomable; a tap closes it. With the menu on, a
 * long press offers saving the picture to the device's gallery.
 */
public class WatchMessagePictureActivity extends AppCompatActivity {

    /**
     * start and onCreate share these extra keys; they must match on both sides.
     */
    private static final String INTENT_EXTRA_IMAGE = "INTENT_EXTRA_IMAGE";
    private static final String INTENT_EXTRA_MENU = "INTENT_EXTRA_MENU";

    private PhotoView photoView;

    public static void start(Context context, IMMessage message) {
        // The short form always turns the menu on.
        start(context, message, true);
    }

    public static void start(Context context, IMMessage message, boolean isShowMenu) {
        Intent intent = new Intent(context, WatchMessagePictureActivity.class);
        intent.putExtra(INTENT_EXTRA_IMAGE, message);
        intent.putExtra(INTENT_EXTRA_MENU, isShowMenu);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nim_watch_picture_activity);
        photoView = findViewById(R.id.watch_image_view);
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // When the extra is missing, the default true keeps the menu on. With the flag off, no
        // long-press listener is set, so a long press does nothing.
        if (getIntent().getBooleanExtra(INTENT_EXTRA_MENU, true)) {
            photoView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showWatchPictureAction();
                    return true;
                }
            });
        }

        IMMessage message = (IMMessage) getIntent().getSerializableExtra(INTENT_EXTRA_IMAGE);
        String source = getSource(message);
        // When there is no source (the message is not an image, or no local file and no url),
        // nothing is loaded and the screen stays empty; a tap still closes it.
        if (!TextUtils.isEmpty(source)) {
            Glide.with(this).load(source).into(photoView);
        }
    }

    /**
     * The picture's file when it is on this device, else its thumbnail file, else its url.
     */
    private static String getSource(IMMessage message) {
        // A null message, or one whose attachment is not an image, gives null, which onCreate
        // treats as nothing to show.
        if (message == null || !(message.getAttachment() instanceof ImageAttachment)) {
            return null;
        }
        ImageAttachment attachment = (ImageAttachment) message.getAttachment();
        // The full local file comes first, then the thumbnail, then the network. For example, a
        // received image that is not yet downloaded but has a thumbnail on disk shows the
        // thumbnail, not the url.
        if (isFile(attachment.getPath())) {
            return attachment.getPath();
        }
        if (isFile(attachment.getThumbPath())) {
            return attachment.getThumbPath();
        }
        return attachment.getUrl();
    }

    private static boolean isFile(String path) {
        // Checking isFile, not just a non-empty path, skips paths whose file was deleted or that
        // point to a directory.
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }

    private void showWatchPictureAction() {
        MyCustomAlertDialog dialog = new MyCustomAlertDialog(this);
        dialog.addItem(new CustomDialogItem().setTitle("保存到手机").setItemClick(new CustomDialogItem.ItemClick() {
            @Override
            public void onClick() {
                savePicture();
            }
        }));
        dialog.show();
    }

    private void savePicture() {
        // The drawable is null while Glide has not finished loading, or when there was no source
        // to load.
        Drawable drawable = photoView.getDrawable();
        if (drawable == null) {
            ToastUtil.showToast("图片不存在");
            return;
        }
        Bitmap bitmap = ImageUtil.drawable2Bitmap(drawable);
        // An empty or null path from saveBitmapPath counts as a failed save.
        if (!TextUtils.isEmpty(ImageUtil.saveBitmapPath(this, bitmap, true))) {
            ToastUtil.showToast("图片已保存到相册");
        } else {
            ToastUtil.showToast("保存失败");
        }
    }
}
