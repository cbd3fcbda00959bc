/*
 * Drives the private vault through MainActivity's private tab. It covers PIN setup, unlocking, the
 * forgot-PIN answer, hiding a picture from the viewer, and unhiding or deleting from both the
 * vault grid and the private viewer. setUp empties the static image lists, so each test starts
 * from nothing. TestMedia.store must run first because it repoints Constants.EXTERNAL_DIRECTORY.
 * start keeps the activity controller in main, which show and the private-viewer test read, so
 * start must run before either. hidden seeds vault rows on disk and in the database before unlock
 * opens the grid.
 */
package lorrerex.photo.gallery.album.picture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ActionMode;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import lorrerex.photo.gallery.album.picture.activity.MainActivity;
import lorrerex.photo.gallery.album.picture.activity.PinSetupActivity;
import lorrerex.photo.gallery.album.picture.activity.ShowImageActivity;
import lorrerex.photo.gallery.album.picture.activity.ShowPrivateImageActivity;
import lorrerex.photo.gallery.album.picture.activity.SlideShowPrivateActivity;
import lorrerex.photo.gallery.album.picture.model.CustomMedia;
import lorrerex.photo.gallery.album.picture.pinlock.PinButtons;
import lorrerex.photo.gallery.album.picture.utils.Constants;
import lorrerex.photo.gallery.album.picture.utils.DBHelper;
import lorrerex.photo.gallery.album.picture.utils.DataBinder;
import lorrerex.photo.gallery.album.picture.utils.SharedPref;
import stubs.mediastore.MediaStoreStandIn;

@RunWith(RobolectricTestRunner.class)
public class PrivateVaultTest {
    private MediaStoreStandIn store;
    /**
     * Set only by start; null until then.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        store = TestMedia.store();
        Constants.IMAGE_LIST.clear();
        Constants.PRIVATE_IMAGE_LIST = new ArrayList<>();
        // Created here because store has just pointed EXTERNAL_DIRECTORY at this test's storage.
        new File(Constants.EXTERNAL_DIRECTORY).mkdirs();
    }

    private MainActivity start(boolean withPin) {
        Context app = RuntimeEnvironment.getApplication();
        // The PIN, question and answer are written before the activity is built, so the private
        // tab finds a PIN and shows the lock. With withPin false, the tab starts PinSetupActivity
        // instead, as setupSavesPinAndAnswerAfterMatchingPins checks.
        if (withPin) {
            SharedPref.setSharedPrefData(app, SharedPref.pinLock, "1234");
            SharedPref.setSharedPrefData(app, SharedPref.securityQue, "Pet?");
            SharedPref.setSharedPrefData(app, SharedPref.securityAns, "rex");
        }
        main = Robolectric.buildActivity(MainActivity.class).setup();
        return show(R.id.tabPrivate);
    }

    /**
     * Starts with the seeded PIN "1234", types it, and returns the vault grid as it looks once
     * unlocked.
     */
    private GridView unlock() {
        MainActivity activity = start(true);
        type(activity, "1234");
        return activity.findViewById(R.id.gvPrivate);
    }

    /** A picture already in the vault: renamed to hidden<id>, with its hide row. */
    private File hidden(int id, String name) throws IOException {
        // The id doubles as dateTaken, so the picture with id 2 is newer than the one with id 1.
        File picture = TestMedia.picture(store, "Camera", name, 40, 30, id);
        // Puts the file on disk as hidden<id> in the same folder; the assertion stops the setup if
        // the rename fails. The File that is returned still names the original path, which no
        // longer exists.
        assertTrue(picture.renameTo(new File(picture.getParent(), "hidden" + id)));
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        // The row holds the original absolute path together with the hidden path. The unhide tests
        // look for the file back at the original name, or at the renamed name after a rename.
        db.addToPrivate(new CustomMedia(id, 1, id, "", "b", "Camera", picture.getAbsolutePath()), picture.getParent() + "/hidden" + id);
        db.close();
        return picture;
    }

    private static void action(GridView grid, int item) {
        // The grid's contextual action mode sits in the private field mChoiceActionMode and is
        // read by reflection so menu items can be fired directly. The field is only filled once an
        // item is checked, so callers check an item first.
        ActionMode mode = ReflectionHelpers.getField(grid, "mChoiceActionMode");
        mode.getMenu().performIdentifierAction(item, 0);
        TestMedia.idle();
    }

    /**
     * Opens the more menu, clicks item in the latest popup window, drains the looper and returns
     * the latest dialog's decor view. For an item that opens no dialog, such as popupSlide, the
     * result is ignored.
     */
    private static View popup(Activity viewer, int item) {
        viewer.findViewById(R.id.llMore).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
        TestMedia.idle();
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private MainActivity show(int tab) {
        main.get().findViewById(tab).performClick();
        TestMedia.idle();
        return main.get();
    }

    private static void type(Activity activity, String pin) {
        View pinView = activity.findViewById(R.id.pinView);
        for (char digit : pin.toCharArray()) {
            // Maps the characters '0'..'9' to PinButtons ordinals 0..9; for example, '4' gives
            // values()[4]. Each button is found by its tag, and any non-digit character would
            // index out of range.
            pinView.findViewWithTag(PinButtons.values()[digit - '0']).performClick();
        }
        TestMedia.idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void setupSavesPinAndAnswerAfterMatchingPins() {
        // With no PIN stored, the private tab starts PinSetupActivity.
        Intent intent = shadowOf(start(false)).getNextStartedActivity();
        assertEquals(PinSetupActivity.class.getName(), intent.getComponent().getClassName());
        PinSetupActivity setup = Robolectric.buildActivity(PinSetupActivity.class, intent).setup().get();
        type(setup, "1234");
        type(setup, "5678");
        // A first entry followed by a different second one keeps the security section hidden.
        assertEquals(View.GONE, setup.findViewById(R.id.llSecurity).getVisibility());
        type(setup, "4321");
        type(setup, "4321");
        // A pair of matching entries shows the question and answer section.
        assertEquals(View.VISIBLE, setup.findViewById(R.id.llSecurity).getVisibility());

        setup.findViewById(R.id.btnSave).performClick();
        assertNotNull(((EditText) setup.findViewById(R.id.edtAns)).getError());
        // Saving with an empty answer sets an error on the field, and the PIN pref still reads
        // "0", so nothing has been stored.
        assertEquals("0", SharedPref.getSharedPrefData(setup, SharedPref.pinLock));
        ((Spinner) setup.findViewById(R.id.spQue)).setSelection(2);
        ((EditText) setup.findViewById(R.id.edtAns)).setText("rex");
        setup.findViewById(R.id.btnSave).performClick();
        assertTrue(setup.isFinishing());
        assertEquals("4321", SharedPref.getSharedPrefData(setup, SharedPref.pinLock));
        // The stored question is the text of spinner entry 2 in DataBinder.fetchQue().
        assertEquals(DataBinder.fetchQue().get(2), SharedPref.getSharedPrefData(setup, SharedPref.securityQue));
        assertEquals("rex", SharedPref.getSharedPrefData(setup, SharedPref.securityAns));
    }

    @Test
    public void pinUnlocksAndThirdWrongOneOffersForget() {
        MainActivity activity = start(true);
        type(activity, "1111");
        type(activity, "4321");
        // Two wrong PINs in a row still hide the forget link.
        assertEquals(View.GONE, activity.findViewById(R.id.txtForgetPass).getVisibility());
        type(activity, "0000");
        // The third wrong entry shows the link, and the lock screen stays up.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtForgetPass).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlPin).getVisibility());
        type(activity, "1234");
        // The right PIN hides the lock even after three wrong tries.
        assertEquals(View.GONE, activity.findViewById(R.id.rlPin).getVisibility());
    }

    @Test
    public void forgotPinIsShownOnlyForTheRightAnswer() {
        MainActivity activity = start(true);
        activity.findViewById(R.id.txtForgetPass).performClick();
        assertEquals("Pet?", text(activity, R.id.edtQue));
        ((EditText) activity.findViewById(R.id.edtPass)).setText("cat");
        activity.findViewById(R.id.btnDone).performClick();
        // A wrong answer leaves the password text empty.
        assertEquals("", text(activity, R.id.txtPass));
        ((EditText) activity.findViewById(R.id.edtPass)).setText("rex");
        activity.findViewById(R.id.btnDone).performClick();
        assertEquals("Your password is :- 1234", text(activity, R.id.txtPass));
    }

    @Test
    public void pictureHiddenFromTheViewerIsInTheVault() throws IOException {
        // The dateTaken value of 1000 makes this picture the only item, at position 0 of the image
        // grid.
        File picture = TestMedia.picture(store, "Camera", "a.jpg", 40, 30, 1000);
        MainActivity activity = start(true);
        show(R.id.tabImage).<GridView>findViewById(R.id.gvImage).performItemClick(null, 0, 0);
        // The viewer is built from the intent that the grid click started.
        ShowImageActivity viewer = Robolectric.buildActivity(ShowImageActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        viewer.findViewById(R.id.llPrivate).performClick();
        TestMedia.idle();
        // Hiding moves the file away from its original path.
        assertFalse(picture.exists());

        assertEquals(1, unlock().getAdapter().getCount());
        // The vault entry keeps the original path as its media path.
        assertEquals(picture.getAbsolutePath(), Constants.PRIVATE_IMAGE_LIST.get(0).getMediaPath());
    }

    @Test
    public void vaultUnhidesAndDeletesTheSelection() throws IOException {
        File first = hidden(1, "a.jpg");
        File second = hidden(2, "b.jpg");
        GridView grid = unlock();
        // The grid shows both seeded rows.
        assertEquals(2, grid.getAdapter().getCount());

        grid.setItemChecked(0, true);
        action(grid, R.id.menu_public);
        // Position 0 is the picture with id 2. Unhiding it restores b.jpg and removes hidden2,
        // leaving one row.
        assertTrue(second.exists());
        assertFalse(new File(second.getParent(), "hidden2").exists());
        assertEquals(1, grid.getAdapter().getCount());

        grid.setItemChecked(0, true);
        action(grid, R.id.menu_delete);
        // Delete asks for confirmation first; nothing is removed until the confirm view is
        // clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.txtDialogConfirm).performClick();
        TestMedia.idle();
        assertEquals(0, grid.getAdapter().getCount());
        assertFalse(first.exists() || new File(first.getParent(), "hidden1").exists());
        // With both pictures gone, getPrivateData returns null for the empty vault.
        assertNull(new DBHelper(RuntimeEnvironment.getApplication()).getPrivateData());
    }

    @Test
    public void privateViewerRenamesDetailsSlidesUnhidesAndDeletes() throws IOException {
        hidden(1, "a.jpg");
        File second = hidden(2, "b.jpg");
        GridView grid = unlock();
        // Position 0 opens b.jpg, the picture with id 2.
        grid.performItemClick(null, 0, 0);
        ShowPrivateImageActivity viewer = Robolectric.buildActivity(ShowPrivateImageActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup().get();

        View rename = popup(viewer, R.id.popupRename);
        EditText name = rename.findViewById(R.id.txtRename);
        // The rename field starts with the name without its extension, "b".
        assertEquals("b", name.getText().toString());
        name.setText("");
        rename.findViewById(R.id.txtDialogConfirm).performClick();
        // An empty name only sets an error and renames nothing.
        assertNotNull(name.getError());
        name.setText("trip");
        rename.findViewById(R.id.txtDialogConfirm).performClick();
        // The new name keeps the old extension: "trip" becomes "trip.jpg".
        assertEquals("trip.jpg", text(viewer, R.id.txtToolbarTitle));

        // Details report the 40-pixel width given when the picture was written.
        assertEquals("40", ((TextView) popup(viewer, R.id.popupDetail).findViewById(R.id.txtWidth)).getText().toString());

        popup(viewer, R.id.popupSlide);
        ActivityController<SlideShowPrivateActivity> slides = Robolectric.buildActivity(SlideShowPrivateActivity.class, shadowOf(viewer).getNextStartedActivity()).setup();
        // The slideshow pages over both vault pictures.
        assertEquals(2, ((ViewPager) slides.get().findViewById(R.id.viewpager)).getAdapter().getCount());
        // Advancing the main looper clock by 10 seconds runs the slideshow's delayed steps, after
        // which it finishes on its own; destroy then tears down its controller.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertTrue(slides.get().isFinishing());
        slides.destroy();

        viewer.findViewById(R.id.llPublic).performClick();
        TestMedia.idle();
        // Unhiding after the rename restores the file under the new name, trip.jpg, in its
        // original folder.
        assertTrue(new File(second.getParent(), "trip.jpg").exists());
        assertEquals(1, Constants.PRIVATE_IMAGE_LIST.size());

        viewer.findViewById(R.id.llDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtDialogConfirm).performClick();
        assertTrue(viewer.isFinishing());
        // Deleting from the viewer after confirmation finishes the viewer and removes the
        // remaining hidden file, hidden1.
        assertFalse(new File(second.getParent(), "hidden1").exists());
    }
}
