/*
 * Abstract watcher that tidies money input in the EditText it wraps after each edit, then hands
 * the Editable to myAfterTextChanged. afterTextChanged rewrites a few patterns: a lone dot, a
 * doubled zero, a dot at the start, a third decimal digit and a leading zero. Each rewrite edits
 * the Editable, pushes it back with setText and moves the cursor. getInputContent is a separate
 * helper that turns entered text into a whole-number string.
 */
package com.garrano.lib.base.utils

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import java.math.BigDecimal

/**
 *  <p>钱金额监听</p>
 */
abstract class MoneyTextWatcher(edtText: EditText) : TextWatcher {

    /**
     * 更改之前文字
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    /**
     * 更改之后的文字
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    /**
     * 更改文字
     */
    override fun afterTextChanged(editable: Editable) {
        val content= editable.toString()
        val length=editable.length
        // Empty input skips all rewriting but still reaches the subclass hook.
        if (length==0){
            myAfterTextChanged(editable)
            return
        }

        // Example: "." becomes "0." and the cursor goes after the dot, at index 2.
        if ("."==content){
            mEdtText.setText(editable.insert(0,"0"))
            mEdtText.setSelection(2)

        }else if ("00"==content){
            mEdtText.setText(editable.delete(0,1))
            mEdtText.setSelection(1)

        }else if (content.contains(".")){
            val content1=editable.toString()
            val sartIndext1 = content1.indexOf(".")
            val endIndext1 = content1.length
            // A dot at the start gets a leading zero, so ".5" becomes "0.5" and the cursor moves
            // to the end.
            if (sartIndext1==0&&editable.length>=0){
                mEdtText.setText(editable.insert(0,"0"))
                mEdtText.setSelection(mEdtText.text.length)
            }else if (sartIndext1+1<endIndext1){
                val childContent2=content1.subSequence(sartIndext1+1,endIndext1)
                // Example: "1.234" has the dot at index 1 and an end of 5, so the fraction "234"
                // has three digits. The last character is deleted, which gives "1.23".
                if (childContent2.length>=3){
                    mEdtText.setText(editable.delete(endIndext1-1,endIndext1))
                    mEdtText.setSelection(mEdtText.text.length)
                }
                LogUtil.d("childContent2 $childContent2")
            }

            LogUtil.d("childContent   $content1")
            LogUtil.d("sartIndext1    $sartIndext1")
            LogUtil.d("endIndext1     $endIndext1")

        }else if (length==2){
            val start = content.subSequence(0, 1).toString()
            val end = content.subSequence(1, 2).toString()
            if (("0" == start) && "." != end) {
                mEdtText.setText(editable.delete(0,1))
                mEdtText.setSelection(mEdtText.text.length)
            }

        }

        myAfterTextChanged(editable)

    }
    abstract fun myAfterTextChanged(editable : Editable)

    /**
     * 获取InputStr  保留情况
     */
    fun getInputContent(content: String): String {
        if (content.isEmpty()){
            return ""
        }
        // Text with a dot is truncated toward zero, so "12.7" gives "12". Text without a dot is
        // parsed so that leading zeros go, so "007" gives "7". Text that is not a number makes the
        // BigDecimal constructor throw NumberFormatException.
        val losterStr = if (content.contains(".")) {
            BigDecimal(content).toInt().toString()
        } else {
            BigDecimal(content).toString()
        }
        return losterStr
    }

    /**
     * 扫描开头的0和小数点
     */
    private fun check(editable: Editable) {
        var i=0
        val content = editable.toString()
        val zoreLength = editable.length
        if (zoreLength <= 0) {
            return
        }
        while (i<zoreLength){
            val start=editable[i].toString()
            i++
            if (("0" != start) && "." != start) {
                break
            }
            if (i >= zoreLength) {
                break
            }
        }
    }

    val mEdtText: EditText = edtText

}
