// Stands in for the Android media store, which Robolectric lacks (tests and the start only): answers
// MediaStore.Files queries, deletes and updates from an in-memory SQLite table, and a media-scanner
// broadcast adds or drops the row of the file it names.
package stubs.mediastore;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Locale;

public class MediaStoreStandIn extends ContentProvider {

    private SQLiteDatabase db;

    /** Registers the stand-in and its scanner receiver in the running Robolectric application. */
    public static MediaStoreStandIn register() {
        final MediaStoreStandIn provider = Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        Application app = RuntimeEnvironment.getApplication();
        IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        filter.addDataScheme("file");
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                provider.scan(new File(intent.getData().getPath()), System.currentTimeMillis());
            }
        }, filter);
        return provider;
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE, "
                + "media_type INTEGER, datetaken INTEGER, bucket_id TEXT, bucket_display_name TEXT)");
        return true;
    }

    /** Adds (or updates) the row of an existing file, or removes the row of a missing one. */
    public long scan(File file, long dateTaken) {
        if (!file.exists()) {
            db.delete("files", "_data=?", new String[]{file.getAbsolutePath()});
            return -1;
        }
        String name = file.getName().toLowerCase(Locale.ROOT);
        // Any existing file without one of these four video endings is stored as an image, even a
        // non-media file, which the platform media store would not type as an image.
        boolean video = name.endsWith(".mp4") || name.endsWith(".3gp") || name.endsWith(".mkv") || name.endsWith(".webm");
        ContentValues values = new ContentValues();
        values.put(MediaStore.Files.FileColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.Files.FileColumns.MEDIA_TYPE, video
                ? MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO : MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        values.put(MediaStore.Files.FileColumns.DATE_TAKEN, dateTaken);
        String parent = file.getParentFile().getAbsolutePath();
        values.put(MediaStore.Files.FileColumns.BUCKET_ID, String.valueOf(parent.toLowerCase(Locale.ROOT).hashCode()));
        values.put(MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME, file.getParentFile().getName());
        return db.insertWithOnConflict("files", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The uri is ignored, so an Images or a Video collection uri also returns rows of the
        // other media type.
        return db.query("files", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return Uri.withAppendedPath(uri, String.valueOf(db.insert("files", null, values)));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Only the rows are removed, and the files on disk stay, unlike the platform media store,
        // where deleting a row also deletes its file.
        return db.delete("files", selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update("files", values, selection, selectionArgs);
    }
}
