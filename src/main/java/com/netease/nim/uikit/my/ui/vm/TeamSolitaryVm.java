/*
 * Holds the state of the screen for starting or joining a group solitaire, the 接龙 of the class
 * comment. initData decides the mode: a positive solitaireId taken from the Intent's attachment
 * means joining, otherwise creating. mJoinData holds the rows, with an example row whose id is "例"
 * first, followed by numbered entries. In join mode the existing entries are fetched from the
 * server and merged into mJoinData. Text edits update the rows and recompute whether sending is
 * allowed, published on isCanSendResult. sendOrJoinSolitary posts JSON to the create or join
 * endpoint and reports the result on sendSolitaryResult. The LiveData fields use setValue, which
 * Android only allows on the main thread.
 */
package com.netease.nim.uikit.my.ui.vm;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.my.bean.SolitaryJoinData;
import com.netease.nim.uikit.my.bean.SolitaryJoinItem;
import com.netease.nim.uikit.my.session.attachment.SolitaryAttachment;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.garrano.lib.base.http.HttpBaseBean;
import com.garrano.lib.base.http.HttpManager;
import com.garrano.lib.base.http.HttpUrlManager;
import com.garrano.lib.base.http.MyRequestCallBack;
import com.garrano.lib.base.utils.ToastUtil;
import com.garrano.lib.base.vm.BasePresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发起接龙填写ViewModel
 */
public class TeamSolitaryVm extends BasePresenter {

    /**
     * Passed to HttpManager.getInstance2 for every request made here.
     */
    final String pageName = "Solitary";
    public MutableLiveData<Boolean> isCanSendResult = new MutableLiveData<>();
    public MutableLiveData<Boolean> userInfoResult = new MutableLiveData<>();
    public MutableLiveData<Boolean> sendSolitaryResult = new MutableLiveData<>();
    public MutableLiveData<Boolean> getSolitaryListResult = new MutableLiveData<>();
    public List<SolitaryJoinItem> mJoinData = new ArrayList<>();
    public boolean isCreate;
    public String title = "发起接龙";
    public String mAvatar = "";
    public String joinCountTips = "";
    public int solitaireId;
    public String createUserId = "";
    public String createUserName = "";
    public String mTeamId;
    /**
     * Number of entries returned by the server. It stays 0 in create mode and until the join fetch
     * succeeds.
     */
    int joinCount = 0;
    public String inputContent = "";
    /**
     * Whether the user may still add an own entry row. It is cleared once such a row exists.
     */
    public boolean isCanAddEdt = true;
    public boolean mIsCanSend;
    private String mSolitaryCase = "";
    public String mSolitaryContent = "";
    /**
     * Set only when the Intent carries it. The join branch of initData reads it, which holds when
     * solitaireId was taken from it in the same call.
     */
    SolitaryAttachment mSolitaryAttachment;
    String myNickName = "";
    public String joinName = "";//参与接龙名字

    /**
     * The order of steps matters. mTeamId must be read before getJoinName, which queries the team,
     * and createUserId must be final before getCreateUserInfo. In create mode that means the
     * current account, assigned in the branch above.
     */
    public void initData(Intent intent) {
        mJoinData.clear();
        getMyNickName();
        if (intent.getSerializableExtra("solitaryAttachment") != null) {
            mSolitaryAttachment = (SolitaryAttachment) intent.getSerializableExtra("solitaryAttachment");
            solitaireId = mSolitaryAttachment.solitaireId;
            createUserId = mSolitaryAttachment.creatorMember;
            mSolitaryContent = mSolitaryAttachment.content;
        }
        mTeamId = intent.getStringExtra("teamId");
        getJoinName();
        if (solitaireId <= 0) {//solitaireId <= 0说明是新建
            isCreate = true;
            title = "发起接龙";
            createUserId = NimUIKit.getAccount();
        } else {
            title = "参与接龙";
            isCreate = false;
            isCanAddEdt = false;
            // In join mode the example row appears only when the attachment carries a case text,
            // and it is read-only.
            if (!TextUtils.isEmpty(mSolitaryAttachment.solitaryCase)) {
                SolitaryJoinItem exampleItemId = new SolitaryJoinItem();
                exampleItemId.id = "例";
                exampleItemId.content = mSolitaryAttachment.solitaryCase;
                exampleItemId.isEdtAdd = false;
                exampleItemId.isNeedInput = false;
                mJoinData.add(exampleItemId);
            }
            // The fetch is asynchronous, so fetched entries arrive after initData returns.
            getJoinSolitaryList();

        }
        // The header posted here still counts 0 participants, and getJoinSolitaryList refreshes it
        // later.
        getCreateUserInfo();

        // In create mode the rows are an editable example and row "1", prefilled with the user's
        // name and a space. isCanAddEdt is cleared so no second own row can be added.
        if (solitaireId <= 0) {
            SolitaryJoinItem exampleItemId = new SolitaryJoinItem();
            exampleItemId.id = "例";
            exampleItemId.hint = "请输入事件用例";
            exampleItemId.isEdtAdd = true;
            exampleItemId.isNeedInput = false;
            SolitaryJoinItem joinItem = new SolitaryJoinItem();
            joinItem.id = "1";
            joinItem.content = joinName + " ";
            joinItem.isEdtAdd = true;
            joinItem.isNeedInput = true;
            joinItem.member = NimUIKit.getAccount();
            isCanAddEdt = false;
            mJoinData.add(exampleItemId);
            mJoinData.add(joinItem);
        }

    }

    /**
     * Falls back to the account id when the profile is missing or its name is empty. The result is
     * used only in push texts.
     */
    private void getMyNickName() {
        NimUserInfo userInfo = NIMClient.getService(UserService.class).getUserInfo(NimUIKit.getAccount());
        if (userInfo != null) {
            myNickName = userInfo.getName();
        }
        if(TextUtils.isEmpty(myNickName)){
            myNickName = NimUIKit.getAccount();
        }

    }

    /**
     * The creator's team nickname is preferred, then the profile name, then the account id. If no
     * profile is found and there is no team nickname, createUserName keeps its previous value and
     * mAvatar is not set.
     */
    private void getCreateUserInfo() {
        TeamMember member = NIMClient.getService(TeamService.class).queryTeamMemberBlock(mTeamId, createUserId);
        if (member != null && !TextUtils.isEmpty(member.getTeamNick())) {
            createUserName = member.getTeamNick();
        }
        NimUserInfo userInfo = NIMClient.getService(UserService.class).getUserInfo(createUserId);
        if (userInfo != null) {
            mAvatar = userInfo.getAvatar();
            if (TextUtils.isEmpty(createUserName)) {
                createUserName = userInfo.getName();
            }
            if (TextUtils.isEmpty(createUserName)) {
                createUserName = createUserId;
            }
        }
        setUserInfo();
    }

    /**
     * Unlike getCreateUserInfo, an empty but non-null profile name is kept as is rather than
     * replaced by the account id.
     */
    private void getJoinName() {
        String account = NimUIKit.getAccount();
        TeamMember member = NIMClient.getService(TeamService.class).queryTeamMemberBlock(mTeamId, account);
        if (member != null && !TextUtils.isEmpty(member.getTeamNick())) {
            joinName = member.getTeamNick();
        } else {
            NimUserInfo userInfo = NIMClient.getService(UserService.class).getUserInfo(account);
            if (userInfo != null && userInfo.getName() != null) {
                joinName = userInfo.getName();
            } else {
                joinName = account;
            }
        }
    }

    /**
     * Builds the header text from createUserName and joinCount, for example a creator "A" with 3
     * entries, and then signals the view.
     */
    private void setUserInfo() {
        joinCountTips = new StringBuffer().append("由")
                .append(createUserName).append("发起的接龙，目前共")
                .append(joinCount).append("人参与接龙").toString();
        userInfoResult.setValue(true);
    }

    /**
     * Adds at most one own row, because isCanAddEdt is cleared here. The id is the number of
     * entries before adding plus one: entries "1".."3" give "4". The send button is enabled
     * before any content check.
     */
    public void addJoinSolitary() {
        if (!isCanAddEdt) {
            return;
        }
        isCanSendResult.setValue(true);
        isCanAddEdt = false;
        // The example row is not counted: with "例" and three entries the size is 4, giving id "4".
        // Without an example row, three entries give 3 + 1.
        String id = (!mJoinData.isEmpty() && "例".equals(mJoinData.get(0).id)
                ? mJoinData.size() : mJoinData.size() + 1) + "";
        SolitaryJoinItem joinItem = new SolitaryJoinItem();
        joinItem.id = id;
        joinItem.content = joinName + " ";
        joinItem.isEdtAdd = true;
        joinItem.isNeedInput = true;
        joinItem.member = NimUIKit.getAccount();
        mJoinData.add(joinItem);
    }

    /**
     * Stores the title text, which create mode requires before sending.
     */
    public void checkInput(String input) {
        inputContent = input;
        checkCanSend();
    }

    /**
     * Updates every row whose id equals the given one, then rechecks whether sending is allowed.
     */
    public void onItemAfterTextChanged(String id, String content) {
        for (SolitaryJoinItem item : mJoinData) {
            if (item != null && !TextUtils.isEmpty(item.id) && item.id.equals(id)) {
                item.content = content;
            }
        }
        checkCanSend();
    }

    /**
     * Create mode first needs a non-empty title. After that, every row that needs input must have
     * content. The example row has isNeedInput false, so it may stay empty. Own rows start as
     * "name " and only fail once the user clears them.
     */
    private void checkCanSend() {
        if (isCreate) {
            if (TextUtils.isEmpty(inputContent)) {
                mIsCanSend = false;
                isCanSendResult.setValue(false);
                return;
            }
        }
        mIsCanSend = true;
        for (SolitaryJoinItem item : mJoinData) {
            if (item != null && !TextUtils.isEmpty(item.id)) {
                if (TextUtils.isEmpty(item.content) && item.isNeedInput) {
                    mIsCanSend = false;
                    break;
                }
            }
        }
        isCanSendResult.setValue(mIsCanSend);
    }

    public void sendOrJoinSolitary(Activity mActivity, String inputContent) {
        if (isCreate) {
            createSolitary(mActivity, inputContent);
        } else {
            joinSolitary(mActivity);
        }
    }

    /**
     * In create mode the first row is always the example row, so its text becomes sampleContent,
     * with null turned into "".
     */
    private void createSolitary(Activity mActivity, String inputContent) {
        String jsonStr = "";
        try {
            SolitaryJoinItem exampleItem = mJoinData.get(0);
            String email = "";
            if ("例".equals(exampleItem.id)) {
                email = exampleItem.content;
            }
            if (email == null) {
                email = "";
            }
            JSONObject object = new JSONObject();
            object.put("title", inputContent);
            object.put("sampleContent", email);
            object.put("groupId", mTeamId);
            // pushContent uses myNickName, while the message body uses createUserName.
            object.put("pushContent", myNickName + "发起了群接龙，速来围观~");
            object.put("content", getJoinContent());
            // body is a JSON string nested inside the request, not a nested object.
            object.put("body", getMsgBody(inputContent, email));
            jsonStr = object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpManager.getInstance2(pageName).sendPostJson(HttpUrlManager.IM_SOLITARY_CREATE, jsonStr,
                new MyRequestCallBack<HttpBaseBean>() {
                    @Override
                    public void onSuccess(HttpBaseBean bean) {
                        // Only status 200 counts as success. Other statuses and transport failures
                        // both show a toast and post false.
                        if (bean.status == 200) {
                            sendSolitaryResult.setValue(true);
                        } else {
                            ToastUtil.showToast("请求失败");
                            sendSolitaryResult.setValue(false);
                        }
                    }

                    @Override
                    public void onFailure(int code, String error) {
                        ToastUtil.showToast("请求失败");
                        sendSolitaryResult.setValue(false);
                    }
                });
    }

    /**
     * Wraps the fields in a "SolitaryMsg" envelope. On create, solitaireId is still 0 here.
     * Returns "" if building the JSON fails.
     */
    private String getMsgBody(String inputContent, String email) {
        try {
            JSONObject obj = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("solitaireId", solitaireId);
            data.put("content", inputContent);
            data.put("creatorMember", createUserId);
            data.put("creatorName", createUserName);
            data.put("solitaryCase", email);
            obj.put("data", data);
            obj.put("type", "SolitaryMsg");
            return obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    private void joinSolitary(Activity mActivity) {
        String jsonStr = "";
        try {
            // In join mode the first row is the example only when a case text exists. Otherwise it
            // is the first fetched entry, whose id is "1", so the check leaves sampleContent
            // empty.
            SolitaryJoinItem exampleItem = mJoinData.get(0);
            String email = "";
            if ("例".equals(exampleItem.id)) {
                email = exampleItem.content;
            }
            if (email == null) {
                email = "";
            }
            JSONObject object = new JSONObject();
            object.put("solitaireId", solitaireId);
            object.put("sampleContent", email);
            object.put("groupId", mTeamId);
            object.put("memberNo", NimUIKit.getAccount());
            object.put("content", getJoinContent());
            object.put("pushContent", myNickName + "参与了群接龙，点此了解更多详情~");
            // The body reuses the attachment's original content rather than the join input.
            object.put("body", getMsgBody(mSolitaryContent, email));
            jsonStr = object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpManager.getInstance2(pageName).sendPostJson(HttpUrlManager.IM_SOLITARY_JOIN, jsonStr,
                new MyRequestCallBack<HttpBaseBean>() {
                    @Override
                    public void onSuccess(HttpBaseBean bean) {
                        if (bean.status == 200) {
                            sendSolitaryResult.setValue(true);
                        } else {
                            ToastUtil.showToast("请求失败");
                            sendSolitaryResult.setValue(false);
                        }
                    }

                    @Override
                    public void onFailure(int code, String error) {
                        ToastUtil.showToast("请求失败");
                        sendSolitaryResult.setValue(false);
                    }
                });
    }

    /**
     * Returns the text of the first non-example row with isEdtAdd set. In create mode that is row
     * "1". The example row is skipped even though it is editable in create mode. Returns "" when
     * no such row exists.
     */
    public String getJoinContent() {
        for (SolitaryJoinItem item : mJoinData) {
            if ("例".equals(item.id)) {
                continue;
            }
            if (item.isEdtAdd) {
                return item.content;
            }
        }
        return "";

    }

    /**
     * On success the server entries are renumbered and inserted at index 1 when mJoinData already
     * has more than one row, otherwise appended. Either way they follow the example row when it is
     * present. isCanAddEdt is reopened and then closed again if the user already has an entry.
     * Failures are ignored, so isCanAddEdt stays false and the header keeps 0.
     */
    public void getJoinSolitaryList() {
        String url = HttpUrlManager.IM_SOLITARY_JOIN_LIST;
        HashMap<String, Object> params = new HashMap<>();
        params.put("solitaireId", solitaireId);
        HttpManager.getInstance2(pageName).sendGet(url, params, new MyRequestCallBack<SolitaryJoinData>() {
            @Override
            public void onSuccess(SolitaryJoinData bean) {
                if (bean != null && bean.data != null) {
                    isCanAddEdt = true;
                    reSetJoinData(bean.data);
                    if(mJoinData.size() > 1) {
                        mJoinData.addAll(1, bean.data);
                    }else{
                        mJoinData.addAll(bean.data);
                    }
                    checkCanAddJoin();
                    joinCount = bean.data.size();
                    setUserInfo();
                    getSolitaryListResult.setValue(true);
                }
            }

            @Override
            public void onFailure(int code, String error) {
            }
        });
    }

    /**
     * Replaces the server ids with positions: three entries get "1", "2" and "3".
     */
    private void reSetJoinData(List<SolitaryJoinItem> data) {
        if (data == null) {
            return;
        }
        int size = data.size();
        for (int i = 0; i < size; i++) {
            SolitaryJoinItem item = data.get(i);
            item.id = (i + 1) + "";
        }
    }

    /**
     * Blocks adding a row once any row belongs to the current account, which limits the user to
     * one entry.
     */
    private void checkCanAddJoin() {
        if (mJoinData != null) {
            for (SolitaryJoinItem item : mJoinData) {
                if (item != null && NimUIKit.getAccount().equals(item.member)) {
                    isCanAddEdt = false;
                    break;
                }
            }
        }
    }
}
