/*
 * Serializable set of options a caller passes as the "selectOption" extra when opening a contact
 * picker.
 */
package com.netease.nim.uikit.my.ui;

import java.io.Serializable;

public class MySelectOption implements Serializable {

    public String title;
    public boolean isMoreSelect;
    public int selectMax;
    public String maxSelectedTip;
    public boolean isGetCard;
}
