/*
 * Callbacks for a contact screen: letter-index jumps and result loading.
 */
package com.netease.nim.uikit.my.ui.vm.view;

public interface ContactActivityView {
    void onLetterIndex(int index);
    void onResult(boolean isFirst);
}
