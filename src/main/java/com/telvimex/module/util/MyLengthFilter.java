package com.telvimex.module.util;

import android.text.InputFilter;

/**
 * 输入长度限制：输入框里最多 max 个字符，多出的部分不会进入输入框。
 * A surrogate pair at the cut is not split.
 */
public class MyLengthFilter extends InputFilter.LengthFilter {

    public MyLengthFilter(int max) {
        super(max);
    }
}
