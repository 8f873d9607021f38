/*
 * Response for a topic's reward summary, held in inner class TopicRewardDetailData: bonus totals,
 * per-action counts and award strings, rules text and image, activity status and an OSS URL.
 */
package com.telvimex.module.media.bean;

import com.garrano.lib.base.http.HttpBaseBean;

import java.math.BigDecimal;

public class TopicRewardData extends HttpBaseBean {
    public TopicRewardDetailData data;

    public class TopicRewardDetailData{
        /**
         * BigDecimal keeps the bonus totals exact, since Gson parses the JSON number straight into
         * it without going through double.
         */
        public BigDecimal memberTotalBonus; //用户累计获得锅UT
        public BigDecimal topicTotalBonus; //话题总锅UT
        public int topicWorksNum; //话题作品数量
        public String topicWorksAward; //发布作品奖励
        public int topicCommentNum; //话题评论数量
        public String topicCommentAward; //发布评论奖励
        public int topicThumbsupNum; //话题点赞数量
        public String topicThumbsupAward; //发布点赞奖励
        public String memberBonus; //发布人获得锅UT
        public String forumAwardRules; //话题奖励规则 1
        public String image; //话题奖励规则 2
        public int activeStatus; //活动是否有效
        public String ossUrl;
    }
}
