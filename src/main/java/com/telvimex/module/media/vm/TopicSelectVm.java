/*
 * Searches topics page by page and tracks one selected topic for a picker screen. init can
 * preselect a topic passed in the intent. getData queries FORUM_TOPICS_LIST with a content filter,
 * and reSetData appends the results to mData, marking the item whose id matches the selection.
 * checkItemIsSelect changes the selection when the user taps. loadDataResult gets true after each
 * response is handled and false when the request fails.
 */
package com.telvimex.module.media.vm;

import android.content.Intent;

import androidx.lifecycle.MutableLiveData;

import com.telvimex.module.media.bean.MediaHomeBean;
import com.telvimex.module.media.bean.MediaHomeListData;
import com.garrano.lib.base.http.HttpManager;
import com.garrano.lib.base.http.HttpUrlManager;
import com.garrano.lib.base.http.MyRequestCallBack;
import com.garrano.lib.base.vm.BasePresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopicSelectVm extends BasePresenter {
    public List<MediaHomeBean> mData=new ArrayList<>();
    public MutableLiveData<Boolean> loadDataResult = new MutableLiveData<>();
    public int pageSize=20;
    public int pageNum=1;
    /**
     * True only when the last page had at least pageSize (20) items.
     */
    public boolean isCanLoadMore;
    String lastForumId="0";

    public boolean isNeedShowRightBtn;
    //当前选择的
    public MediaHomeBean mSelectMediaHomeBean;
    /**
     * Without a SelectTopic extra, mSelectMediaHomeBean stays null and isNeedShowRightBtn stays
     * false.
     */
    public void init(Intent intent) {
        if(intent!=null && intent.getSerializableExtra("SelectTopic")!=null){
            mSelectMediaHomeBean=(MediaHomeBean)intent.getSerializableExtra("SelectTopic");
            isNeedShowRightBtn=true;
        }
    }


    /**
     * A refresh resets pageNum to 1 and lastForumId to "0", and a load-more raises pageNum, for
     * example from 1 to 2. content is sent as the search filter.
     */
    public void getData(String content,boolean isRefresh) {

        String url = HttpUrlManager.FORUM_TOPICS_LIST;
        Map<String, Object> condition = new HashMap<>();
        condition.put("pageSize", pageSize);
        if (isRefresh) {
            lastForumId="0";
            pageNum = 1;
        } else {
            pageNum++;
        }
        condition.put("pageNum", pageNum);
        condition.put("content", content);
        // onFailure posts false to loadDataResult and keeps the page number for a retry.
        HttpManager.getInstance2("").sendGet(url, condition, new MyRequestCallBack<MediaHomeListData>() {
            @Override
            public void onSuccess(MediaHomeListData data) {
                reSetData(isRefresh,data);
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                if (!isRefresh) {
                    pageNum--;
                }
                loadDataResult.setValue(false);
            }
        });
    }
    private void reSetData(boolean isRefresh,MediaHomeListData mediaHomeListData){
        // A null response or missing list skips the merge, but true is still posted below.
        if(mediaHomeListData!=null && mediaHomeListData.data!=null &&mediaHomeListData.data.data!=null){
            if(isRefresh){
                mData.clear();
            }
            List<MediaHomeBean> lists=new ArrayList();
            lists.addAll(mediaHomeListData.data.data);
            int listSize=lists.size();
            if(listSize>0){
                lastForumId=lists.get(listSize-1).id;
            }
            if(listSize>=pageSize){
                isCanLoadMore=true;
            }else{
                isCanLoadMore=false;
            }
            String rootUrl=mediaHomeListData.data.imgUrl;
            for(MediaHomeBean mediaHomeBean:lists){
                if(mediaHomeBean==null){
                    continue;
                }
                mediaHomeBean.imgUrl=rootUrl;
                mediaHomeBean.cover=new StringBuffer().append(rootUrl).append(mediaHomeBean.coverImage).toString();
                //是否选中 默认为false
                mediaHomeBean.isSelect=false;
                if(mSelectMediaHomeBean!=null && mSelectMediaHomeBean.id.equals(mediaHomeBean.id)){
                    mediaHomeBean.isSelect=true;
                }
            }
            mData.addAll(lists);
        }
        loadDataResult.setValue(true);
    }

    /**
     * Clears the stored selection, flips the tapped item and unselects all the others; an empty
     * mData leaves everything unchanged. When the argument is the same object as the list item,
     * tapping an unselected topic selects and stores it, and tapping it again unselects it and
     * leaves the selection null.
     */
    public void checkItemIsSelect(MediaHomeBean mediaHomeBeanSelect) {
        if(mData!=null && mData.size()>0){
            mSelectMediaHomeBean=null;
            for(MediaHomeBean mediaHomeBean :mData){
                if(mediaHomeBeanSelect.id.equals(mediaHomeBean.id)){
                    mediaHomeBean.isSelect=!mediaHomeBean.isSelect;
                    if(mediaHomeBeanSelect.isSelect){
                        mSelectMediaHomeBean =mediaHomeBeanSelect;
                    }
                }else{
                    mediaHomeBean.isSelect=false;
                }
            }
        }
    }

}
