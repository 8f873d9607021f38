/*
 * Callback the member presenter fires after each page; isEnd is true once loading has stopped.
 */
package com.netease.nim.uikit.business.team.vm.view;

public interface TeamMemberManagerView{


    void getDataResult(boolean isEnd);

}
