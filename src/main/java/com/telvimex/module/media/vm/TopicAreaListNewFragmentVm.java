/*
 * Holds a fixed list of blank posts: addData clears topicDatas and then adds 20 new items with
 * itemType 0, so calling it again still leaves exactly 20.
 */
package com.telvimex.module.media.vm;

import android.os.Bundle;

import com.telvimex.module.media.bean.MediaHomeBean;
import com.garrano.lib.base.vm.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class TopicAreaListNewFragmentVm extends BasePresenter {

    public List<MediaHomeBean> topicDatas=new ArrayList<>();
    String type;

    public void addData(Bundle bundle) {
        topicDatas.clear();
        for (int i = 0; i< 20;i++){
            MediaHomeBean mediaHomeBean=new MediaHomeBean();
            mediaHomeBean.itemType=0;
            topicDatas.add(mediaHomeBean);
        }

    }
}
