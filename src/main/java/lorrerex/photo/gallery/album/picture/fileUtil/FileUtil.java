package lorrerex.photo.gallery.album.picture.fileUtil;

import android.content.Context;

import java.io.File;

/**
 * File operations on album folders.
 */
public class FileUtil {

    /**
     * Renames the folder unless a file or folder of the new name already exists.
     */
    public static boolean renameFolder(File from, File to, Context context) {
        // Short-circuits, so an existing target means no rename is tried and false is returned.
        return !to.exists() && from.renameTo(to);
    }
}
