/*
 * Covers the forum beyond a single post: the home tabs, the video list screen, topic and goods
 * picking on the publish screen, personal moments, search, topic rewards and the count and time
 * formatting helpers. Each test logs in fan3 and seeds writer3 with one picture post. React Native
 * views are created by their managers and attached under main, so their fragments and lists can be
 * searched. Screens started by other screens are rebuilt from their intents, and results are
 * passed back by hand with the intent that asked for them. Most checks poll with settle until
 * server answers have reached the views.
 */
package com.alnoria.jobs;

import static com.alnoria.jobs.Screens.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.alnoria.AppRun;
import com.alnoria.AppRunCase;
import com.alnoria.MainActivity;
import com.facebook.react.uimanager.ThemedReactContext;
import com.telvimex.module.media.R;
import com.telvimex.module.media.bean.MediaHomeBean;
import com.telvimex.module.media.ui.activity.ForumGoodsSelectActivity;
import com.telvimex.module.media.ui.activity.MediaPicContentDetailsActivity;
import com.telvimex.module.media.ui.activity.MediaTopicAreaActivity;
import com.telvimex.module.media.ui.activity.MediaVideoListActivity;
import com.telvimex.module.media.ui.activity.PublishMediaBaseActivity;
import com.telvimex.module.media.ui.activity.TopicSelectActivity;
import com.telvimex.module.media.ui.fragment.MediaVideoListFragment;
import com.telvimex.module.media.widget.dialog.LikeRewardDialog;
import com.telvimex.module.media.widget.dialog.TopicRewardDialog;
import com.telvimex.module.pick.imagepicker.model.GLImage;
import com.telvimex.module.util.ForumCountUtil;
import com.telvimex.module.util.MediaTimeUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** Job 14, the forum feed: the home tabs, the video list, rewards, topics, moments, search, goods. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ForumMoreJobTest extends AppRunCase {

    private static final String PICTURE = "周末在西湖边散步，荷花开得正好";
    private static final String VIDEO = "钱塘江边看大潮，浪头有三米高";

    private MainActivity main;

    @Before
    public void start() {
        AppRun.startApp();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppRun.login("fan3", "0", "123456");
        AppRun.server.state().registerAccount("auth-writer3", "writer3", "写手", "0", null);
        // The post carries a picture path, so it shows in feeds as a picture post.
        AppRun.server.state().seedPost("writer3", "", PICTURE, "p/1.png");
    }

    /**
     * The view is attached under main's content, so fragments it hosts are found through main's
     * fragment manager.
     */
    private View rnView(String manager) {
        View view = AppRun.rn().getViewManager(manager)
                .createView(new ThemedReactContext(AppRun.rn().getCurrentReactContext(), main));
        ((ViewGroup) main.findViewById(android.R.id.content)).addView(view);
        return view;
    }

    /** The first shown view of that id under the root. */
    private static View first(View root, int id) {
        if (root.getId() == id && root.getVisibility() == View.VISIBLE) {
            return root;
        }
        if (root instanceof ViewGroup && root.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = first(((ViewGroup) root).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean shows(View view, String text) {
        // Screens.texts returns a list, so this matches a view whose whole text equals the given
        // text, not a substring of it.
        return Screens.texts(view).contains(text);
    }

    @Test
    public void theHomeTabsListFollowedRecommendedAndVideoPosts() {
        AppRun.server.state().seedVideo("writer3", VIDEO, "v/1.mp4");
        View home = rnView("RCTHomepageView");
        // The video post shows before any tab is tapped, and the picture post shows only after the
        // recommended tab is tapped.
        settle(() -> shows(home, VIDEO));
        home.findViewById(R.id.tv_tuijian).performClick();
        settle(() -> shows(home, PICTURE));

        // Following the author from the recommended list: the follow tab lists only followed authors' posts.
        AppRun.server.state().registerAccount("auth-other3", "other3", "路人", "0", null);
        AppRun.server.state().seedPost("other3", "", "路人的帖子不该出现在关注里", "");
        // Fragment "f1" holds the recommended list. The first visible follow button there belongs
        // to writer3, because other3's post is seeded only after that list loaded.
        View follow = first(main.getSupportFragmentManager().findFragmentByTag("f1").getView(), R.id.tv_follow);
        Screens.click(follow);
        // A followed author's button hides, which marks the follow as done.
        settle(() -> follow.getVisibility() == View.GONE);
        home.findViewById(R.id.tv_guanzhu).performClick();
        // Fragment "f0" is the follow tab. It must show writer3's video and leave out other3's
        // post.
        View followTab = main.getSupportFragmentManager().findFragmentByTag("f0").getView();
        settle(() -> shows(followTab, VIDEO));
        assertFalse(shows(followTab, "路人的帖子不该出现在关注里"));
    }

    @Test
    public void theVideoListShowsVideoPostsAndACommentSentFromItsPanel() {
        AppRun.server.state().seedVideo("writer3", "断桥边的清晨，雾气还没散", "v/2.mp4");
        // The bean is filled the way a feed item would pass it, with type and item type 2 for a
        // video.
        MediaHomeBean first = new MediaHomeBean();
        first.id = AppRun.server.state().seedVideo("writer3", VIDEO, "v/1.mp4");
        first.memberNo = "writer3";
        first.fullName = "写手";
        first.content = VIDEO;
        first.type = 2;
        first.setItemType(2);
        MediaVideoListActivity.start(main, first, "3");
        MediaVideoListActivity screen = Screens.open(MediaVideoListActivity.class, Screens.nextStarted());
        RecyclerView list = screen.findViewById(R.id.vp2_video_list);
        // At least two items must be loaded, so that scrolling to index 1 reaches the second
        // video.
        settle(() -> shows(list, VIDEO) && list.getAdapter().getItemCount() >= 2);
        list.scrollToPosition(1);
        settle(() -> shows(list, "断桥边的清晨，雾气还没散"));
        assertFalse(shows(list, PICTURE));

        list.scrollToPosition(0);
        // A condition that is always true lets settle run pending work once after the scroll.
        settle(() -> true);
        // Taps the comment control of the first visible item, which opens that video's comment
        // panel.
        Screens.click(first(list, R.id.c_component_comment));
        screen.findViewById(R.id.edt_input).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_input)).setText("潮水声音好大");
        dialog.findViewById(R.id.tv_send).performClick();
        settle(() -> shows(screen.findViewById(R.id.rv_comment_list), "潮水声音好大"));
        // The panel's header count moves to one comment.
        settle(() -> shows(screen.findViewById(R.id.fl_comment_list), "1条评论"));

        // Tapping the comment answers it; the reply shows in the panel too.
        Screens.click(Screens.find(screen.findViewById(R.id.rv_comment_list), "潮水声音好大"));
        Dialog reply = ShadowDialog.getLatestDialog();
        ((EditText) reply.findViewById(R.id.edt_input)).setText("站在堤上都听得见");
        reply.findViewById(R.id.tv_send).performClick();
        settle(() -> shows(screen.findViewById(R.id.rv_comment_list), "站在堤上都听得见"));
    }

    /** Two quick taps on follow follow the author once; a tap on the progress strip seeks to where it went down; back closes it. */
    @Test
    public void theVideoListTakesQuickTapsOnFollowOnceAndSeeksWhereTheStripIsTapped() throws Exception {
        MediaHomeBean first = new MediaHomeBean();
        first.id = AppRun.server.state().seedVideo("writer3", VIDEO, "v/1.mp4");
        first.memberNo = "writer3";
        first.content = VIDEO;
        // The cover is set to the video's URL.
        first.cover = "https://media.example/v/1.mp4";
        first.type = 2;
        first.setItemType(2);
        MediaVideoListActivity.start(main, first, "3");
        MediaVideoListActivity screen = Screens.open(MediaVideoListActivity.class, Screens.nextStarted());
        RecyclerView list = screen.findViewById(R.id.vp2_video_list);
        settle(() -> shows(list, VIDEO));
        View follow = first(list, R.id.tv_follow_normal);
        follow.performClick();
        follow.performClick();
        // settle must run for at least one real second past the taps, as well as until the
        // followed state shows.
        long played = System.currentTimeMillis() + 1000;
        settle(() -> System.currentTimeMillis() > played && first(list, R.id.tv_follow_true) != null);
        Thread.sleep(500); // a second request, had the second tap sent one, is answered by now and unfollows
        // Runs the main looper 100 ms ahead, so any reply from a second request would be applied
        // before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(first(list, R.id.tv_follow_true) != null);

        // the player's first progress allows seeking this 15 s video; a tap at 60% of the strip goes to 9 s
        View strip = first(list, R.id.my_touch);
        // The strip width is taken as the screen width minus 30 dp, and x is 60% of it. For
        // example, 480 px at density 1.5 gives (480 - 45) × 0.6 = 261.
        int x = (int) ((screen.getResources().getDisplayMetrics().widthPixels
                - 30 * screen.getResources().getDisplayMetrics().density) * 0.6f);
        strip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 5, 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        int progress = ((ProgressBar) first(list, R.id.my_progressBar)).getProgress();
        // The accepted range 60 to 69 leaves room for rounding around the 60% point.
        assertTrue("progress " + progress, progress >= 60 && progress < 70);

        screen.findViewById(R.id.iv_back).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theVideoListFragmentsOwnStartOpensTheVideoListScreen() {
        MediaVideoListFragment.start(main);
        Screens.open(MediaVideoListActivity.class, Screens.nextStarted());
    }

    @Test
    public void aTopicPickedForAPostComesBackAndThePostCountsInIt() throws Exception {
        AppRun.server.state().seedTopic("writer3", "西湖十景", "说说你眼中的西湖", "");
        AppRun.server.state().seedTopic("writer3", "江南美食", "哪家的片儿川最好吃", "");
        // The view is created only for that feed, and the test keeps no reference to it.
        rnView("RCTHomepageView"); // the feed that a published post goes to
        PublishMediaBaseActivity publish = Robolectric.buildActivity(PublishMediaBaseActivity.class,
                new Intent(main, PublishMediaBaseActivity.class).putExtra("selectType", 1)
                        .putExtra("imageList", pictures())).setup().get();
        // The topic area starts TopicSelectActivity. Its intent is kept so that the result can be
        // delivered against it.
        Screens.click(publish.findViewById(R.id.cl_topic));
        Intent asked = shadowOf(publish).getNextStartedActivity();
        TopicSelectActivity select = Screens.open(TopicSelectActivity.class, asked);
        settle(() -> shows(select.findViewById(R.id.rv_topic_list), "#江南美食#"));
        assertTrue(shows(select.findViewById(R.id.rv_topic_list), "#西湖十景#"));

        ((EditText) select.findViewById(R.id.edt_search_key)).setText("西湖");
        Screens.click(select.findViewById(R.id.tv_search));
        // After the search for "西湖", the other topic must drop out of the list.
        settle(() -> !shows(select.findViewById(R.id.rv_topic_list), "#江南美食#"));
        // Only the matching topic is left, so the first visible select icon belongs to it.
        Screens.click(first(select.findViewById(R.id.rv_topic_list), R.id.iv_topic_select));
        Screens.click(select.findViewById(R.id.tv_title_right1));
        assertTrue(select.isFinishing());
        // The two screens are built separately, so the picker's result intent is handed to the
        // publish screen by hand.
        shadowOf(publish).receiveResult(asked, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        AppRun.idle();
        // Exactly one topic chip shows, with the name wrapped in # marks.
        assertEquals(List.of("#西湖十景#"), Screens.texts(publish.findViewById(R.id.rv_select_location)));

        ((EditText) publish.findViewById(R.id.edt_content)).setText("三潭印月的夜景最好看，推荐大家晚上去游船");
        publish.findViewById(R.id.tv_publush_opus_submit).performClick();
        settle(publish::isFinishing);
        TopicSelectActivity again = Screens.open(TopicSelectActivity.class, new Intent(main, TopicSelectActivity.class));
        // The topic list then counts the published post as one participant.
        settle(() -> shows(again.findViewById(R.id.rv_topic_list), "1人参与"));
    }

    private ArrayList<GLImage> pictures() throws Exception {
        ArrayList<GLImage> picked = new ArrayList<>();
        picked.add(ForumJobTest.picture(main));
        return picked;
    }

    @Test
    public void goodsOfTheOwnShopArePickedForAPostAndGoHomepageLeavesIt() throws Exception {
        // The account's shop is 7, and loginNim passes 7 as well, so the picker lists shop 7's
        // goods.
        AppRun.server.state().account("fan3").shopId = 7;
        AppRun.promise("IntentModule", "loginNim", "fan3", "token-fan3", "auth-fan3", 7);
        AppRun.server.state().seedGoods(7, 1, "G701", "青瓷茶杯", "88.00", "g/1.png");
        AppRun.server.state().seedGoods(7, 2, "G702", "紫砂壶", "560.00", "g/2.png");
        // The goods in shop 8 must stay out of the list.
        AppRun.server.state().seedGoods(8, 1, "G801", "别家的折扇", "30.00", "g/3.png");
        PublishMediaBaseActivity publish = Robolectric.buildActivity(PublishMediaBaseActivity.class,
                new Intent(main, PublishMediaBaseActivity.class).putExtra("selectType", 1)
                        .putExtra("imageList", pictures())).setup().get();
        Screens.click(publish.findViewById(R.id.cl_goods));
        Intent asked = shadowOf(publish).getNextStartedActivity();
        ForumGoodsSelectActivity select = Screens.open(ForumGoodsSelectActivity.class, asked);
        View list = select.findViewById(R.id.rv_goods_select);
        settle(() -> shows(list, "紫砂壶") && shows(list, "青瓷茶杯"));
        assertFalse(shows(list, "别家的折扇"));

        Screens.click(Screens.find(list, "紫砂壶"));
        Screens.click(select.findViewById(R.id.tv_title_right1));
        assertTrue(select.isFinishing());
        shadowOf(publish).receiveResult(asked, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        AppRun.idle();
        // The goods row then shows a count of one linked item.
        assertTrue(shows(publish.findViewById(R.id.cl_goods), "关联藏品(1)"));

        // goHomepage from a screen on top goes back to the main screen.
        AppRun.call("IntentModule", "goHomepage");
        assertEquals(MainActivity.class.getName(), shadowOf(publish).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void personalMomentsListOnlyTheMembersPosts() {
        AppRun.server.state().registerAccount("auth-other3", "other3", "路人", "0", null);
        AppRun.server.state().seedPost("other3", "", "路人的帖子不在写手的动态里", "");
        View moments = rnView("RTCPersonalMomentView");
        // The memberNo parameter names whose moments to list, and other3's post must stay out.
        AppRun.rn().getViewManager("RTCPersonalMomentView").setProperty(moments, "parameters", "{\"memberNo\":\"writer3\"}");
        settle(() -> shows(moments, PICTURE));
        assertTrue(shows(moments, "写手"));
        assertFalse(shows(moments, "路人的帖子不在写手的动态里"));
    }

    @Test
    public void theForumSearchFindsPostsByKeyword() {
        AppRun.server.state().seedPost("writer3", "", "灵隐寺的香火很旺，周末人山人海", "");
        View search = rnView("RCTForumSearchView");
        // Setting the parameters builds the search view, and settle waits for its search field to
        // appear.
        AppRun.rn().getViewManager("RCTForumSearchView").setProperty(search, "parameters", "{}");
        settle(() -> search.findViewById(R.id.edt_search_key) != null);
        ((EditText) search.findViewById(R.id.edt_search_key)).setText("西湖");
        Screens.click(search.findViewById(R.id.tv_search));
        settle(() -> shows(search, PICTURE));
        assertFalse(shows(search, "灵隐寺的香火很旺，周末人山人海"));
    }

    @Test
    public void theTopicRewardDialogShowsWhatThePoolPaid() {
        String topic = AppRun.server.state().seedTopic("writer3", "西湖十景", "说说你眼中的西湖", "");
        // The values are taken as pool 1, 0.4 a work and 0.1 a like.
        AppRun.server.state().seedTopicReward(topic, "1", "0.4", "0.5", "0.1");
        // Paid 0.4 each while the pool of 1 lasts: the third work gets nothing.
        AppRun.server.state().seedPost("writer3", topic, "别人的作品不算我的", "");
        AppRun.server.state().seedPost("fan3", topic, "苏堤春晓，柳树刚发芽", "");
        AppRun.server.state().seedPost("fan3", topic, "平湖秋月，湖面很静", "");
        // Each row counts what it pays for: one paid work, and a like given (0.1), not likes received.
        likeInDetail(AppRun.server.state().seedPost("writer3", topic, "三潭印月", ""));
        // The like-reward dialog confirms that fan3's like was paid before the topic area opens.
        settle(() -> ShadowDialog.getLatestDialog() instanceof LikeRewardDialog);
        MediaTopicAreaActivity.start2(main, topic, "西湖十景", "说说你眼中的西湖");
        Activity screen = Screens.open(MediaTopicAreaActivity.class, Screens.nextStarted());
        View rewardIcon = screen.findViewById(R.id.iv_topic_reward_in);
        settle(() -> rewardIcon.getVisibility() == View.VISIBLE);
        Screens.click(rewardIcon);
        settle(() -> ShadowDialog.getLatestDialog() instanceof TopicRewardDialog);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<String> texts = Screens.texts(dialog);
        // fan3 is paid 0.4 for a work and 0.1 for a like, 0.5 in total. Of the pool, 0.4 + 0.4 +
        // 0.1 = 0.9 is used, which shows as 90.0%.
        assertTrue(texts.toString(), texts.containsAll(List.of("我发布作品：1篇", "+0.4元", "我获得评论：0个", "+0元",
                "我获得点赞：1个", "+0.1元", "我的总奖金: 0.5元", "已被瓜分: 90.0%")));
        // The progress is 900, so the bar counts in thousandths of the pool.
        assertEquals(900, ((ProgressBar) dialog.findViewById(R.id.progressbar_topic_reward)).getProgress());
    }

    @Test
    public void aLikeUnderARewardedTopicIsPaidOnceAPostUntilThePoolIsSharedOut() {
        String topic = AppRun.server.state().seedTopic("writer3", "西湖十景", "说说你眼中的西湖", "");
        // Here the pool is 0.2 and a work costs 2, so no post is paid and each like takes 0.1.
        AppRun.server.state().seedTopicReward(topic, "0.2", "2", "0.5", "0.1");
        String first = AppRun.server.state().seedPost("writer3", topic, "苏堤春晓，柳树刚发芽", "");
        String second = AppRun.server.state().seedPost("writer3", topic, "平湖秋月，湖面很静", "");
        String third = AppRun.server.state().seedPost("writer3", topic, "断桥残雪", "");
        likeInDetail(first);
        settle(() -> ShadowDialog.getLatestDialog() instanceof LikeRewardDialog);
        assertTrue(Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("+0.1元"));
        assertEquals("0.10", AppRun.server.state().balance("fan3"));
        // taken back and given again: not paid a second time
        likesShown(first, "1").performClick();
        likesShown(first, "0").performClick();
        likesShown(first, "1");
        assertEquals("0.10", AppRun.server.state().balance("fan3"));
        likeInDetail(second);
        settle(() -> "0.20".equals(AppRun.server.state().balance("fan3")));
        // The first two likes used 0.1 + 0.1 = 0.2, so the third like finds the pool empty and the
        // dialog says so.
        likeInDetail(third);
        settle(() -> Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("当前奖金池的奖金已被瓜分完，\n去其他话题看看吧~"));
        assertEquals("0.20", AppRun.server.state().balance("fan3"));
    }

    private void likeInDetail(String postId) {
        // Waits for a like count of 0 before tapping, so the tap adds a like rather than taking
        // one back.
        likesShown(postId, "0").performClick();
    }

    /** The post's details, once its like count shows; returns its like button. */
    private View likesShown(String postId, String count) {
        // A new detail screen is opened on every call, so the count shown is the server's current
        // value.
        Intent intent = new Intent(main, MediaPicContentDetailsActivity.class).putExtra("shareForumId", postId);
        Activity screen = Screens.open(MediaPicContentDetailsActivity.class, intent);
        View like = screen.findViewById(R.id.like_view_pic_content);
        settle(() -> Screens.texts(like).contains(count));
        return like;
    }

    @Test
    public void countsShowInTenThousandsCutAndTimesRelativeToNow() {
        // Zero shows the passed label. Values below 10000 show as plain numbers, and larger ones
        // show in units of ten thousand.
        assertEquals("赞", ForumCountUtil.getCountShowStr(0, "赞"));
        assertEquals("9999", ForumCountUtil.getCountShowStr(9999, "0"));
        assertEquals("1.0w", ForumCountUtil.getCountShowStr(10000, "0"));
        assertEquals("1w", ForumCountUtil.getCountShowStr2(10000, "0"));
        // getCountShowStr2 cuts instead of rounding: 19999 gives 1.9w, and a whole 10000 drops the
        // decimal.
        assertEquals("1.9w", ForumCountUtil.getCountShowStr2(19999, "0"));
        assertEquals("12.3w", ForumCountUtil.getCountShowStr(123456, "0"));

        // The pattern matches the time strings the server sends.
        SimpleDateFormat server = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long now = System.currentTimeMillis();
        // A time in the future still shows as "刚刚".
        assertEquals("刚刚", MediaTimeUtil.getTimeStr(server.format(new Date(now + 3600_000))));
        // The extra second keeps the difference past five whole minutes, so it shows as 5 minutes
        // ago.
        assertEquals("5分钟前", MediaTimeUtil.getTimeStr(server.format(new Date(now - 5 * 60_000 - 1000))));
        assertEquals("3小时前", MediaTimeUtil.getTimeStr(server.format(new Date(now - 3 * 3600_000 - 1000))));
        // An older date shows as the date alone, a string that is not a date passes through
        // unchanged, and null gives an empty string.
        assertEquals("2019-03-05", MediaTimeUtil.getTimeStr("2019-03-05 08:00:00"));
        assertEquals("昨天", MediaTimeUtil.getTimeStr("昨天"));
        assertEquals("", MediaTimeUtil.getTimeStr(null));
    }
}
