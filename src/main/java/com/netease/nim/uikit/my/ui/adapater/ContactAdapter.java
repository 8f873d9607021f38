/*
 * Shows contacts with nickname, circular avatar, an optional section-letter header and a selection
 * checkbox. Clicking a row toggles its selection in place and reports it to the listener. A new
 * selection is blocked while the static MyTeamAddActivityVm.isCanSelect is false.
 */
package com.netease.nim.uikit.my.ui.adapater;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.my.bean.ContactBean;
import com.netease.nim.uikit.my.ui.vm.MyTeamAddActivityVm;
import com.garrano.lib.base.utils.GlideUtil;

import java.util.List;

public class ContactAdapter extends BaseQuickAdapter<ContactBean, BaseViewHolder> {


    OnContactSelectListener onContactSelectListener;

    public ContactAdapter(@Nullable List<ContactBean> data) {
        super(R.layout.im_msg_item_contact, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ContactBean item) {
        //设置item
        helper.setText(R.id.tv_nickname, item.getNick());
        View itemLayout = helper.getView(R.id.listItemLayout);
        TextView tv_letter = helper.getView(R.id.tv_letter);
        // isShowLetter marks the first contact of a section, so each letter header is drawn once.
        if (item.isShowLetter) {
            tv_letter.setVisibility(View.VISIBLE);
            tv_letter.setText(item.letter);
        } else {
            tv_letter.setVisibility(View.GONE);
        }
        ImageView img_head = helper.getView(R.id.img_head);
        GlideUtil.loadImageCircle(mContext, img_head, item.avatar);


        ImageView iv_select = helper.getView(R.id.iv_select);
        iv_select.setVisibility(item.isShowSelect ? View.VISIBLE : View.GONE);

        // Contacts that cannot be selected get a grey checked icon and a disabled row, so their
        // click listener does not fire.
        if (!item.isCanSelect) {
            iv_select.setImageResource(R.drawable.nim_contact_checkbox_checked_grey);
            itemLayout.setEnabled(false);
        } else {
            iv_select.setImageResource(item.isSelect ? R.drawable.ic_cb_select : R.drawable.ic_cb_normal);
            itemLayout.setEnabled(true);

        }


        // Clicks do nothing until a listener has been set.
        itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (onContactSelectListener != null) {


                    // Only a new selection is checked against the limit; unselecting is always
                    // allowed. When the limit is reached the listener's showToMax runs and the
                    // state is left unchanged.
                    if (!item.isSelect) {
                        if (!MyTeamAddActivityVm.isCanSelect) {

                            onContactSelectListener.showToMax();
                            return;

                        }


                    }

                    // The model flag and icon are updated directly, without notifying the adapter,
                    // so the row is not rebound.
                    item.isSelect = !item.isSelect;
                    iv_select.setImageResource(item.isSelect ? R.drawable.ic_cb_select : R.drawable.ic_cb_normal);

                    onContactSelectListener.onSelect(helper.getAdapterPosition(), item.isSelect);
                }
            }
        });
    }

    /**
     * Gets the row's adapter position with its new checked state, and a callback when a selection
     * is refused.
     */
    public interface OnContactSelectListener {
        void onSelect(int pos, boolean isCheck);

        void showToMax();
    }

    public void setOnContactSelectListener(OnContactSelectListener onContactSelectListener) {
        this.onContactSelectListener = onContactSelectListener;
    }


}
