/*
 * Serializable holder of options with public fields: isExMe starts true and accounts starts as an
 * empty list, while the other fields keep Java defaults.
 */
package com.netease.nim.uikit.my.ui.vm;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TeamInfoDeleteOption implements Serializable {
    public boolean isMoreSelect;
    public boolean isExMe = true;
    public String title;
    public String rightTitle;
    public String confirmContent;
    public String teamId;
    public List<String> accounts = new ArrayList<>();
    public boolean isGetData;
    public boolean isAit;
    public String   teamType;
}
