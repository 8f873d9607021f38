/*
 * One feed entry of type image, video or topic, shared by multi-type list adapters. Its getters
 * prepend imgUrl to headImg, coverImage and each path in image, so imgUrl should be set before
 * they are called. setItemType folds the raw type into three layout types, which getItemType then
 * returns.
 */
package com.telvimex.module.media.bean;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MediaHomeBean implements MultiItemEntity, Serializable {
    public String id ="";
    public String memberNo ="";
    public String content ="";
    public String status ="";
    public String title ="";
    public String image ="";
    public String imageSize ="";
    public String coverImage ="";
    public String location ="";
    public String lng ="";
    public String lat ="";
    public int commentNum =0;
    public int thumbsUpNum =0;
    public int collectNum =0;
    public int readNum =0;
    public int worksNum =0;
    public int followNum =0;
    public String createTime ="";
    private String headImg ="";
    public String fullName ="";
    public String pagingId ="";
    public String followId ="";
    public String thumbsUpId ="";
    public String collectId ="";
    public String shareId ="";
    public int type;//0 图片 1视频 2贴子
    public int videoDuration;

    public String imgUrl;
    public String weight ="";
    public String cover;
    public String parentId;
    public String parentContent;
    public List<HomeTopicReplyBean> topicReplys; //话题回复
    public long time;

    public String getHeadImg() {
        // StringBuffer appends a null String as "null", so an unset imgUrl yields "null" followed
        // by headImg; getCoverImage behaves the same way.
        return new StringBuffer().append(imgUrl).append(headImg).toString();
    }

    public String getCoverImage() {
        return new StringBuffer().append(imgUrl).append(coverImage).toString();
    }

    public int itemType = 0;
    public boolean isPlaying = false;
    // 0、1 -> 0，2 -> 1，6 -> 2，其余保持不变
    public void setItemType(int itemType) {
        if (itemType==MediaHomeBeanType.TYPE_IMAGE||itemType==MediaHomeBeanType.TYPE_VIDEO){
            this.itemType = MediaHomeBeanType.TYPE_IMAGE;
        }else if (itemType==2){
            this.itemType = 1;
        }else if (itemType==6){
            this.itemType = 2;
        }
    }
    @Override
    public int getItemType() {
        return itemType;
    }
    /**
     * getImageList clears and refills this one cached list on each call, so a list returned
     * earlier changes on the next call.
     */
    private List<String> imageList;

    public List<String> getImageList() {
        if (imageList==null){
            imageList = new ArrayList<>();
        }else {
            imageList.clear();
        }

        if (!TextUtils.isEmpty(image)){
            // image holds comma-separated paths; e.g. imgUrl "p/" and image "a.jpg,b.jpg" give
            // ["p/a.jpg", "p/b.jpg"]. split drops trailing empty parts, so "a.jpg," gives one
            // entry, and an empty or null image gives an empty list.
            String[] imageArr = image.split(",");
            if (imageArr!=null&&imageArr.length>0){
                int size = imageArr.length;
                for (int i = 0; i < size; i++) {
                    String imagePathStr = new StringBuffer()
                            .append(imgUrl)
                            .append(imageArr[i])
                            .toString();
                    imageList.add(imagePathStr);
                }
            }
        }
        return imageList;
    }

    /**
     * Boxed Boolean, so it stays null until set, unlike the primitive flags beside it; hasEllipsis
     * below is the same.
     */
    public Boolean isCanTouch;

    public boolean isSelect;

    public boolean isShowAll;

    public Boolean hasEllipsis;//更多按钮是否展示

    public boolean isLikeOpening = false;//是否展示点赞动画
}
