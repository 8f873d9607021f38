/*
 * Single callback telling a link message search view its results are ready.
 */
package com.netease.nim.uikit.business.session.search.vm.view;

public interface SearchMsgLinkView {
    void onDataResult();
}
