/*
 * Holds one mutable media item record: a numeric id and type code, a capture time kept both as a
 * long and as a string, a bucket id, a parent and a path. Values come in through the full
 * constructor or through setters after the empty constructor, and nothing checks them.
 */
package lorrerex.photo.gallery.album.picture.model;

public class CustomMedia {
    private int mediaId, mediaType;
    /**
     * Nothing keeps mediaTakenMilli and mediaTakenTime in step; calling the setter for one leaves
     * the other unchanged.
     */
    private long mediaTakenMilli;
    private String mediaTakenTime, mediaBucketId, mediaParent, mediaPath;

    /**
     * Leaves every int and long at 0 and every String at null until the setters fill them.
     */
    public CustomMedia() {

    }

    public CustomMedia(int mediaId, int mediaType, long mediaTakenMilli, String mediaTakenTime, String mediaBucketId, String mediaParent, String mediaPath) {
        this.mediaId = mediaId;
        this.mediaType = mediaType;
        this.mediaTakenMilli = mediaTakenMilli;
        this.mediaTakenTime = mediaTakenTime;
        this.mediaBucketId = mediaBucketId;
        this.mediaParent = mediaParent;
        this.mediaPath = mediaPath;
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

    @Override
    public String toString() {
        // Only id, parent and path appear here; type, both times and bucket id are left out.
        return "CustomMedia{" +
                "mediaId=" + mediaId +
                ", mediaParent='" + mediaParent + '\'' +
                ", mediaPath='" + mediaPath + '\'' +
                '}';
    }
}
