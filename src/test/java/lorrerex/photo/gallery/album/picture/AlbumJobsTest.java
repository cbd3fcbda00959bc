/*
 * Runs the album tab of MainActivity end to end under Robolectric. setUp puts two pictures in
 * Beach and one video in Cats into the media store from TestMedia and clears shared lists in
 * Constants. It then builds MainActivity. Helpers open the tab, tap grid cells, and follow the
 * started intent into the next activity. They can also choose an entry from a cell's More popup.
 * The tests cover album order and the Favorite album, opening and deleting items, and the More
 * menu's Detail, private and Delete actions.
 */
package lorrerex.photo.gallery.album.picture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import lorrerex.photo.gallery.album.picture.activity.AlbumItemActivity;
import lorrerex.photo.gallery.album.picture.activity.MainActivity;
import lorrerex.photo.gallery.album.picture.activity.ShowImageActivity;
import lorrerex.photo.gallery.album.picture.utils.AppUtils;
import lorrerex.photo.gallery.album.picture.utils.Constants;
import lorrerex.photo.gallery.album.picture.utils.DBHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import stubs.mediastore.MediaStoreStandIn;

@RunWith(RobolectricTestRunner.class)
public class AlbumJobsTest {
    private File b1, b2, cat;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        MediaStoreStandIn store = TestMedia.store();
        // Static lists the app fills while loading; they are cleared before MainActivity is built,
        // so items left by an earlier test do not count.
        Constants.CUSTOM_MEDIA_ARRAY_LIST.clear();
        Constants.IMAGE_LIST.clear();
        b1 = TestMedia.picture(store, "Beach", "b1.jpg", 40, 30, 3000);
        b2 = TestMedia.picture(store, "Beach", "b2.jpg", 80, 60, 2000);
        cat = TestMedia.video(store, "Cats", "c.mp4", 1000);
        main = Robolectric.buildActivity(MainActivity.class).setup();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private GridView albums() {
        // Idling after the tab tap lets the posted album load finish before the grid is read.
        main.get().findViewById(R.id.tabAlbum).performClick();
        idle();
        return main.get().findViewById(R.id.gvAlbumName);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static Intent started(Activity from, GridView grid, int position) {
        // Position doubles as the id argument.
        grid.performItemClick(grid.getChildAt(position), position, position);
        // Null when the tap started nothing; a non-null intent is taken off the queue.
        return shadowOf(from).getNextStartedActivity();
    }

    private static <T extends Activity> T tap(Activity from, GridView grid, int position, Class<T> next) {
        // The next activity gets the very intent the tap produced, so its extras arrive as they
        // would in the app.
        return Robolectric.buildActivity(next, started(from, grid, position)).setup().get();
    }

    private static void more(GridView grid, int position, String action) {
        grid.getChildAt(position).findViewById(R.id.imgMore).performClick();
        // The newest popup's content is read as a ViewGroup of TextViews, and every row whose text
        // matches the action is clicked.
        ViewGroup items = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < items.getChildCount(); i++) {
            if (((TextView) items.getChildAt(i)).getText().toString().equals(action)) items.getChildAt(i).performClick();
        }
        idle();
    }

    @Test
    public void albumGridListsFoldersThenFavoriteFirst() {
        GridView grid = albums();
        assertEquals(2, grid.getCount());
        assertEquals("Beach", text(grid.getChildAt(0), R.id.txtAlbum));
        assertEquals("(2)", text(grid.getChildAt(0), R.id.txtCount));
        // Beach's cover is b1.
        assertEquals(b1.getPath(), Constants.ALBUM_LIST_NEW.get(0).getMediaPath());
        assertEquals("Cats", text(grid.getChildAt(1), R.id.txtAlbum));
        assertEquals(View.VISIBLE, grid.getChildAt(1).findViewById(R.id.imgVideo).getVisibility());

        AlbumItemActivity album = tap(main.get(), grid, 0, AlbumItemActivity.class);
        ShowImageActivity viewer = tap(album, album.findViewById(R.id.gvAlbumItem), 1, ShowImageActivity.class);
        viewer.findViewById(R.id.llMore).performClick();
        // Marks b2 (Beach item 1) as a favourite from the viewer's More popup.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popupFavorite).performClick();
        // Pausing and resuming makes MainActivity reload, so the new Favorite album appears.
        main.pause().resume();

        grid = albums();
        // Favorite now comes first, with one item, and its cover is b2.
        assertEquals(3, grid.getCount());
        assertEquals("Favorite", text(grid.getChildAt(0), R.id.txtAlbum));
        assertEquals("(1)", text(grid.getChildAt(0), R.id.txtCount));
        assertEquals(b2.getPath(), Constants.ALBUM_LIST_NEW.get(0).getMediaPath());
    }

    @Test
    public void folderAndFavoriteAlbumsOpenTheirItems() {
        albums();
        // albums() runs first so the media list is filled; index 2 is the video, as the Favorite
        // check further down confirms.
        new DBHelper(main.get()).addToFavorite(Constants.CUSTOM_MEDIA_ARRAY_LIST.get(2));
        // Reloaded grid: Favorite at 0, Beach at 1.
        GridView grid = albums();

        ActivityController<AlbumItemActivity> beach = Robolectric.buildActivity(AlbumItemActivity.class, started(main.get(), grid, 1)).setup();
        AlbumItemActivity album = beach.get();
        assertEquals("Beach", text(album.findViewById(R.id.toolbar), R.id.txtToolbarTitle));
        GridView items = album.findViewById(R.id.gvAlbumItem);
        assertEquals(2, items.getCount());
        ShowImageActivity viewer = tap(album, items, 1, ShowImageActivity.class);
        assertEquals("b2.jpg", text(viewer.findViewById(R.id.toolbar), R.id.txtToolbarTitle));
        viewer.findViewById(R.id.llDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtDialogConfirm).performClick();
        // Resuming the album reloads it, so the same grid view now counts one item.
        beach.pause().resume();
        assertEquals(1, items.getCount());
        assertFalse(b2.exists());
        album.onBackPressed();
        // Back and resume refresh the main grid after the deletion.
        main.pause().resume();

        album = tap(main.get(), grid, 0, AlbumItemActivity.class);
        assertEquals("Favorite", text(album.findViewById(R.id.toolbar), R.id.txtToolbarTitle));
        assertEquals(1, ((GridView) album.findViewById(R.id.gvAlbumItem)).getCount());
        assertEquals(cat.getPath(), Constants.IMAGE_LIST.get(0).getMediaPath());
        album.onBackPressed();
        main.pause().resume();
        // Leaving the Favorite album is expected to reset this static flag.
        assertFalse(Constants.flagForFavorite);
    }

    @Test
    public void albumMoreMenuDetailPrivateDelete() {
        GridView grid = albums();
        more(grid, 0, "Detail");
        Dialog detail = ShadowDialog.getLatestDialog();
        assertEquals("Beach", ((TextView) detail.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("2", ((TextView) detail.findViewById(R.id.txtCount)).getText().toString());
        // The size is the two Beach files' lengths formatted together, and the path is their
        // folder.
        assertEquals(AppUtils.getFileSize(b1.length() + b2.length()), ((TextView) detail.findViewById(R.id.txtSize)).getText().toString());
        assertEquals(b1.getParent(), ((TextView) detail.findViewById(R.id.txtPath)).getText().toString());

        more(grid, 0, "Add to private");
        // Both pictures leave their folder, two private rows are recorded, and the first one's new
        // path exists; Beach disappears, leaving Cats at position 0.
        assertFalse(b1.exists() || b2.exists());
        assertEquals(1, grid.getCount());
        DBHelper dbHelper = new DBHelper(main.get());
        assertEquals(2, dbHelper.getPrivateData().size());
        assertTrue(new File(dbHelper.getPrivateData().get(0).getMediaNewPath()).exists());
        dbHelper.close();

        more(grid, 0, "Delete");
        // Cancelling the delete dialog must leave the video in place.
        ShadowDialog.getLatestDialog().findViewById(R.id.txtDialogCancel).performClick();
        assertTrue(cat.exists());
        more(grid, 0, "Delete");
        ShadowDialog.getLatestDialog().findViewById(R.id.txtDialogConfirm).performClick();
        // The confirmed delete finishes through posted work, so the looper is idled before the
        // checks.
        idle();
        assertFalse(cat.exists());
        assertEquals(0, grid.getCount());
    }
}
