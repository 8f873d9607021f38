/*
 * Robolectric tests that start the app as a logged-in account and drive the chat-room and
 * notification-centre flows end to end. Each test begins with start, which fills the shared static
 * main. Bridge calls such as AppRun.promise or AppRun.call make the app start screens. Robolectric
 * only records each started intent, so the test takes it from a shadow and builds the target
 * activity itself. The tests then check what the screens show, gathered by texts. They also check
 * what the local IM server or the seeded server state holds after taps, dialogs and lifecycle
 * steps.
 */
package com.alnoria.jobs;

import static com.alnoria.jobs.Screens.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alnoria.AppRun;
import com.alnoria.AppRunCase;
import com.alnoria.MainActivity;
import com.alnoria.R;
import com.alnoria.im.chatroom.activity.ChatRoomActivity;
import com.alnoria.im.chatroom.activity.ChatRoomDetailActivity;
import com.alnoria.im.chatroom.activity.ChatRoomUpdateInfoActivity;
import com.alnoria.msg_notify.MsgNotifyManagerActivity;
import com.alnoria.msg_notify.MsgNotifyMsgByTypeActivity;
import com.facebook.react.bridge.RecordingPromise;
import com.netease.nim.uikit.my.session.attachment.MsgNotifyManagerItem;
import androidx.recyclerview.widget.RecyclerView;
import com.netease.nimlib.local.LocalImServer;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nim.uikit.my.session.attachment.ChatRoomAttachment;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Jobs 9 (chat rooms) and 10 (notification centre), from MainActivity and MyIntentModule. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ChatRoomAndNotificationJobTest extends AppRunCase {

    /**
     * Shared by all tests and replaced by each call to start; shadowOf(main) is where the
     * bridge-started intents are read from, so no test may use it before start.
     */
    private static MainActivity main;

    /**
     * The order matters: the app is started and the account logged in before MainActivity is
     * built, so the activity sets up as that signed-in user.
     */
    private static void start(String account) {
        AppRun.startApp();
        AppRun.login(account, "100", "123456");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Walks the tree depth-first and in pre-order, a TextView before its children, so the result
     * follows layout order. For example, a layout holding TextView "A" and then a group with "B"
     * gives [A, B]. EditText is a TextView, so field contents are included too.
     */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    static List<String> texts(Activity activity) {
        // Starting from the decor view also takes in the title bar and any other text outside the
        // content view.
        return texts(activity.getWindow().getDecorView());
    }

    @Test
    public void chatRoomOpensShowsItsNameAndTakesANewTitle() {
        start("r1");
        String roomId = LocalImServer.createChatRoom("r1", "Tea Room", new HashMap<>());
        RecordingPromise opened = AppRun.promise("IntentModule", "toChatRoomActivity", roomId, "Tea Room", 1);
        assertTrue(opened.isResolved());
        // The promise resolving does not open the room; the intent is only recorded on main's
        // shadow and is built by hand on the next line.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatRoomActivity.class.getName(), intent.getComponent().getClassName());
        ChatRoomActivity room = Robolectric.buildActivity(ChatRoomActivity.class, intent).setup().get();
        AppRun.idle();
        assertTrue(texts(room).toString(), texts(room).contains("Tea Room"));

        // 详情: its title row opens the editor; the room, the server and the details screen come
        // back with the new title, and the description the same way
        ChatRoomDetailActivity.start(room, roomId, 1);
        // ChatRoomDetailActivity.start was given room as its context, so its intent is read from
        // room's shadow. The controller is kept so edit can pause and resume the details screen.
        ActivityController<ChatRoomDetailActivity> details = Robolectric.buildActivity(ChatRoomDetailActivity.class,
                shadowOf(room).getNextStartedActivity()).setup();
        ChatRoomDetailActivity detail = details.get();
        // Editing waits until detail.mPresenter.isManager2 is true.
        AppRun.waitUntil(() -> detail.mPresenter.isManager2);
        edit(details, R.id.nv_room_title, R.id.edt_room_update_title, "Green Room");
        // A one-element array lets the anonymous callback hand its result to the lambda polled
        // below, since a local captured by either must be effectively final.
        ChatRoomInfo[] info = new ChatRoomInfo[1];
        AppRun.waitUntil(() -> texts(room).contains("Green Room"));
        NIMClient.getService(ChatRoomService.class).fetchRoomInfo(roomId).setCallback(
                new com.netease.nimlib.sdk.RequestCallbackWrapper<ChatRoomInfo>() {
                    @Override
                    public void onResult(int code, ChatRoomInfo result, Throwable exception) {
                        info[0] = result;
                    }
                });
        AppRun.waitUntil(() -> info[0] != null);
        assertEquals("Green Room", info[0].getName());
        AppRun.waitUntil(() -> texts(detail).contains("Green Room"));
        // The second edit opens the editor again. Its title field already holds "Green Room",
        // which shows the editor is filled from the room's current details.
        ChatRoomUpdateInfoActivity second = edit(details, R.id.nv_room_desc, R.id.edt_room_update_desc, "Tea and talk");
        assertEquals("Green Room", ((EditText) second.findViewById(R.id.edt_room_update_title)).getText().toString());
        AppRun.waitUntil(() -> texts(detail).contains("Tea and talk"));
    }

    /** A row of the room's details opens the editor, whose field takes the text; the details show again. */
    private static ChatRoomUpdateInfoActivity edit(ActivityController<ChatRoomDetailActivity> details, int row, int field,
                                                   String text) {
        details.get().findViewById(row).performClick();
        ChatRoomUpdateInfoActivity update = Robolectric.buildActivity(ChatRoomUpdateInfoActivity.class,
                shadowOf(details.get()).getNextStartedActivity()).setup().get();
        details.pause().stop();
        ((EditText) update.findViewById(field)).setText(text);
        update.findViewById(R.id.tv_title_right1).performClick();
        AppRun.waitUntil(update::isFinishing);
        details.restart().resume();
        return update;
    }

    @Test
    public void notificationCentreCountsUnreadByTypeAndReadingClearsThem() {
        start("n1");
        // Three notifications for n1: two of type 2 and one of type 1, so the total unread is 3.
        AppRun.server.state().seedNotification("n1", 2, "Paid", "order 1 paid", null);
        AppRun.server.state().seedNotification("n1", 2, "Shipped", "order 1 shipped", null);
        AppRun.server.state().seedNotification("n1", 1, "Notice", "new rules", null);
        List<Object> counts = new ArrayList<>();
        // Every notificationUnReadNum event sent to JS is collected in order, so the test can
        // check both the first count and the latest one.
        AppRun.rn().getCurrentReactContext().addJSEventListener((name, data, tag) -> {
            if ("notificationUnReadNum".equals(name)) counts.add(data);
        });
        AppRun.call("IntentModule", "getUnreadNotificationCount", new RecordingPromise());
        AppRun.waitUntil(() -> counts.size() == 1);
        assertEquals(3, ((Number) counts.get(0)).intValue());

        AppRun.call("IntentModule", "toNotificationCenter", new RecordingPromise());
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MsgNotifyManagerActivity.class.getName(), intent.getComponent().getClassName());
        MsgNotifyManagerActivity centre = Robolectric.buildActivity(MsgNotifyManagerActivity.class, intent)
                .setup().get();
        // The list fills in asynchronously; once a type-2 title shows, the per-type counts "2" and
        // "1" and the "Notice" row are expected with it.
        AppRun.waitUntil(() -> texts(centre).contains("Paid") || texts(centre).contains("Shipped"));
        List<String> shown = texts(centre);
        assertTrue(shown.toString(), shown.contains("Notice") && shown.contains("2") && shown.contains("1"));

        // Finds the first presenter row whose type is 2. Its index in mData is used as the adapter
        // position of the same row in the RecyclerView.
        List<MsgNotifyManagerItem> rows = centre.mPresenter.mData;
        int position = 0;
        while (rows.get(position).type != 2) position++;
        RecyclerView list = centre.findViewById(R.id.rv_msg_notify_manager);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        Intent byType = shadowOf(centre).getNextStartedActivity();
        assertEquals(MsgNotifyMsgByTypeActivity.class.getName(), byType.getComponent().getClassName());
        ActivityController<MsgNotifyMsgByTypeActivity> dealsScreen =
                Robolectric.buildActivity(MsgNotifyMsgByTypeActivity.class, byType).setup();
        MsgNotifyMsgByTypeActivity deals = dealsScreen.get();
        AppRun.waitUntil(() -> texts(deals).contains("order 1 paid") && texts(deals).contains("order 1 shipped"));
        // Opening the type-2 list marks its two notifications read, so the latest pushed count
        // drops from 3 to 1.
        AppRun.waitUntil(() -> ((Number) counts.get(counts.size() - 1)).intValue() == 1);

        // started again on top with another type: that type's list under its title
        dealsScreen.newIntent(new Intent(main, MsgNotifyMsgByTypeActivity.class).putExtra("notifyType", 1));
        AppRun.waitUntil(() -> texts(deals).contains("new rules"));
        assertFalse(texts(deals).contains("order 1 paid"));
        assertEquals("公告", ((TextView) deals.findViewById(R.id.tv_title_titletext)).getText().toString());
    }


    @Test
    public void sharedPasswordRoomRefusesAWrongPasswordAndOpensOnTheRightOne() {
        start("s1");
        // s2 owns the room and seedChatRoom gives it the password "secret"; s1, the logged-in
        // user, is not a member yet.
        LocalImServer.register("s2", "t", "Owner", "");
        String roomId = LocalImServer.createChatRoom("s2", "Locked Room", new HashMap<>());
        AppRun.server.state().seedChatRoom(roomId, "s2", "secret");
        ChatRoomAttachment share = new ChatRoomAttachment();
        share.id = "s2";
        share.chatRoomId = roomId;
        share.chatRoomName = "Locked Room";
        share.chatRoomType = 2;
        // The room reaches s1 as a custom P2P message from s2 carrying a ChatRoomAttachment with
        // room type 2.
        LocalImServer.sendMessageAs("s2", MessageBuilder.createCustomMessage("s1", SessionTypeEnum.P2P, share));
        AppRun.idle();
        NimUIKitImpl.startP2PSession(main, "s2");
        Activity chat = Robolectric.buildActivity(P2PMessageActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().get();
        AppRun.waitUntil(() -> find(chat.getWindow().getDecorView(), "Locked Room") != null);
        View item = find(chat.getWindow().getDecorView(), "Locked Room");
        while (!item.hasOnClickListeners()) item = (View) item.getParent();
        item.performClick();

        // The tap on the shared room is expected to show a dialog; the latest one is taken as the
        // password dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_pwd)).setText("wrong");
        dialog.findViewById(R.id.tv_confirm).performClick();
        TextView tips = dialog.findViewById(R.id.tv_wrong_pwd_tips);
        // A wrong password shows tv_wrong_pwd_tips and leaves the dialog open, and no one is added
        // to the room.
        AppRun.waitUntil(() -> tips.getVisibility() == View.VISIBLE);
        assertTrue(dialog.isShowing());
        assertTrue(AppRun.server.state().chatRoomMembers(roomId).isEmpty());

        ((EditText) dialog.findViewById(R.id.edt_pwd)).setText("secret");
        dialog.findViewById(R.id.tv_confirm).performClick();
        // The right password closes the dialog, adds s1 to the room's members and starts
        // ChatRoomActivity with room_type 2 from the attachment.
        AppRun.waitUntil(() -> !dialog.isShowing());
        assertTrue(AppRun.server.state().chatRoomMembers(roomId).contains("s1"));
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatRoomActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(2, opened.getIntExtra("room_type", 0));
    }
}
