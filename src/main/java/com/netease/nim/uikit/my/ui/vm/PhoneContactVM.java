/*
 * Checks or requests the contacts read permission, publishes the outcome, and on a grant reads
 * every phone number from the contacts provider. getPhoneContactPermissions chooses between a
 * plain check and a request. onPermission posts the permission value and runs the read through the
 * base presenter's addSubscribeNoShow. When the read delivers, mData is refilled in place and
 * mDataResult is set.
 */
package com.netease.nim.uikit.my.ui.vm;

import android.Manifest;
import android.content.ContentResolver;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;

import com.netease.nim.uikit.my.bean.PhoneContactBean;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.garrano.lib.base.vm.BasePresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

/**
 * The phone's contacts, read through the content resolver once the contacts permission is
 * granted. phoneContactPermissions tells whether it is; mDataResult tells that mData was refilled.
 */
public class PhoneContactVM extends BasePresenter {

    /**
     * This list is cleared and refilled, never reassigned, so anyone holding it sees the new
     * contents once mDataResult fires.
     */
    public List<PhoneContactBean> mData = new ArrayList<>();
    public MutableLiveData<Boolean> phoneContactPermissions = new MutableLiveData<>();
    /**
     * It is only ever set to true, even when the read gave null, so it means that mData changed,
     * not that the read succeeded.
     */
    public MutableLiveData<Boolean> mDataResult = new MutableLiveData<>();

    /**
     * @param isBackFromSet the user comes back from the settings screen: the permission is only
     *                      checked, not asked for again
     */
    public void getPhoneContactPermissions(boolean isBackFromSet, final FragmentActivity activity) {
        // Coming back from settings only checks the current state; the system dialog is not shown
        // again.
        if (isBackFromSet) {
            onPermission(ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS)
                    == PackageManager.PERMISSION_GRANTED, activity.getContentResolver());
            return;
        }
        // RxPermissions emits one boolean for the request, and it goes on to onPermission.
        new RxPermissions(activity)
                .request(Manifest.permission.READ_CONTACTS)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        onPermission(granted, activity.getContentResolver());
                    }
                });
    }

    private void onPermission(boolean granted, final ContentResolver resolver) {
        // The value is posted before any read, false included, so the UI can show a denied state;
        // on false, mData and mDataResult stay untouched.
        phoneContactPermissions.setValue(granted);
        if (!granted) {
            return;
        }
        // The read runs only when addSubscribeNoShow subscribes, and the base presenter decides
        // its threading and error handling.
        addSubscribeNoShow(Observable.fromCallable(new Callable<List<PhoneContactBean>>() {
            @Override
            public List<PhoneContactBean> call() {
                return readContacts(resolver);
            }
        }), new Consumer<List<PhoneContactBean>>() {
            @Override
            public void accept(List<PhoneContactBean> contacts) throws Exception {
                // null when the read failed: the list is then shown empty.
                mData.clear();
                if (contacts != null) {
                    mData.addAll(contacts);
                }
                // The result is signalled even for an empty list, so observers refresh in every
                // case.
                mDataResult.setValue(true);
            }
        });
    }

    /**
     * One bean per phone number, in the order of the contacts' names.
     */
    private static List<PhoneContactBean> readContacts(ContentResolver resolver) {
        // A null cursor returns this empty list rather than null.
        List<PhoneContactBean> contacts = new ArrayList<>();
        String[] projection = {
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER};
        // Phone rows are one per number, so a contact with two numbers yields two beans with the
        // same name, and rows are sorted by name ascending.
        Cursor cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection,
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
        if (cursor == null) {
            return contacts;
        }
        try {
            while (cursor.moveToNext()) {
                PhoneContactBean bean = new PhoneContactBean();
                // Indexes 0 and 1 follow the order of the projection.
                String name = cursor.getString(0);
                String phone = cursor.getString(1);
                bean.name = name == null ? "" : name;
                // Only whitespace and hyphens are removed: "138 1234-5678" becomes "13812345678",
                // and "+1 (555) 010-0199" becomes "+1(555)0100199".
                bean.phone = phone == null ? "" : phone.replaceAll("[\\s-]", "");
                contacts.add(bean);
            }
        } finally {
            // The cursor is closed even when a getString throws partway through.
            cursor.close();
        }
        return contacts;
    }
}
