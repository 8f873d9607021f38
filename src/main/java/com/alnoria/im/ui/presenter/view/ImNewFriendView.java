/*
 * A view callback with one no-argument method, called to report that a result is ready.
 */
package com.alnoria.im.ui.presenter.view;

public interface ImNewFriendView {
    /**
     * 返回数据
     */
    void onResult();

}
