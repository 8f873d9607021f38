package com.telvimex.module.pick.imagepicker.data;

import android.content.ContentResolver;

import androidx.fragment.app.FragmentActivity;

import com.telvimex.module.pick.imagepicker.model.GLImage;

import java.util.List;

/**
 * 本机视频：从媒体库读出所有视频，最新的在前，按所在目录分成文件夹，第一个文件夹是全部视频。
 * Durations are in milliseconds. The folders reach the listener on the main thread.
 */
public class VideoDataSource extends ImageDataSource {

    public VideoDataSource(FragmentActivity activity, String from) {
        super(activity, from);
    }

    @Override
    List<GLImage> items(ContentResolver resolver) {
        return query(resolver, true);
    }

    @Override
    String allName() {
        return "所有视频";
    }
}
