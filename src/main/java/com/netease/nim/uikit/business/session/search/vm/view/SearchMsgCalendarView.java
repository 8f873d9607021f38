/*
 * Callbacks by which a calendar message search reports loaded data or a status.
 */
package com.netease.nim.uikit.business.session.search.vm.view;

public interface SearchMsgCalendarView {
    void onDataResult();
    void notifyData(int status);
}
