package com.telvimex.module.pick.imagepicker.data;

import android.content.ContentResolver;

import androidx.fragment.app.FragmentActivity;

import com.telvimex.module.pick.imagepicker.model.GLImage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 本机图片和视频：两者合在一起，最新的在前，按所在目录分成文件夹，第一个文件夹是全部。
 * The folders reach the listener on the main thread.
 */
public class AllDataSource extends ImageDataSource {

    public AllDataSource(FragmentActivity activity, String from) {
        super(activity, from);
    }

    @Override
    List<GLImage> items(ContentResolver resolver) {
        List<GLImage> items = new ArrayList<>(query(resolver, false));
        items.addAll(query(resolver, true));
        // Stable, so items added in the same millisecond keep images before videos.
        Collections.sort(items, new Comparator<GLImage>() {
            @Override
            public int compare(GLImage o1, GLImage o2) {
                return Long.compare(o2.getAddTime(), o1.getAddTime());
            }
        });
        return items;
    }

    @Override
    String allName() {
        return "图片和视频";
    }
}
