/*
 * Holds the settings a contact selector reads: which kind of target to pick, the title and button
 * text, single or multiple choice with minimum and maximum counts and their tips, which accounts
 * are preselected, locked or filtered, and whether search and the selected bar show. The defaults
 * are buddies, multiple choice, at least 1 and at most 2000. It is Serializable, so each field,
 * including the two ContactItemFilter hooks, must be serializable for the whole option to be
 * serialized.
 */
package com.netease.nim.uikit.business.contact.selector.activity;

import com.netease.nim.uikit.business.contact.core.item.ContactItemFilter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 联系人选择器配置
 */
public class ContactSelectOption implements Serializable {
    // 联系人选择类型
    public ContactSelectType type = ContactSelectType.BUDDY;

    // 在type为TEAM_MEMBER的时候生效，传入可以删除成员的账号
    public ArrayList<String> canDeleteAccounts = null;

    // 在type为TEAM_MEMBER的时候生效，传入对应群组id
    public String teamId = null;

    // 标题
    public String title = "联系人选择器";

    // 是否多选
    public boolean multi = true;

    //确认按钮
    public String rightTitle1;

    // 最小选中联系人数
    public int minSelectNum = 1;

    // 在已选择人数满足后对用户提示的文字
    public String minSelectedTip = null;

    // 最大选中联系人数
    public int maxSelectNum = 2000;

    // 在已选择人数满足后对用户提示的文字
    public String maxSelectedTip = null;

    // 是否显示已选topBar
    public boolean showContactSelectArea = true;

    // 是否显示发送的按钮
    public boolean isShowSend;

    // 是否显示我
    public boolean isShowMe;

    // 是否删除
    public boolean isDelete;

    // 是否是名片联系人
    public boolean isContactCard;

    // 已经选过则无法删除的人列表
    public ArrayList<String> alreadySelectedAccounts = null;

    /**
     * Has no initializer, so it stays null until a caller assigns a map.
     */
    public HashMap<String, String> defaultSelect;
    // 用来过滤联系人的hook, filter为true则置灰,可以在外部实现ContactItemFilter用于过滤联系不需要的联系人
    public ContactItemFilter itemFilter = null;

    // 用来判断item是否需要disable，当itemDisableFilter为true的情况下将无法响应item的点击事件
    // 可以在外部实现ContactItemFilter用于实现自定义disable规则
    public ContactItemFilter itemDisableFilter = null;

    // 是否显示搜索。
    public boolean searchVisible = true;

    //当传入了指定联系人时，那么这些联系人是是无法点击的
    public boolean isDefaultSelectCant = false;

    public boolean allowSelectEmpty = false;

    public boolean maxSelectNumVisible = false;
}
