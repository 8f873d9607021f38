/*
 * Tests publishing a picture post and finding it in the recommended feed, plus the publish
 * screen's input checks. The homepage is a React Native view created by its view manager and
 * attached to the main screen, so the feed's views can be searched there. The image picker is
 * skipped: the publish screen is built directly with the intent the picker would hand on, carrying
 * one small PNG. After submitting, the test waits for the screen to finish and for the post text
 * to show in the feed.
 */
package com.alnoria.jobs;

import static com.alnoria.jobs.Screens.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;


import com.alnoria.AppRun;
import com.alnoria.AppRunCase;
import com.alnoria.MainActivity;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.telvimex.module.media.R;
import com.telvimex.module.media.ui.activity.MyImageGridActivity;
import com.telvimex.module.media.ui.activity.PublishMediaBaseActivity;
import com.telvimex.module.pick.imagepicker.model.GLImage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** Jobs 14 and 15: publishing a post and finding it in the forum feed. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ForumJobTest extends AppRunCase {

    private MainActivity main;

    @Before
    public void start() {
        AppRun.startApp();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppRun.login("fan1", "0", "123456");
    }

    /** A picture as the picker hands it on: a small PNG file in the app's cache. */
    static GLImage picture(Context context) throws Exception {
        File file = new File(context.getCacheDir(), "p1.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        GLImage image = new GLImage(file.getAbsolutePath());
        image.mimeType = "image/png";
        image.width = 40;
        image.height = 30;
        return image;
    }

    @Test
    public void aPublishedPicturePostShowsInTheRecommendedFeed() throws Exception {
        // The homepage view is added to main's content view, so its tab buttons and the feed it
        // loads sit under main's view tree.
        ViewManager manager = AppRun.rn().getViewManager("RCTHomepageView");
        View home = manager.createView(new ThemedReactContext(AppRun.rn().getCurrentReactContext(), main));
        ((ViewGroup) main.findViewById(android.R.id.content)).addView(home);
        // toPublishActivity opens the image grid first and flags it with isFirst. The test checks
        // that intent but does not build the grid.
        AppRun.call("IntentModule", "toPublishActivity");
        settle(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent grid = shadowOf(main).getNextStartedActivity();
        assertEquals(MyImageGridActivity.class.getName(), grid.getComponent().getClassName());
        assertTrue(grid.getBooleanExtra("isFirst", false));

        ArrayList<GLImage> picked = new ArrayList<>();
        picked.add(picture(main));
        // Type 1 and a one-picture list make this a picture post.
        Intent handedOn = new Intent(main, PublishMediaBaseActivity.class)
                .putExtra("selectType", 1).putExtra("imageList", picked);
        PublishMediaBaseActivity publish = Robolectric.buildActivity(PublishMediaBaseActivity.class, handedOn).setup().get();
        AppRun.idle();
        String text = "今天去了故宫博物院，看到了很多很漂亮的古代建筑和文物";
        ((EditText) publish.findViewById(R.id.edt_content)).setText(text);
        publish.findViewById(R.id.tv_publush_opus_submit).performClick();
        // The publish screen finishes only after a successful submit, so the feed is checked
        // afterwards.
        settle(publish::isFinishing);

        // The recommended tab is tapped, and the test waits for the new post text to load into the
        // feed.
        home.findViewById(R.id.tv_tuijian).performClick();
        settle(() -> texts(main.findViewById(android.R.id.content)).contains(text));
    }

    @Test
    public void aPicturePostNeedsTwentyCharactersAndAPicture() throws Exception {
        ArrayList<GLImage> picked = new ArrayList<>();
        picked.add(picture(main));
        PublishMediaBaseActivity publish = Robolectric.buildActivity(PublishMediaBaseActivity.class,
                new Intent(main, PublishMediaBaseActivity.class).putExtra("selectType", 1)
                        .putExtra("imageList", picked)).setup().get();
        ((EditText) publish.findViewById(R.id.edt_content)).setText("一二三四五六七八九十一二三四五六七八九");
        publish.findViewById(R.id.tv_publush_opus_submit).performClick();
        AppRun.idle();
        assertTrue(toast().contains("请输入大于20字内容"));
        assertTrue(!publish.isFinishing());

        PublishMediaBaseActivity empty = Robolectric.buildActivity(PublishMediaBaseActivity.class,
                new Intent(main, PublishMediaBaseActivity.class).putExtra("selectType", 1)
                        .putExtra("imageList", new ArrayList<GLImage>())).setup().get();
        ((EditText) empty.findViewById(R.id.edt_content)).setText("一二三四五六七八九十一二三四五六七八九十");
        empty.findViewById(R.id.tv_publush_opus_submit).performClick();
        assertTrue(toast().contains("未选择照片"));
    }

    private static String toast() {
        // The toast's text is read from its view, so it depends on the toast having a view with
        // TextViews in it.
        return texts(org.robolectric.shadows.ShadowToast.getLatestToast().getView());
    }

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
