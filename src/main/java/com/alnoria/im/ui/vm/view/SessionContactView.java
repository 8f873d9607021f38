/*
 * View callbacks: onContactListResult gets true only after a non-empty search; onSendFinish gets
 * the target after forwarding.
 */
package com.alnoria.im.ui.vm.view;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public interface SessionContactView {
    /**
     * 返回
     */
    void onContactListResult(boolean searchResult);

    /**
     * 转发结束
     */
    void onSendFinish(String to, SessionTypeEnum sessionTypeEnum);

}
