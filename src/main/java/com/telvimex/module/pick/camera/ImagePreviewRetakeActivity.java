/*
 * Shows a just-taken photo so the user can keep it or retake it. On start it reads the GLImage
 * extra and, if ImageUtil reports a rotation above zero, writes an upright copy, deletes the
 * original and points filePath and glImage.path at the copy. Glide then loads that path into the
 * zoomable view. Confirming adds the file to the gallery and returns the GLImage with RESULT_OK;
 * retaking deletes the file after a confirmation dialog and finishes without setting a result.
 */
package com.telvimex.module.pick.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.telvimex.module.pick.R;
import com.telvimex.module.pick.imagepicker.model.GLImage;
import com.garrano.lib.base.ui.BaseActivity;
import com.garrano.lib.base.utils.FileUtils2;
import com.garrano.lib.base.utils.ImageUtil;
import com.garrano.lib.base.utils.LogUtil;
import com.garrano.lib.base.utils.SaveFileUtil;
import com.garrano.lib.base.widget.dialog.CommentConfirmDialog;
import com.garrano.lib.base.widget.view.imageview.MyMultiTouchZoomableImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ImagePreviewRetakeActivity extends BaseActivity {

    MyMultiTouchZoomableImageView touchZoomableImageView;
    ImageView ivBack, ivOK;
    GLImage glImage;
    String filePath;

    /**
     * Launched for result with request code 1009, so the caller's onActivityResult must check that
     * code; the image travels as a Serializable extra named "glImage".
     */
    public static void start(Activity context, GLImage GLImage) {
        Intent intent = new Intent(context, ImagePreviewRetakeActivity.class);
        intent.putExtra("glImage", GLImage);
        //图片预览请求码
        context.startActivityForResult(intent, 1009);
    }

    @Override
    public int getLayoutId() {
        return R.layout.pic_activity_image_preview_retake;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        touchZoomableImageView = findViewById(R.id.big_image);

        ivBack = findViewById(R.id.retake);
        ivOK = findViewById(R.id.btn_ok);

        // The "glImage" extra is required: it is dereferenced here without a null check.
        glImage = (GLImage) getIntent().getSerializableExtra("glImage");
        filePath = glImage.getPath();
        int degree = ImageUtil.readPictureDegree(filePath);
        LogUtil.d("readPictureDegree:" + degree);
        // A rotation of 0 or less leaves the file untouched; for 90, the bitmap is rotated and
        // saved as "CBTX" plus a yyyy-MM-dd-HH-mm-ss timestamp and ".jpg" in the camera folder.
        if (degree > 0) {
            String rootPath = FileUtils2.getCameraPic();
            Bitmap bitmap = ImageUtil.getBitmap(filePath);
            bitmap = ImageUtil.rotaingImageView(degree, bitmap);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
            String timeName = sdf.format(new java.util.Date()) + ".jpg";
            File file = new File(rootPath, "CBTX" + timeName);
            ImageUtil.saveBitmapPath2(file, bitmap);
            // The original is deleted only after the rotated copy is written, so one file remains
            // and the returned GLImage points at it.
            FileUtils2.deleteFile(new File(filePath));
            filePath = file.getPath();
            glImage.path = filePath;
        }

        // Loads from filePath after the rotation step, so the upright copy is the one displayed.
        Glide.with(mContext)
                .asBitmap()
                .load(filePath)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        touchZoomableImageView.setImageBitmap(resource);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });

        addClickListener(ivBack);
        addClickListener(ivOK);
    }

    @Override
    public void getData() {

    }


    @Override
    public void onMyViewClick(@NotNull View view) {
        if (view.getId() == R.id.retake) {
            showDelPicOrVideo(mContext, "确认删除此张相片吗");

        } else if (view.getId() == R.id.btn_ok) {
            //保存
            SaveFileUtil.insertPic(filePath, mContext);
            // The result carries the GLImage under "RESULT_EXTRA_CONFIRM_IMAGES", with its path
            // already updated if the photo was rotated.
            Intent intent = new Intent();
            intent.putExtra("RESULT_EXTRA_CONFIRM_IMAGES", glImage);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    //显示删除照片或者视频的确认框
    private void showDelPicOrVideo(Context context, String content) {
        CommentConfirmDialog dialog = new CommentConfirmDialog(context);
        dialog.setContentPadding(40);
        dialog.setContent(content);
        dialog.setAgree("确认");
        dialog.setContentColor(getResources().getColor(R.color.c_000));
        dialog.setCancelColor(getResources().getColor(R.color.c_666));
        dialog.setCancel("取消");
        dialog.setOnDialogListener(new CommentConfirmDialog.OnDialogListener() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }

            @Override
            public void onAgree() {
                dialog.dismiss();
                // Deletes the current file, which is the rotated copy if one was made; finishing
                // without setResult gives the caller RESULT_CANCELED.
                FileUtils2.deleteFile(new File(filePath));
                finish();

            }
        });
        dialog.show();
    }
}
