package com.netease.nim.uikit.api.model.session;

import com.netease.nim.uikit.business.session.actions.BaseAction;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * What a chat screen offers beside the text input: the actions of its "+" panel, in order.
 */
public class SessionCustomization implements Serializable {
    public ArrayList<BaseAction> actions;
}
