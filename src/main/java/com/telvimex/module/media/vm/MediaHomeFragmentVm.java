/*
 * Presenter type that adds nothing to BasePresenter.
 */
package com.telvimex.module.media.vm;

import com.garrano.lib.base.vm.BasePresenter;

public class MediaHomeFragmentVm extends BasePresenter {
}
