package com.netease.nim.uikit.business.session.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.business.session.fragment.MessageFragment;
import com.netease.nim.uikit.business.team.activity.AdvancedTeamInfoActivity;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.model.Team;

/**
 * The chat of a team: its name and member count in the title bar, whose "···" opens the team's
 * info screen, the chat (MessageFragment) below. Leaving it goes back to the screen it was started for, when one was given.
 */
public class TeamMessageActivity extends UI {

    private static final String EXTRA_ACCOUNT = "account";
    private static final String EXTRA_CUSTOMIZATION = "customization";
    private static final String EXTRA_BACK_TO_CLASS = "backToClass";
    private static final String EXTRA_ANCHOR = "anchor";
    private static final int RQ_TEAM_INFO = 300;

    private MessageFragment messageFragment;
    private Class<? extends Activity> backToClass;

    /**
     * @param customization the "+" panel's actions, or null for none
     * @param backToClass   the screen that leaving the chat goes back to, or null for the one below
     * @param anchor        the message to open the chat at, or null for the newest
     */
    public static void start(Context context, String teamId, SessionCustomization customization,
                             Class<? extends Activity> backToClass, IMMessage anchor) {
        Intent intent = new Intent(context, TeamMessageActivity.class);
        intent.putExtra(EXTRA_ACCOUNT, teamId);
        intent.putExtra(EXTRA_CUSTOMIZATION, customization);
        intent.putExtra(EXTRA_BACK_TO_CLASS, backToClass);
        intent.putExtra(EXTRA_ANCHOR, anchor);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nim_message_activity);
        final String teamId = getIntent().getStringExtra(EXTRA_ACCOUNT);
        backToClass = (Class<? extends Activity>) getIntent().getSerializableExtra(EXTRA_BACK_TO_CLASS);
        Team team = NimUIKit.getTeamProvider().getTeamById(teamId);
        TextView title = findView(R.id.message_title);
        title.setText(team == null ? teamId : team.getName() + "(" + team.getMemberCount() + ")");
        findView(R.id.message_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        View more = findView(R.id.message_title_more);
        more.setVisibility(View.VISIBLE);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdvancedTeamInfoActivity.start(TeamMessageActivity.this, teamId, RQ_TEAM_INFO);
            }
        });
        if (savedInstanceState == null) {
            messageFragment = MessageFragment.newInstance(teamId, SessionTypeEnum.Team,
                    (SessionCustomization) getIntent().getSerializableExtra(EXTRA_CUSTOMIZATION),
                    (IMMessage) getIntent().getSerializableExtra(EXTRA_ANCHOR));
            getSupportFragmentManager().beginTransaction().add(R.id.message_fragment_container, messageFragment).commit();
        } else {
            messageFragment = (MessageFragment) getSupportFragmentManager().findFragmentById(R.id.message_fragment_container);
        }
    }

    @Override
    public void onBackPressed() {
        if (backToClass != null) {
            Intent intent = new Intent(this, backToClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
        super.onBackPressed();
    }

    /**
     * Results of the screens that the chat's actions started go to the chat; the team info screen
     * answers RESULT_OK once the user left the team, which closes the chat.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RQ_TEAM_INFO) {
            if (resultCode == RESULT_OK) {
                finish();
            }
            return;
        }
        if (messageFragment != null) {
            messageFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
