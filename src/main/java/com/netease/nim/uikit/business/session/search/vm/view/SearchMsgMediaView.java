/*
 * Single callback telling a media message search view its results are ready.
 */
package com.netease.nim.uikit.business.session.search.vm.view;

public interface SearchMsgMediaView {
    void onDataResult();
}
