/*
 * Exercises the video players, the picture viewers and the web screen under Robolectric. A local
 * HTTP server runs for the whole class and answers every path with 40000 zero bytes as video data.
 * Playback time is simulated by advancing the main looper's clock with play(), while downloads are
 * awaited through each seek bar's secondary progress. Cached videos are found by the MD5 of their
 * URL. The picture and web tests build each activity from the intent its start helper launched.
 */
package com.alnoria.jobs;

import static com.alnoria.AppRun.idle;
import static com.alnoria.AppRun.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.alnoria.AppRun;
import com.alnoria.AppRunCase;
import com.alnoria.R;
import com.garrano.lib.base.utils.MD5;
import com.netease.nim.uikit.my.ui.activity.PictureActivity;
import com.netease.nim.uikit.my.ui.activity.WebViewActivity;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.sun.net.httpserver.HttpServer;
import com.telvimex.module.base.image.ImageViewPagerActivity;
import com.telvimex.module.media.ui.activity.VideoPlayerActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;

/** Jobs 18 (video) and 19 (pictures and web pages). */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class VideoPictureWebJobTest extends AppRunCase {

    /**
     * Shared by all tests; started in videoServer before the first and stopped in stopVideoServer
     * after the last.
     */
    private static HttpServer videos;
    private static String videoBase;

    @BeforeClass
    public static void videoServer() throws Exception {
        // Port 0 lets the system choose a free port, and videoBase records the one actually bound.
        videos = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        videos.createContext("/", exchange -> {
            // The same 40000-byte body serves any path, and its length is sent in the headers so
            // clients know the full size.
            byte[] body = new byte[40000];
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        videos.start();
        videoBase = "http://127.0.0.1:" + videos.getAddress().getPort() + "/";
    }

    @AfterClass
    public static void stopVideoServer() {
        videos.stop(0);
    }

    @Before
    public void start() {
        AppRun.startApp();
        AppRun.login("m18", "100", "123456");
    }

    /**
     * Advances the main looper's clock by millis and runs the tasks that fall due, so playback
     * time passes without real waiting.
     */
    private static void play(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void videoScreensPlayReportProgressAndCache() {
        String url = videoBase + "clip.mp4";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(),
                com.tencent.liteav.demo.superplayer.VideoDetailActivity.class).putExtra("videoUrl", url);
        com.tencent.liteav.demo.superplayer.VideoDetailActivity detail = Robolectric.buildActivity(
                com.tencent.liteav.demo.superplayer.VideoDetailActivity.class, intent).setup().get();
        // Three seconds into a clip reported as 15 s long is 3/15, so the seek bar is expected to
        // read 20 on a scale whose completed download reads 100.
        play(3000);
        assertEquals(View.GONE, detail.findViewById(R.id.iv_cover).getVisibility());
        assertEquals("00:03", text(detail, R.id.tv_time_progress));
        assertEquals("00:15", text(detail, R.id.tv_time_total));
        assertEquals(20, ((SeekBar) detail.findViewById(R.id.progressBar)).getProgress());
        SeekBar bar = detail.findViewById(R.id.progressBar);
        waitUntil(() -> bar.getSecondaryProgress() == 100);
        // The cache file sits under the external cache's "video-cache" folder and is named by the
        // URL's MD5; its length must equal the server's 40000 bytes.
        File cached = new File(new File(detail.getExternalCacheDir(), "video-cache"), MD5.MD5_32(url) + ".mp4");
        assertEquals(40000, cached.length());
        // 3 s + 13 s = 16 s passes the 15 s end, so the bar is expected to be full and the play
        // icon shown again.
        play(13000);
        assertEquals(100, bar.getProgress());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.videoIcon).getVisibility());

        // The local file gone.mp4 is never written; the attachment URL below points the player at
        // the test server instead.
        IMMessage message = MessageBuilder.createVideoMessage("m19", SessionTypeEnum.P2P,
                new File(detail.getCacheDir(), "gone.mp4"), 15000, 320, 240, "clip");
        String url2 = videoBase + "message.mp4";
        ((VideoAttachment) message.getAttachment()).setUrl(url2);
        com.netease.nim.uikit.my.ui.activity.VideoDetailActivity fromMessage = Robolectric.buildActivity(
                com.netease.nim.uikit.my.ui.activity.VideoDetailActivity.class,
                new Intent().putExtra("EXTRA_DATA", message)).setup().get();
        play(1000);
        assertEquals("00:01", text(fromMessage, R.id.tv_time_progress));
        SeekBar bar2 = fromMessage.findViewById(R.id.progressBar);
        waitUntil(() -> bar2.getSecondaryProgress() == 100);
        // The message player is expected to cache into FileUtils2's video folder rather than the
        // external cache.
        assertTrue(new File(com.garrano.lib.base.utils.FileUtils2.getVideoPathFile(),
                MD5.MD5_32(url2) + ".mp4").isFile());

        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class).setup().get();
        assertNotNull(player.findViewById(R.id.video_view));
        // start2 gives no address: the screen opens without playing.
        com.tencent.liteav.demo.superplayer.VideoDetailActivity.start2(player);
        assertNotNull(Robolectric.buildActivity(com.tencent.liteav.demo.superplayer.VideoDetailActivity.class,
                shadowOf(player).getNextStartedActivity()).setup().get().findViewById(R.id.progressBar));
    }

    @Test
    public void picturesShowAndPage() throws Exception {
        ArrayList<String> pictures = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Widths 4 and 5 keep the two pictures distinct; the single-picture check later
                // expects p0's width of 4.
                Bitmap.createBitmap(4 + i, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            pictures.add(file.getPath());
        }
        // Index 1 is the page the pager should open on.
        ImageViewPagerActivity.start(RuntimeEnvironment.getApplication(), pictures, 1);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ImageViewPagerActivity pager = Robolectric.buildActivity(ImageViewPagerActivity.class, next).setup().get();
        ViewPager2 vp = pager.findViewById(R.id.vp2_image);
        assertEquals(2, vp.getAdapter().getItemCount());
        assertEquals(1, vp.getCurrentItem());
        // Passing false changes the page without a smooth scroll, so a single idle() is enough.
        vp.setCurrentItem(0, false);
        idle();
        assertEquals(0, vp.getCurrentItem());

        PictureActivity.start(RuntimeEnvironment.getApplication(), pictures.get(0));
        PictureActivity picture = Robolectric.buildActivity(PictureActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        ImageView photo = picture.findViewById(R.id.photo_view);
        waitUntil(() -> photo.getDrawable() != null);
        assertEquals(4, photo.getDrawable().getIntrinsicWidth());
    }

    @Test
    public void webPageLoadsTheAddressGivenWithHttpsBeforeOneWithoutAScheme() {
        assertEquals("https://example.com/a", load("example.com/a"));
        assertEquals("http://example.org/b?c=1", load("http://example.org/b?c=1"));
        assertEquals("https://www.example.net/", load("https://www.example.net/"));
    }

    /**
     * Starts the web screen with link, builds it from the launched intent and returns the URL its
     * WebView last loaded, as the Robolectric shadow records it.
     */
    private static String load(String link) {
        WebViewActivity.start(RuntimeEnvironment.getApplication(), link);
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        return shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
    }
}
