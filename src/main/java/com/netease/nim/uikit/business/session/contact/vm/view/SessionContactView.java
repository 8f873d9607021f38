/*
 * Callbacks reporting whether the contact list should show its empty state, and which session a
 * send finished for.
 */
package com.netease.nim.uikit.business.session.contact.vm.view;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public interface SessionContactView {


    void onContactListResult(boolean isShowNoData);
    void onSendFinish(String id, SessionTypeEnum sessionTypeEnum);
}
