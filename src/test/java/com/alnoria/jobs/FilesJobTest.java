/*
 * Checks that a chat's file record lists only the file messages of that session. A second account
 * sends the logged-in user a file and then a plain text message through the local IM server. The
 * record screen is started from the main screen, and its started intent is rebuilt as a real
 * activity. The test then waits for the list to hold one row and lays it out so that the row's
 * view can be read.
 */
package com.alnoria.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnoria.AppRun;
import com.alnoria.AppRunCase;
import com.alnoria.MainActivity;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.my.file.ui.activity.FileMsgRecordActivity;
import com.netease.nimlib.local.LocalImServer;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.io.FileOutputStream;

/** Job 8: the files of a session, as the app lists them. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class FilesJobTest extends AppRunCase {

    @Test
    public void aSessionsFileRecordListsTheFilesItsMessagesCarry() throws Exception {
        AppRun.startApp();
        AppRun.login("fa", "100", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LocalImServer.register("fb", "token-fb", "Fiona", "");
        // The file holds 2048 zero bytes in the cache directory, so the file message carries a
        // real attachment of known size.
        File file = new File(main.getCacheDir(), "plan.pdf");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[2048]);
        }
        LocalImServer.sendMessageAs("fb", MessageBuilder.createFileMessage("fa", SessionTypeEnum.P2P, file, "plan.pdf"));
        // The text message in the same chat makes the expected count of one show that non-file
        // messages are left out.
        LocalImServer.sendMessageAs("fb", MessageBuilder.createTextMessage("fa", SessionTypeEnum.P2P, "see the plan"));
        AppRun.idle();

        // start only queues an intent on the main screen, so the next started intent is taken from
        // its shadow and built by hand.
        FileMsgRecordActivity.start(main, "fb", SessionTypeEnum.P2P);
        Intent started = shadowOf(main).getNextStartedActivity();
        FileMsgRecordActivity record = Robolectric.buildActivity(FileMsgRecordActivity.class, started).setup().get();
        AppRun.waitUntil(() -> ((RecyclerView) record.findViewById(R.id.rv_file_browser)).getAdapter().getItemCount() == 1);
        RecyclerView list = record.findViewById(R.id.rv_file_browser);
        // Until it is measured and laid out, the RecyclerView creates no child views, and
        // getChildAt(0) would have nothing to read.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals("plan.pdf", ((TextView) list.getChildAt(0).findViewById(R.id.tv_file_title)).getText().toString());
        // With one file listed, the empty-list tip must stay hidden.
        assertEquals(View.GONE, record.findViewById(R.id.tv_empty_tips).getVisibility());
    }
}
