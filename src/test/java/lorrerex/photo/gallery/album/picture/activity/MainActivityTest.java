/*
 * setUp writes two Camera pictures a second apart and a Movies video 40 days back, and starts
 * MainActivity with storage denied. It checks that no fragment exists, then grants storage and
 * calls the permission callback directly. The tests then read the timeline, album, image and video
 * grids and the sort menu, and check the back steps. Each screen fills the static Constants lists,
 * so assertions read them after the matching tab has been shown.
 */
package lorrerex.photo.gallery.album.picture.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;

import lorrerex.photo.gallery.album.picture.R;
import lorrerex.photo.gallery.album.picture.TestMedia;
import lorrerex.photo.gallery.album.picture.model.CustomMedia;
import lorrerex.photo.gallery.album.picture.utils.Constants;
import stubs.mediastore.MediaStoreStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static final long DAY = 24L * 60 * 60 * 1000;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        MediaStoreStandIn store = TestMedia.store();
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        // Starting denied tests that nothing loads before the permission is granted.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(storage);
        long now = System.currentTimeMillis();
        TestMedia.picture(store, "Camera", "b.jpg", 40, 30, now);
        TestMedia.picture(store, "Camera", "a.jpg", 40, 30, now - 1000);
        // Forty days back is always in an earlier calendar month, so the video lands in a separate
        // month section from the pictures.
        TestMedia.video(store, "Movies", "c.mp4", now - 40 * DAY);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestMedia.idle();
        // No screen until the storage permission is granted.
        assertEquals(0, activity.getSupportFragmentManager().getFragments().size());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        // The callback is invoked directly with a granted result for the write request code, and
        // the screens load from there.
        activity.onRequestPermissionsResult(Constants.REQUEST_CODE_PERMISSION_WRITE,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        TestMedia.idle();
    }

    @Test
    public void screensShowMonthsAlbumsImagesAndVideos() {
        assertTrue(new File(Constants.EXTERNAL_DIRECTORY).isDirectory());
        GridView months = activity.findViewById(R.id.gvTimeLineAlbum);
        // One section for the two recent pictures and one for the older video, with counts (2) and
        // (1).
        assertEquals(2, months.getAdapter().getCount());
        assertEquals("(2)", text(months, 0, R.id.txtCount));
        assertEquals("(1)", text(months, 1, R.id.txtCount));

        show(R.id.tabAlbum);
        // One album each for Camera and Movies.
        assertEquals(2, ((GridView) activity.findViewById(R.id.gvAlbumName)).getAdapter().getCount());

        show(R.id.tabImage);
        assertEquals(2, ((GridView) activity.findViewById(R.id.gvImage)).getAdapter().getCount());
        for (CustomMedia media : Constants.IMAGE_LIST) {
            // The image tab fills IMAGE_LIST with pictures only.
            assertTrue(media.getMediaPath().endsWith(".jpg"));
        }

        show(R.id.tabVideo);
        assertEquals(1, ((GridView) activity.findViewById(R.id.gvVideo)).getAdapter().getCount());
        // The video tab refills the same IMAGE_LIST, so it now holds just the video.
        assertTrue(Constants.IMAGE_LIST.get(0).getMediaPath().endsWith("c.mp4"));
    }

    @Test
    public void sortMenuReordersImages() {
        show(R.id.tabImage);
        // The default order is newest first, which puts b.jpg first.
        assertTrue(Constants.IMAGE_LIST.get(0).getMediaPath().endsWith("b.jpg"));
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.sortTitle).setTitle("Title"));
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.sortAscending).setTitle("Ascending"));
        assertTrue(Constants.IMAGE_LIST.get(0).getMediaPath().endsWith("a.jpg"));
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.sortTime).setTitle("Time"));
        // Switching the key to time keeps the ascending direction, so the older a.jpg stays first.
        assertTrue(Constants.IMAGE_LIST.get(0).getMediaPath().endsWith("a.jpg"));
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.sortDescending).setTitle("Descending"));
        assertTrue(Constants.IMAGE_LIST.get(0).getMediaPath().endsWith("b.jpg"));
    }

    @Test
    public void backClosesTheMonthThenLeaves() {
        GridView months = activity.findViewById(R.id.gvTimeLineAlbum);
        // Position 1 is the older month, the one holding the video.
        shadowOf(months).performItemClick(1);
        TestMedia.idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llAlbum).getVisibility());
        assertEquals(Constants.SECTION_LIST.get(1).getTimestamp(),
                ((TextView) activity.findViewById(R.id.txtToolbarTitle)).getText().toString());

        activity.onBackPressed();
        // The first back press only closes the open month.
        assertEquals(View.GONE, activity.findViewById(R.id.llAlbum).getVisibility());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    private void show(int tab) {
        activity.findViewById(tab).performClick();
        TestMedia.idle();
    }

    private static String text(GridView grid, int position, int id) {
        // Builds the row fresh, with no recycled view, so the text comes from the adapter's data
        // at that position.
        return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(id)).getText().toString();
    }
}
