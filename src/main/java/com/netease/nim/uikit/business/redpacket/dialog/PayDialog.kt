/*
 * Shows a bottom-anchored payment dialog with an order total and, depending on how that total
 * compares with the user's balance, either a pay button or a top-up prompt. The total is fixed at
 * construction, while the balance can be replaced later through setBalance, which redraws the same
 * views. Clicks on pay or top-up go to an optional OnPayClickListener, and the close icon only
 * dismisses the dialog. setBalance touches the inflated views, so it should be called only after
 * onCreate has run.
 */
package com.netease.nim.uikit.business.redpacket.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.netease.nim.uikit.R
import java.math.BigDecimal

/**
 * Takes the amount to pay and the current balance, and uses the default dialog style.
 */
class PayDialog(context: Context,total: BigDecimal,balance: BigDecimal) : Dialog(context, R.style.dialog_default_style) {

    private var total : BigDecimal = total
    /**
     * Mutable so that setBalance can refresh the dialog after a top-up without rebuilding it.
     */
    private var mBalance : BigDecimal = balance

    /**
     * Optional listener; when it is null, pay and top-up taps do nothing.
     */
    private var onPayClickListener: OnPayClickListener? = null

    fun getOnPayClickListener(): OnPayClickListener? {
        return onPayClickListener
    }

    fun setOnPayClickListener(onPayClickListener: OnPayClickListener?) {
        this.onPayClickListener = onPayClickListener
    }

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.im_redpack_dialog_pay)
        setWindowsStyle()
        // BigDecimal.toString keeps the scale, so a total of 5.00 shows as "5.00" and not "5".
        findViewById<TextView>(R.id.mTvTotal).text = total.toString()
        findViewById<TextView>(R.id.mTvPay).setOnClickListener {
            if (onPayClickListener != null) {
                onPayClickListener!!.onPay()
            }
        }
        findViewById<TextView>(R.id.mTvTopUp).setOnClickListener {
            if (onPayClickListener != null) {
                onPayClickListener!!.onTopUp()
            }
        }
        findViewById<ImageView>(R.id.mIvClose).setOnClickListener { dismiss() }
        // Runs last, once the layout is inflated, so that the visibility switches below can find
        // their views.
        setBalanceView()
    }

    override fun show() {
        super.show()
    }

    private fun setBalanceView() {
        // compareTo ignores scale, so 10 against 10.00 counts as equal and shows the pay button.
        // With a total of 10.00 and a balance of 8.50, the result is above zero, so the top-up
        // button and the "8.50元" balance appear instead.
        if (total.compareTo(mBalance) > 0) {
            findViewById<View>(R.id.mTvPay).visibility = View.GONE
            findViewById<View>(R.id.mTvTopUp).visibility = View.VISIBLE
            findViewById<View>(R.id.mTvBalanceTips).visibility = View.VISIBLE
            findViewById<View>(R.id.mTvBalance).visibility = View.VISIBLE
            findViewById<TextView>(R.id.mTvBalance).text = "${this.mBalance}元"
        } else {
            findViewById<View>(R.id.mTvPay).visibility = View.VISIBLE
            findViewById<View>(R.id.mTvTopUp).visibility = View.GONE
            findViewById<View>(R.id.mTvBalanceTips).visibility = View.GONE
            findViewById<View>(R.id.mTvBalance).visibility = View.GONE
        }
    }

    fun setBalance(balance : BigDecimal){
        this.mBalance = balance
        setBalanceView()
    }

    /**
     * 设置窗口显示
     */

    protected fun setWindowsStyle() {
        val window: Window? = window
        // Clears the decor padding so that the MATCH_PARENT width below reaches the screen edges.
        window!!.decorView.setPadding(0, 0, 0, 0)
        val layoutParams: WindowManager.LayoutParams? = window.attributes
        layoutParams!!.width = getWidthStyle()
        layoutParams!!.height = getHeightStyle()
        layoutParams!!.gravity = getGravity()
        // Reassigns the attributes so the window applies the changed width, height and gravity.
        window!!.attributes = layoutParams
        window!!.setWindowAnimations(getAnimations())
    }

    protected fun getAnimations(): Int {
        return R.style.DataSheetAnimation
    }

    protected fun getGravity(): Int {
        return Gravity.BOTTOM
    }

    protected fun getHeightStyle(): Int {
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }

    protected fun getWidthStyle(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }


    /**
     * Callbacks for the two action buttons; the dialog does not dismiss itself after either one.
     */
    interface OnPayClickListener {
        fun onPay()
        fun onTopUp()
    }


}
