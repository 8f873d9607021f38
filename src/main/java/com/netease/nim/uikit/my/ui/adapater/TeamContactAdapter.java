/*
 * Shows selectable contacts with a checkbox and keeps the chosen accounts in selectAccounts, the
 * only selection state. Tapping a row toggles its account through setIsSelect, which updates the
 * list and notifies OnSelectListener; the click handler then redraws just that checkbox without a
 * full rebind. convert derives the checkbox image from selectAccounts on every bind, so recycled
 * rows reflect the list. The notifyItemChanged overload lets callers drop a member from outside
 * and rebind its row.
 */
package com.netease.nim.uikit.my.ui.adapater;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.List;

public class TeamContactAdapter extends BaseQuickAdapter<NimUserInfo, BaseViewHolder> {

    /**
     * Public and mutable; rows are matched by account string equality, and setIsSelect never adds
     * an account that is already present.
     */
    public List<String> selectAccounts = new ArrayList<>();
    TeamContactAdapter.OnSelectListener onSelectListener;

    public TeamContactAdapter(@Nullable List<NimUserInfo> data) {
        super(R.layout.nim_contacts_select_item, data);
    }

    public void setOnSelectListener(TeamContactAdapter.OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    /**
     * Removes the member from the selection without calling OnSelectListener, then rebinds pos so
     * convert redraws an unchecked box; pos must be that member's adapter position.
     */
    public void notifyItemChanged(int pos, String member) {
        try {
            selectAccounts.remove(member);
            notifyItemChanged(pos);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void convert(final BaseViewHolder helper, NimUserInfo item) {
        final View listItemLayout = helper.getView(R.id.listItemLayout);
        final ImageView ivSelect = helper.getView(R.id.imgSelect);

        int res = getIsSelect(item.getAccount()) ? R.drawable.nim_contact_checkbox_checked_true : R.drawable.nim_contact_checkbox_unchecked;
        ivSelect.setImageResource(res);

        // 头像
        HeadImageView imgHead = helper.getView(R.id.img_head);
        imgHead.loadAvatar(item.getAvatar());

        helper.setText(R.id.tv_nickname, item.getName());

        listItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                setIsSelect(item.getAccount(), item.getAvatar());
                int res = getIsSelect(item.getAccount()) ? R.drawable.nim_contact_checkbox_checked_true : R.drawable.nim_contact_checkbox_unchecked;
                ivSelect.setImageResource(res);
            }
        });
    }

    /**
     * Linear scan; account must be non-null, since equals is called on it.
     */
    public boolean getIsSelect(String account) {
        for (String str:selectAccounts) {
            if (account.equals(str)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Toggles the account. With selectAccounts ["a"], calling for "a" removes it and reports isAdd
     * false, while calling for "b" adds it and reports isAdd true. avatar is only passed through
     * to the listener.
     */
    public void setIsSelect(String account, String avatar) {
        boolean isAdd = false;
        if (getIsSelect(account)) {
            isAdd = false;
            selectAccounts.remove(account);
        }
        else {
            isAdd = true;
            selectAccounts.add(account);
        }

        if (onSelectListener != null) {
            onSelectListener.onSelect(account, avatar, isAdd);
        }
    }

    public interface OnSelectListener {
        void onSelect(String account, String avatar, boolean isAdd);
    }
}
