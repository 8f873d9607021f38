/*
 * Exercises the media pickers, the camera screen and the video publishing screen without a device.
 * Media is a content provider registered under the media store authority. It serves the rows that
 * tests add, each backed by a small real image file, while ShadowMediaMetadataRetriever supplies
 * clip durations and sizes. Camera results are injected by reaching CameraView's engine callbacks
 * through reflection and dispatching stub results built with the library's non-public
 * constructors. Screens are built one at a time, so results are handed back with receiveResult and
 * the intent that started each screen. Media.rows is static and is cleared after every test.
 */
package com.alnoria.jobs;

import static com.alnoria.jobs.Screens.settle;
import static com.alnoria.AppRun.idle;
import static com.alnoria.jobs.Screens.nextStarted;
import static com.alnoria.jobs.Screens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alnoria.AppRun;
import com.alnoria.AppRunCase;
import com.alnoria.MainActivity;
import com.alnoria.R;
import com.facebook.react.uimanager.ThemedReactContext;
import com.garrano.lib.base.utils.FileUtils2;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.VideoResult;
import com.otaliastudios.cameraview.controls.PictureFormat;
import com.otaliastudios.cameraview.size.Size;
import com.otaliastudios.cameraview.engine.CameraEngine;
import com.telvimex.module.base.gdmap.LocationMapActivity;
import com.telvimex.module.media.ui.activity.ImageGridActivity;
import com.telvimex.module.media.ui.adapter.VideoListAdapter;
import com.telvimex.module.media.ui.activity.MyImageGridActivity;
import com.telvimex.module.media.ui.activity.PublishMediaBaseActivity;
import com.telvimex.module.pick.camera.ImagePreviewRetakeActivity;
import com.telvimex.module.pick.camera.VideoPreviewRetakeActivity;
import com.telvimex.module.pick.imagepicker.model.GLImage;
import com.telvimex.module.pick.imagepicker.option.ImagePickerOption;
import com.telvimex.module.pick.opengl.CameraActivity;
import com.telvimex.module.pick.ui.activity.ImageGridActivity2;
import com.telvimex.module.pick.ui.activity.ImageVpShowActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/** Job 15: videos picked and recorded, the other pickers and cameras, and their limits. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PublishingMediaJobTest extends AppRunCase {

    /** The device's media store: the rows the test placed, pictures and videos by column name, newest first as asked. */
    public static class Media extends ContentProvider {
        /**
         * Static, so the provider instance that Robolectric creates and the tests work on the same
         * rows. Each row maps media store column names to values.
         */
        static final List<Map<String, Object>> rows = new ArrayList<>();

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // Picture and video queries share this table. A URI containing "video" returns only
            // rows whose MIME type starts with "video", and any other URI returns only the rest.
            boolean videos = uri.toString().contains("video");
            List<Map<String, Object>> sorted = new ArrayList<>(rows);
            // A copy is sorted by DATE_ADDED, newest first, whatever order was asked. For example,
            // rows added at 3000 and 2000 come back 3000 first, which fixes each cell's index in
            // the tests.
            sorted.sort((a, b) -> Long.compare((Long) b.get(MediaStore.MediaColumns.DATE_ADDED), (Long) a.get(MediaStore.MediaColumns.DATE_ADDED)));
            for (Map<String, Object> row : sorted) {
                if (videos != ((String) row.get(MediaStore.MediaColumns.MIME_TYPE)).startsWith("video")) continue;
                Object[] values = new Object[projection.length];
                // Columns the row lacks come back as null.
                for (int i = 0; i < projection.length; i++) values[i] = row.get(projection[i]);
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }

        /** A file of the given kind in the media store; a video lasts durationMs. */
        static String add(Context context, String name, String mime, long added, long durationMs) throws Exception {
            // The file is a 40×30 PNG whatever the MIME type, so even a "video" row points at real
            // bytes, and its length supplies SIZE.
            File dir = new File(context.getCacheDir(), "DCIM");
            dir.mkdirs();
            File file = new File(dir, name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            Map<String, Object> row = new HashMap<>();
            // IDs count from 1 in insertion order, so the second add gets 2. They start again at 1
            // once rows is cleared.
            row.put(MediaStore.MediaColumns._ID, rows.size() + 1);
            row.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
            row.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
            row.put(MediaStore.MediaColumns.SIZE, file.length());
            row.put(MediaStore.MediaColumns.WIDTH, 40);
            row.put(MediaStore.MediaColumns.HEIGHT, 30);
            row.put(MediaStore.MediaColumns.MIME_TYPE, mime);
            row.put(MediaStore.MediaColumns.DATE_ADDED, added);
            // DURATION is stored on every row; pictures are added with 0.
            row.put(MediaStore.Video.VideoColumns.DURATION, durationMs);
            rows.add(row);
            return file.getAbsolutePath();
        }
    }

    private MainActivity main;

    @Before
    public void start() {
        AppRun.startApp();
        // Storage, camera and audio are granted so that the pickers and the camera start without
        // prompts. One test denies CAMERA again afterwards.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // Registering under MediaStore.AUTHORITY routes the app's media store queries to Media.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void clearMedia() {
        // Without clearing, the next test would see these rows, and its item counts would be
        // wrong.
        Media.rows.clear();
    }


    /**
     * Lays the list out at 1080×2000 so its rows exist as children. It returns the list so calls
     * can be chained.
     */
    private static RecyclerView laidOut(Activity screen, int id) {
        RecyclerView list = screen.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
        return list;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String toast() {
        // A toast with a custom view holds its text inside that view, so the text is read with
        // Screens.texts and joined with line breaks. Otherwise the plain toast text is used.
        View view = ShadowToast.getLatestToast() == null ? null : ShadowToast.getLatestToast().getView();
        return view == null ? ShadowToast.getTextOfLatestToast() : String.join("\n", Screens.texts(view));
    }

    /** A result stub as the camera engine fills it (its constructor is the library's own). */
    private static <T> T stub(Class<T> type) throws Exception {
        // Result stubs have a non-public no-argument constructor, opened here with setAccessible.
        // Callers then set the stub's fields directly.
        Constructor<T> make = type.getDeclaredConstructor();
        make.setAccessible(true);
        return make.newInstance();
    }

    /** Where the camera engine hands its results: the view's callbacks, which pass them to the listeners. */
    private static CameraEngine.Callback engine(Activity camera) throws Exception {
        // Reads CameraView's private callbacks field by name. If the library renames the field,
        // this throws NoSuchFieldException.
        Field callbacks = CameraView.class.getDeclaredField("mCameraCallbacks");
        callbacks.setAccessible(true);
        return (CameraEngine.Callback) callbacks.get(camera.findViewById(R.id.camera_view));
    }

    private static VideoResult.Stub videoOf(File clip) throws Exception {
        VideoResult.Stub stub = stub(VideoResult.Stub.class);
        // Marks the stub as a snapshot and points it at the clip file.
        stub.isSnapshot = true;
        stub.file = clip;
        return stub;
    }

    /** A recorded clip in the app's video folder, with the length the device's metadata reads. */
    private static File clip(String name, long durationMs) throws Exception {
        // The clip is 4096 zero bytes in the app's video folder. Only the metadata registered for
        // its path gives it a length and a 720×1280 size, so clip("V_short.mp4", 3000) reads as 3
        // s long.
        File clip = new File(FileUtils2.getVideoPath(), name);
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(new byte[4096]);
        }
        String path = clip.getAbsolutePath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "720");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1280");
        return clip;
    }

    /** The first view under the root that the test accepts, or null. */
    private static View first(View view, Predicate<View> test) {
        // Searches depth-first in child order, including the root itself, and returns the first
        // match.
        if (test.test(view)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = first(((ViewGroup) view).getChildAt(i), test);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void aRecordedVideoIsPublishedWithTextTopicAndPlaceAndShowsInTheFeeds() throws Exception {
        AppRun.login("vlog", "0", "123456");
        // Seeds a topic, so the publish screen's topic list has a row to pick and the feed can
        // show "#江南古镇#".
        AppRun.server.state().seedTopic("vlog", "江南古镇", "说说你去过的古镇", "");
        // The homepage view comes from the React Native view manager and is attached to main's
        // content, so its feed tabs exist to be clicked and read later.
        View home = AppRun.rn().getViewManager("RCTHomepageView")
                .createView(new ThemedReactContext(AppRun.rn().getCurrentReactContext(), main));
        ((ViewGroup) main.findViewById(android.R.id.content)).addView(home);
        AppRun.call("IntentModule", "toPublishActivity");
        // Waits until main has recorded a start before taking it.
        settle(() -> shadowOf(main).peekNextStartedActivity() != null);
        MyImageGridActivity grid = open(MyImageGridActivity.class, nextStarted());

        grid.findViewById(R.id.tv_menu_to_video).performClick();
        Intent toCamera = nextStarted();
        CameraActivity camera = open(CameraActivity.class, toCamera);
        View shutter = camera.findViewById(R.id.rl_button_capture);
        // The first click starts recording. After 8 s of clock time the remaining-time text must
        // end in "s/120s", and the second click stops recording.
        shutter.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertTrue(text(camera, R.id.tv_balanceTime).endsWith("s/120s"));
        shutter.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        engine(camera).dispatchOnVideoTaken(videoOf(clip("V_clip.mp4", 8000)));   // what the device does when the clip ends
        idle();

        // The 8000 ms clip goes to the preview screen. Accepting it there passes the result back
        // through the camera to the grid, which then counts one selected item.
        Intent toPreview = nextStarted();
        VideoPreviewRetakeActivity preview = open(VideoPreviewRetakeActivity.class, toPreview);
        preview.findViewById(R.id.btn_ok).performClick();
        // Robolectric does not deliver results between activities built separately. Each result is
        // therefore handed back here, together with the intent that started the screen.
        shadowOf(camera).receiveResult(toPreview, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        assertTrue(camera.isFinishing());
        shadowOf(grid).receiveResult(toCamera, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        idle();
        assertEquals("确定(1)", text(grid, R.id.tv_really));

        grid.findViewById(R.id.tv_really).performClick();
        PublishMediaBaseActivity publish = open(PublishMediaBaseActivity.class, nextStarted());
        // A video selection opens the publish screen titled as a video post, with the counter at 0
        // of 100.
        assertEquals("发布视频", text(publish, R.id.tv_title_titletext));
        assertEquals("0/100", text(publish, R.id.tv_content_max_tips));

        RecyclerView topics = laidOut(publish, R.id.rv_select_location);
        // Waits for the topic rows, then picks the first, the topic seeded above.
        settle(() -> topics.getChildCount() > 0);
        topics.getChildAt(0).performClick();

        // The location picker's result is handed back, and its first hit for the keyword becomes
        // the location the publish screen shows.
        publish.findViewById(R.id.cl_location).performClick();
        Intent toPlace = nextStarted();
        LocationMapActivity picker = open(LocationMapActivity.class, toPlace);
        ((EditText) picker.findViewById(R.id.edt_search_key)).setText("故宫");
        RecyclerView places = picker.findViewById(R.id.rv_poi_search);
        AppRun.waitUntil(() -> places.getAdapter().getItemCount() > 0);
        laidOut(picker, R.id.rv_poi_search).getChildAt(0).performClick();
        picker.findViewById(R.id.tv_send).performClick();
        shadowOf(publish).receiveResult(toPlace, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
        assertEquals("故宫博物院", text(publish, R.id.tv_select_location));

        String words = "古镇的清晨，石桥流水";
        ((EditText) publish.findViewById(R.id.edt_content)).setText(words);
        // Submitting must finish the publish screen before the feeds are checked.
        publish.findViewById(R.id.tv_publush_opus_submit).performClick();
        settle(publish::isFinishing);
        home.findViewById(R.id.tv_tuijian).performClick();   // the topic's card shows the post as its reply
        settle(() -> Screens.texts(home).containsAll(java.util.Arrays.asList("#江南古镇#", words)));
        // The newest tab. Its video list is found by its adapter type, and the refresh layout that
        // contains that list is found next.
        home.findViewById(R.id.tv_zuixin).performClick();
        View videos = first(home, v -> v instanceof RecyclerView && ((RecyclerView) v).getAdapter() instanceof VideoListAdapter);
        Field pulled = SwipeRefreshLayout.class.getDeclaredField("mListener");   // what a pull down calls
        pulled.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) pulled.get(first(home, v -> v instanceof SwipeRefreshLayout
                && first(v, w -> w == videos) != null))).onRefresh();
        // After the refresh, the new post's text must appear in the video list.
        settle(() -> Screens.texts(videos).contains(words));
        // Climbs from the matching text to the list's direct child, which is the post's row, so
        // the location is read from that post only.
        View row = first(videos, v -> v instanceof TextView && words.equals(((TextView) v).getText().toString()));
        while (row.getParent() != videos) row = (View) row.getParent();
        assertEquals("故宫博物院", ((TextView) row.findViewById(R.id.tv_location)).getText().toString());
    }

    @Test
    public void aVideoPickedFromTheMediaStoreGoesToPublishingAsAVideoPost() throws Exception {
        // cat.png, added at 3000, is newer than the video at 2000, so the picture is cell 0 and
        // the video cell 1. Ticking the video must cover the picture cell with its disabled
        // overlay.
        Media.add(main, "cat.png", "image/png", 3000, 0);
        String video = Media.add(main, "river.mp4", "video/mp4", 2000, 12000);
        Intent intent = new Intent(main, MyImageGridActivity.class).putExtra("selectType", 0).putExtra("isFirst", true)
                .putExtra("option", new ImagePickerOption().setPickType(ImagePickerOption.PickType.All));
        MyImageGridActivity grid = Robolectric.buildActivity(MyImageGridActivity.class, intent).setup().get();
        RecyclerView cells = grid.findViewById(R.id.rv_pic_show);
        settle(() -> cells.getAdapter().getItemCount() == 2);
        laidOut(grid, R.id.rv_pic_show);
        tick(cells, 1);
        assertEquals(View.VISIBLE, cells.getChildAt(0).findViewById(R.id.iv_pic_unclick_bg).getVisibility());
        assertEquals("确定(1)", text(grid, R.id.tv_really));

        grid.findViewById(R.id.tv_really).performClick();
        Intent handed = nextStarted();
        // A video selection is handed on with selectType 2 and the video's own path.
        assertEquals(2, handed.getIntExtra("selectType", -1));
        assertEquals(video, ((ArrayList<GLImage>) handed.getSerializableExtra("imageList")).get(0).getPath());
        PublishMediaBaseActivity publish = open(PublishMediaBaseActivity.class, handed);
        assertEquals("发布视频", text(publish, R.id.tv_title_titletext));
    }

    @Test
    public void theSinglePickerListsPicturesAndVideosFiltersVideosAndHandsTheTappedOneBack() throws Exception {
        Media.add(main, "sea.png", "image/png", 3000, 0);
        // 65500 ms must show as "01:05": 65 whole seconds make 1 minute and 5 seconds.
        String video = Media.add(main, "waves.mp4", "video/mp4", 2000, 65500);
        ImageVpShowActivity.start(main, 7);
        ImageVpShowActivity show = open(ImageVpShowActivity.class, nextStarted());
        RecyclerView cells = show.findViewById(R.id.rv_pic_show);
        settle(() -> cells.getAdapter().getItemCount() == 2);

        // The video filter leaves a single cell. Tapping it finishes the picker at once with
        // RESULT_OK and that one video.
        show.findViewById(R.id.tv_video).performClick();
        idle();
        laidOut(show, R.id.rv_pic_show);
        assertEquals(1, cells.getChildCount());
        assertEquals("01:05", ((TextView) cells.getChildAt(0).findViewById(R.id.tv_video_time)).getText().toString());
        cells.getChildAt(0).performClick();
        assertTrue(show.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(show).getResultCode());
        ArrayList<GLImage> back = (ArrayList<GLImage>) shadowOf(show).getResultIntent().getSerializableExtra("imageList");
        assertEquals(1, back.size());
        assertEquals(video, back.get(0).getPath());
    }

    @Test
    public void theFolderPickerTicksInItsPreviewAndHandsTheSelectionBack() throws Exception {
        // b.png (2000) sorts before a.png (1000), so the older picture is cell 1. Clicking it
        // opens the preview at "2/2", and ticking pager position 1 selects it.
        String older = Media.add(main, "a.png", "image/png", 1000, 0);
        Media.add(main, "b.png", "image/png", 2000, 0);
        ImageGridActivity2.start(main, new ImagePickerOption().setPickType(ImagePickerOption.PickType.Image), 0, 8);
        ImageGridActivity2 grid = open(ImageGridActivity2.class, nextStarted());
        RecyclerView cells = grid.findViewById(R.id.rv_pic_show);
        settle(() -> cells.getAdapter().getItemCount() == 2);
        laidOut(grid, R.id.rv_pic_show).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.VISIBLE, grid.findViewById(R.id.fl_vp_image).getVisibility());
        assertEquals("2/2", text(grid, R.id.tv_image_position));
        RecyclerView pager = laidOut(grid, R.id.rv_image);
        pager.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_vp_select).performClick();
        idle();
        assertEquals("确定(1)", text(grid, R.id.tv_really));

        grid.findViewById(R.id.tv_really).performClick();
        assertTrue(grid.isFinishing());
        Intent back = shadowOf(grid).getResultIntent();
        // Pictures are handed back with selectType 1 and only the ticked path.
        assertEquals(1, back.getIntExtra("selectType", -1));
        ArrayList<GLImage> picked = (ArrayList<GLImage>) back.getSerializableExtra("imageList");
        assertEquals(1, picked.size());
        assertEquals(older, picked.get(0).getPath());
    }

    /** The folder picker's grid takes a tick, and its preview refuses a video beside a picture as the grid does. */
    @Test
    public void theFolderPickersGridTicksAndItsPreviewRefusesAVideoBesideAPicture() throws Exception {
        Media.add(main, "p1.png", "image/png", 3000, 0);
        Media.add(main, "clip.mp4", "video/mp4", 2000, 30000);
        ImageGridActivity2.start(main, new ImagePickerOption().setPickType(ImagePickerOption.PickType.All), 0, 8);
        ImageGridActivity2 grid = open(ImageGridActivity2.class, nextStarted());
        RecyclerView cells = grid.findViewById(R.id.rv_pic_show);
        settle(() -> cells.getAdapter().getItemCount() == 2);
        // p1 (3000) is cell 0 and the clip (2000) is cell 1. With p1 ticked, ticking the clip in
        // the preview is refused with the mixing toast, and the count stays at one.
        tick(laidOut(grid, R.id.rv_pic_show), 0);
        assertEquals("确定(1)", text(grid, R.id.tv_really));

        cells.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        laidOut(grid, R.id.rv_image).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_vp_select).performClick();
        idle();
        assertEquals("选择图片后不能选择视频", toast());
        assertEquals("确定(1)", text(grid, R.id.tv_really));
    }

    /** Browsing the gallery needs storage access only: both pickers list it without the camera's. */
    @Test
    public void thePickersListTheGalleryWithoutCameraAccess() throws Exception {
        // Only CAMERA is denied, and storage stays granted from start(). Both pickers must still
        // list the one picture.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        Media.add(main, "sea.png", "image/png", 3000, 0);
        ImageGridActivity2.start(main, new ImagePickerOption().setPickType(ImagePickerOption.PickType.Image), 0, 8);
        RecyclerView grid = open(ImageGridActivity2.class, nextStarted()).findViewById(R.id.rv_pic_show);
        settle(() -> grid.getAdapter().getItemCount() == 1);
        ImageVpShowActivity.start(main, 7);
        RecyclerView single = open(ImageVpShowActivity.class, nextStarted()).findViewById(R.id.rv_pic_show);
        settle(() -> single.getAdapter().getItemCount() == 1);
    }

    /** The picker's rules: videos of 5 s to 2 min, no video beside pictures, at most the option's count. */
    @Test
    public void thePickerRefusesShortVideosMixingAndMoreThanItsLimit() throws Exception {
        // Newest first, the cells are p1, p2, p3, short.mp4 and long.mp4 at indexes 0 to 4, and
        // the option allows 2 selections.
        Media.add(main, "p1.png", "image/png", 5000, 0);
        Media.add(main, "p2.png", "image/png", 4000, 0);
        Media.add(main, "p3.png", "image/png", 3000, 0);
        Media.add(main, "short.mp4", "video/mp4", 2000, 3000);
        Media.add(main, "long.mp4", "video/mp4", 1000, 30000);
        ImageGridActivity.start(main, new ImagePickerOption().setPickType(ImagePickerOption.PickType.All).setSelectMax(2), 0, 9);
        ImageGridActivity grid = open(ImageGridActivity.class, nextStarted());
        RecyclerView cells = grid.findViewById(R.id.rv_pic_show);
        settle(() -> cells.getAdapter().getItemCount() == 5);
        laidOut(grid, R.id.rv_pic_show);

        // short.mp4 lasts 3000 ms, under the 5 s minimum, so ticking it is refused with a toast.
        tick(cells, 3);
        assertEquals("只能发布大于5秒的视频哦", toast());

        tick(cells, 0);
        // Once p1 is ticked, the long video's cell is covered by its disabled overlay, and
        // clicking that overlay gives the mixing toast.
        View longVideo = cells.getChildAt(4).findViewById(R.id.iv_pic_unclick_bg);
        assertEquals(View.VISIBLE, longVideo.getVisibility());
        longVideo.performClick();
        assertEquals("选择图片后不能选择视频", toast());

        // p2 fills the limit of 2, so ticking p3 is refused. The video menu is refused too and
        // must start nothing.
        tick(cells, 1);
        tick(cells, 2);
        assertEquals("最多只能选择2张照片", toast());
        grid.findViewById(R.id.tv_menu_to_video).performClick();
        assertEquals("选择图片后不能选择视频", toast());
        assertEquals(null, nextStarted());
        assertEquals("确定(2)", text(grid, R.id.tv_really));
        // Confirming returns exactly the two ticked pictures, with selectType 1.
        grid.findViewById(R.id.tv_really).performClick();
        ArrayList<GLImage> back = (ArrayList<GLImage>) shadowOf(grid).getResultIntent().getSerializableExtra("imageList");
        assertEquals(2, back.size());
        assertEquals(1, shadowOf(grid).getResultIntent().getIntExtra("selectType", -1));
    }

    /**
     * Ticks through the cell's select icon, then lets work run and lays the list out again, so
     * later getChildAt calls see the rebound rows.
     */
    private static void tick(RecyclerView cells, int index) {
        cells.getChildAt(index).findViewById(R.id.iv_select).performClick();
        idle();
        cells.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        cells.layout(0, 0, 1080, 2000);
    }

    /** The publishing screen's text rules for a video: 10 characters at least, 100 at most, and a video. */
    @Test
    public void aVideoPostTakesTenToOneHundredCharactersAndNeedsItsVideo() throws Exception {
        // 8000 ms passes the 5 s minimum, so only the text rules decide below. The MIME type and
        // duration are set on the GLImage directly.
        GLImage clip = new GLImage(Media.add(main, "v.mp4", "video/mp4", 1, 8000));
        clip.mimeType = "video/mp4";
        clip.setDuration(8000);
        ArrayList<GLImage> picked = new ArrayList<>();
        picked.add(clip);
        PublishMediaBaseActivity publish = Robolectric.buildActivity(PublishMediaBaseActivity.class,
                new Intent(main, PublishMediaBaseActivity.class).putExtra("selectType", 2)
                        .putExtra("imageList", picked)).setup().get();
        idle();
        EditText content = publish.findViewById(R.id.edt_content);
        // Nine characters, one short of ten, so submitting is refused and the screen stays open.
        content.setText("一二三四五六七八九");
        publish.findViewById(R.id.tv_publush_opus_submit).performClick();
        assertEquals("请输入大于10字内容", toast());
        assertTrue(!publish.isFinishing());

        StringBuilder long120 = new StringBuilder();
        // 12 × 10 = 120 characters are offered. The field must keep only 100, and the counter must
        // read "100/100".
        for (int i = 0; i < 12; i++) long120.append("一二三四五六七八九十");
        content.setText(long120);
        assertEquals(100, content.getText().length());
        assertEquals("100/100", text(publish, R.id.tv_content_max_tips));

        // With an empty list and 11 characters of text, submitting is refused because no video was
        // chosen.
        PublishMediaBaseActivity empty = Robolectric.buildActivity(PublishMediaBaseActivity.class,
                new Intent(main, PublishMediaBaseActivity.class).putExtra("selectType", 2)
                        .putExtra("imageList", new ArrayList<GLImage>())).setup().get();
        ((EditText) empty.findViewById(R.id.edt_content)).setText("一二三四五六七八九十一");
        empty.findViewById(R.id.tv_publush_opus_submit).performClick();
        assertEquals("未选择视频", toast());
    }

    /** The camera's own rules: a shot goes to its preview, where retake deletes it; a clip under the minimum is dropped. */
    @Test
    public void theCameraShotGoesToItsPreviewWhereRetakeDeletesItAndAClipUnderFiveSecondsIsDropped() throws Exception {
        CameraActivity.start(main, 1, 1);
        CameraActivity camera = open(CameraActivity.class, nextStarted());
        // After the capture click, a 64×48 JPEG is dispatched as the picture the engine took.
        camera.findViewById(R.id.rl_button_capture).performClick();
        java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        PictureResult.Stub shot = stub(PictureResult.Stub.class);
        shot.isSnapshot = true;
        shot.data = jpeg.toByteArray();
        shot.size = new Size(64, 48);
        shot.format = PictureFormat.JPEG;
        engine(camera).dispatchOnPictureTaken(shot);
        // Waits until a start is recorded on the application's shadow before opening the preview.
        settle(() -> shadowOf(main.getApplication()).peekNextStartedActivity() != null);
        ImagePreviewRetakeActivity preview = open(ImagePreviewRetakeActivity.class, nextStarted());
        File saved = new File(((GLImage) preview.getIntent().getSerializableExtra("glImage")).getPath());
        // The saved shot's file name must start with "C_", and the file must hold bytes.
        assertTrue(saved.getName().startsWith("C_") && saved.length() > 0);
        // Retake asks for confirmation in a dialog. Confirming cancels the preview and deletes the
        // saved file.
        preview.findViewById(R.id.retake).performClick();
        Screens.click(Screens.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认"));
        assertTrue(preview.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(preview).getResultCode());
        assertTrue(!saved.exists());

        CameraActivity.startVideo(main, 2, 2, 120);
        CameraActivity recorder = open(CameraActivity.class, nextStarted());
        // 3000 ms is under the minimum. The recorder must show a toast, delete the clip and start
        // no preview.
        File clip = clip("V_short.mp4", 3000);
        engine(recorder).dispatchOnVideoTaken(videoOf(clip));
        idle();
        assertEquals("录制时间过短", toast());
        assertTrue(!clip.exists());
        assertEquals(null, nextStarted());
    }
}
