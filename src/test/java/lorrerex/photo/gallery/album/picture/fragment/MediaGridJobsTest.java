/*
 * Runs one long scenario over MainActivity's video and picture grids. It seeds four pictures and
 * three videos across the Camera and Trip albums. Operations come from the selection bar and the
 * More popup, and move or copy picks a target in the album dialog. Each step is checked against
 * files on disk, grid counts and DBHelper's favourite and private tables. The helpers are tab to
 * switch and wait, act to check one cell and press a button, popup to click an entry, toAlbum to
 * pick a folder by bucket name, and selectAllOrNone.
 */
package lorrerex.photo.gallery.album.picture.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import lorrerex.photo.gallery.album.picture.R;
import lorrerex.photo.gallery.album.picture.TestMedia;
import lorrerex.photo.gallery.album.picture.activity.MainActivity;
import lorrerex.photo.gallery.album.picture.activity.ShowImageActivity;
import lorrerex.photo.gallery.album.picture.utils.Constants;
import lorrerex.photo.gallery.album.picture.utils.DBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import stubs.mediastore.MediaStoreStandIn;

@RunWith(RobolectricTestRunner.class)
public class MediaGridJobsTest {
    private MainActivity main;

    @Test
    public void gridsShowTheirKindOpenTheViewerAndActOnSelection() throws Exception {
        MediaStoreStandIn store = TestMedia.store();
        File a = TestMedia.picture(store, "Camera", "a.jpg", 40, 30, 5000);
        File b = TestMedia.picture(store, "Camera", "b.jpg", 40, 30, 4000);
        File c = TestMedia.picture(store, "Camera", "c.jpg", 40, 30, 3000);
        File t = TestMedia.picture(store, "Trip", "t.jpg", 40, 30, 2000);
        File v = TestMedia.video(store, "Camera", "v.mp4", 1000);
        File w = TestMedia.video(store, "Trip", "w.mp4", 500);
        File x = TestMedia.video(store, "Camera", "x.mp4", 250);
        // main is assigned after seeding so the activity loads the seeded media on setup.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();

        GridView videos = tab(R.id.tabVideo, R.id.gvVideo);
        // Videos run newest first, v (1000), w (500), x (250), so position 1 is w.
        assertEquals(3, videos.getCount());
        assertEquals(View.VISIBLE, videos.getChildAt(0).findViewById(R.id.imgVideo).getVisibility());
        assertEquals("w.mp4", titleOfViewerAt(videos, 1));
        act(videos, 1, R.id.llDelete);
        ShadowDialog.getLatestDialog().findViewById(R.id.txtDialogConfirm).performClick();
        TestMedia.idle();
        assertFalse(w.exists());
        assertEquals(2, videos.getCount());
        // After w is deleted the grid is v, x, and position 1 is now x, which is moved to Trip.
        act(videos, 1, R.id.llMore);
        popup(R.id.popupMoveTo);
        toAlbum("Trip");
        assertTrue(!x.exists() && new File(t.getParent(), "x.mp4").exists());
        assertEquals(1, videos.getCount());

        GridView images = tab(R.id.tabImage, R.id.gvImage);
        // Pictures run a (5000), b (4000), c (3000), t (2000), so position 1 is b.
        assertEquals(4, images.getCount());
        assertEquals(View.GONE, images.getChildAt(0).findViewById(R.id.imgVideo).getVisibility());
        assertEquals("b.jpg", titleOfViewerAt(images, 1));

        // Checking one cell shows the operation bar. Select-all then checks all 4, and the second
        // press clears them and hides the bar.
        images.setItemChecked(0, true);
        assertEquals(View.VISIBLE, main.findViewById(R.id.llOperation).getVisibility());
        selectAllOrNone();
        assertEquals(4, images.getCheckedItemCount());
        selectAllOrNone();
        assertEquals(0, images.getCheckedItemCount());
        assertEquals(View.GONE, main.findViewById(R.id.llOperation).getVisibility());

        act(images, 0, R.id.llFavorite);
        assertTrue(new DBHelper(main).getFavoriteData(Constants.IMAGE_LIST.get(0).getMediaId()));
        // Share from the popup sends only the one checked picture.
        act(images, 0, R.id.llMore);
        popup(R.id.popupShare);
        ArrayList<?> shared = shadowOf(main).getNextStartedActivity().getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, shared.size());
        assertTrue(shared.get(0).toString().endsWith("a.jpg"));

        // Copy leaves a in Camera and writes a second a.jpg next to t.
        act(images, 0, R.id.llMore);
        popup(R.id.popupCopyTo);
        toAlbum("Trip");
        assertTrue(a.exists() && new File(t.getParent(), "a.jpg").exists());
        // Position 2 is c; the move removes it from Camera and puts it beside t.
        act(images, 2, R.id.llMore);
        popup(R.id.popupMoveTo);
        toAlbum("Trip");
        assertTrue(!c.exists() && new File(t.getParent(), "c.jpg").exists());

        // Trace: private on position 1 removes b and adds one private record, leaving two cells.
        // Delete on the new position 1 then removes t and leaves one.
        act(images, 1, R.id.llPrivate);
        assertFalse(b.exists());
        assertEquals(1, new DBHelper(main).getPrivateData().size());
        assertEquals(2, images.getCount());
        act(images, 1, R.id.llDelete);
        Dialog delete = ShadowDialog.getLatestDialog();
        // The warning names one file, so only the cell checked by act is selected.
        assertEquals("Are you sure to delete 1 files?", ((TextView) delete.findViewById(R.id.txtWarning)).getText().toString());
        delete.findViewById(R.id.txtDialogConfirm).performClick();
        TestMedia.idle();
        assertFalse(t.exists());
        assertEquals(1, images.getCount());
        // Deleting from the picture grid must leave the video v untouched.
        assertTrue(v.exists());
    }

    private GridView tab(int tab, int grid) {
        main.findViewById(tab).performClick();
        TestMedia.idle();
        return main.findViewById(grid);
    }

    /**
     * Taps the cell, builds the viewer from the intent main recorded and returns its toolbar
     * title.
     */
    private String titleOfViewerAt(GridView grid, int position) {
        grid.performItemClick(grid.getChildAt(position), position, position);
        Intent intent = shadowOf(main).getNextStartedActivity();
        ShowImageActivity viewer = Robolectric.buildActivity(ShowImageActivity.class, intent).setup().get();
        return ((TextView) viewer.findViewById(R.id.txtToolbarTitle)).getText().toString();
    }

    /**
     * Checks one cell, which brings up the operation bar, presses the given button and waits for
     * posted work.
     */
    private void act(GridView grid, int position, int button) {
        grid.setItemChecked(position, true);
        main.findViewById(button).performClick();
        TestMedia.idle();
    }

    private void popup(int item) {
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
        TestMedia.idle();
    }

    /**
     * Advances the paused main looper by one second before searching the window. It then clicks
     * the first view whose content description is "Select all", so each call toggles between all
     * and none.
     */
    private void selectAllOrNone() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ArrayList<View> found = new ArrayList<>();
        main.getWindow().getDecorView().findViewsWithText(found, "Select all", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        found.get(0).performClick();
        TestMedia.idle();
    }

    /**
     * Walks the dialog's rows alongside ALBUM_LIST_NEW, so it relies on the dialog listing albums
     * in that order. It clicks each row whose bucket name matches, with a null view, and clicks
     * nothing when no name matches.
     */
    private void toAlbum(String name) {
        ListView folders = ShadowDialog.getLatestDialog().findViewById(R.id.listViewFolder);
        for (int i = 0; i < folders.getCount(); i++) {
            if (Constants.ALBUM_LIST_NEW.get(i).getMediaBucketName().equals(name)) {
                folders.performItemClick(null, i, i);
            }
        }
        TestMedia.idle();
    }
}
