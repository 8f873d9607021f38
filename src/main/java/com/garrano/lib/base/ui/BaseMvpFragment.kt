/*
 * Base fragment that, after the base onCreate, fetches its presenter P through ViewModelProviders
 * and initialises it with the host activity's application.
 */
package com.garrano.lib.base.ui

import android.os.Bundle
import androidx.lifecycle.ViewModelProviders
import com.garrano.lib.base.vm.BasePresenter

/**
 *  <p>Fragment  Mvp 基类</p>
 */

abstract class BaseMvpFragment<P : BasePresenter> : BaseFragment() {
    lateinit var mPresenter: P

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mPresenter = ViewModelProviders.of(this).get(getPresenterClazz())
        // This throws if the fragment has no host activity at this point.
        mPresenter.init(lifecycleActivity!!.application)
    }

    abstract fun getPresenterClazz(): Class<P>

}
