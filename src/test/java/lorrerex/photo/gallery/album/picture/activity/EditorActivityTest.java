/*
 * Writes an 1800x1200 picture, makes it the only IMAGE_LIST entry and opens ShowImageActivity at
 * position 0. The edit button there starts the intent from which EditorActivity is built. The
 * tests check the option list, filter and crop size that each control row gives, and that saving
 * queues a single background task and creates the output folder. The device configuration is set
 * before the viewer so the editor sees it on creation.
 */
package lorrerex.photo.gallery.album.picture.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import lorrerex.photo.gallery.album.picture.R;
import lorrerex.photo.gallery.album.picture.TestMedia;
import lorrerex.photo.gallery.album.picture.filters.IF1977Filter;
import lorrerex.photo.gallery.album.picture.model.CustomMedia;
import lorrerex.photo.gallery.album.picture.utils.Constants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The editor opened from the viewer on a 1800x1200 picture; GPUImage needs GL ES 2, so the host reports it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1000dp")
public class EditorActivityTest {
    private EditorActivity activity;
    private GPUImageView gpuImageView;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ConfigurationInfo info = new ConfigurationInfo();
        // reqGlEsVersion packs the major version in the upper 16 bits and the minor in the lower
        // 16, so 0x20000 reads as 2.0.
        info.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(info);
        // store must run first, since it points the app paths at this test's storage and makes
        // AsyncTask work run in line.
        File picture = TestMedia.picture(TestMedia.store(), "Camera", "IMG_0001.jpg", 1800, 1200, 0);
        Constants.IMAGE_LIST.clear();
        // The list is cleared first so that position 0 is this picture.
        Constants.IMAGE_LIST.add(new CustomMedia(1, 1, 0, "", "", "Camera", picture.getPath()));
        ShowImageActivity viewer = Robolectric.buildActivity(ShowImageActivity.class,
                new Intent(context, ShowImageActivity.class).putExtra(Constants.INT_position, 0)).setup().get();
        viewer.findViewById(R.id.llEdit).performClick();
        activity = Robolectric.buildActivity(EditorActivity.class, shadowOf(viewer).getNextStartedActivity()).setup().get();
        gpuImageView = activity.findViewById(R.id.gpuImageView);
    }

    private void tap(int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        // Draining first lets the RecyclerView lay out and bind its holders;
        // findViewHolderForAdapterPosition returns null for a position that is not bound.
        TestMedia.idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void controlsShowOptionsFiltersAndCrops() {
        // The working bitmap is 900x600, half the 1800x1200 source on each side, which keeps the
        // 3:2 shape.
        assertEquals(900, Constants.cropBitmap.getWidth());
        assertEquals(600, Constants.cropBitmap.getHeight());
        RecyclerView options = activity.findViewById(R.id.rvOption);

        tap(R.id.rvControl, 0);
        // Control 0 fills the option list with 21 filters, and option 1 applies IF1977Filter.
        assertEquals(21, options.getAdapter().getItemCount());
        tap(R.id.rvOption, 1);
        assertEquals(IF1977Filter.class, gpuImageView.getFilter().getClass());

        tap(R.id.rvControl, 1);
        // Control 1 switches the list to 10 crop options.
        assertEquals(10, options.getAdapter().getItemCount());
        tap(R.id.rvOption, 3);
        // Crop option 3 keeps the height of 600 and cuts the width to 480, a 4:5 shape; option 0
        // brings back the full 900.
        assertEquals(480, Constants.cropBitmap.getWidth());
        assertEquals(600, Constants.cropBitmap.getHeight());
        tap(R.id.rvOption, 0);
        assertEquals(900, Constants.cropBitmap.getWidth());

        Class<?>[] adjust = {GPUImageBrightnessFilter.class, GPUImageContrastFilter.class,
                GPUImageGaussianBlurFilter.class, GPUImageSaturationFilter.class, GPUImageHueFilter.class};
        // Controls 2 to 6 each show the seek bar, hide the option list and set the filter at the
        // same index in adjust.
        for (int i = 0; i < adjust.length; i++) {
            tap(R.id.rvControl, i + 2);
            assertEquals(View.VISIBLE, activity.findViewById(R.id.seekBar).getVisibility());
            assertEquals(View.GONE, options.getVisibility());
            assertEquals(adjust[i], gpuImageView.getFilter().getClass());
        }
    }

    @Test
    public void saveReachesTheGlStepAndUpLeavesWithoutSaving() {
        List<Runnable> rendering = new ArrayList<>();
        // Replaces the in-line executor set by store, so background work is collected here instead
        // of run.
        ShadowPausedAsyncTask.overrideExecutor(rendering::add);
        shadowOf(activity).clickMenuItem(R.id.menuSave);
        // The background step waits for GPUImage's GL thread, which does not run here.
        assertEquals(1, rendering.size());
        File gallery = new File(Environment.getExternalStorageDirectory(), "Pictures/Gallery");
        // The output folder exists before the background step runs.
        assertTrue(gallery.isDirectory());

        shadowOf(activity).clickMenuItem(android.R.id.home);
        // Home finishes the editor while the save task is still only queued.
        assertTrue(activity.isFinishing());
    }
}
