package lorrerex.photo.gallery.album.picture.fileUtil;

import android.content.Context;
import android.os.Handler;

/**
 * Holds the context and the main-thread handler for media store updates after a folder rename.
 */
public class MediaStoreHelper {
    private Context context;
    private Handler handler;

    /**
     * Only keeps both references; nothing is scanned or posted here.
     */
    public MediaStoreHelper(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }
}
