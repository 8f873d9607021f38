/*
 * Callbacks reporting team member results, a member's message list and a letter index.
 */
package com.netease.nim.uikit.business.session.search.vm.view;

public interface SearchTeamMemberMsgView {
    void onTeamMemberResult();
    void onMemberMsgListResult();
    void onLetterIndex(int letterIndex);
}
