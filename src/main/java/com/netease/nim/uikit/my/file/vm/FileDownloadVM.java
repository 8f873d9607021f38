/*
 * Presenter with no members beyond those inherited from BasePresenter.
 */
package com.netease.nim.uikit.my.file.vm;

import com.garrano.lib.base.vm.BasePresenter;

public class FileDownloadVM extends BasePresenter {

}
