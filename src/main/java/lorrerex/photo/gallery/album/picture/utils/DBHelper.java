/*
 * Keeps two lists of gallery media in a local SQLite database: favorites and hidden items. Each
 * row copies a media item's id, type, taken time, bucket and path. The add methods insert one row
 * built from a CustomMedia, and the remove methods delete every row with a given media id. The two
 * list readers return rows newest first. They build model objects only for rows whose file still
 * exists on disk, and delete the other rows as they go. Each method opens the database itself
 * through the helper, so callers only need to construct it with a Context.
 */
package lorrerex.photo.gallery.album.picture.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import lorrerex.photo.gallery.album.picture.model.CustomMedia;
import lorrerex.photo.gallery.album.picture.model.CustomMediaPrivate;

import java.io.File;
import java.util.ArrayList;

public class DBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "gallery";
    private static final int DB_VERSION = 1;
    public static final String TABLE_HIDE = "hide";
    public static final String TABLE_FAVORITE = "favorite";
    public static final String KEY_ID = "_id";
    public static final String MEDIA_ID = "media_id";
    public static final String MEDIA_TYPE = "media_type";
    public static final String MEDIA_TAKEN = "datetaken";
    public static final String MEDIA_BUCKET_ID = "bucket_id";
    public static final String MEDIA_PARENT = "bucket_display_name";
    public static final String MEDIA_PATH = "_data";
    public static final String MEDIA_NEW_PATH = "new_data";

    /**
     * In the hide table, _data is unique and compared without regard to letter case. A second row
     * whose path differs only in case therefore fails to insert, and SQLiteDatabase.insert returns
     * -1 rather than throwing.
     */
    private final String CREATE_TABLE_HIDE = "CREATE TABLE " + TABLE_HIDE + "(" +
            KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            MEDIA_ID + " INTEGER," +
            MEDIA_TYPE + " INTEGER," +
            MEDIA_TAKEN + " INTEGER," +
            MEDIA_BUCKET_ID + " TEXT," +
            MEDIA_PARENT + " TEXT," +
            MEDIA_PATH + " TEXT UNIQUE COLLATE NOCASE," +
            MEDIA_NEW_PATH + " TEXT)";

    /**
     * The favorite table makes media_id unique instead, so favoriting the same media id twice
     * leaves a single row, and the second insert returns -1.
     */
    private final String CREATE_TABLE_FAVORITE = "CREATE TABLE " + TABLE_FAVORITE + "(" +
            KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            MEDIA_ID + " INTEGER UNIQUE,"+
            MEDIA_TYPE + " INTEGER," +
            MEDIA_TAKEN + " INTEGER," +
            MEDIA_BUCKET_ID + " TEXT," +
            MEDIA_PARENT + " TEXT," +
            MEDIA_PATH + " TEXT)";


    public DBHelper(Context context) {
        // The file name passed is Constants.DATABASE_PATH followed by "gallery", so where the file
        // lives depends on that prefix. With version 1, onCreate runs only when the file is first
        // made.
        super(context, Constants.DATABASE_PATH + DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Both tables are created in the same first-open call.
        db.execSQL(CREATE_TABLE_HIDE);
        db.execSQL(CREATE_TABLE_FAVORITE);
    }

    /**
     * While DB_VERSION stays 1 this is never called. Raising the version with this body leaves the
     * existing tables exactly as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Copies the media fields into a new favorites row. The favorite table has no new_data column.
     * The database is closed afterwards, and the next call reopens it through the helper.
     */
    public void addToFavorite(CustomMedia customMedia) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(DBHelper.MEDIA_ID, customMedia.getMediaId());
        values.put(DBHelper.MEDIA_TYPE, customMedia.getMediaType());
        values.put(DBHelper.MEDIA_TAKEN, customMedia.getMediaTakenMilli());
        values.put(DBHelper.MEDIA_BUCKET_ID, customMedia.getMediaBucketId());
        values.put(DBHelper.MEDIA_PARENT, customMedia.getMediaParent());
        values.put(DBHelper.MEDIA_PATH, customMedia.getMediaPath());

        db.insert(DBHelper.TABLE_FAVORITE, null, values);
        db.close();
    }


    public void removeFromFavorite(int media_id){
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes every favorites row with this media id. Matching no row is not an error.
        db.delete(DBHelper.TABLE_FAVORITE, DBHelper.MEDIA_ID + "=" + media_id, null);
    }

    /**
     * Returns true when at least one favorites row has this media id, which serves as an
     * is-favorite test. Query errors are printed and reported as false, and the try-with-resources
     * closes the cursor on both paths.
     */
    public boolean getFavoriteData(int media_id){
        SQLiteDatabase db = this.getReadableDatabase();
        try (Cursor cursor = db.rawQuery("SELECT * FROM "+ DBHelper.TABLE_FAVORITE + " WHERE " + DBHelper.MEDIA_ID + "=" + media_id, null)) {
            return cursor.moveToFirst();
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reads all favorites, newest _id first. Returns null for an empty table or on any exception.
     * Returns an empty list when rows exist but every file is missing, since those rows are
     * deleted and skipped.
     */
    public ArrayList<CustomMedia> getFavoriteFile() {
        ArrayList<CustomMedia> customMediaArrayList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            Cursor cursor = db.rawQuery("SELECT * FROM "+ DBHelper.TABLE_FAVORITE + " ORDER BY " + DBHelper.KEY_ID + " DESC", null);
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // A row counts only if its _data file exists. A null path throws in the File
                    // constructor, which makes the whole method return null.
                    boolean fileExist = new File(cursor.getString(cursor.getColumnIndex(DBHelper.MEDIA_PATH))).exists();
                    if (fileExist) {
                        CustomMedia customMedia = new CustomMedia();
                        customMedia.setMediaId(cursor.getInt(cursor.getColumnIndex(DBHelper.MEDIA_ID)));
                        customMedia.setMediaType(cursor.getInt(cursor.getColumnIndex(DBHelper.MEDIA_TYPE)));
                        // The taken-time text is left empty and the parent name is forced to
                        // "Favorite". Every returned item is therefore labelled that way, whatever
                        // its original bucket.
                        customMedia.setMediaTakenTime("");
                        customMedia.setMediaTakenMilli(cursor.getLong(cursor.getColumnIndex(DBHelper.MEDIA_TAKEN)));
                        customMedia.setMediaBucketId(cursor.getString(cursor.getColumnIndex(DBHelper.MEDIA_BUCKET_ID)));
                        customMedia.setMediaParent("Favorite");
                        customMedia.setMediaPath(cursor.getString(cursor.getColumnIndex(DBHelper.MEDIA_PATH)));
                        customMediaArrayList.add(customMedia);
                    }else{
                        // Rows whose file is gone are deleted by media id and left out of the
                        // result.
                        removeFromFavorite(cursor.getInt(cursor.getColumnIndex(DBHelper.MEDIA_ID)));
                    }
                    cursor.moveToNext();
                }
                cursor.close();
            } else {
                cursor.close();
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return customMediaArrayList;
    }

    /**
     * Same pattern as getFavoriteFile for hidden items: existence is checked on new_data, the
     * moved file, not the original path. Empty table or any failure gives null.
     */
    public ArrayList<CustomMediaPrivate> getPrivateData() {
        ArrayList<CustomMediaPrivate> customMediaPrivateArrayList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            Cursor cursor = db.rawQuery("SELECT * FROM "+ DBHelper.TABLE_HIDE + " ORDER BY " + DBHelper.KEY_ID + " DESC", null);
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    boolean fileExist = new File(cursor.getString(cursor.getColumnIndex(DBHelper.MEDIA_NEW_PATH))).exists();
                    if (fileExist) {
                        CustomMediaPrivate customMediaPrivate = new CustomMediaPrivate();
                        customMediaPrivate.setMediaId(cursor.getInt(cursor.getColumnIndex(DBHelper.MEDIA_ID)));
                        customMediaPrivate.setMediaType(cursor.getInt(cursor.getColumnIndex(DBHelper.MEDIA_TYPE)));
                        customMediaPrivate.setMediaTakenMilli(cursor.getLong(cursor.getColumnIndex(DBHelper.MEDIA_TAKEN)));
                        customMediaPrivate.setMediaTakenTime("");
                        customMediaPrivate.setMediaBucketId(cursor.getString(cursor.getColumnIndex(DBHelper.MEDIA_BUCKET_ID)));
                        // Unlike favorites, hidden items keep their original bucket name as the
                        // parent.
                        customMediaPrivate.setMediaParent(cursor.getString(cursor.getColumnIndex(DBHelper.MEDIA_PARENT)));
                        customMediaPrivate.setMediaPath(cursor.getString(cursor.getColumnIndex(DBHelper.MEDIA_PATH)));
                        customMediaPrivate.setMediaNewPath(cursor.getString(cursor.getColumnIndex(DBHelper.MEDIA_NEW_PATH)));
                        customMediaPrivateArrayList.add(customMediaPrivate);
                    } else {
                        // Deletion is by media id, so any other hide rows sharing that id are
                        // removed too.
                        removeFromPrivate(cursor.getInt(cursor.getColumnIndex(DBHelper.MEDIA_ID)));
                    }
                    cursor.moveToNext();
                }
                cursor.close();
            } else {
                cursor.close();
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return customMediaPrivateArrayList;
    }

    /**
     * Records a hidden item, with the original path in _data and newFilePath in new_data. Because
     * _data is unique ignoring case, hiding the same original path twice keeps only the first row.
     */
    public void addToPrivate(CustomMedia customMedia, String newFilePath) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(DBHelper.MEDIA_ID, customMedia.getMediaId());
        values.put(DBHelper.MEDIA_TYPE, customMedia.getMediaType());
        values.put(DBHelper.MEDIA_TAKEN, customMedia.getMediaTakenMilli());
        values.put(DBHelper.MEDIA_BUCKET_ID, customMedia.getMediaBucketId());
        values.put(DBHelper.MEDIA_PARENT, customMedia.getMediaParent());
        values.put(DBHelper.MEDIA_PATH, customMedia.getMediaPath());
        values.put(DBHelper.MEDIA_NEW_PATH, newFilePath);

        db.insert(DBHelper.TABLE_HIDE, null, values);
        db.close(); // Closing database connection
    }


    /**
     * Deletes all hide rows with this media id. getPrivateData also calls it for rows whose
     * new_data file no longer exists.
     */
    public void removeFromPrivate(int media_id) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(DBHelper.TABLE_HIDE, DBHelper.MEDIA_ID + "=" + media_id, null);
    }

    /**
     * Overwrites the _data column of every hide row with this media id, leaving new_data
     * unchanged.
     */
    public void renamePrivateFile(int media_id, String newFilePath) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(DBHelper.MEDIA_PATH, newFilePath);
        db.update(DBHelper.TABLE_HIDE, values, DBHelper.MEDIA_ID + "=" + media_id, null);
    }

}
