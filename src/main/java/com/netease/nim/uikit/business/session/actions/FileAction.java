/*
 * Input-panel action that sends files. A tap checks friendship in one-to-one chats, asks for
 * storage permission, then offers files from the chat or files on the device. Both choices open a
 * browser activity with this action's request code. The result carries a serialized list of
 * messages and an isSystemFile flag. sendMessageList sends these one at a time, each 20 ms after
 * the last, either rebuilt from the saved local path or forwarded as is. checkFileIsUPMax
 * separately validates and sends a single file path.
 */
package com.netease.nim.uikit.business.session.actions;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.my.file.FileIcons;
import com.netease.nim.uikit.my.file.ui.activity.FileBrowserActivity;
import com.netease.nim.uikit.my.file.ui.activity.FileMsgBrowserActivity;
import com.netease.nim.uikit.my.utils.SessionUtil;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.model.Team;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.garrano.lib.base.utils.LogUtil;
import com.garrano.lib.base.utils.MyPermissionUtil;
import com.garrano.lib.base.utils.ToastUtil;
import com.garrano.lib.base.utils.VideoUtil;
import com.garrano.lib.base.widget.dialog.CommentConfirmDialog;
import com.garrano.lib.base.widget.dialog.CustomDialogItem;
import com.garrano.lib.base.widget.dialog.MyCustomAlertDialog;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.List;

public class FileAction extends BaseAction {
    /**
     * Set by showSelect for the current session and passed to the browser activities. A team that
     * cannot be found leaves both values as they were, initially empty.
     */
    String sessionNick="";
    String avatar="";
    public FileAction() {
        super(R.drawable.message_plus_file, R.string.input_panel_file);
        this.rqCode = ActionRqCode.RQ_FILE;
    }

    @Override
    public void onClick() {
        if (getSessionType() == SessionTypeEnum.P2P && !SessionUtil.getIsMyFriend(getAccount())) {
            showIsNotFriendDialog("请先添加好友，才能发送文件");
            return;
        }
        // If permission is denied, nothing happens and no message is shown.
        new RxPermissions((FragmentActivity)getActivity()).request(new MyPermissionUtil().STORAGE).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean granted) throws Exception {
                if (granted) {
                    showSelect();
                }
            }
        });

    }

    private void showSelect() {
        MyCustomAlertDialog alertDialog=new MyCustomAlertDialog(getActivity());
        if (getSessionType() == SessionTypeEnum.P2P) {
            sessionNick=SessionUtil.getNick(getAccount());
            avatar=SessionUtil.getAvatar(getAccount());
        } else if (getSessionType() == SessionTypeEnum.Team) {
            Team team = NimUIKit.getTeamProvider().getTeamById(getAccount());
            if (team != null) {
                // Example: a team named "Dev" with 12 members gives "Dev(12人)".
                sessionNick=team.getName()+"("+team.getMemberCount()+"人)";
                avatar=team.getIcon();
            }
        } else if (getSessionType() == SessionTypeEnum.ChatRoom) {
            sessionNick=chatRoomTitle;
            avatar="";
        }

        // Both items start their browsers with the same rqCode, so onActivityResult handles
        // results from either one.
        alertDialog.addItem(new CustomDialogItem().setTitle("聊天中的文件").setItemClick(new CustomDialogItem.ItemClick() {
            @Override
            public void onClick() {
                FileMsgBrowserActivity.start(getActivity(),rqCode, sessionNick, avatar,getSessionType());
            }
        }));
        alertDialog.addItem(new CustomDialogItem().setTitle("本机文件").setItemClick(new CustomDialogItem.ItemClick() {
            @Override
            public void onClick() {
                FileBrowserActivity.start(getActivity(),rqCode, sessionNick, avatar,getSessionType());
            }
        }));
        alertDialog.show();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        if (data == null || resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == rqCode) {
            // The "messageList" extra must be present; without it nothing is sent. isSystemFile
            // defaults to false when the extra is absent.
            if(data.getSerializableExtra("messageList")==null){
                return;
            }
            boolean isSystemFile=data.getBooleanExtra("isSystemFile",false);
            List<IMMessage> messageList = (List<IMMessage>) data.getSerializableExtra("messageList");
            // Sending starts at index 0. sendMessageList then chains itself through the rest of
            // the list.
            sendMessageList(messageList,0,isSystemFile);
        }
    }

    /**
     * Sends one file picked by path. An empty path or a missing file shows an error toast and
     * stops.
     */
    public void checkFileIsUPMax(String path){
        if (TextUtils.isEmpty(path)){
            ToastUtil.showToast("文件错误，无法发送");
            return;
        }
        final  File file=new File(path);
        if (!file.exists()){
            ToastUtil.showToast("文件错误，无法发送");
            return;
        }
        // The limit is 1024*1024*100 = 104,857,600 bytes. A larger file gets a notice dialog and
        // is not sent; a file of exactly that size is still sent.
        if (file.length()>1024*1024*100){//大于100M
            final CommentConfirmDialog confirmDialog=new CommentConfirmDialog(getActivity());
            confirmDialog.setContent("文件大于100MB，发送不成功");
            confirmDialog.setAgree("确定");
            confirmDialog.setOnDialogListener(new CommentConfirmDialog.OnDialogListener() {
                @Override
                public void onCancel() {
                    confirmDialog.dismiss();
                }

                @Override
                public void onAgree() {
                    confirmDialog.dismiss();
                }
            });
            confirmDialog.show();
            return;
        }
        IMMessage fileMessage;
        // The type is checked in order: MP4 first, then image, then generic file. Each branch
        // sends and returns.
        boolean isMP4=FileIcons.isMp4File(file.getName());
        boolean isImgFile=FileIcons.isImgFile(file.getName());
        boolean isChatRoom = (getContainer() != null && (getContainer().sessionType == SessionTypeEnum.ChatRoom));
        if (isMP4) {
            // Duration, width and height are read from a MediaPlayer, and all three fall back to 0
            // when none is returned. The player is released before the message is built.
            MediaPlayer videoMediaPlayer=VideoUtil.getVideoMediaPlayer(getActivity(),file);
            long duration = videoMediaPlayer==null?0:videoMediaPlayer.getDuration();
            int height=videoMediaPlayer==null?0:videoMediaPlayer.getVideoHeight();
            int width=videoMediaPlayer==null?0:videoMediaPlayer.getVideoWidth();
            if (videoMediaPlayer!=null) videoMediaPlayer.release();
            fileMessage=isChatRoom?ChatRoomMessageBuilder.createChatRoomVideoMessage(getAccount(),file,duration,width,height,file.getName()):MessageBuilder.createVideoMessage(getAccount(), getSessionType(), file,duration,width,height,file.getName());
            sendMessage(fileMessage);
            return;
        }
        if (isImgFile){
            fileMessage=isChatRoom?ChatRoomMessageBuilder.createChatRoomImageMessage(getAccount(),file,file.getName()):MessageBuilder.createImageMessage(getAccount(), getSessionType(), file,file.getName());
            sendMessage(fileMessage);
            return;
        }
        fileMessage=isChatRoom?ChatRoomMessageBuilder.createChatRoomFileMessage(getAccount(),file,file.getName()):MessageBuilder.createFileMessage(getAccount(), getSessionType(), file,file.getName());
        sendMessage(fileMessage);
    }
    /***转发****/
    private void sendMessageList(final List<IMMessage> messageList, final int index, final boolean isSystemFile){
        // A null or empty list, or an index past the end, returns. The out-of-range check is what
        // ends the chain after the last item.
        if (messageList==null||messageList.size()<=0){
            return;
        }
        LogUtil.d("sendMessageList:size"+messageList.size());
        if (index<0||index>=messageList.size()){
            return;
        }
        IMMessage item=messageList.get(index);
        // A null item or attachment ends the whole chain, so the later items are not sent.
        if (item==null||item.getAttachment()==null){
            return;
        }
        // The cast assumes every returned message carries a FileAttachment or a subclass of it.
        FileAttachment attachment = (FileAttachment) item.getAttachment();
        String fileName=attachment.getDisplayName();
        boolean isChatRoom = (getContainer() != null && (getContainer().sessionType == SessionTypeEnum.ChatRoom));
        boolean isMP4=FileIcons.isMp4File(fileName);
        boolean isImgFile=FileIcons.isImgFile(fileName);
        LogUtil.d("fileAttachment.getPath():"+attachment.getPath());
        LogUtil.d("fileAttachment.getPathForSave():"+attachment.getPathForSave());
        LogUtil.d("fileAttachment.getDisplayName():"+attachment.getDisplayName());
        LogUtil.d("fileAttachment.account():"+getAccount());
        IMMessage fileMessage;
        // Device files and every chat-room send are rebuilt from getPathForSave(). Other chat
        // files are forwarded with createForwardMessage, which keeps the original message.
        if (isSystemFile||isChatRoom){
            File file=new File(attachment.getPathForSave());
            if (isMP4) {
                MediaPlayer videoMediaPlayer=VideoUtil.getVideoMediaPlayer(getActivity(),file);
                long duration = videoMediaPlayer==null?0:videoMediaPlayer.getDuration();
                int height=videoMediaPlayer==null?0:videoMediaPlayer.getVideoHeight();
                int width=videoMediaPlayer==null?0:videoMediaPlayer.getVideoWidth();
                if (videoMediaPlayer!=null) videoMediaPlayer.release();
                fileMessage=isChatRoom?ChatRoomMessageBuilder.createChatRoomVideoMessage(getAccount(),file,duration,width,height,file.getName()):MessageBuilder.createVideoMessage(getAccount(), getSessionType(), file,duration,width,height,file.getName());
            }else {
                if (isImgFile){
                    fileMessage=isChatRoom?ChatRoomMessageBuilder.createChatRoomImageMessage(getAccount(),file,file.getName()):MessageBuilder.createImageMessage(getAccount(), getSessionType(), file,file.getName());
                }else{
                    // Generic chat-room files keep the attachment's display name, while the other
                    // builders use the local file's name.
                    fileMessage=isChatRoom?ChatRoomMessageBuilder.createChatRoomFileMessage(getAccount(),file,attachment.getDisplayName()):MessageBuilder.createFileMessage(getAccount(), getSessionType(), file,file.getName());
                }
            }
        }else{
            fileMessage=MessageBuilder.createForwardMessage(item,getAccount(),getSessionType());
        }
        sendMessage(fileMessage);
        final List<IMMessage> finalList = messageList;
        // The Handler is tied to the calling thread's looper. Each item posts the next one, so
        // with three items indexes 0, 1 and 2 are sent about 20 ms apart, and index 3 ends the
        // chain.
        Handler handler = new Handler();
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                sendMessageList(finalList, index + 1 ,isSystemFile);
            }
        };
        handler.postDelayed(r, 20);// 打开定时器，20ms后执行
    }


}
