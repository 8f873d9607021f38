/*
 * Holds one balance-detail row; moneyColor is a color resource id that starts as R.color.c_000.
 */
package com.netease.nim.uikit.business.redpacket.bean;

import com.netease.nim.uikit.R;

import java.io.Serializable;

public class BalanceItem implements Serializable {
    public String title = ""; // 标题
    public String code = ""; // 编号
    public long time = 0; //时间戳
    public String money = ""; //金额
    public int moneyColor = R.color.c_000;
}
