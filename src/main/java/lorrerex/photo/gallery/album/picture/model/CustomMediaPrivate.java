/*
 * Holds the same mutable media record as CustomMedia (numeric id and type, a capture time as a
 * long and as a string, bucket id, parent and path) plus a second path, mediaNewPath, carried
 * beside mediaPath. Unlike CustomMedia, its fields have no access modifier, so other classes in
 * this package can read and write them directly without going through the setters.
 */
package lorrerex.photo.gallery.album.picture.model;

public class CustomMediaPrivate {
    /**
     * These fields are package-private, so direct writes from within the package bypass the
     * setters, which do no checking anyway.
     */
    int mediaId, mediaType;
    long mediaTakenMilli;
    String mediaTakenTime, mediaBucketId, mediaParent, mediaPath, mediaNewPath;

    /**
     * Leaves both ints and the long at 0 and all five Strings at null.
     */
    public CustomMediaPrivate() {

    }

    public CustomMediaPrivate(int mediaId, int mediaType, long mediaTakenMilli, String mediaTakenTime, String mediaBucketId, String mediaParent, String mediaPath, String mediaNewPath) {
        this.mediaId = mediaId;
        this.mediaType = mediaType;
        this.mediaTakenMilli = mediaTakenMilli;
        this.mediaTakenTime = mediaTakenTime;
        this.mediaBucketId = mediaBucketId;
        this.mediaParent = mediaParent;
        this.mediaPath = mediaPath;
        // mediaNewPath is stored independently of mediaPath; setting either one leaves the other
        // as it was.
        this.mediaNewPath = mediaNewPath;
    }

    public int getMediaId() {
        return mediaId;
    }

    public void setMediaId(int mediaId) {
        this.mediaId = mediaId;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public long getMediaTakenMilli() {
        return mediaTakenMilli;
    }

    public void setMediaTakenMilli(long mediaTakenMilli) {
        this.mediaTakenMilli = mediaTakenMilli;
    }

    public String getMediaTakenTime() {
        return mediaTakenTime;
    }

    public void setMediaTakenTime(String mediaTakenTime) {
        this.mediaTakenTime = mediaTakenTime;
    }

    public String getMediaBucketId() {
        return mediaBucketId;
    }

    public void setMediaBucketId(String mediaBucketId) {
        this.mediaBucketId = mediaBucketId;
    }

    public String getMediaParent() {
        return mediaParent;
    }

    public void setMediaParent(String mediaParent) {
        this.mediaParent = mediaParent;
    }

    public String getMediaPath() {
        return mediaPath;
    }

    public void setMediaPath(String mediaPath) {
        this.mediaPath = mediaPath;
    }

    public String getMediaNewPath() {
        return mediaNewPath;
    }

    public void setMediaNewPath(String mediaNewPath) {
        this.mediaNewPath = mediaNewPath;
    }

    @Override
    public String toString() {
        // Lists all eight fields in declaration order and wraps the String ones in single quotes,
        // so a null String prints as 'null'.
        return "CustomMediaPrivate{" +
                "mediaId=" + mediaId +
                ", mediaType=" + mediaType +
                ", mediaTakenMilli=" + mediaTakenMilli +
                ", mediaTakenTime='" + mediaTakenTime + '\'' +
                ", mediaBucketId='" + mediaBucketId + '\'' +
                ", mediaParent='" + mediaParent + '\'' +
                ", mediaPath='" + mediaPath + '\'' +
                ", mediaNewPath='" + mediaNewPath + '\'' +
                '}';
    }
}
