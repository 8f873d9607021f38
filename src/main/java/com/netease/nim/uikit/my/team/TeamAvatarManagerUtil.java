/*
 * Rebuilds a team's avatar as a combined image of up to four member avatars, with the creator
 * first, and uploads it only when those avatars have changed. A public checkTeamAvatar call runs
 * the guards, and then asynchronous callbacks fetch the members, pick the accounts, fetch user
 * infos and collect the avatar URLs. The MD5 of the joined URLs is compared with "teamIconMd5" in
 * the team extension; when they differ, the bitmaps are combined, cropped, saved and uploaded as
 * base64. The returned URL then becomes the team icon, the new hash is stored in the extension,
 * and a sticky UpdateTeamAvatarEvent is posted. mContext, mTeamId and teamCreator are shared by
 * every callback, so a second check on the same instance overwrites the first one's state.
 */
package com.netease.nim.uikit.my.team;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.SimpleCallback;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nim.uikit.my.bean.UploadPicResultBean;
import com.netease.nim.uikit.my.servicechat.ServiceChatManager;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.garrano.lib.base.http.HttpManager;
import com.garrano.lib.base.http.HttpUrlManager;
import com.garrano.lib.base.http.MyRequestCallBack;
import com.garrano.lib.base.http.UploadPicBean;
import com.garrano.lib.base.utils.File64Util;
import com.garrano.lib.base.utils.ImageUtil;
import com.garrano.lib.base.utils.LogUtil;
import com.garrano.lib.base.utils.MD5;
import com.alnoria.lib.combinebitmap.CombineBitmap;
import com.alnoria.lib.combinebitmap.helper.Utils;
import com.alnoria.lib.combinebitmap.layout.WechatLayoutManager;
import com.alnoria.lib.combinebitmap.listener.OnProgressListener;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

//检测群头像是否正确
public class TeamAvatarManagerUtil {

    /**
     * This list is replaced by a subList view of the selected accounts on each run.
     */
    List<String> mAccountList = new ArrayList<>();
    Context mContext;
    String mTeamId;
    /**
     * Set by checkTeamAvatar and read by checkTeamMembers to decide which member is placed first.
     */
    String teamCreator;

    public void checkTeamAvatar(Context context, String teamId) {
        checkTeamAvatar(context, teamId, false);
    }


    /**
     * When ifCreator is true, only the team creator's client goes on to rebuild the avatar.
     * mContext and mTeamId are assigned before the guards run, so they change even when the check
     * returns early.
     */
    public void checkTeamAvatar(Context context, String teamId, boolean ifCreator) {
        this.mContext = context;
        this.mTeamId = teamId;
        if (TextUtils.isEmpty(teamId)) {
            return;
        }
        if (ServiceChatManager.isServiceChatTeam(teamId)) {
            return;
        }

        Team team = NimUIKit.getTeamProvider().getTeamById(teamId);
        if (team == null) {
            return;
        }
        teamCreator = team.getCreator();

        if (ifCreator) {//判断是否为创建者
            if (!NimUIKitImpl.getAccount().equals(teamCreator)) {
                return;
            }
        }


        if (!team.isMyTeam()) {//不是自己的群
            return;
        }

        getTeamAccount();//3.获取群成员
    }

    private void getTeamAccount() {
        // On failure or an empty member list the chain stops and nothing is updated.
        NimUIKit.getTeamProvider().fetchTeamMemberList(mTeamId, new SimpleCallback<List<TeamMember>>() {
            @Override
            public void onResult(boolean success, List<TeamMember> result, int code) {
                if (!success || result == null || result.isEmpty()) {

                } else {
                    checkTeamMembers(result);//4.获取群成员
                }
            }
        });
    }

    private void checkTeamMembers(List<TeamMember> teamMembers) {
        if (teamMembers != null && teamMembers.size() > 0) {
            List<String> mAccounts1 = new ArrayList<>();
            StringBuffer sb = new StringBuffer();
            for (TeamMember teamMember : teamMembers) {
                LogUtil.d("teamMember.getAccount():" + teamMember.getAccount() + "teamMember.getJoinTime()" + TimeUtil.getNowDatetime(teamMember.getJoinTime()));
                sb.append("teamMember.getAccount():").append(teamMember.getAccount() + "\n");

                // The creator goes to index 0 and the others keep the fetched order. For example,
                // members [B, A(creator), C] become [A, B, C].
                if (teamCreator.equals(teamMember.getAccount())) {
                    mAccounts1.add(0, teamMember.getAccount());
                } else {
                    mAccounts1.add(teamMember.getAccount());
                }
            }

            LogUtil.d(sb);
            checkTeamMembers2(mAccounts1);//5.取前四位成员
        }
    }

    /**
     * Orders members by ascending join time. It returns the sign of the long difference instead of
     * casting it, because a long difference can exceed the int range.
     */
    private static Comparator<TeamMember> comp = new Comparator<TeamMember>() {
        @Override
        public int compare(TeamMember recentContact, TeamMember recentContact2) {
            long time = recentContact.getJoinTime() - recentContact2.getJoinTime();
            return time == 0 ? 0 : (time < 0 ? -1 : 1);
        }
    };

    /**
     * Sorts the list in place with comp; an empty list returns at once.
     */
    private void sortMessages(List<TeamMember> teamMembers) {
        if (teamMembers.size() == 0) {
            return;
        }
        Collections.sort(teamMembers, comp);
    }

    private void checkTeamMembers2(List<String> mAccounts1) {
        if (mAccounts1 != null && mAccounts1.size() > 0) {
            mAccountList.clear();
            // With 6 accounts this takes indexes 0 to 3, and with 3 accounts it takes all 3, so
            // the creator is always among those chosen.
            mAccountList = mAccounts1.subList(0, mAccounts1.size() > 4 ? 4 : mAccounts1.size());
            getUserInfo(mAccountList);//5.获取群成员用户信息
        }
    }

    private void getUserInfo(List<String> mAccounts1) {
        // The callback ignores the result code and the throwable, and a null or empty list is
        // handled by the overload below.
        NIMClient.getService(UserService.class).fetchUserInfo(mAccounts1)
                .setCallback(new RequestCallbackWrapper<List<NimUserInfo>>() {
                    @Override
                    public void onResult(int i, List<NimUserInfo> nimUserInfos, Throwable throwable) {
                        checkTeamAvatar(nimUserInfos);//5.检测图片
                    }
                });
    }

    /**
     * A missing avatar becomes "", so the urls array and mAvatars keep one entry per user in the
     * same order. Because the hash covers those empty entries too, a change from no avatar to an
     * avatar is still detected.
     */
    private void checkTeamAvatar(List<NimUserInfo> list) {
        if (list == null || list.size() <= 0) return;

        if (mContext == null) {
            return;
        }
        String account;
        int size = list.size();
        String[] urls = new String[list.size()];
        List<String> mAvatars = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            try {
                account = list.get(i).getAvatar();
                if (TextUtils.isEmpty(account)) account = "";
            } catch (Exception e) {
                e.printStackTrace();
                account = "";
            }
            mAvatars.add(account);
            urls[i] = account;
        }

        if (!isNeedUpdate(mAvatars)) {
            return;
        }

        getNewAvatar(urls, mAvatars);//6.获取最新的头像

    }

    private void getNewAvatar(String[] urls, List<String> mAvatars) {
        if (mContext == null) {
            return;
        }
        // Lays out the URLs in a grid with a gap of 1 and a light gap colour, then receives the
        // finished bitmap in onComplete.
        CombineBitmap.init(mContext)
                .setLayoutManager(new WechatLayoutManager())
                .setSize(60)
                .setGap(1)
                .setGapColor(Color.parseColor("#f8f8f8"))
                .setUrls(urls)
                .setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onComplete(Bitmap bitmap) {
                        if (mContext != null) {
                            int dp = Utils.dp2px(mContext, 1);
                            int size = Utils.dp2px(mContext, 60) - dp - dp;
                            // This cuts 1 dp from every edge. At a density of 3, dp is 3 and size
                            // is 180 - 6 = 174, so a 174x174 region is taken starting at (3,3).
                            bitmap = Bitmap.createBitmap(bitmap, dp, dp, size, size);
                            String path = ImageUtil.saveBitmapPath(mContext, bitmap, false);
                            LogUtil.d("path:_" + path);
                            uploadMapPic(path, mAvatars);
                        }
                    }
                }).build();
    }


    public void uploadMapPic(final String path, final List<String> mAvatars) {
        // saveBitmapPath may not have produced a file, so a missing path ends the chain before any
        // upload.
        File f = new File(path);
        if (!f.exists()) {
            return;
        }
        LogUtil.d("uploadMapPic path:" + path);

        UploadPicBean uploadPicBean = new UploadPicBean();
        StringBuffer stringBuffer = new StringBuffer().append("data:").append(File64Util.getMimeType(new File(path))).append(";base64,");
        // Builds a data URI of the form "data:<mime>;base64,<content>" and strips CR and LF so the
        // encoded content stays on a single line.
        uploadPicBean.base64Str = stringBuffer.append(File64Util.fileBase64(path)).toString().replaceAll("\r|\n", "");
        uploadPicBean.dirName = "teamAvatar";

        String uploadPicBeanJson = new Gson().toJson(uploadPicBean);
        LogUtil.d("uploadPicBean.base64Str:" + uploadPicBean.base64Str);

        HttpManager.getInstance("").sendPostJson(HttpUrlManager.UPLOAD_PIC, uploadPicBeanJson, new MyRequestCallBack<UploadPicResultBean>() {

            @Override
            public void onSuccess(UploadPicResultBean entity) {
                // The temporary image is deleted only on success, so after a failure it stays on
                // disk. An empty allPath skips the team update.
                TeamAvatarManagerUtil.deleteFile(new File(path));

                if (entity != null && (!TextUtils.isEmpty(entity.getAllPath()))) {
                    updateTeamAvatar(entity.getAllPath(), mAvatars);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }

    private void updateTeamAvatar(final String avatarUrl, List<String> mAvatars) {
        // The existing extension JSON is kept and only teamIconMd5 is added or replaced. If the
        // extension is not valid JSON, the exception is caught and the original string is sent
        // unchanged without a hash.
        String extension = NimUIKit.getTeamProvider().getTeamById(mTeamId).getExtension();
        JSONObject jsonObject;
        try {
            if (extension != null) {
                jsonObject = new JSONObject(extension);
            } else {
                jsonObject = new JSONObject();
            }
            // The hash is taken from the same avatar list that was used to build the image, so the
            // next isNeedUpdate with unchanged avatars returns false.
            String md5 = md5AvatarName(mAvatars);
            LogUtil.d("teamIconMd5=" + md5);
            jsonObject.put("teamIconMd5", md5);
            extension = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<TeamFieldEnum, Serializable> fields = new HashMap<>();
        fields.put(TeamFieldEnum.ICON, avatarUrl);
        fields.put(TeamFieldEnum.Extension, extension);
        // The icon and the extension go in one request, so the stored hash and the icon change
        // together.
        NIMClient.getService(TeamService.class).updateTeamFields(mTeamId, fields)
                .setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        LogUtil.d("updateTeamAvatar: 成功");
                        UpdateTeamAvatarEvent updateTeamAvatarEvent = new UpdateTeamAvatarEvent();
                        updateTeamAvatarEvent.teamId = mTeamId;
                        updateTeamAvatarEvent.avatar = avatarUrl;
                        // Posting it as a sticky event means subscribers that register later still
                        // receive the latest avatar.
                        EventBus.getDefault().postSticky(updateTeamAvatarEvent);
                    }

                    @Override
                    public void onFailed(int code) {
                        LogUtil.d("updateTeamAvatar: 失败 code:" + code);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        LogUtil.d("updateTeamAvatar: 错误 throwable:" + exception);
                    }
                });
    }

    /**
     * URLs are joined in list order before hashing, so ["a","b"] hashes "ab" and the same URLs in
     * another order give a different hash. A null or empty list returns "".
     */
    private String md5AvatarName(List<String> nimUserInfos) {
        if (nimUserInfos == null || nimUserInfos.size() <= 0) return "";
        StringBuffer stringBuffer = new StringBuffer();
        for (String info : nimUserInfos) {
            LogUtil.d("t-avatar" + info);
            stringBuffer.append(info);
        }
        String md5 = MD5.MD5_32(stringBuffer.toString());
        LogUtil.d("md5AvatarName:" + md5);
        return md5;
    }

    /**
     * Returns false if the team is not found, and true if the extension is empty. A missing
     * teamIconMd5 key or invalid JSON throws JSONException, which also leads to true; only a
     * matching hash returns false.
     */
    private boolean isNeedUpdate(List<String> mAvatars) {//5.判断是否更新
        Team team = NimUIKit.getTeamProvider().getTeamById(mTeamId);
        if (team == null) return false;

        String extension = team.getExtension();
        if (TextUtils.isEmpty(extension)) {
            return true;
        }

        String teamIconMd5_old;
        try {
            JSONObject jsonObject = new JSONObject(extension);
            teamIconMd5_old = jsonObject.getString("teamIconMd5");
            String teamIconMd5_new = md5AvatarName(mAvatars);
            LogUtil.d("teamIconMd5:" + teamIconMd5_old);
            LogUtil.d("1-md5:" + teamIconMd5_new);
            if (teamIconMd5_new.equals(teamIconMd5_old)) return false;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }


    /**
     * Deletes recursively: each child of a directory is removed first, and then the directory
     * itself is deleted.
     */
    public static void deleteFile(File file) {
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteFile(files[i]);
                }
            }
            file.delete();
        }
    }


}
