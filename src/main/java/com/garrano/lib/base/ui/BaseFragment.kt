/*
 * Abstract fragment base that keeps its root view across view re-creation and runs one-time setup
 * and lazy loading. onCreateView builds the root once from setLayout, which may return a ready
 * View or a layout id, and reuses it afterward. onViewCreated runs initView and then initData only
 * the first time. lazyData fires once, after both mIsPrepared and the visible hint are true,
 * whichever comes last.
 */
package com.garrano.lib.base.ui

import android.content.Context
import android.os.Bundle
import android.os.IBinder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.garrano.lib.base.widget.view.MyOnClickListener

abstract class BaseFragment : Fragment() {

    private var mRootView: View? = null
    var mIsPrepared: Boolean = false
    var mIsLazyLoad: Boolean = false
    /**
     * Cleared after the first onViewCreated, so initView and initData are not repeated when the
     * cached root is handed back again.
     */
    private var mIsCreateView = true

    /** The activity the fragment is attached to (its callers read it as getLifecycleActivity()). */
    val lifecycleActivity: FragmentActivity?
        get() = activity

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (mRootView == null) {
            val layout = setLayout()
            // A View is used as is and an Int is inflated without attaching to container; any
            // other type leaves mRootView null.
            if (layout is View) {
                mRootView = setLayout() as View
            } else if (layout is Int) {
                mRootView = inflater.inflate(setLayout() as Int, container, false)
            }
        } else {
            // A view that has a parent cannot be added to another, so the reused root is detached
            // from its old parent first.
            val parent = mRootView?.parent
            if (parent != null) {
                (parent as ViewGroup).removeView(mRootView)
            }
        }
        return mRootView
    }

    protected open fun onIsMultiStateLayout(): Boolean {
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (mIsCreateView) {
            initView(view, savedInstanceState)
            initData()
            mIsCreateView = false
        }
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mIsPrepared = true
        lazyLoad()
    }

    /**
     * 如果是与ViewPager一起使用，调用的是setUserVisibleHint
     *
     * @param isVisibleToUser 是否显示出来了
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        lazyLoad()
    }

    private fun lazyLoad() {
        // This check runs from both onActivityCreated and setUserVisibleHint. In a ViewPager, a
        // page that is not yet shown gets its hint later and loads then. Outside one, the hint
        // defaults to true, so loading happens at onActivityCreated.
        if (userVisibleHint && mIsPrepared && !mIsLazyLoad) {
            lazyData()
            mIsLazyLoad = true
        }
    }

    protected abstract fun setLayout(): Any
    protected abstract fun initView(view: View?, savedInstanceState: Bundle?)

    protected open fun initData() {}
    /**
     * 懒加载
     */
    protected open fun lazyData() {}

    abstract fun onMyViewClick(view: View)


    fun addClickListener(view: View) {
        view.setOnClickListener(object : MyOnClickListener() {
            override fun onMyClick(view: View) {
                onMyViewClick(view)
            }
        })
    }

    fun hideKeyboard(token: IBinder?) {
        if (token != null) {
            // A detached fragment has no activity, so no manager is found and nothing is hidden.
            val im: InputMethodManager? = lifecycleActivity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            im?.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }
}
