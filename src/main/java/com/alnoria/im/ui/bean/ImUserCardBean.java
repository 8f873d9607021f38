/*
 * One card payload: a member record, an image URL and the member's moment covers.
 */
package com.alnoria.im.ui.bean;

import java.util.List;

public class ImUserCardBean {
    public ImUserMemberBean member;
    public String imgUrl;
    public List<ImUserMomentCoverBean> data;
}
