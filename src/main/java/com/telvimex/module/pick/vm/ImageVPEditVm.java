/*
 * Holds the image list and current page for an image pager that either previews a selection or
 * lets the user delete from it.
 */
package com.telvimex.module.pick.vm;

import android.os.Bundle;

import com.telvimex.module.pick.ToEditVpEvent;
import com.telvimex.module.pick.imagepicker.model.GLImage;
import com.garrano.lib.base.vm.BasePresenter;

import java.util.ArrayList;

public class ImageVPEditVm extends BasePresenter {

    public int position = 0;
    public ArrayList<GLImage> mImageList = new ArrayList<>();

    public boolean isDelete;
    public int maxSelect;

    public void init(Bundle bundle) {
        if (bundle == null) return;
        String type = bundle.getString("type");
        maxSelect = bundle.getInt("maxSelect");
        // In select mode, position and the list are not read from the bundle.
        if ("select".equals(type)) {
            isDelete = false;
        } else {
            position = bundle.getInt("position");
            isDelete = true;
            // A negative position is clamped to 0; an index past the end is not checked.
            if(position < 0) position = 0;
            if (bundle.getSerializable("imageList") != null) {
                ArrayList<GLImage> list = (ArrayList<GLImage>) bundle.getSerializable("imageList");
                mImageList.clear();
                mImageList.addAll(list);
            }
        }
    }

    public ArrayList<GLImage> getSelectList(){
        // A new list holding the same items, so changing it leaves mImageList as it is.
        ArrayList<GLImage> gls = new ArrayList<>();
        for(GLImage gl:mImageList){
            gls.add(gl);
        }
        return gls;
    }

    public void getDataByEvent(ToEditVpEvent event) {
        // Appended without clearing, so the search below scans all items, older ones included.
        mImageList.addAll(event.imageList);
        long id = event.imageId;
        int size = mImageList.size();
        for(int i = 0;i<size;i++){
            // Takes the first match; if no id matches, position keeps its earlier value.
            if(id == mImageList.get(i).getId()){
                position = i;
                break;
            }
        }
    }
}
