/*
 * Contact list backed by a presenter that owns the contact list and calls back through
 * ContactActivityView. The start overloads pick the mode. With no extras, a tap opens a one-to-one
 * chat. With "isGetData", a tap returns the tapped contact. When the presenter's isGetCard is set,
 * a tap returns only the account. The presenter answers load and search work through onResult and
 * letter lookups through onLetterIndex. The view must be registered and the Intent handed over
 * before loading starts.
 */
package com.netease.nim.uikit.my.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.liv.LetterIndexView;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nim.uikit.my.bean.ContactBean;
import com.netease.nim.uikit.my.ui.MySelectOption;
import com.netease.nim.uikit.my.ui.adapater.ContactAdapter;
import com.netease.nim.uikit.my.ui.vm.ContactActivityVm;
import com.netease.nim.uikit.my.ui.vm.view.ContactActivityView;
import com.garrano.lib.base.ui.BaseMvpActivity;
import com.garrano.lib.base.widget.view.EmptyView;

import java.util.ArrayList;

public class ContactActivity extends BaseMvpActivity<ContactActivityVm> implements ContactActivityView {

    RecyclerView  recyclerView;

    EditText mEdtSearch;
    LetterIndexView indexView;

    View indextBg;
    TextView indexTips;

    ContactAdapter adapter;

    EmptyView mEmptyView;

    /**
     * Browse mode: no extras are added, so tapping a contact opens a chat instead of returning a
     * result.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ContactActivity.class);
        context.startActivity(intent);
    }

    /**
     * Picker mode: isGetData true makes a tap return the whole contact. The request code is also
     * stored as "rqCode".
     */
    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, ContactActivity.class);
        intent.putExtra("rqCode", requestCode);
        intent.putExtra("isGetData", true);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Passes the MySelectOption under "selectOption" and does not set the isGetData flag.
     */
    public static void start(Activity activity, int requestCode, MySelectOption selectOption) {
        Intent intent = new Intent(activity, ContactActivity.class);
        intent.putExtra("rqCode", requestCode);
        intent.putExtra("selectOption", selectOption);
        activity.startActivityForResult(intent, requestCode);
    }


    @Override
    public Class<ContactActivityVm> getPresenterClazz() {
        return ContactActivityVm.class;
    }

    @Override
    public int getLayoutId() {
        return R.layout.im_msg_activity_contact;
    }

    @Override
    public void initView(Bundle savedInstanceState) {

        // Order matters: the callback target is registered and the extras are given to the
        // presenter before the title is read and contacts are loaded.
        mPresenter.setContactActivityView(this);
        mPresenter.getIntent(this);

        setTitle(mPresenter.mTitle);

        mPresenter.getContact();

        recyclerView = findViewById(R.id.rv_contact);
        indexView = findViewById(R.id.liv_index);
        indextBg = findViewById(R.id.img_hit_letter);
        indexTips = findViewById(R.id.tv_hit_letter);
        mEdtSearch = findViewById(R.id.edt_search_key);

        // Built once here. onResult only swaps its text between the no-contacts and
        // no-search-results messages.
        mEmptyView = new EmptyView(mContext)
                .setEmptyIcon(R.drawable.base_ic_empty_data)
                .setEmptyContent("暂无联系人");

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter holds the presenter's own list, so presenter updates appear once onResult
        // calls notifyDataSetChanged.
        adapter = new ContactAdapter(mPresenter.mContactBeanList);
        adapter.setOnContactSelectListener(new ContactAdapter.OnContactSelectListener() {
            @Override
            public void showToMax() {
            }

            @Override
            public void onSelect(int position, boolean isSelect) {

                // The position indexes the presenter's list directly, and the isSelect flag is
                // ignored.
                ContactBean bean = mPresenter.mContactBeanList.get(position);

                // Card mode is checked first, so it wins when isGetData is also set. The single
                // account is wrapped in an ArrayList under "RESULT_DATA".
                if (mPresenter.isGetCard) {

                    Intent intent = new Intent();
                    ArrayList<String> result = new ArrayList<>();
                    result.add(bean.account);
                    intent.putExtra("RESULT_DATA", result);
                    ContactActivity.this.setResult(RESULT_OK, intent);
                    ContactActivity.this.finish();
                } else {
                    if (mPresenter.isGetData) {

                        Intent intent = new Intent();
                        // Returns the whole bean under "contactBean", which requires ContactBean
                        // to be Serializable or Parcelable for this putExtra call to compile.
                        intent.putExtra("contactBean", bean);
                        setResult(RESULT_OK, intent);
                        ContactActivity.this.finish();
                    } else {
                        // In browse mode the list stays open underneath the chat that is started.
                        NimUIKitImpl.startP2PSession(ContactActivity.this.mContext, bean.account);
                    }
                }
            }
        });

        recyclerView.setAdapter(adapter);

        // Supplies the letters drawn on the side index bar.
        indexView.setStringArrayId(R.array.letter_list2);

        indexView.setOnTouchingLetterChangedListener(new LetterIndexView.OnTouchingLetterChangedListener() {
            @Override
            public void onHit(String s) {
                // Shows the overlay with the touched letter. The scroll itself happens later, when
                // the presenter calls onLetterIndex.
                indextBg.setVisibility(View.VISIBLE);
                indexTips.setVisibility(View.VISIBLE);
                indexTips.setText(s);

                //查找当前按下的字母在列表中的位置
                mPresenter.getIndexByLetter(s);
            }

            @Override
            public void onCancel() {
                // Hides only the overlay and keeps the scroll position reached.
                indextBg.setVisibility(View.INVISIBLE);
                indexTips.setVisibility(View.INVISIBLE);
            }
        });

        mEdtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, including one that empties the box. Results come back
                // through onResult.
                mPresenter.searchContact(s.toString());
            }
        });
    }

    @Override
    public void getData() {

    }

    @Override
    public void onMyViewClick(View v) {

    }

    @Override
    public void onLetterIndex(int position) {
        // Jumps to the row without animation, using the position the presenter computed.
        recyclerView.scrollToPosition(position);
    }

    @Override
    public void onResult(boolean isSearching) {

        // An empty list hides the letter bar, since there is nothing to jump to. The isSearching
        // flag picks which empty message is shown.
        if (mPresenter.mContactBeanList.size() <= 0) {
            if (!isSearching)
                mEmptyView.setEmptyContent("暂无联系人");
            else
                mEmptyView.setEmptyContent("暂无该搜索的联系人");
            adapter.setEmptyView(mEmptyView);

            indexView.setVisibility(View.GONE);
        } else {
            indexView.setVisibility(View.VISIBLE);
        }


        // Runs in both branches, so the list always reflects the presenter's current contents.
        adapter.notifyDataSetChanged();
    }
}
