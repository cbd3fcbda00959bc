/*
 * Exercises the timeline that MainActivity shows first. Months are grouped with a cover and a
 * count, and tapping a month opens its items with the same selection operations as the media
 * grids. Back then returns to the month grid with updated counts. The second test moves two
 * same-named files into a new album. The tap and more helpers idle after each click, and more also
 * checks that the More popup sits flush with the right edge of the window.
 */
package lorrerex.photo.gallery.album.picture.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Calendar;
import java.util.GregorianCalendar;

import lorrerex.photo.gallery.album.picture.R;
import lorrerex.photo.gallery.album.picture.TestMedia;
import lorrerex.photo.gallery.album.picture.activity.MainActivity;
import lorrerex.photo.gallery.album.picture.utils.Constants;
import lorrerex.photo.gallery.album.picture.utils.DBHelper;
import stubs.mediastore.MediaStoreStandIn;

@RunWith(RobolectricTestRunner.class)
public class TimeLineJobsTest {
    private MainActivity main;

    private void tap(View view) {
        view.performClick();
        TestMedia.idle();
    }

    /**
     * Reads the popup window's x offset from its root layout params. x plus the content width must
     * equal the decor view width, so the popup ends exactly at the right edge.
     */
    private void more(int entry) {
        tap(main.findViewById(R.id.llMore));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The popup opens right-aligned on the screen, not past its right edge.
        int x = ((WindowManager.LayoutParams) popup.getContentView().getRootView().getLayoutParams()).x;
        assertEquals(main.getWindow().getDecorView().getWidth(), x + popup.getContentView().getWidth());
        tap(popup.getContentView().findViewById(entry));
    }

    /**
     * Joins the month name and count labels of one month cell, as in "March 2023 (5)".
     */
    private static String month(GridView months, int i) {
        View row = months.getChildAt(i);
        return ((TextView) row.findViewById(R.id.txtAlbum)).getText() + " " + ((TextView) row.findViewById(R.id.txtCount)).getText();
    }

    @Test
    public void timeline() throws Exception {
        MediaStoreStandIn store = TestMedia.store();
        // Five items fall on March 20 down to March 16, the last of them the video. d, 60 days
        // back, falls in January, so the timeline has two months.
        long mar = new GregorianCalendar(2023, Calendar.MARCH, 20).getTimeInMillis(), day = 86400000L;
        File a = TestMedia.picture(store, "Camera", "a.jpg", 40, 30, mar);
        File b = TestMedia.picture(store, "Camera", "b.jpg", 40, 30, mar - day);
        File c = TestMedia.picture(store, "Camera", "c.jpg", 40, 30, mar - 2 * day);
        TestMedia.picture(store, "Camera", "e.jpg", 40, 30, mar - 3 * day);
        File v = TestMedia.video(store, "Camera", "v.mp4", mar - 4 * day);
        File d = TestMedia.picture(store, "Download", "d.jpg", 40, 30, mar - 60 * day);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestMedia.idle();

        GridView months = main.findViewById(R.id.gvTimeLineAlbum);
        // The March count of 5 includes the video. Each cover is the month's newest item: a for
        // March, d for January.
        assertEquals("March 2023 (5)", month(months, 0));
        assertEquals("January 2023 (1)", month(months, 1));
        assertEquals(a.getPath(), Constants.SECTION_LIST.get(0).getCover());
        assertEquals(d.getPath(), Constants.SECTION_LIST.get(1).getCover());

        months.performItemClick(months.getChildAt(0), 0, 0);
        TestMedia.idle();
        GridView items = main.findViewById(R.id.gvTimeLineItem);
        assertEquals(View.VISIBLE, main.findViewById(R.id.llAlbum).getVisibility());
        assertEquals("March 2023", ((TextView) main.findViewById(R.id.txtToolbarTitle)).getText().toString());
        assertEquals(5, items.getCount());

        // Items run newest first a, b, c, e, v, so index 0 is a.
        items.setItemChecked(0, true);
        assertEquals(View.VISIBLE, main.findViewById(R.id.llOperation).getVisibility());
        tap(main.findViewById(R.id.llFavorite));
        DBHelper db = new DBHelper(main);
        assertEquals(a.getPath(), db.getFavoriteFile().get(0).getMediaPath());

        // Index 4 is v. Private removes it from its folder, and the private record's new path must
        // exist on disk.
        items.setItemChecked(4, true);
        tap(main.findViewById(R.id.llPrivate));
        assertFalse(v.exists());
        assertTrue(new File(db.getPrivateData().get(0).getMediaNewPath()).exists());
        assertEquals(4, items.getCount());
        db.close();

        // Index 1 is b. Cancel keeps it, and the selection survives, because Delete is pressed
        // again without re-checking.
        items.setItemChecked(1, true);
        tap(main.findViewById(R.id.llDelete));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Are you sure to delete 1 files?", ((TextView) confirm.findViewById(R.id.txtWarning)).getText().toString());
        tap(confirm.findViewById(R.id.txtDialogCancel));
        assertTrue(b.exists());
        tap(main.findViewById(R.id.llDelete));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.txtDialogConfirm));
        assertFalse(b.exists());
        assertEquals(3, items.getCount());

        // Items are now a, c, e. The loop finds Download's index in ALBUM_LIST_NEW, assuming the
        // dialog lists albums in that order. Copy keeps a in place and the item count stays 3.
        items.setItemChecked(0, true);
        more(R.id.popupCopyTo);
        ListView folders = ShadowDialog.getLatestDialog().findViewById(R.id.listViewFolder);
        int download = 0;
        while (!Constants.ALBUM_LIST_NEW.get(download).getMediaBucketName().equals("Download")) {
            download++;
        }
        folders.performItemClick(null, download, download);
        TestMedia.idle();
        assertTrue(a.exists() && new File(d.getParent(), "a.jpg").exists());
        assertEquals(3, items.getCount());

        // Index 1 is c. Confirming an empty album name sets an error and keeps the dialog open.
        // "Trip" creates Pictures/Gallery/Trip under external storage and moves c there.
        items.setItemChecked(1, true);
        more(R.id.popupMoveTo);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.txtDialogCreateNew));
        Dialog create = ShadowDialog.getLatestDialog();
        EditText name = create.findViewById(R.id.txtNewAlbum);
        tap(create.findViewById(R.id.txtDialogConfirm));
        assertTrue(create.isShowing());
        assertNotNull(name.getError());
        name.setText("Trip");
        tap(create.findViewById(R.id.txtDialogConfirm));
        assertFalse(c.exists());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Pictures/Gallery/Trip/c.jpg").exists());
        assertEquals(2, items.getCount());

        // Checking two items sends both as streams in one ACTION_SEND_MULTIPLE.
        items.setItemChecked(0, true);
        items.setItemChecked(1, true);
        more(R.id.popupShare);
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals(2, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        // Back closes the open month instead of the activity. March then counts only a and e, 5
        // minus the private v, the deleted b and the moved c.
        main.onBackPressed();
        TestMedia.idle();
        assertEquals(View.GONE, main.findViewById(R.id.llAlbum).getVisibility());
        assertFalse(main.isFinishing());
        assertEquals("March 2023 (2)", month(months, 0));
        months.performItemClick(months.getChildAt(0), 0, 0);
        TestMedia.idle();
        assertEquals(2, items.getCount());
    }

    /**
     * Both a.jpg files sit in the first month, Camera (2000) ahead of Download (1000), and both
     * are checked. After the move only the Download copy has left its folder, and the Camera file
     * stays and is still listed. Trip then holds a single a.jpg and neither file is lost.
     */
    @Test
    public void movingTwoFilesOfOneNameOverwritesNeither() throws Exception {
        MediaStoreStandIn store = TestMedia.store();
        File camera = TestMedia.picture(store, "Camera", "a.jpg", 40, 30, 2000);
        File download = TestMedia.picture(store, "Download", "a.jpg", 40, 30, 1000);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestMedia.idle();
        GridView months = main.findViewById(R.id.gvTimeLineAlbum);
        months.performItemClick(months.getChildAt(0), 0, 0);
        TestMedia.idle();
        GridView items = main.findViewById(R.id.gvTimeLineItem);

        items.setItemChecked(0, true);
        items.setItemChecked(1, true);
        more(R.id.popupMoveTo);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.txtDialogCreateNew));
        Dialog create = ShadowDialog.getLatestDialog();
        ((EditText) create.findViewById(R.id.txtNewAlbum)).setText("Trip");
        tap(create.findViewById(R.id.txtDialogConfirm));

        assertFalse(download.exists());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Pictures/Gallery/Trip/a.jpg").exists());
        assertTrue(camera.exists());
        assertEquals(1, items.getCount());
    }
}
