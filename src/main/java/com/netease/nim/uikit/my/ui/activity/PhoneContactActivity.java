/*
 * Shows the device's phone contacts in a list, with an empty state that depends on contacts
 * permission. initView binds PhoneContactAdapter to the view model's mData list and asks
 * PhoneContactVM for permission. getData observes two LiveData values, one for the permission
 * outcome and one for load results, and either installs an empty view or refreshes the list. When
 * permission is denied, the empty view's button opens the app's system settings page and sets
 * isToSet, so onResume asks the view model again once the user comes back.
 */
package com.netease.nim.uikit.my.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.my.ui.adapater.PhoneContactAdapter;
import com.netease.nim.uikit.my.ui.vm.PhoneContactVM;
import com.garrano.lib.base.ui.BaseMvpActivity;
import com.garrano.lib.base.widget.view.EmptyView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhoneContactActivity extends BaseMvpActivity<PhoneContactVM> {

    /**
     * Launches with no extras, because the screen needs nothing from the caller.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, PhoneContactActivity.class);
        context.startActivity(intent);
    }

    @NotNull
    @Override
    public Class<PhoneContactVM> getPresenterClazz() {
        return PhoneContactVM.class;
    }

    @Override
    public int getLayoutId() {
        return R.layout.im_activity_phone_contact;
    }

    RecyclerView mRvContact;
    PhoneContactAdapter mAdapter;
    EmptyView emptyView;

    @Override
    public void onMyViewClick(@NotNull View view) {

    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        setTitle("手机通讯录");
        mRvContact = findViewById(R.id.rv_phone_contact);
        mRvContact.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter is built on the view model's mData, and the mDataResult observer checks that
        // same list before refreshing with notifyDataSetChanged.
        mAdapter = new PhoneContactAdapter(mPresenter.mData);
        mRvContact.setAdapter(mAdapter);
        // Passes false here, while onResume passes true after a trip to settings. The outcome
        // arrives through phoneContactPermissions, which getData observes.
        mPresenter.getPhoneContactPermissions(false, this);
    }

    @Override
    public void getData() {
        // false installs the denied view with the manual-authorize button. true installs the
        // no-contacts view only if mData is still empty, and clears isToSet so later resumes stop
        // re-checking.
        mPresenter.phoneContactPermissions.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                iniEmptyView(!aBoolean);
                if (aBoolean) {
                    isToSet = false;
                }
            }
        });
        mPresenter.mDataResult.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // When the load is empty, this shows the "no contacts" view. When it has contacts,
                // it refreshes the list and ends the settings round trip.
                if (mPresenter.mData.size() <= 0) {
                    iniEmptyView(false);
                } else {
                    mAdapter.notifyDataSetChanged();
                    isToSet = false;
                }
            }
        });
    }

    /**
     * Builds a new EmptyView on every call and gives it to the adapter. With isDenied true it
     * always installs the settings-button variant. With isDenied false it installs the no-contacts
     * text only while mData is empty; otherwise the adapter's empty view is left unchanged.
     */
    private void iniEmptyView(boolean isDenied) {
        emptyView = new EmptyView(mContext);
        emptyView.setEmptyIcon(R.drawable.base_ic_empty_data);
        if (isDenied) {
            emptyView.setEmptyContent("您已拒绝获取手机通讯录权限");
            emptyView.setEmptyBtnAction("手动授权");
            emptyView.setOnEmptyListener(new EmptyView.OnEmptyListener() {
                @Override
                public void onBtnAction() {
                    toSet();
                }
            });
            mAdapter.setEmptyView(emptyView);
        } else {
            if (mPresenter.mData.size() <= 0) {
                emptyView.setEmptyContent("暂无联系人");
                mAdapter.setEmptyView(emptyView);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-requests permission only after toSet has sent the user to system settings.
        if (isToSet) {
            mPresenter.getPhoneContactPermissions(true, this);
        }
    }

    /**
     * toSet sets this flag, and a granted permission or a non-empty load clears it. While it is
     * true, every onResume re-checks permission.
     */
    boolean isToSet = false;
    /**
     * Request code for the settings screen. The return is detected through onResume and isToSet,
     * not through a result callback in this class.
     */
    int request_contact_pro = 101;

    /**
     * Opens this app's system details page so the user can grant contacts permission by hand. The
     * intent it builds depends on the API level.
     */
    private void toSet() {
        isToSet = true;
        // API 21 through 25 use a package URI plus the app_package and app_uid extras.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Intent mIntent = new Intent();
            mIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            mIntent.setData(Uri.fromParts("package", mContext.getPackageName(), null));
            mIntent.putExtra("app_package", mContext.getPackageName());
            mIntent.putExtra("app_uid", mContext.getApplicationInfo().uid);
            startActivityForResult(mIntent, request_contact_pro);

        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            Intent mIntent = new Intent();
            mIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            mIntent.addCategory("android.intent.category.DEFAULT");
            mIntent.setData(Uri.parse("package:" + mContext.getPackageName()));
            startActivityForResult(mIntent, request_contact_pro);
        } else {
            Intent mIntent = new Intent();
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            mIntent.setData(Uri.fromParts("package", mContext.getPackageName(), null));
            startActivityForResult(mIntent, request_contact_pro);
        }
    }
}
