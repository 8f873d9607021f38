/*
 * MediaTopicVm extends BasePresenter and declares no members of its own.
 */
package com.telvimex.module.media.vm;

import com.garrano.lib.base.vm.BasePresenter;

public class MediaTopicVm extends BasePresenter {

}
