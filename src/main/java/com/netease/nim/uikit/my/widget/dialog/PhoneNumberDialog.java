/*
 * Offers actions for text that may be a phone number: copy it, open the dialer with it, or add it
 * as a contact. onCreate binds the four labels with this dialog as their click listener, and
 * onClick dispatches by view id and then closes. The static helpers build the contacts intents and
 * can be called without the dialog.
 */
package com.netease.nim.uikit.my.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.util.sys.ClipboardUtil;
import com.garrano.lib.base.widget.dialog.CustomDialogItem;
import com.garrano.lib.base.widget.dialog.MyCustomAlertDialog;

/**
 * 电话号码操作对话框：复制、拨打、保存到联系人
 */
public class PhoneNumberDialog extends Dialog implements View.OnClickListener {
    TextView mTvContentTips, mTvCopy, mTvCall, mTvSave, mTvCancel;
    /**
     * Used as given for the prompt, the clipboard, the tel: URI and the contact extras.
     */
    public String mPhoneContent;

    public PhoneNumberDialog(@NonNull Context context, String phoneContent) {
        super(context, R.style.dialog_default_style);
        mPhoneContent = phoneContent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nim_dialog_phone_number);

        mTvContentTips = findViewById(R.id.tv_content_tips);
        mTvCopy = findViewById(R.id.tv_copy);
        mTvCall = findViewById(R.id.tv_call);
        mTvSave = findViewById(R.id.tv_save);
        mTvCancel = findViewById(R.id.tv_cancel);

        // Prompt shows the number followed by text saying it may be a phone number and what the
        // user can do.
        mTvContentTips.setText(mPhoneContent + "可能是电话号码 您可以");

        mTvCopy.setOnClickListener(this);
        mTvCall.setOnClickListener(this);
        mTvSave.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_copy) {
            ClipboardUtil.clipboardCopyText(getContext(), mPhoneContent);
        } else if (v.getId() == R.id.tv_call) {
            // ACTION_DIAL only opens the dialer with the number filled in; placing the call is
            // left to the user, so no call permission is needed.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:" + mPhoneContent);
            intent.setData(data);
            getContext().startActivity(intent);
        } else if (v.getId() == R.id.tv_save) {
            // An empty name leaves the name field blank on the new-contact screen.
            addContact(getContext(), "", mPhoneContent);
        } else if (v.getId() == R.id.tv_cancel) {
            dismiss();
        }
        // Runs after every branch, so any choice closes the dialog.
        dismiss();
    }

    /**
     * Builds a two-choice sheet, create a new contact or add to an existing one, and both choices
     * act on mPhoneContent.
     */
    private void showSavePhone(Context context, String name, String phone) {
        MyCustomAlertDialog dialog = new MyCustomAlertDialog(context);
        CustomDialogItem item = new CustomDialogItem();
        item.setTitle("创建新的联系人");
        item.setTitleColor(R.color.c_333);
        item.setItemClick(new CustomDialogItem.ItemClick() {
            @Override
            public void onClick() {
                addContact(context, "", mPhoneContent);
            }
        });
        CustomDialogItem item2 = new CustomDialogItem();
        item2.setTitle("添加到现有的联系人");
        item2.setTitleColor(R.color.c_333);
        item2.setItemClick(new CustomDialogItem.ItemClick() {
            @Override
            public void onClick() {
                saveExistContact(context, mPhoneContent);
            }
        });
        dialog.addItem(item);
        dialog.addItem(item2);
        dialog.show();
    }

    /**
     * Opens the system insert-contact screen prefilled with the name and number; startActivity
     * throws ActivityNotFoundException when no app handles the intent.
     */
    public static void addContact(Context context, String name, String phone) {
        Uri uri = ContactsContract.Contacts.CONTENT_URI;
        Intent intent = new Intent(Intent.ACTION_INSERT, uri);
        intent.putExtra(ContactsContract.Intents.Insert.NAME, name);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, phone);
        context.startActivity(intent);
    }

    public static void saveExistContact(Context context, String phone) {
        // INSERT_OR_EDIT lets the user pick an existing contact or create one, and the number is
        // then added to it.
        Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
        intent.setType("vnd.android.cursor.item/person");
        intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
        // Each setType replaces the type set before it, so the intent carries the raw-contact item
        // type.
        intent.setType(ContactsContract.RawContacts.CONTENT_ITEM_TYPE);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, phone);
        // The number is saved with the work phone type.
        intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
        context.startActivity(intent);
    }
}
