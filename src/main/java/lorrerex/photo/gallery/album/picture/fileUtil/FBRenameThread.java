package lorrerex.photo.gallery.album.picture.fileUtil;

/**
 * Pairs a renamed folder's old and new paths with the helper that updates the media store.
 */
public class FBRenameThread {
    private String oldPath, newPath;
    private MediaStoreHelper mediaStoreHelper;

    /**
     * Only stores the paths and the helper; nothing runs on construction.
     */
    public FBRenameThread(String oldPath, String newPath, MediaStoreHelper mediaStoreHelper) {
        this.oldPath = oldPath;
        this.newPath = newPath;
        this.mediaStoreHelper = mediaStoreHelper;
    }
}
