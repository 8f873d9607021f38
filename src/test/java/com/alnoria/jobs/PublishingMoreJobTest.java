/*
 * Drives the media picker, the picture edit pager and the camera round trip under Robolectric,
 * using a fake media-store provider that start registers and clearMedia empties after each test.
 * start brings the app up, grants storage and camera permissions, installs the provider under
 * MediaStore.AUTHORITY and builds the MainActivity that photo uses as its context for adding rows.
 * Each test builds the next screen from the intent the previous screen started, clicks the real
 * views, and checks the extras or results those screens pass on.
 */
package com.alnoria.jobs;

import static com.alnoria.jobs.Screens.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnoria.AppRun;
import com.alnoria.AppRunCase;
import com.alnoria.MainActivity;
import com.telvimex.module.media.ui.activity.MyImageGridActivity;
import com.telvimex.module.media.ui.activity.PublishMediaBaseActivity;
import com.telvimex.module.pick.R;
import com.telvimex.module.pick.camera.ImagePreviewRetakeActivity;
import com.telvimex.module.pick.imagepicker.model.GLImage;
import com.telvimex.module.pick.imagepicker.option.ImagePickerOption;
import com.telvimex.module.pick.opengl.CameraActivity;
import com.telvimex.module.pick.ui.activity.ImageVPEditActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

/** Job 15, the rest: picking from the media store, the picture pager, the camera's way back. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PublishingMoreJobTest extends AppRunCase {

    private MainActivity main;

    @Before
    public void start() {
        // The app is started and permissions are granted before any screen is built, so the picker
        // and camera screens created later find the permissions already held.
        AppRun.startApp();
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        // Queries the screens make against MediaStore.AUTHORITY go to the shared test provider
        // declared in PublishingMediaJobTest, whose rows photo fills.
        Robolectric.setupContentProvider(PublishingMediaJobTest.Media.class, MediaStore.AUTHORITY);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void clearMedia() {
        // The provider's rows are reached through the class, not an instance, so they outlive a
        // test; clearing them keeps one test's photos out of the next test's grid.
        PublishingMediaJobTest.Media.rows.clear();
    }

    /**
     * Adds an image row with the given added time and returns the path stored for it; the tests
     * later compare GLImage paths against this returned value.
     */
    private String photo(String name, long added) throws Exception {
        return PublishingMediaJobTest.Media.add(main, name, "image/png", added, 0);
    }

    /**
     * Opens the picker with pick type All, selectType 0 and isFirst true; setup runs the full
     * lifecycle, so the grid starts loading from the provider at once.
     */
    private MyImageGridActivity grid() {
        Intent intent = new Intent(main, MyImageGridActivity.class)
                .putExtra("option", new ImagePickerOption().setPickType(ImagePickerOption.PickType.All))
                .putExtra("selectType", 0).putExtra("isFirst", true);
        return Robolectric.buildActivity(MyImageGridActivity.class, intent).setup().get();
    }

    @Test
    public void thePickerListsTheMediaStoreNewestFirstAndHandsThePickOnToPublishing() throws Exception {
        photo("old.png", 1000);
        String newest = photo("new.png", 2000);
        MyImageGridActivity grid = grid();
        RecyclerView cells = grid.findViewById(R.id.rv_pic_show);
        // Loading does not finish synchronously, so this waits until the adapter holds both rows
        // and both cells are laid out. The first child is then new.png, since added 2000 sorts
        // above added 1000.
        settle(() -> cells.getAdapter().getItemCount() == 2 && cells.getChildCount() == 2);

        // Ticking the first cell's select mark changes the confirm label to end in the count (1).
        cells.getChildAt(0).findViewById(R.id.iv_select).performClick();
        AppRun.idle();
        TextView really = grid.findViewById(R.id.tv_really);
        assertEquals("确定(1)", really.getText().toString());
        really.performClick();
        // Confirming starts the publishing screen with the selected GLImage list under imageList
        // and finishes the picker, which the next checks confirm.
        Intent next = shadowOf(grid).getNextStartedActivity();
        assertEquals(PublishMediaBaseActivity.class.getName(), next.getComponent().getClassName());
        ArrayList<GLImage> handed = (ArrayList<GLImage>) next.getSerializableExtra("imageList");
        assertEquals(1, handed.size());
        assertEquals(newest, handed.get(0).getPath());
        assertTrue(grid.isFinishing());
    }

    @Test
    public void theEditPagerCountsThePicturesAndDeletingOneReturnsTheRest() throws Exception {
        // Two picked photos are opened at position 1, the second of two, so the pager title reads
        // 2/2.
        ArrayList<GLImage> picked = new ArrayList<>();
        picked.add(new GLImage(photo("a.png", 1)));
        picked.add(new GLImage(photo("b.png", 2)));
        ActivityController<ImageVPEditActivity> c = Robolectric.buildActivity(ImageVPEditActivity.class,
                new Intent(main, ImageVPEditActivity.class).putExtra("imageList", picked)
                        .putExtra("position", 1).putExtra("type", "edit")).setup();
        ImageVPEditActivity edit = c.get();
        TextView title = edit.findViewById(R.id.tv_title_titletext);
        assertEquals("2/2", title.getText().toString());

        // Deleting the shown picture, b.png, leaves a one-item list. The title becomes 1/1, and
        // the screen sets RESULT_OK with the remaining list, whose only entry is a.png.
        edit.findViewById(R.id.iv_del).performClick();
        assertEquals("1/1", title.getText().toString());
        ShadowActivity shadow = shadowOf(edit);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        ArrayList<GLImage> rest = (ArrayList<GLImage>) shadow.getResultIntent().getSerializableExtra("imageList");
        assertEquals(1, rest.size());
        assertEquals(picked.get(0).getPath(), rest.get(0).getPath());
    }

    @Test
    public void aPhotoTakenFromThePickerComesBackSelected() throws Exception {
        // No photos are added here; the grid is idled so its load settles before the camera menu
        // is tapped.
        MyImageGridActivity grid = grid();
        AppRun.idle();
        grid.findViewById(R.id.tv_menu_to_picture).performClick();
        AppRun.idle();
        Intent toCamera = shadowOf(grid).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), toCamera.getComponent().getClassName());

        // The camera screen is built from the exact intent the picker started, so that the same
        // intent can key the result later delivered back to the picker.
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, toCamera).setup().get();
        GLImage shot = new GLImage(photo("C_shot.jpg", 3));
        ImagePreviewRetakeActivity.start(camera, shot);   // what the camera's snapshot callback does
        Intent toPreview = shadowOf(camera).getNextStartedActivity();
        ImagePreviewRetakeActivity preview = Robolectric.buildActivity(ImagePreviewRetakeActivity.class, toPreview).setup().get();
        // OK on the preview finishes it with a result intent carrying the confirmed shot.
        preview.findViewById(R.id.btn_ok).performClick();
        assertTrue(preview.isFinishing());
        Intent confirmed = shadowOf(preview).getResultIntent();

        // Results are not routed between built activities here, so each one is delivered by hand:
        // first preview to camera, after which the camera finishes, then the camera's own code and
        // intent to the picker.
        shadowOf(camera).receiveResult(toPreview, Activity.RESULT_OK, confirmed);
        assertTrue(camera.isFinishing());
        shadowOf(grid).receiveResult(toCamera, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        AppRun.idle();
        // The returned shot arrives in the picker already selected, so the confirm label shows a
        // count of one with no tap in the grid.
        assertEquals("确定(1)", ((TextView) grid.findViewById(R.id.tv_really)).getText().toString());
    }
}
