/*
 * Abstract activity base that fixes the onCreate order: status bar flags, content view from
 * getLayoutId, mContext, initView, then getData. Subclasses supply the layout, view setup, data
 * loading and one click handler, onMyViewClick, which both click helpers route to. The keyboard
 * helpers go through InputMethodManager. setTitle binds the shared title bar views by id.
 */
package com.garrano.lib.base.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.garrano.lib.base.R
import com.garrano.lib.base.widget.view.MyOnClickListener

abstract class BaseActivity : AppCompatActivity() {

    /**
     * Set to this activity in onCreate after setContentView and before initView, so initView,
     * getData and click handlers can use it.
     */
    lateinit var mContext: Activity
    /**
     * Bound only by setTitle; since these are lateinit, reading them before setTitle runs throws.
     */
    lateinit var mTvRight1: TextView
    lateinit var mIvRight1: ImageView
    lateinit var mIvLeft1: ImageView
    lateinit var mTvBack: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The next call writes the whole systemUiVisibility value, so these flags are replaced;
        // with true the final set is LIGHT_STATUS_BAR plus LAYOUT_FULLSCREEN.
        setStatusBar()
        setAndroidNativeLightStatusBar(true)
        setContentView(getLayoutId())
        mContext = this
        initView(savedInstanceState)
        getData()
    }

    abstract fun getLayoutId(): Int
    abstract fun initView(savedInstanceState: Bundle?)
    abstract fun getData()
    abstract fun onMyViewClick(view: View)

    /**
     * Routes clicks through MyOnClickListener to onMyViewClick; addClickListenerNormal below does
     * the same with a plain listener.
     */
    fun addClickListener(view: View) {
        view.setOnClickListener(object : MyOnClickListener() {
            override fun onMyClick(view: View) {
                onMyViewClick(view)
            }
        })
    }

    fun addClickListenerNormal(view: View) {
        view.setOnClickListener{
            onMyViewClick(view)
        }
    }

    /**
     * 设置状态栏颜色
     */
    @SuppressLint("NewApi")
    fun setStatusBar() {
        val options = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.decorView.systemUiVisibility = options
        window.statusBarColor = Color.TRANSPARENT
    }

    fun setAndroidNativeLightStatusBar(dark: Boolean) {
        val decor = window.decorView
        if (dark) {
            decor.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        } else {
            decor.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
    }

    /**
     * 展示或者隐藏键盘
     * isShow  ： true , 展示键盘
     */
    protected fun showKeyboard2(isShow: Boolean) {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (isShow) {
            // With no focused view the forced toggle is used, because showSoftInput needs a target
            // view.
            if (currentFocus == null)
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
            else imm.showSoftInput(
                currentFocus,
                0
            )
        } else {
            // Hiding needs the focused view's window token; with nothing focused, no hide is
            // requested.
            if (currentFocus != null) imm.hideSoftInputFromWindow(
                currentFocus!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS
            )
        }
    }

    fun hideKeyboard(token: IBinder?) {
        if (token != null) {
            val im: InputMethodManager =
                getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    fun showKeyBoard(view: View) {
        view.isFocusableInTouchMode = true
        view.isFocusable = true
        view.requestFocus()
        val inputMethodManager =
            getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    open fun backClick(view: View) {
        // The hide request goes out first, and finish runs 100 ms later through the handler.
        showKeyboard2(false)
        Handler().postDelayed({
            finish()
        }, 100)
    }

    override fun onStop() {
        super.onStop()
        showKeyboard2(false)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    fun setTitle(title: String) {
        // The layout from getLayoutId must contain these ids; the right text view gets the same
        // click routing as addClickListener.
        mTvRight1 = findViewById(R.id.tv_title_right1) as TextView
        mIvRight1 = findViewById(R.id.iv_title_right1) as ImageView
        if (mTvRight1 != null) {
            addClickListener(mTvRight1)
        }
        val mTvTitle = findViewById(R.id.tv_title_titletext) as TextView
        mTvTitle.text = title
    }

}
