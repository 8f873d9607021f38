/*
 * Shows numbered rows, each with fixed text or, when isEdtAdd is set, an EditText whose edits are
 * saved into the item and reported to a listener. Each bind swaps out the previous TextWatcher on
 * the recycled EditText. The plain view tag holds the row's item id, which the touch listener
 * copies into the shared touchKey. Edits are written back only for the row whose id matches
 * touchKey, which ties text changes to the row the user last touched.
 */
package com.netease.nim.uikit.my.ui.adapater;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.my.bean.SolitaryJoinItem;
import com.garrano.lib.base.utils.LogUtil;

import java.util.List;

public class SolitaryJoinAdapter extends BaseQuickAdapter<SolitaryJoinItem, BaseViewHolder> {


    /**
     * Must be set before the user types in an editable row, because afterTextChanged calls it
     * without a null check.
     */
    OnItemChangeListener onItemChangeListener;

    public SolitaryJoinAdapter(@Nullable List<SolitaryJoinItem> data) {
        super(R.layout.nim_item_solitary_join, data);


    }

    @Override
    protected void convert(BaseViewHolder helper, SolitaryJoinItem item) {
        TextView tv_solitary_no = helper.getView(R.id.tv_solitary_no);
        TextView tv_solitary_content = helper.getView(R.id.tv_solitary_content);

        EditText et_solitary_content = helper.getView(R.id.et_solitary_content);
        // The watcher is kept under a keyed tag so the plain tag stays free for the item id. It is
        // removed before setText, so a recycled view's old watcher does not fire for the new
        // item's text.
        Object oldWatcher = et_solitary_content.getTag(R.id.et_solitary_content);
        if (oldWatcher instanceof TextWatcher) {
            et_solitary_content.removeTextChangedListener((TextWatcher) oldWatcher);
        }

        tv_solitary_no.setText(item.id);

        // Editable rows hide the fixed text and show the EditText; other rows do the opposite.
        if (item.isEdtAdd) {
            tv_solitary_content.setVisibility(View.GONE);
            et_solitary_content.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(item.hint)) {
                et_solitary_content.setHint(item.hint);
            } else {
                et_solitary_content.setHint("");
            }

            if (!TextUtils.isEmpty(item.content)) {
                et_solitary_content.setText(item.content);
            } else {
                et_solitary_content.setText("");
            }

            // onTouch later reads this id from the plain tag into touchKey.
            et_solitary_content.setTag(item.id);


            // The previous watcher is removed and this one is added after setText. The touchKey
            // check lets only the row the user last touched write back, so binding or recycling a
            // row does not overwrite other items.
            TextWatcher watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {


                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {


                }

                @Override
                public void afterTextChanged(Editable s) {

                    LogUtil.d("afterTextChanged:" + touchKey);

                    if (!TextUtils.isEmpty(touchKey) && touchKey.equals(item.id)) {
                        String str = s.toString().trim();
                        // The item gets the trimmed text, so spaces typed at either end stay
                        // visible in the field but are dropped once the row is bound again.
                        item.content = str;
                        onItemChangeListener.afterTextChanged(item.id, str);
                    }


                }
            };
            et_solitary_content.addTextChangedListener(watcher);
            et_solitary_content.setTag(R.id.et_solitary_content, watcher);


            // The listener is replaced on each bind, so it always reads the tag of the item now
            // shown.
            et_solitary_content.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    try {
                        touchKey = (String) v.getTag();
                        LogUtil.d("onTouch:" + touchKey);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Returning false leaves the touch to the EditText, so focus and cursor
                    // placement still work.
                    return false;
                }
            });


        } else {
            tv_solitary_content.setVisibility(View.VISIBLE);
            et_solitary_content.setVisibility(View.GONE);
            // Read-only rows always take their text from item.content at bind time.
            tv_solitary_content.setText("" + item.content);
        }


    }


    /**
     * Id of the editable row the user touched last. It is shared by all rows and stays set until
     * another editable row is touched.
     */
    public String touchKey;


    /**
     * Gets the item id and the trimmed text after each edit in the touched row.
     */
    public interface OnItemChangeListener {
        void afterTextChanged(String key, String value);

    }

    public void setOnItemChangeListener(OnItemChangeListener onContactSelectListener) {
        this.onItemChangeListener = onContactSelectListener;
    }


}
