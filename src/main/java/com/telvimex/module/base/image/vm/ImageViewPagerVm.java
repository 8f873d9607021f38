/*
 * Holds the pager's start index and image URL list, filled once from the launching Intent's extras
 * by init.
 */
package com.telvimex.module.base.image.vm;

import android.os.Bundle;

import com.garrano.lib.base.vm.BasePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 图片预览
 */
public class ImageViewPagerVm extends BasePresenter {
    //初始位置
    public int position = 0;
    public List<String> imageUrlList = new ArrayList<>();

    public void init(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        // A missing "position" reads as 0, and negative values are clamped, e.g. -3 becomes 0.
        position = bundle.getInt("position");
        if (position<0){
            position = 0;
        }
        // The list is replaced only when the extra is present, so a missing list leaves the
        // current contents as they are.
        if (bundle.getStringArrayList("imageUrlList") != null) {
            imageUrlList.clear();
            imageUrlList.addAll(bundle.getStringArrayList("imageUrlList"));
        }
    }
}
