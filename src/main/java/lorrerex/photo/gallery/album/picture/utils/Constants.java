/*
 * Holds the process-wide mutable lists that AppUtils fills and sorts, with preference keys, intent
 * extra keys, request codes and size limits. It also provides two helpers that dismiss a dialog
 * without throwing when its Activity is going away. Every list is a public static field, so any
 * caller sees and changes the same instance.
 */
package lorrerex.photo.gallery.album.picture.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import lorrerex.photo.gallery.album.picture.R;
import lorrerex.photo.gallery.album.picture.model.Album;
import lorrerex.photo.gallery.album.picture.model.CustomMedia;
import lorrerex.photo.gallery.album.picture.model.CustomMediaPrivate;
import lorrerex.photo.gallery.album.picture.model.Section;

import java.util.ArrayList;

public class Constants {
    /**
     * Filled by AppUtils.fetchAllData with existing images and videos, newest first. The album and
     * section lists are derived from it.
     */
    public static ArrayList<CustomMedia> CUSTOM_MEDIA_ARRAY_LIST = new ArrayList<>();
    /**
     * Rebuilt by AppUtils.fetchAlbum, sorted by name, with the favorites album first when present.
     */
    public static ArrayList<Album> ALBUM_LIST_NEW = new ArrayList<>();
    /**
     * Reordered in place by the AppUtils sort methods according to saved preferences.
     */
    public static ArrayList<CustomMedia> IMAGE_LIST = new ArrayList<>();
    /**
     * Rebuilt by AppUtils.fetchSection as one entry per run of equal month labels.
     */
    public static ArrayList<Section> SECTION_LIST = new ArrayList<>();
    public static ArrayList<CustomMediaPrivate> PRIVATE_IMAGE_LIST = new ArrayList<>();


    public static int normalColor = R.color.Button_Normal_Color;
    public static int selectedColor = R.color.Button_Selected_Color;
    public static int visibleLayout = View.VISIBLE;
    public static int goneLayout = View.GONE;
    public static final String GALLERY = "Gallery";
    public static final String FAVORITE = "Favorite";
    public static Bitmap cropBitmap = null;
    public static final int bitmapSize = 900;
    public static boolean flagForFavorite = false;
    public static boolean flagFavoriteChange = false;
    /**
     * Evaluated once when the class loads, so later changes to the storage path are not picked up.
     */
    public static String EXTERNAL_DIRECTORY = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/" + GALLERY;

    public static String DATABASE_PATH = EXTERNAL_DIRECTORY + "/";

    /**
     * Request codes must stay distinct so result callbacks can tell the requests apart.
     */
    public final static int REQUEST_CODE_PERMISSION_WRITE = 257, REQUEST_CODE_CROP_IMAGE = 258;

    public final static int REQUEST_IMAGE_CAPTURE = 259;

    //    SharedPref
    public static String PRFS_NAME = "MyAppPrfs";
    public static String PRFS_ADS1 = "ads1";
    public static String PRFS_ADS2 = "ads2";
    public static String PRFS_ADS3 = "ads3";
    public static String PRFS_ADS4 = "ads4";
    public static String PRFS_INSTALL_COUNT = "installCount";
    public static String PRFS_INSTALLED = "installed";

    //    Intent extras
    public static String INT_mediaID = "INT_mediaID";
    public static String INT_imgPath = "INT_imgPath";

    //    Album
    public static String INT_position = "INT_position";
    public static String INT_albumPosition = "INT_albumPosition";
    public static String INT_bucketId = "INT_bucketId";
    public static String INT_albumName = "INT_albumName";


    public static final int largeImageWH = 800;
    public static final int smallImageWH = 250;

    public static final String GOOGLE_TEST_DEVICE = "";

    public static void setFacebookTest() {
    }


    /**
     * Dismisses the dialog only after performing a series of validations:
     * <p>
     * 1. The dialog is not null
     * 2. The dialog is showing
     * 3. if the dialog is created by an Activity than the activity is not finishing
     * 4. if the device is API 17+ then the activity can not be destroyed
     */
    public static void dismissWithCheck(Dialog dialog) {
        Log.d("DIALOG", "Dismiss Dialog With Check");
        if (dialog == null || !dialog.isShowing()) {
            return;
        }

        // Unwraps the dialog's context to find the Activity behind it. The cast assumes that
        // context is a ContextWrapper.
        Context baseContext = ((ContextWrapper) dialog.getContext()).getBaseContext();

        if (baseContext instanceof Activity) {
            // isDestroyed exists only from API 17, so older devices can check only isFinishing.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (!((Activity) baseContext).isFinishing()) {
                    dismissWithTryCatch(dialog);
                }
            } else {
                if (!((Activity) baseContext).isFinishing() && !((Activity) baseContext).isDestroyed()) {
                    dismissWithTryCatch(dialog);
                }
            }
        } else {
            // Dialogs whose base context is not an Activity have no lifecycle to check and are
            // dismissed directly.
            dismissWithTryCatch(dialog);
        }
    }


    /**
     * Dismiss the dialog wrapped within a try catch and logs caught exception. This implementation does not need to know Android API levels.
     */
    public static void dismissWithTryCatch(Dialog dialog) {
        // Any exception from dismiss is logged and swallowed, so callers never see one. The
        // finally block logs once on every call.
        try {
            dialog.dismiss();
        } catch (final IllegalArgumentException e) {
            Log.d("DIALOG", "Dismiss Dialog With Try Catch : " + e.getMessage());

        } catch (final Exception e) {
            Log.d("DIALOG", "Dismiss Dialog With Try Catch : " + e.getMessage());
        } finally {

            Log.d("DIALOG", "Dismiss Dialog With Try Catch : finally ");
        }
    }

}
