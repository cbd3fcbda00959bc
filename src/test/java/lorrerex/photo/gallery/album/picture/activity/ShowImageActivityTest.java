/*
 * Drives the full-screen viewer under Robolectric. setUp seeds three pictures and one video in a
 * single album and starts MainActivity. open() switches to a tab, taps the first grid cell and
 * builds the viewer from the intent MainActivity recorded. The tests then press the viewer's
 * bottom buttons and popup entries. Each clicking helper calls TestMedia.idle so that posted work
 * finishes before any assertion. Results are read from the toolbar title, started intents,
 * dialogs, toasts, files on disk and the DBHelper tables.
 */
package lorrerex.photo.gallery.album.picture.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import lorrerex.photo.gallery.album.picture.R;
import lorrerex.photo.gallery.album.picture.TestMedia;
import lorrerex.photo.gallery.album.picture.utils.AppUtils;
import lorrerex.photo.gallery.album.picture.utils.Constants;
import lorrerex.photo.gallery.album.picture.utils.DBHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import stubs.mediastore.MediaStoreStandIn;

@RunWith(RobolectricTestRunner.class)
public class ShowImageActivityTest {
    /**
     * Seeded files, kept so tests can check existence and paths. The third picture is not kept
     * because only its name in the title is checked.
     */
    private File a, b, v;
    private MainActivity main;
    private ShowImageActivity viewer;

    @Before
    public void setUp() throws Exception {
        MediaStoreStandIn store = TestMedia.store();
        // The last argument is the timestamp in milliseconds, as the detail check formatting new
        // Date(3000) shows. The tests expect newest first: a (3000) at page 0, b (2000) at page 1,
        // then c (1500).
        a = TestMedia.picture(store, "Camera", "a.jpg", 64, 48, 3000);
        b = TestMedia.picture(store, "Camera", "b.jpg", 30, 20, 2000);
        TestMedia.picture(store, "Camera", "c.jpg", 30, 20, 1500);
        // The video never shows in the picture tab, so the picture viewer sees only a, b and c.
        v = TestMedia.video(store, "Camera", "v.mp4", 1000);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Opens the viewer on position 0 of the given tab's grid. The idle after the tab click lets
     * the grid fill before its first child is tapped.
     */
    private void open(int tab, int grid) {
        main.findViewById(tab).performClick();
        TestMedia.idle();
        GridView gridView = main.findViewById(grid);
        gridView.performItemClick(gridView.getChildAt(0), 0, 0);
        // getNextStartedActivity removes the intent from the shadow's queue, so later reads on
        // main see only newly started activities.
        viewer = Robolectric.buildActivity(ShowImageActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private void click(int id) {
        viewer.findViewById(id).performClick();
        TestMedia.idle();
    }

    /**
     * Opens the More popup and clicks one entry in the latest popup window. It returns the latest
     * dialog; for entries that open no dialog this value is stale, and those callers ignore it.
     */
    private Dialog more(int item) {
        click(R.id.llMore);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
        TestMedia.idle();
        return ShadowDialog.getLatestDialog();
    }

    private String title() {
        return ((TextView) viewer.findViewById(R.id.txtToolbarTitle)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void pictureViewerSwipesSharesEditsAndShowsItsMenu() {
        open(R.id.tabImage, R.id.gvImage);
        ViewPager pager = viewer.findViewById(R.id.viewpager);
        // Setting the pager's current item must retitle the toolbar in both directions, forward to
        // b and back to a.
        pager.setCurrentItem(1);
        assertEquals("b.jpg", title());
        pager.setCurrentItem(0);
        assertEquals("a.jpg", title());

        click(R.id.llShare);
        // Sharing uses ACTION_SEND_MULTIPLE even for the single current page; the first stream
        // must point at a.jpg.
        Intent share = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertTrue(share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0).toString().endsWith("a.jpg"));
        // Edit hands the current file's path to EditorActivity under INT_imgPath.
        click(R.id.llEdit);
        Intent edit = shadowOf(viewer).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(a.getPath(), edit.getStringExtra(Constants.INT_imgPath));

        Dialog detail = more(R.id.popupDetail);
        // The detail dialog's size text must match AppUtils.getFileSize of the real file length.
        // The time is the seeded 3000 ms formatted with the English month pattern, and the width
        // and height are the seeded 64 and 48.
        assertEquals(AppUtils.getFileSize(a.length()), text(detail, R.id.txtSize));
        assertEquals(new SimpleDateFormat("MMMM dd, yyyy hh:mm:ss a", Locale.ENGLISH).format(new Date(3000)), text(detail, R.id.txtTime));
        assertEquals("64", text(detail, R.id.txtWidth));
        assertEquals("48", text(detail, R.id.txtHeight));
        more(R.id.popupSetAs);
        // The started intent carries the attach-data intent inside EXTRA_INTENT, so the action is
        // read from that inner intent.
        Intent setAs = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        more(R.id.popupFavorite);
        // Favourite is stored by media id, and IMAGE_LIST entry 0 is the page on screen.
        assertTrue(new DBHelper(viewer).getFavoriteData(Constants.IMAGE_LIST.get(0).getMediaId()));
        // Moving to page 1 first proves that the slideshow starts at the viewer's current page,
        // since INT_position must be 1.
        pager.setCurrentItem(1);
        more(R.id.popupSlide);
        Intent slide = shadowOf(viewer).getNextStartedActivity();
        assertEquals(SlideShowActivity.class.getName(), slide.getComponent().getClassName());
        assertEquals(1, slide.getIntExtra(Constants.INT_position, -1));
    }

    /**
     * The rename field is prefilled with the name without its extension. An empty name sets a
     * field error. A name taken by b.jpg raises a toast and leaves both the file and the dialog as
     * they were. A free name renames the file to name plus .jpg and closes the dialog.
     */
    @Test
    public void renameKeepsTheExtensionAndRefusesEmptyOrTakenNames() {
        open(R.id.tabImage, R.id.gvImage);
        Dialog rename = more(R.id.popupRename);
        EditText name = rename.findViewById(R.id.txtRename);
        assertEquals("a", name.getText().toString());
        name.setText("");
        rename.findViewById(R.id.txtDialogConfirm).performClick();
        assertEquals("Image name can not be empty!", name.getError().toString());
        name.setText("b");
        rename.findViewById(R.id.txtDialogConfirm).performClick();
        assertEquals("Try different name", ShadowToast.getTextOfLatestToast());
        assertTrue(a.exists() && rename.isShowing());
        name.setText("sea");
        rename.findViewById(R.id.txtDialogConfirm).performClick();
        assertTrue(!a.exists() && new File(a.getParent(), "sea.jpg").exists());
        assertFalse(rename.isShowing());
        assertEquals("sea.jpg", title());
        // Sharing after the rename checks that the viewer's list entry now holds the new path, not
        // only the new title.
        click(R.id.llShare);
        ArrayList<?> shared = shadowOf(viewer).getNextStartedActivity().getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertTrue(shared.get(0).toString().endsWith("sea.jpg"));
    }

    @Test
    public void privateAndDeleteLeaveTheViewerWhenNothingIsLeft() {
        open(R.id.tabImage, R.id.gvImage);
        // Private moves a out of its folder and the pager falls through to b. The deletes then go
        // b to c, and deleting the last picture finishes the viewer.
        click(R.id.llPrivate);
        assertFalse(a.exists());
        assertEquals("Added into private", ShadowToast.getTextOfLatestToast());
        assertEquals("b.jpg", title());
        click(R.id.llDelete);
        // Delete only happens after the confirm button in the dialog is pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.txtDialogConfirm).performClick();
        assertFalse(b.exists());
        assertEquals("c.jpg", title());
        click(R.id.llDelete);
        ShadowDialog.getLatestDialog().findViewById(R.id.txtDialogConfirm).performClick();
        // c was the last item left in the picture list, so this delete leaves the viewer nothing
        // to show.
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void aFailedMoveToPrivateClosesItsProgressDialog() {
        open(R.id.tabImage, R.id.gvImage);
        // Removing a from disk first makes the move to private fail. The progress dialog must
        // still be dismissed and the page must stay on a.jpg.
        assertTrue(a.delete());
        click(R.id.llPrivate);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("a.jpg", title());
    }

    @Test
    public void videoPageHandsTheVideoToAPlayerAndCannotBeEdited() {
        // In the video tab, edit is refused with a toast and starts nothing. The detail dialog
        // hides the width and height rows. Tapping the play badge hands the file to an external
        // player.
        open(R.id.tabVideo, R.id.gvVideo);
        assertEquals("v.mp4", title());
        click(R.id.llEdit);
        assertEquals("video can not edit", ShadowToast.getTextOfLatestToast());
        // Null means edit started nothing; the intent that opened the viewer was queued on main,
        // not on the viewer.
        assertNull(shadowOf(viewer).getNextStartedActivity());
        Dialog detail = more(R.id.popupDetail);
        assertEquals(View.GONE, detail.findViewById(R.id.rlWidth).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.rlHeight).getVisibility());
        click(R.id.imgVideo);
        Intent play = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/*", play.getType());
        assertTrue(play.getData().toString().endsWith("v.mp4"));
    }
}
