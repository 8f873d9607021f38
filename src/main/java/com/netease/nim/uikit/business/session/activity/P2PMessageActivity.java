/*
 * Opens a one-to-one chat. start packs the account, the optional "+" panel customization and the
 * anchor message into the intent, and onCreate reads them back to fill the title and build a P2P
 * MessageFragment. The title's "···" starts no screen itself; it posts a SessionToNextEvent on the
 * default EventBus for a subscriber to handle. messageFragment is the only state this class keeps,
 * and onActivityResult forwards results to it so that actions started from the chat receive their
 * answers.
 */
package com.netease.nim.uikit.business.session.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.business.session.fragment.MessageFragment;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.my.event.SessionToNextEvent;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.greenrobot.eventbus.EventBus;

/**
 * The chat with one account: its name in the title bar, whose "···" opens the chat's settings,
 * and the chat (MessageFragment) below.
 */
public class P2PMessageActivity extends UI {

    /**
     * start and onCreate share these extra keys; changing the key on one side alone would make
     * onCreate read null.
     */
    private static final String EXTRA_ACCOUNT = "account";
    private static final String EXTRA_CUSTOMIZATION = "customization";
    private static final String EXTRA_ANCHOR = "anchor";

    private MessageFragment messageFragment;

    /**
     * @param customization the "+" panel's actions, or null for none
     * @param anchor        the message to open the chat at, or null for the newest
     */
    public static void start(Context context, String contactId, SessionCustomization customization, IMMessage anchor) {
        Intent intent = new Intent(context, P2PMessageActivity.class);
        intent.putExtra(EXTRA_ACCOUNT, contactId);
        // The customization and anchor travel as Serializable extras, which is why
        // SessionCustomization and its BaseAction entries are Serializable; a null value is read
        // back as null.
        intent.putExtra(EXTRA_CUSTOMIZATION, customization);
        intent.putExtra(EXTRA_ANCHOR, anchor);
        // Android refuses to start an activity from a non-Activity context, such as the
        // application context, unless FLAG_ACTIVITY_NEW_TASK is set.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nim_message_activity);
        // account is final so that the click listener below can capture it.
        final String account = getIntent().getStringExtra(EXTRA_ACCOUNT);
        TextView title = findView(R.id.message_title);
        title.setText(UserInfoHelper.getUserDisplayName(account));
        findView(R.id.message_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        View more = findView(R.id.message_title_more);
        more.setVisibility(View.VISIBLE);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SessionToNextEvent event = new SessionToNextEvent();
                // The TO_SET_USER type, with the account as sessionId, tells the subscriber which
                // chat's settings are wanted.
                event.type = SessionToNextEvent.TO_SET_USER;
                event.sessionId = account;
                EventBus.getDefault().post(event);
            }
        });
        // A fragment is added only on a fresh start. After a restore, the fragment manager has
        // already re-added the old fragment, so adding again would stack a second chat; in that
        // case the field is pointed at the restored instance instead.
        if (savedInstanceState == null) {
            messageFragment = MessageFragment.newInstance(account, SessionTypeEnum.P2P,
                    (SessionCustomization) getIntent().getSerializableExtra(EXTRA_CUSTOMIZATION),
                    (IMMessage) getIntent().getSerializableExtra(EXTRA_ANCHOR));
            getSupportFragmentManager().beginTransaction().add(R.id.message_fragment_container, messageFragment).commit();
        } else {
            messageFragment = (MessageFragment) getSupportFragmentManager().findFragmentById(R.id.message_fragment_container);
        }
    }

    /** Results of the screens that the chat's actions started go to the chat. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // findFragmentById can return null when the container holds no fragment; this check keeps
        // a result from crashing in that case.
        if (messageFragment != null) {
            messageFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
