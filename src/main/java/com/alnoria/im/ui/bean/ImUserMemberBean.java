/*
 * Plain member record with public fields, plus a helper that turns the numeric level into its
 * display name.
 */
package com.alnoria.im.ui.bean;

public class ImUserMemberBean {
    public int companyId;
    public String id;
    public String username;
    public String hashTableName;
    public String userpass;
    public String erjipassword;
    public String createtime;
    public String openId;
    public int level;//会员等级：0-普通伯乐；1-365伯乐；2-黄金伯乐；3-白金伯乐；4-紫金伯乐；5-至尊伯乐；6-3880伯乐；
    public String shopId;
    public String sex;
    public int expirationDays;
    public int clevel;
    public int power;
    public String oldId;
    public String transactionIncome;//交易收益
    public String unconvertibleEnergyBar;//未转换能量条
    public String tmemberNo;//团队编号
    public String tfullname;//团队名
    public String phone;
    public String money;
    public String validitytime;
    public String convertibleEnergyBar;//可转换能量条
    public String nickName;//昵称
    public String fullname;
    public String image;//头像
    public Object deviceNo;//设备编号

    /**
     * Checks each level from 0 through 6 in turn and returns its fixed display name. Any other
     * value, negative or above 6, gives an empty string rather than null.
     */
    public String getLevelStr(){
        if(level == 0){
            return "普通伯乐";
        }

        if(1 == level){
            return "365伯乐";
        }

        if(2 == level){
            return "黄金伯乐";
        }
        if(3 == level){
            return "白金伯乐";
        }
        if(4 == level){
            return "紫金伯乐";
        }
        if(5 == level){
            return "至尊伯乐";
        }
        if(6 == level){
            return "3880伯乐";
        }
        return "";
    }
}
