/*
 * Full-screen viewer for one image URL, with a long-press option to save the image to the device.
 * onCreate reads the url extra, has Glide load it into the PhotoView, and keeps the loaded
 * drawable in imageResource. The long-press dialog then requests storage permission and saves from
 * that kept drawable, so the image is not downloaded a second time. If the user saves before
 * loading finishes, imageResource is still null and only a toast is shown.
 */
package com.netease.nim.uikit.my.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.github.chrisbanes.photoview.PhotoView;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.activity.UI;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.garrano.lib.base.utils.ImageUtil;
import com.garrano.lib.base.utils.MyPermissionUtil;
import com.garrano.lib.base.utils.ToastUtil;
import com.garrano.lib.base.widget.dialog.CustomDialogItem;
import com.garrano.lib.base.widget.dialog.MyCustomAlertDialog;

import io.reactivex.functions.Consumer;

public class PictureActivity extends UI {
    String url = "";
    PhotoView photoView;
    Drawable imageResource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_my_activity_picture);
        photoView = findView(R.id.photo_view);
        findView(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // getExtras() must be non-null here; start puts the url extra under this key.
        url = getIntent().getExtras().getString("url");
        downloadImg();
        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                showWatchPictureAction();
                return true;
            }
        });
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so either value returns before any item is
     * added. The dialog built above is dropped without being shown in that case.
     */
    protected void showWatchPictureAction() {
        MyCustomAlertDialog alertDialog = new MyCustomAlertDialog(this);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        alertDialog.addItem(new CustomDialogItem()
                .setTitle(getString(R.string.save_to_device)).setItemClick(new CustomDialogItem.ItemClick() {
                    @Override
                    public void onClick() {
                        downloadFilePermission();
                    }
                }));

        alertDialog.show();
    }

    private void downloadFilePermission() {
        RxPermissions rxPermissions = new RxPermissions(this);
        // RxPermissions emits a single Boolean for the whole STORAGE set. It is true only when
        // every permission in the set is granted, so partial grants also show the toast.
        rxPermissions.request(new MyPermissionUtil().STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (!aBoolean) {
                            ToastUtil.showToast("请先授予存储权限");
                        } else {
                            saveFile();
                        }
                    }
                });
    }

    /**
     * Turns the kept drawable into a bitmap and lets ImageUtil write it out. An empty returned
     * path is treated as a failed save.
     */
    private void saveFile() {
        if (imageResource == null) {
            ToastUtil.showToast("图片不存在");
            return;
        }
        Bitmap bitmap = ImageUtil.drawable2Bitmap(imageResource);
        String filePath = ImageUtil.saveBitmapPath(mContext, bitmap, true);
        if (!TextUtils.isEmpty(filePath)) {
            ToastUtil.showToast(R.string.picture_save_to);
        } else {
            ToastUtil.showToast(R.string.picture_save_fail);
        }
    }


    private void downloadImg() {
        // Loads into a custom target instead of straight into the PhotoView, so the drawable can
        // also be kept for saving. No failure callback is set, so a failed load leaves
        // imageResource null.
        Glide.with(mContext).load(url).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                if (resource != null) {
                    imageResource = resource;
                    photoView.setImageDrawable(resource);
                }
            }
        });
    }

    /**
     * Puts the url under the "url" key that onCreate reads back.
     */
    public static void start(Context context, String url) {
        Intent intent = new Intent(context, PictureActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }
}
