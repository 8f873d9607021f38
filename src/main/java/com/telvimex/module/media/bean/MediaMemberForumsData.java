/*
 * Response with a member's fan, follow and like counts, follow flag, name, head image, level and
 * shopId as flat fields.
 */
package com.telvimex.module.media.bean;

import com.garrano.lib.base.http.HttpBaseBean;

public class MediaMemberForumsData  extends HttpBaseBean  {
        public int fansNum;
        public int followsNum;
        public boolean follow;
        public String fullName;
        public String headImg;
        public String level;
        public int getPraiseNum;
        public int thumbsupNum;
        public int shopId;
}
