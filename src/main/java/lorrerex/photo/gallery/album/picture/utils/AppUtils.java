/*
 * Builds the in-memory gallery model from MediaStore and acts on single files through static
 * helpers. fetchAllData fills Constants.CUSTOM_MEDIA_ARRAY_LIST with images and videos, newest
 * first. fetchAlbum and fetchSection then read that list to rebuild the album and month-section
 * lists, so they must run after it. The sort methods reorder Constants.IMAGE_LIST in place, and
 * sortImageList picks which one to run from saved preferences. The remaining helpers convert
 * units, format sizes, launch intents, copy, delete or rename files, and show an album detail
 * dialog.
 */
package lorrerex.photo.gallery.album.picture.utils;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import lorrerex.photo.gallery.album.picture.R;
import lorrerex.photo.gallery.album.picture.model.Album;
import lorrerex.photo.gallery.album.picture.model.CustomMedia;
import lorrerex.photo.gallery.album.picture.model.CustomMediaPrivate;
import lorrerex.photo.gallery.album.picture.model.Section;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class AppUtils {

    public static enum MediaType {
        VIDEO, IMAGE, VIDEO_IMAGE
    }

    /**
     * Chooses the direction for sortByName, sortBySize and sortByTime; a null value matches
     * neither branch there and leaves the list unchanged.
     */
    public static enum SortOrder {
        ASCENDING, DESCENDING;
    }

    /**
     * Static scratch state for copyFileToOther, shared by every call rather than held per call.
     */
    private static byte[] buffer;
    /**
     * The chunk cap is 1 * 1024 * 1024 = 1,048,576 bytes.
     */
    private static int bufferSize, bytesAvailable, bytesRead,
            maxBufferSize = 1 * 1024 * 1024;

    /**
     * Multiplies by the screen density, so with a density of 2.0, 10 dp gives 20 px.
     */
    public static float DPtoPX(Context context, float number) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (number * scale);
    }

    /**
     * The inverse of DPtoPX: with a density of 2.0, 20 px gives 10 dp.
     */
    public static float PXtoDP(Context context, float number) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (number / scale);
    }

    /**
     * mkdirs also creates any missing parent folders; an existing path is left untouched.
     */
    public static void createDirectory(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
            dir.setExecutable(true);
        }
    }

    /**
     * Makes Pictures and then Pictures/Gallery under external storage, one level per mkdir. The
     * File is returned whether or not either mkdir succeeded.
     */
    public static File createGalleryDirectory() {
        File picturesDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), Environment.DIRECTORY_PICTURES);
        if (!picturesDir.exists())
            picturesDir.mkdir();

        File galleryDir = new File(picturesDir, "Gallery");
        if (!galleryDir.exists())
            galleryDir.mkdir();
        return galleryDir;
    }


    public static String getTimeNow() {
        // "HH" is the 24-hour clock, so names made at 01:00 and 13:00 on the same day differ.
        Format formatter = new SimpleDateFormat("yyyyMMdd_HHmmss");
        Date date = new Date();
        return formatter.format(date);
    }

    /**
     * Chooses the unit from floor(log base 1024 of size). For example, 1536 gives
     * log10(1536)/log10(1024) ≈ 1.06, so the type is 1 and the result is 1536/1024 = "1.5 KB".
     * 1023 gives type 0, so the result is "1023 B".
     */
    public static String getFileSize(long size) {
        if (size <= 0)
            return "0";

        String[] suffix = new String[]{"B", "KB", "MB", "GB", "TB"};
        int type = (int) (Math.log10(size) / Math.log10(1024));
        // Shows at most two decimals and drops trailing zeros, so 2048 bytes shows as "2 KB".
        DecimalFormat dFormat = new DecimalFormat("###0.##");
        return dFormat.format((size / (Math.pow(1024, type)))) + " " + suffix[type];
    }

    /**
     * Opens the file in a video viewer. Failures are printed and swallowed, for example when no
     * app handles the intent or when FileProvider rejects a path outside its configured roots.
     */
    public static void videoIntent(Context context, String filePath) {
        try {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                File photoFile = new File(filePath);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);


                Uri photoURI = FileProvider.getUriForFile(context, "lorrerex.photo.gallery.album.picture.provider", photoFile);
                intent.setDataAndType(photoURI, "video/*");
                context.startActivity(intent);

            } else {
                File photoFile = new File(filePath);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(photoFile), "video/*");
                context.startActivity(intent);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void shareMultipleFile(Context mContext, ArrayList<Uri> fileUris) {
        if (fileUris != null) {
            Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.setType("image/*");

            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, fileUris);
            // NEW_TASK lets a non-Activity context start the activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            mContext.startActivity(intent);
        }
    }

    /**
     * Reads every image and video row from external MediaStore, newest DATE_TAKEN first, into the
     * shared media list.
     */
    public static void fetchAllData(Context context) {
        String[] projection = new String[]{
                MediaStore.Files.FileColumns._ID,
                MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.MEDIA_TYPE,
                MediaStore.Files.FileColumns.DATE_TAKEN,
                MediaStore.Files.FileColumns.BUCKET_ID,
                MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME
        };
        String sortOrder =
                MediaStore.Files.FileColumns.DATE_TAKEN + " DESC";
        Uri query = MediaStore.Files.getContentUri("external");
        // The query may return null; the try then fails into its catch and the finally skips it.
        Cursor cursor = context.getContentResolver()
                .query(query,
                        projection,
                        MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
                                + " OR "
                                + MediaStore.Files.FileColumns.MEDIA_TYPE
                                + "="
                                + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
                        , null,
                        sortOrder);
        try {
            // The list is cleared before the rows are read, so an empty result empties it.
            Constants.CUSTOM_MEDIA_ARRAY_LIST.clear();
            if (cursor.moveToFirst()) {

                CustomMedia custom;
                Calendar cal = Calendar.getInstance();
                while (!cursor.isAfterLast()) {
                    File file = new File(cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA)));
                    // Rows whose file is gone from disk are logged and skipped, so the list holds
                    // only files that exist.
                    if (file.exists()) {
                        long date = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_TAKEN));
                        cal.setTimeInMillis(date);
                        custom = new CustomMedia(
                                cursor.getInt(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID)),
                                cursor.getInt(cursor.getColumnIndex(MediaStore.Files.FileColumns.MEDIA_TYPE)),
                                date,
                                android.text.format.DateFormat.format("MMMM yyyy", cal).toString(),
                                cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.BUCKET_ID)),
                                cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME)),
                                cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA)));
                        Constants.CUSTOM_MEDIA_ARRAY_LIST.add(custom);
                    } else {
                        Log.i("Gallery", "File not exists - " + file.getAbsolutePath());
                    }
                    cursor.moveToNext();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    /**
     * Rebuilds ALBUM_LIST_NEW with one album per bucket found in CUSTOM_MEDIA_ARRAY_LIST, so
     * fetchAllData must fill that list first.
     */
    public static void fetchAlbum(Context context) {
        String[] projection = new String[]{
                MediaStore.Files.FileColumns.MEDIA_TYPE,
                MediaStore.Files.FileColumns.BUCKET_ID};
        Uri query = MediaStore.Files.getContentUri("external");
        Album album;
        Cursor cq;

        Constants.ALBUM_LIST_NEW.clear();
        // Holds the bucket ids already handled, so each bucket is queried only once even though
        // many media share it.
        Set<String> ids = new HashSet<String>();
        for (CustomMedia media : Constants.CUSTOM_MEDIA_ARRAY_LIST) {
            // The first media met for a bucket supplies the album's cover path, name and type.
            // With fetchAllData's order, that is the bucket's newest item.
            if (!ids.contains(media.getMediaBucketId())) {
                try {
                    // The count comes from a separate per-bucket query rather than from the
                    // in-memory list, so it includes rows whose files were skipped as missing.
                    cq = context.getContentResolver()
                            .query(query,
                                    projection,
                                    "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
                                            + " OR "
                                            + MediaStore.Files.FileColumns.MEDIA_TYPE
                                            + "="
                                            + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
                                            + ") AND "
                                            + MediaStore.Files.FileColumns.BUCKET_ID
                                            + "=?", new String[]{String.valueOf(media.getMediaBucketId())},
                                    null);
                    album = new Album(media.getMediaBucketId(),
                            media.getMediaParent(),
                            media.getMediaPath(), cq.getCount(),
                            media.getMediaType());
                    Constants.ALBUM_LIST_NEW.add(album);
                    cq.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The id is recorded even when the query threw, so a failed bucket is not retried and
            // is left out of the list.
            ids.add(media.getMediaBucketId());

        }

        Collections.sort(Constants.ALBUM_LIST_NEW, new Comparator<Album>() {
            @Override
            public int compare(Album o1, Album o2) {
                File fl1 = new File(o1.getMediaBucketName());
                File fl2 = new File(o2.getMediaBucketName());
                // Albums are ordered case-insensitively by the last path segment of the bucket
                // name.
                return fl1.getName().compareToIgnoreCase(fl2.getName());
            }
        });

        DBHelper dbHelper = new DBHelper(context);
        try {
            ArrayList<CustomMedia> customMedias = dbHelper.getFavoriteFile();
            if (customMedias != null) {
                CustomMedia customMedia = customMedias.get(0);
                if (customMedia != null)
                    Constants.ALBUM_LIST_NEW.add(0,
                            new Album(customMedia.getMediaBucketId(),
                                    customMedia.getMediaParent(),
                                    customMedia.getMediaPath(), customMedias.size(),
                                    customMedia.getMediaType()));
                customMedias.clear();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbHelper.close();
        }

    }

    /**
     * Groups CUSTOM_MEDIA_ARRAY_LIST into runs of equal month labels. Because the list is sorted
     * by date, runs are contiguous. For example, [Mar, Mar, Feb] gives Mar(2) and Feb(1). An empty
     * list gives no sections.
     */
    public static void fetchSection(Context context) {
        String sectionTitle, sectionFilePath;
        int count = 0;
        Constants.SECTION_LIST.clear();
        if (Constants.CUSTOM_MEDIA_ARRAY_LIST.isEmpty()) return;
        // The first item seeds the run. The loop starts at index 0, so that item counts itself and
        // the first run begins at 1.
        sectionTitle = Constants.CUSTOM_MEDIA_ARRAY_LIST.get(0).getMediaTakenTime();
        sectionFilePath = Constants.CUSTOM_MEDIA_ARRAY_LIST.get(0).getMediaPath();
        for (int i = 0; i < Constants.CUSTOM_MEDIA_ARRAY_LIST.size(); i++) {
            if (Constants.CUSTOM_MEDIA_ARRAY_LIST.get(i).getMediaTakenTime().equalsIgnoreCase(sectionTitle)) {
                count++;
            } else {
                Constants.SECTION_LIST.add(new Section(sectionTitle, sectionFilePath, count));
                sectionTitle = Constants.CUSTOM_MEDIA_ARRAY_LIST.get(i).getMediaTakenTime();
                sectionFilePath = Constants.CUSTOM_MEDIA_ARRAY_LIST.get(i).getMediaPath();
                count = 1;
            }
        }
        // Adds the final run, which the loop never closes because no change of label follows it.
        Constants.SECTION_LIST.add(new Section(sectionTitle, sectionFilePath, count));
    }

    /**
     * Returns false when the file is not on disk to begin with.
     */
    public static boolean deleteFile(Context context, CustomMedia media) {
        File file = new File(media.getMediaPath());
        if (file.exists()) {
            // Removing the MediaStore row by id may delete the file as well. If the file is still
            // there afterwards, it is deleted directly and that result is returned.
            context.getContentResolver().delete(MediaStore.Files.getContentUri("external"), MediaStore.Files.FileColumns._ID + "=" + media.getMediaId(), null);
            if (!file.exists()) {
                return true;
            } else {
                return file.delete();
            }
        }
        return false;
    }

    /**
     * Works on getMediaNewPath and judges success by the file no longer existing, not by the
     * return value of delete.
     */
    public static boolean deletePrivateFile(Context context, CustomMediaPrivate media) {
        File file = new File(media.getMediaNewPath());
        if (file.exists()) {
            file.delete();
            if (!file.exists()) {
                return true;
            }
        }
        return false;
    }

    public static String renameFile(Context context, CustomMedia media, String newFileName) {
        File fileExist = new File(media.getMediaPath());
        // The new name stays in the source file's folder. newFileName is joined as given, so it
        // must include any extension.
        File file = new File(fileExist.getParent() + File.separator + newFileName);
        // Refuses when the source is missing or the target name is taken, returning null so
        // nothing is overwritten.
        if (fileExist.exists() && !file.exists()) {
            if (fileExist.renameTo(file)) {
                if (file.exists()) {

                    ContentValues cv = new ContentValues();
                    cv.put(MediaStore.Files.FileColumns.DATA, file.getAbsolutePath());
                    // Points the MediaStore row with the same id at the new path, so later queries
                    // find the renamed file.
                    context.getContentResolver().update(MediaStore.Files.getContentUri("external"), cv, MediaStore.Files.FileColumns._ID + "=" + media.getMediaId(), null);

                    Toast.makeText(context, "Rename successfully", Toast.LENGTH_SHORT).show();
                    return file.getAbsolutePath();
                }
            }

        }
        return null;
    }

    /**
     * Changes only the database record through DBHelper and renames nothing on disk. It returns
     * the new path, or null when that path already exists or the update throws.
     */
    public static String renamePrivateFile(Context context, CustomMediaPrivate media, String newFileName) {
        File fileExist = new File(media.getMediaPath());
        File file = new File(fileExist.getParent() + File.separator + newFileName);
        if (!file.exists()) {
            try {
                DBHelper dbHelper = new DBHelper(context);
                dbHelper.renamePrivateFile(media.getMediaId(), file.getAbsolutePath());
                dbHelper.close();
                return file.getAbsolutePath();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Returns the x,y position for a popup, placed above the anchor when the space below it is
     * smaller than the popup's measured height.
     */
    public static int[] getViewCoordinates(View view, View popupView) {
        int[] coordinates = new int[2];
        int[] location = new int[2];
        int height, width;
        view.getLocationOnScreen(location);
        // x is the screen width minus the popup width, so the popup's right edge lines up with the
        // screen's right edge in both branches.
        int actualWidth = ((WindowManager) view.getContext()
                .getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getWidth();
        int actualHeight = ((WindowManager) view.getContext()
                .getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getHeight();
        popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        height = popupView.getMeasuredHeight();
        width = popupView.getMeasuredWidth();

        // The check compares the space below the anchor with the popup height. For example, on a
        // screen 1920 tall with the anchor top at 1700 and height 100, there are 120 px below. A
        // popup 300 tall does not fit, so y = 1700 - 300 = 1400.
        boolean showToTop = ((actualHeight - location[1] - view.getHeight()) < height);

        if (showToTop) { // show menu to the top of the view
            coordinates[0] = (actualWidth -width) ;
            coordinates[1] = location[1] - height;
        } else { // show menu to the bottom of the view
            coordinates[0] = (actualWidth -width) ;
            coordinates[1] = location[1] + view.getHeight();
        }
        return coordinates;
    }

    /**
     * Copies the file in chunks of at most 1 MiB. It uses the shared static buffer fields, so
     * concurrent calls interfere with each other. The streams are closed on every path.
     */
    public static boolean copyFileToOther(String inputPath, String outputPath) {
        File file = new File(inputPath);
        File toFile = new File(outputPath);
        try (OutputStream os = new FileOutputStream(toFile);
             DataOutputStream outputStream = new DataOutputStream(os);
             FileInputStream fileInputStream = new FileInputStream(file)) {
            bytesAvailable = fileInputStream.available();
            // Each read asks for min(available, 1 MiB), so a 3 MiB file is copied in three 1 MiB
            // chunks.
            bufferSize = Math.min(bytesAvailable, maxBufferSize);

            buffer = new byte[bufferSize];

            bytesRead = fileInputStream.read(buffer, 0, bufferSize);

            // The loop ends when read returns 0 or -1, that is, when no bytes remain.
            while (bytesRead > 0) {
                outputStream.write(buffer, 0, bytesRead);
                bytesAvailable = fileInputStream.available();
                bufferSize = Math.min(bytesAvailable, maxBufferSize);
                bytesRead = fileInputStream.read(buffer, 0, bufferSize);
            }
            fileInputStream.close();
            outputStream.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Asks the media scanner to index the file so MediaStore queries see it. Below KitKat it uses
     * MediaScannerConnection with a no-op callback; otherwise it broadcasts a scan intent with a
     * file URI.
     */
    public static void refreshMediaStore(Context context, File file) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            MediaScannerConnection.scanFile(context, new String[]{file.toString()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });
        } else {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(file);
            mediaScanIntent.setData(contentUri);
            context.sendBroadcast(mediaScanIntent);
        }
    }

    /**
     * The size is the sum of File.length over the in-memory media in the album's bucket. The count
     * shown is the album's stored count, so the two can describe different sets of files.
     */
    public static void getAlbumDetail(Context context, Album album) {

        try {
            long size = 0;
            for (CustomMedia media : Constants.CUSTOM_MEDIA_ARRAY_LIST) {
                if (media.getMediaBucketId().equals(album.getMediaBucketId())) {
                    File file = new File(media.getMediaPath());
                    size += file.length();
                }
            }

            final Dialog dialog = new Dialog(context, R.style.CustomDialog);
            dialog.setContentView(R.layout.dialog_album_detail);

            ((TextView) dialog.findViewById(R.id.txtTitle)).setText(album.getMediaBucketName());
            ((TextView) dialog.findViewById(R.id.txtSize)).setText(AppUtils.getFileSize(size));
            ((TextView) dialog.findViewById(R.id.txtCount)).setText(String.valueOf(album.getCount()));
            ((TextView) dialog.findViewById(R.id.txtPath)).setText(new File(album.getMediaPath()).getParent());


            dialog.findViewById(R.id.txtDialogClose).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The close button goes through the checked dismiss, so a finishing Activity
                    // does not make dismiss throw.
                    DialogDismiss.dismissWithCheck(dialog);
                }
            });


            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sorts IMAGE_LIST in place by file name without case, A to Z or Z to A.
     */
    public static void sortByName(SortOrder sortOrder) {
        if (sortOrder == SortOrder.ASCENDING) {
            Collections.sort(Constants.IMAGE_LIST, new Comparator<CustomMedia>() {
                @Override
                public int compare(CustomMedia o1, CustomMedia o2) {
                    File file1 = new File(o1.getMediaPath());
                    File file2 = new File(o2.getMediaPath());
                    return file1.getName().compareToIgnoreCase(file2.getName());
                }
            });
        } else if (sortOrder == SortOrder.DESCENDING) {
            Collections.sort(Constants.IMAGE_LIST, new Comparator<CustomMedia>() {
                @Override
                public int compare(CustomMedia o1, CustomMedia o2) {
                    File file1 = new File(o1.getMediaPath());
                    File file2 = new File(o2.getMediaPath());
                    return file2.getName().compareToIgnoreCase(file1.getName());
                }
            });
        }

    }

    /**
     * Sorts by File.length, which is 0 for a file that no longer exists, so such entries sort as
     * the smallest.
     */
    public static void sortBySize(SortOrder sortOrder) {
        if (sortOrder == SortOrder.ASCENDING) {
            Collections.sort(Constants.IMAGE_LIST, new Comparator<CustomMedia>() {
                @Override
                public int compare(CustomMedia o1, CustomMedia o2) {
                    File file1 = new File(o1.getMediaPath());
                    File file2 = new File(o2.getMediaPath());
                    // Both branches order the same way; the pre-KitKat branch boxes the values
                    // instead of calling Long.compare.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                        return Long.compare(file1.length(), file2.length());
                    else
                        return Long.valueOf(file1.length()).compareTo(Long.valueOf(file2.length()));
                }
            });
        } else if (sortOrder == SortOrder.DESCENDING) {
            Collections.sort(Constants.IMAGE_LIST, new Comparator<CustomMedia>() {
                @Override
                public int compare(CustomMedia o1, CustomMedia o2) {
                    File file1 = new File(o1.getMediaPath());
                    File file2 = new File(o2.getMediaPath());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                        return Long.compare(file2.length(), file1.length());
                    else
                        return Long.valueOf(file2.length()).compareTo(Long.valueOf(file1.length()));
                }
            });
        }

    }

    /**
     * Sorts by the stored taken time in milliseconds, not by anything read from disk.
     */
    public static void sortByTime(SortOrder sortOrder) {
        if (sortOrder == SortOrder.ASCENDING) {
            Collections.sort(Constants.IMAGE_LIST, new Comparator<CustomMedia>() {
                @Override
                public int compare(CustomMedia o1, CustomMedia o2) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                        return Long.compare(o1.getMediaTakenMilli(), o2.getMediaTakenMilli());
                    else
                        return Long.valueOf(o1.getMediaTakenMilli()).compareTo(Long.valueOf(o2.getMediaTakenMilli()));
                }
            });
        } else if (sortOrder == SortOrder.DESCENDING) {
            Collections.sort(Constants.IMAGE_LIST, new Comparator<CustomMedia>() {
                @Override
                public int compare(CustomMedia o1, CustomMedia o2) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                        return Long.compare(o2.getMediaTakenMilli(), o1.getMediaTakenMilli());
                    else
                        return Long.valueOf(o2.getMediaTakenMilli()).compareTo(Long.valueOf(o1.getMediaTakenMilli()));
                }
            });
        }

    }

    /**
     * Any order other than "Ascending" sorts descending. A sort type that is not Time, Title or
     * Size leaves IMAGE_LIST as it is. Any exception is printed and reported to Crashlytics
     * instead of thrown.
     */
    public static void sortImageList(Context c) {
        try {
            if (SharedPref.getSharedPrefData(c, SharedPref.sortType).equalsIgnoreCase("Time")) {
                if (SharedPref.getSharedPrefData(c, SharedPref.sortOrder).equalsIgnoreCase("Ascending")) {
                    AppUtils.sortByTime(AppUtils.SortOrder.ASCENDING);
                } else {
                    AppUtils.sortByTime(AppUtils.SortOrder.DESCENDING);
                }
            } else if (SharedPref.getSharedPrefData(c, SharedPref.sortType).equalsIgnoreCase("Title")) {
                if (SharedPref.getSharedPrefData(c, SharedPref.sortOrder).equalsIgnoreCase("Ascending")) {
                    AppUtils.sortByName(AppUtils.SortOrder.ASCENDING);
                } else {
                    AppUtils.sortByName(AppUtils.SortOrder.DESCENDING);
                }
            } else if (SharedPref.getSharedPrefData(c, SharedPref.sortType).equalsIgnoreCase("Size")) {
                if (SharedPref.getSharedPrefData(c, SharedPref.sortOrder).equalsIgnoreCase("Ascending")) {
                    AppUtils.sortBySize(AppUtils.SortOrder.ASCENDING);
                } else {
                    AppUtils.sortBySize(AppUtils.SortOrder.DESCENDING);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

}
