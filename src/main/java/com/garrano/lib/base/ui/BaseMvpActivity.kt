/*
 * Base activity that fetches its presenter P through ViewModelProviders, using the class that
 * subclasses return, and then initialises it.
 */
package com.garrano.lib.base.ui

import android.os.Bundle
import androidx.lifecycle.ViewModelProviders
import com.garrano.lib.base.vm.BasePresenter

/**
 *    desc   : mvp activity 基类
 */
abstract class BaseMvpActivity<P : BasePresenter> : BaseActivity() {

    lateinit var mPresenter: P

    override fun onCreate(savedInstanceState: Bundle?) {
        mPresenter = ViewModelProviders.of(this).get(getPresenterClazz())
        mPresenter.init(application)
        // This runs after the presenter is set, so the base onCreate already sees it initialised.
        super.onCreate(savedInstanceState)
    }

    abstract fun getPresenterClazz(): Class<P>
}
