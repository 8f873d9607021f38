/*
 * Shows the user's own teams as a list of names and hands the tapped team's id back to the caller.
 * start launches the screen for a result. onCreate sets the title and back button, binds an empty
 * list, then fills it when the asynchronous team query answers. A tap ends the screen with
 * RESULT_OK, and leaving by the back button sends no result.
 */
package com.netease.nim.uikit.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.contact.selector.activity.ContactSelectOption;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick one of the teams they are in (NimUIKit.startContactSelector with type TEAM):
 * the picked team's id comes back as a one-item string list extra "RESULT_DATA".
 */
public class TeamSelectActivity extends UI {

    private static final String EXTRA_OPTION = "option";

    /**
     * This list runs parallel to the adapter's rows. Each team is added here in the same step its
     * name goes to the adapter, so a row position indexes the matching team.
     */
    private final List<Team> teams = new ArrayList<>();

    /**
     * The option travels as a Serializable extra that onCreate reads back, and requestCode returns
     * to the caller's onActivityResult.
     */
    public static void start(Activity activity, ContactSelectOption option, int requestCode) {
        Intent intent = new Intent(activity, TeamSelectActivity.class);
        intent.putExtra(EXTRA_OPTION, option);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nim_team_select_activity);
        ContactSelectOption option = (ContactSelectOption) getIntent().getSerializableExtra(EXTRA_OPTION);
        TextView title = findView(R.id.message_title);
        // A missing option leaves the title empty instead of failing.
        title.setText(option == null ? "" : option.title);
        findView(R.id.message_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing without setResult leaves the result at RESULT_CANCELED, so the caller
                // gets no team id.
                finish();
            }
        });
        // The list starts empty, and rows appear only once the query callback adds them.
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView listView = findView(R.id.team_select_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArrayList<String> result = new ArrayList<>();
                // position is always valid in teams because both lists are filled together.
                result.add(teams.get(position).getId());
                setResult(RESULT_OK, new Intent().putStringArrayListExtra("RESULT_DATA", result));
                finish();
            }
        });
        // The query answers after onCreate returns, so the list is blank until then.
        NIMClient.getService(TeamService.class).queryTeamList().setCallback(new RequestCallbackWrapper<List<Team>>() {
            @Override
            public void onResult(int code, List<Team> result, Throwable exception) {
                // On failure, a null list, or a screen already closing, the list simply stays
                // empty.
                if (code != ResponseCode.RES_SUCCESS || result == null || isFinishing()) {
                    return;
                }
                for (Team team : result) {
                    // Only teams for which isMyTeam is true get a row, so the others can never be
                    // picked.
                    if (team.isMyTeam()) {
                        teams.add(team);
                        adapter.add(team.getName());
                    }
                }
            }
        });
    }
}
