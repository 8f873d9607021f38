/*
 * Abstract watcher that reformats money input in its EditText after each edit and then calls
 * myAfterTextChanged2. afterTextChanged detaches the watcher, asks checkInput for the normalised
 * string, replaces the text, keeps the cursor within the new length and reattaches. checkInput
 * parses the text with BigDecimal to drop leading zeros and keep at most two decimal places.
 */
package com.garrano.lib.base.utils

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import java.math.BigDecimal

/**
 *  <p>钱金额监听</p>
 */
abstract class MoneyTextWatcher2(edtText: EditText) : TextWatcher {
    /**
     * 更改之前文字
     */
    override fun beforeTextChanged(
        charSequence: CharSequence?,
        start: Int,
        count: Int,
        after: Int
    ) {
    }

    /**
     * 更改之后的文字
     */
    override fun onTextChanged(
        charSequence: CharSequence?,
        start: Int,
        before: Int,
        count: Int
    ) {
    }

    /**
     * 更改文字
     */
    override fun afterTextChanged(editable: Editable) {
        val text = editable.toString()
        if (text.isNullOrEmpty()) {
            myAfterTextChanged2(editable)
            return
        }
        // The watcher is detached here and reattached below, because otherwise its own setText
        // call would fire it again.
        mEdtText.removeTextChangedListener(this)
        val index = mEdtText.selectionStart
        val contentStr = checkInput(editable)
        //设置新的内容
        editable.clear()
        val str = editable.insert(0, contentStr)

        mEdtText.setText(str)
        // Example: "1.239" with the cursor at 5 becomes "1.23", which has length 4, so the cursor
        // is clamped to 4.
        if (index > mEdtText.length()) {
            mEdtText.setSelection(mEdtText.length())
        } else {
            mEdtText.setSelection(index)
        }

        mEdtText.addTextChangedListener(this)
        myAfterTextChanged2(editable)

    }

    abstract fun myAfterTextChanged2(editable: Editable)

    val mEdtText: EditText = edtText

    fun checkInput(edtText: Editable?): String {
        var losterStr: String? = ""
        val content = edtText.toString()
        if (content.isNotEmpty()){
            when (content) {
                ".", "0." -> {
                    losterStr = "0."
                }
                else -> {
                    if (content.contains(".")) {
                        val index = content.lastIndexOf(".")
                        val endContent = content.substring(index + 1, content.length)
                        LogUtil.d("MoneyTextWatcher2 endContent:${endContent}")
                        when {
                            // A trailing dot is kept, so "012." parses to 12 and becomes "12.".
                            endContent.isEmpty() -> {//"9999888.",
                                losterStr = "${BigDecimal(content).toString()}."
                            }
                            // One decimal digit is kept as it is, and ".5" parses to 0.5 and
                            // becomes "0.5".
                            endContent.length == 1 -> {//"9999888.8
                                losterStr = BigDecimal(content).setScale(1).toString()
                            }
                            // Extra digits are cut, not rounded, so "1.239" becomes "1.23".
                            endContent.length >= 2 -> {//"9999888.88  or 9999888.889
                                losterStr = BigDecimal(content).setScale(2, BigDecimal.ROUND_DOWN).toString()
                            }
                            else -> {
                                losterStr = ""
                            }
                        }
                    } else {// 整数 ： "9999999"
                        // Whole numbers lose their leading zeros, so "007" becomes "7".
                        losterStr = BigDecimal(content).toBigInteger().toString()
                    }
                }
            }
        }


        LogUtil.d("MoneyTextWatcher2 content:" + content)
        LogUtil.d("MoneyTextWatcher2 content1:" + losterStr)
        LogUtil.d("----------------------------------------------")

        return losterStr?:""
    }
}
