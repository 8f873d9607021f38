/*
 * Builds a contact picker for adding people to a chat room. getIntent reads the selection options
 * and the accounts already in the room from the launching Intent, then calls getContact.
 * getContact fetches the user's friends' profiles through the NIM SDK. resetData files each friend
 * under an initial letter taken from the pinyin of their nickname. setDataIndex orders that list
 * for a ContactActivityView, which must be set before results arrive. Picks are toggled into
 * mContactBeanSelectList, reported through selectLiveData, and handed back to the caller as
 * account strings by setSelectResult.
 */
package com.netease.nim.uikit.my.chatroom.vm;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.github.promeg.pinyinhelper.Pinyin;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.my.bean.ContactBean;
import com.netease.nim.uikit.my.ui.MySelectOption;
import com.netease.nim.uikit.my.ui.vm.view.ContactActivityView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.garrano.lib.base.utils.LoadingDialogUtil;
import com.garrano.lib.base.vm.BasePresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyChatRoomAddActivityVm extends BasePresenter {

    /**
     * Intent extra key under which setSelectResult returns the chosen accounts.
     */
    public static final String RESULT_DATA = "RESULT_DATA";
    /**
     * Selection cap copied from MySelectOption.selectMax. It stays 0 when no option is passed, so
     * the first pick already makes size >= maxSelectCount and sets isCanSelect to false.
     */
    public int maxSelectCount;
    public String maxSelectedTip;

    /**
     * Copied into every ContactBean's isShowSelect in resetData.
     */
    public boolean isMoreSelect;

    ContactActivityView contactActivityView;
    /**
     * Every friend built by resetData. searchContact always filters this list, never the displayed
     * one.
     */
    public List<ContactBean> contactBeanListAll=new ArrayList<>();
    /**
     * The letter-ordered, possibly filtered rows the view shows. Positions passed to
     * setContactSelect and returned by removeSelect index into this list.
     */
    public List<ContactBean> mContactBeanList=new ArrayList<>();
    /**
     * Current picks, kept in the order they were made. SelectResult.selectPosition indexes into
     * this list.
     */
    public List<ContactBean> mContactBeanSelectList=new ArrayList<>();

    /**
     * Set through setValue after every toggle, so setContactSelect has to be called on the main
     * thread.
     */
    public MutableLiveData<SelectResult> selectLiveData=new MutableLiveData<>();

    /**
     * Base label. mOkTextTips is this label followed by the pick count in parentheses once
     * anything is picked; three picks give mOkText + "(3)".
     */
    public String mOkText ="完成";
    public String mOkTextTips ="完成";

    /**
     * Filled from the letter_list2 string array in getContact. resetData and setDataIndex both
     * read it, so neither may run before getContact.
     */
    String[] letters=null;
    public MySelectOption selectOption;
    /**
     * Accounts already in the room. The field is final, so getIntent clears and refills it rather
     * than replacing it.
     */
    public final List<String> chatRoomMemberAccounts = new ArrayList<>();

    /**
     * Static, so all instances share it. getIntent resets it to true, each toggle or removal
     * recomputes it against maxSelectCount, and onCleared sets it to false.
     */
    public static boolean isCanSelect=true;

    public void getIntent(Activity activity){

        isCanSelect=true;
        Intent intent=activity.getIntent();

        // Each extra is read in its own try block, so a missing account list (addAll of null
        // throws) still lets the selection options be parsed.
        chatRoomMemberAccounts.clear();
        try {
            chatRoomMemberAccounts.addAll(intent.getStringArrayListExtra("accountList"));
        }catch (Exception e){
            e.printStackTrace();
        }
        try{
            if(intent.getSerializableExtra("selectOption")!=null){
                selectOption= (MySelectOption) intent.getSerializableExtra("selectOption");
                isMoreSelect=selectOption.isMoreSelect;
                maxSelectCount=selectOption.selectMax;
                maxSelectedTip=selectOption.maxSelectedTip;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // The dialog stays open until one of getContact's callbacks closes it.
        LoadingDialogUtil.showDialog(activity,"");
        getContact();
    }

    /**
     * getFriendAccounts returns the friend list directly, and fetchUserInfo then loads profiles
     * asynchronously. Only onSuccess rebuilds the lists. On failure or exception the dialog closes
     * and the lists keep their old contents.
     */
    public void getContact(){
        letters=context.getResources().getStringArray(R.array.letter_list2);
        List<String> listAll= NIMClient.getService(FriendService.class).getFriendAccounts();

        NIMClient.getService(UserService.class).fetchUserInfo(listAll)
        .setCallback(new RequestCallback<List<NimUserInfo>>() {
            @Override
            public void onSuccess(List<NimUserInfo> param) {
                resetData(param);
                LoadingDialogUtil.closeDialog();
            }

            @Override
            public void onFailed(int code) {
                LoadingDialogUtil.closeDialog();
            }

            @Override
            public void onException(Throwable exception) {
                LoadingDialogUtil.closeDialog();
            }
        });
    }

    /**
     * Each friend gets the first character of their pinyin, uppercased, as their letter, but only
     * if that letter is an element of letters; otherwise they are filed under "#". For example,
     * pinyin starting with "w" gives "W" only when letters contains "W".
     */
    private void resetData(List<NimUserInfo> nimUserInfos){
        contactBeanListAll.clear();
        int all=letters.length;
        // Used only as a lookup set of the allowed letters.
        Map<String,String> map=new HashMap<>();
        for(int i=0;i<all;i++){
            map.put(letters[i],letters[i]);
        }

        for(NimUserInfo nimUserInfo:nimUserInfos){
            ContactBean contactBean=new ContactBean(nimUserInfo);
            contactBean.isShowSelect=isMoreSelect;
            // Accounts already in the room are shown as selected and cannot be picked.
            contactBean.isCanSelect=getIsCanSelect(nimUserInfo.getAccount());
            contactBean.isSelect=!contactBean.isCanSelect;

            String py = Pinyin.toPinyin(contactBean.getNick(), "/");
            contactBean.pinyin=py;
            // An empty pinyin string gives an empty first character, which goes to "#".
            String str=TextUtils.isEmpty(py)?"":py.substring(0,1);
            if(TextUtils.isEmpty(str)){
                contactBean.letter="#";
            }else {
                String letterU=str.toUpperCase();
                String letter=map.get(letterU);
                if(letter==null){
                    contactBean.letter="#";
                }else {
                    contactBean.letter=letterU;
                }
            }
            contactBeanListAll.add(contactBean);
        }
        setDataIndex(contactBeanListAll,false);
    }

    /**
     * Linear scan over the room members. Returns false on the first account that matches, and true
     * when the list is empty.
     */
    public boolean getIsCanSelect(String account){
        if(chatRoomMemberAccounts!=null){
            if(chatRoomMemberAccounts.size()>0){
                for(String str:chatRoomMemberAccounts){
                    if(account.equals(str)){
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Walks letters in array order and, for each letter, adds the input entries with that letter
     * in their input order. The first entry under each letter gets isShowLetter so the view draws
     * a header. An account already added is skipped. Entries whose letter matches no element of
     * letters are left out. Example: letters [A,B] and input [Bob/B, Amy/A, Ann/A] give Amy
     * (header), Ann, Bob (header). The view is then told, through isDirect, whether this came from
     * a search.
     */
    private void setDataIndex(List<ContactBean> list,boolean isDirect){
        mContactBeanList.clear();
        int length=letters.length;
        Map<String,String> accmap=new HashMap<>();

        for(int i=0;i<length;i++){
            String letter=letters[i];
            letter.toLowerCase();
            boolean isIndex=false;
            for(ContactBean contactBean:list){
                if(contactBean==null){
                    continue;
                }

                if(contactBean.letter.equals(letter)){
                    if(accmap.get(contactBean.account)==null){
                        accmap.put(contactBean.account,contactBean.account);
                    }else {
                        continue;
                    }

                    if(!isIndex){
                        contactBean.isShowLetter=true;
                        isIndex=true;
                    }else {
                        contactBean.isShowLetter=false;
                    }

                    mContactBeanList.add(contactBean);
                }
            }
        }
        contactActivityView.onResult(isDirect);
    }

    /**
     * An empty query restores the full list. Otherwise a friend matches if the nickname contains
     * the query case-insensitively, or if their letter equals the query uppercased. So "z" matches
     * every nickname containing z or Z and everyone filed under "Z".
     */
    public void searchContact(String str){
        if(TextUtils.isEmpty(str)){
            setDataIndex(contactBeanListAll,false);
        }else {
            List<ContactBean> contactBeans=new ArrayList<>();
            str=str.toLowerCase();
            for(ContactBean contactBean:contactBeanListAll){
                if(contactBean!=null&&contactBean.getNick().toLowerCase().contains(str)
                        ||contactBean.letter.equals(str.toUpperCase())){
                    contactBeans.add(contactBean);
                }
            }
            setDataIndex(contactBeans,true);
        }
    }

    /**
     * Sends the view the index of the first row filed under str, which is that letter's header
     * row. Nothing is sent if no row has that letter.
     */
    public void getIndexByLetter(String str){
        int index=mContactBeanList.size();
        for(int i=0;i<index;i++){
            if(str.equals(mContactBeanList.get(i).letter)){
                contactActivityView.onLetterIndex(i);
                break;
            }
        }
    }

    public void setContactActivityView( ContactActivityView contactActivityView){
        this.contactActivityView=contactActivityView;
    }

    /**
     * isAdd tells whether the toggle added the contact. selectPosition is the index in
     * mContactBeanSelectList where it was added or from which it was removed. count is the number
     * of picks afterwards.
     */
    public class SelectResult{
        public boolean isAdd;
        public int selectPosition;
        public int count;
    }

    /**
     * Toggles by account: a contact already in the pick list is removed, otherwise it is appended.
     * Example: with picks [A,B], toggling B removes it and posts isAdd false, selectPosition 1,
     * count 1. Afterwards the label and isCanSelect are recomputed and the result is posted.
     */
    public void setContactSelect(int position,boolean isSelect){
        if(mContactBeanList!=null&& mContactBeanList.size()>0){
            if(mContactBeanList.size()<position){
                return;
            }
            ContactBean contactBean= mContactBeanList.get(position);

            SelectResult result=new SelectResult();
            if(mContactBeanSelectList!=null&&mContactBeanSelectList.size()>0){
                int max=mContactBeanSelectList.size();
                boolean isHas=false;
                for(int i=0;i<max;i++){
                    ContactBean b=mContactBeanSelectList.get(i);
                    if(contactBean.account.equals(b.account)){
                        mContactBeanSelectList.remove(contactBean);
                        isHas=true;
                        result.isAdd=false;
                        result.selectPosition=i;
                        break;
                    }
                }
                if(!isHas){
                    mContactBeanSelectList.add(contactBean);
                    result.isAdd=true;
                    int index=mContactBeanSelectList.size()-1;
                    result.selectPosition=index;
                }
            }else {
                mContactBeanSelectList.add(contactBean);
                result.isAdd=true;
                result.selectPosition=0;
            }

            // The row's flag comes from the caller's isSelect argument, not from whether the
            // toggle added or removed.
            mContactBeanList.get(position).isSelect=isSelect;

            result.count= mContactBeanSelectList.size();
            StringBuffer buffer=new StringBuffer();
            buffer.append(mOkText);
            if(mContactBeanSelectList.size()>0){
                buffer.append("(").append(mContactBeanSelectList.size()).append(")");
            }
            mOkTextTips =buffer.toString();

            // Example: with maxSelectCount 9, the ninth pick turns isCanSelect off, and dropping
            // back to eight turns it on again.
            if(mContactBeanSelectList.size()>=maxSelectCount){
                isCanSelect=false;
            }else {
                isCanSelect=true;
            }

            selectLiveData.setValue(result);
        }
    }

    /**
     * Removes a pick by its index in the pick list and updates isCanSelect and the label. It then
     * clears isSelect on the matching displayed row and returns that row's index so the view can
     * refresh it. Returns -1 if the index is out of range or the entry is null. Also returns -1 if
     * the account is not in the current, possibly filtered, display list; in that case the pick
     * has still been removed.
     */
    public int removeSelect(int position){
        if(mContactBeanSelectList!=null&&mContactBeanSelectList.size()>0){
            if(mContactBeanSelectList.size()>position){
                ContactBean contactBean= mContactBeanSelectList.get(position);
                mContactBeanSelectList.remove(position);
                isCanSelect=mContactBeanSelectList.size()<maxSelectCount;
                mOkTextTips=mContactBeanSelectList.size()>0?mOkText+"("+mContactBeanSelectList.size()+")":mOkText;
                if(contactBean==null){
                    return -1;
                }

                int max= mContactBeanList.size();
                for(int i=0;i<max;i++){
                    ContactBean contactBean1= mContactBeanList.get(i);
                    if(contactBean.account.equals(contactBean1.account)){
                        mContactBeanList.get(i).isSelect=false;
                        return i;
                    }
                }
            }
        }
       return -1;
    }

    /**
     * With at least one pick, returns the picked accounts as an ArrayList under RESULT_DATA with
     * RESULT_OK and finishes the activity. With no picks it does nothing, so the activity stays
     * open.
     */
    public void setSelectResult(Activity activity){
        if(mContactBeanSelectList!=null&&mContactBeanSelectList.size()>0){
            ArrayList<String> list=new ArrayList<>();
            for(ContactBean contactBean:mContactBeanSelectList){
                if(contactBean==null){
                    continue;
                }else {
                    list.add(contactBean.account);
                }
            }
            Intent data=new Intent();
            data.putStringArrayListExtra(RESULT_DATA,list);
            activity.setResult(Activity.RESULT_OK,data);
            activity.finish();
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        isCanSelect=false;
    }
}
