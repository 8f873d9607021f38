/*
 * Exercises a forum post's detail screen against the test server. Each test seeds a writer account
 * and one post without a topic, then opens the detail the way a shared-post link does, with the
 * post id as an extra. Comments, likes and collects are checked twice: first on the open screen,
 * then on a freshly opened detail that must read them back from the server. A topic test checks
 * that a topic's area lists its own posts and not the untopiced one.
 */
package com.alnoria.jobs;

import static com.alnoria.jobs.Screens.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnoria.AppRun;
import com.alnoria.AppRunCase;
import com.alnoria.MainActivity;
import com.telvimex.module.media.R;
import com.telvimex.module.media.ui.activity.MediaPicContentDetailsActivity;
import com.telvimex.module.media.ui.activity.MediaTopicAreaActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;


/** Job 14, the forum feed: a post's detail, its comments, likes and collects, and a topic's posts. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ForumFeedJobTest extends AppRunCase {

    /**
     * Serves both as the seeded post's content and as the text that marks the post as loaded.
     */
    private static final String POST = "周末在西湖边散步，荷花开得正好";

    private MainActivity main;
    private String postId;

    /**
     * The writer's nick is "写手", and the author check later matches it. The empty topic argument
     * leaves the post outside any topic.
     */
    @Before
    public void start() {
        AppRun.startApp();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppRun.login("fan2", "0", "123456");
        AppRun.server.state().registerAccount("auth-writer", "writer", "写手", "0", null);
        postId = AppRun.server.state().seedPost("writer", "", POST, "");
    }

    /** Opens the post's detail screen as a shared post opens it, and waits until it shows the post. */
    private Activity detail() {
        Intent intent = new Intent(main, MediaPicContentDetailsActivity.class).putExtra("shareForumId", postId);
        Activity screen = Robolectric.buildActivity(MediaPicContentDetailsActivity.class, intent).setup().get();
        // The screen is returned only once the post text appears in its list, so callers act on
        // loaded data.
        settle(() -> texts(screen.findViewById(R.id.rv_pic_content)).contains(POST));
        return screen;
    }

    /** Scrolls the detail's list to its end, where the comments are, and reads it. */
    private static boolean commentsShow(Activity screen, String text) {
        RecyclerView list = screen.findViewById(R.id.rv_pic_content);
        // Scrolling to the last item makes the RecyclerView bind the comment rows at the list's
        // end before the text is read.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        return texts(list).contains(text);
    }

    private static String count(Activity screen, int view) {
        // The texts helper ends each text with a newline, so trimming turns "0\n" into "0" for
        // comparison.
        return texts(screen.findViewById(view)).trim();
    }

    @Test
    public void thePostDetailShowsThePostAndItsAuthor() {
        Activity screen = detail();
        settle(() -> ((TextView) screen.findViewById(R.id.tv_author_nick)).getText().toString().equals("写手"));
    }

    @Test
    public void aSharedPostThatIsGoneIgnoresLikeCollectAndFollow() {
        // No post with id "gone" is seeded, so the detail never receives a post.
        Intent intent = new Intent(main, MediaPicContentDetailsActivity.class).putExtra("shareForumId", "gone");
        Activity screen = Robolectric.buildActivity(MediaPicContentDetailsActivity.class, intent).setup().get();
        AppRun.idle();
        // Like, collect and follow are tapped with no post loaded. The test passes if none of the
        // taps throws.
        for (int view : new int[]{R.id.like_view_pic_content, R.id.collect_view_pic_content, R.id.tv_follow}) {
            screen.findViewById(view).performClick();
        }
        // The taps wait for the post: none reads the post that never came.
        AppRun.idle();
    }

    @Test
    public void aCommentSentFromTheDetailShowsInItsCommentList() {
        Activity screen = detail();
        screen.findViewById(R.id.tv_input).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_input)).setText("拍得真好看");
        dialog.findViewById(R.id.tv_send).performClick();
        settle(() -> commentsShow(screen, "拍得真好看"));

        // A second detail screen loads the comments from the server, which shows the comment was
        // stored and not only added locally.
        Activity again = detail();
        settle(() -> commentsShow(again, "拍得真好看"));
    }

    @Test
    public void aLikeAndACollectCountOnTheServer() {
        Activity screen = detail();
        // Waiting for "0" first makes the later counts start from the server's values.
        settle(() -> count(screen, R.id.like_view_pic_content).equals("0"));
        screen.findViewById(R.id.like_view_pic_content).performClick();
        screen.findViewById(R.id.collect_view_pic_content).performClick();
        // Both counts change at once on the tap, before any server answer.
        assertEquals("1", count(screen, R.id.like_view_pic_content));
        assertEquals("1", count(screen, R.id.collect_view_pic_content));
        // A screen opened again reads both counts back from the server once both requests landed.
        AppRun.waitUntil(() -> {
            Activity again = detail();
            return count(again, R.id.like_view_pic_content).equals("1")
                    && count(again, R.id.collect_view_pic_content).equals("1");
        });
    }

    @Test
    public void aSecondLikeTakesTheLikeBack() throws Exception {
        Activity screen = detail();
        settle(() -> count(screen, R.id.like_view_pic_content).equals("0"));
        screen.findViewById(R.id.like_view_pic_content).performClick();
        // The like's answer shows the icon again (at least a second after the tap).
        View icon = screen.findViewById(R.id.like_view_pic_content).findViewById(R.id.iv_bottom_like);
        settle(() -> icon.getVisibility() == View.VISIBLE);
        Thread.sleep(650);
        screen.findViewById(R.id.like_view_pic_content).performClick();
        // The second tap takes the like back at once on screen, and the reopened detail must then
        // read 0 from the server.
        assertEquals("0", count(screen, R.id.like_view_pic_content));
        AppRun.waitUntil(() -> count(detail(), R.id.like_view_pic_content).equals("0"));
    }

    @Test
    public void aTopicListsItsPosts() {
        // seedTopic returns the topic id, which the next post and the topic screen both use.
        String topic = AppRun.server.state().seedTopic("writer", "西湖十景", "说说你眼中的西湖", "");
        AppRun.server.state().seedPost("writer", topic, "断桥残雪的清晨，游人还很少", "");
        // start2 only queues an intent, so the intent is taken from main's shadow and built.
        MediaTopicAreaActivity.start2(main, topic, "西湖十景", "说说你眼中的西湖");
        Intent intent = shadowOf(main).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(MediaTopicAreaActivity.class, intent).setup().get();
        settle(() -> texts(screen.findViewById(android.R.id.content)).contains("断桥残雪的清晨，游人还很少"));
        // The post seeded in start has no topic, so it must not appear in this topic's area.
        assertTrue(!texts(screen.findViewById(android.R.id.content)).contains(POST));
    }

    /**
     * Collects, depth first, the text of every TextView under the view, each followed by a
     * newline. A view that is neither yields an empty string.
     */
    private static String texts(View view) {
        StringBuilder all = new StringBuilder();
        if (view instanceof TextView) {
            all.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }
}
