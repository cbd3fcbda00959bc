/*
 * Holds one mutable summary record per album: a bucket id, a bucket name, a media path, an item
 * count and a media type code. All five are set by the constructor and can be changed through
 * plain setters, which do no validation.
 */
package lorrerex.photo.gallery.album.picture.model;

public class Album {
    /**
     * Strings are stored as passed, so null values are kept and print as null in toString.
     */
    private String mediaBucketId, mediaBucketName, mediaPath;
    private int count, mediaType;

    public Album(String mediaBucketId, String mediaBucketName, String mediaPath, int count, int mediaType) {
        this.mediaBucketId = mediaBucketId;
        this.mediaBucketName = mediaBucketName;
        this.mediaPath = mediaPath;
        this.count = count;
        this.mediaType = mediaType;
    }

    public String getMediaBucketId() {
        return mediaBucketId;
    }

    public void setMediaBucketId(String mediaBucketId) {
        this.mediaBucketId = mediaBucketId;
    }

    public String getMediaBucketName() {
        return mediaBucketName;
    }

    public void setMediaBucketName(String mediaBucketName) {
        this.mediaBucketName = mediaBucketName;
    }

    public String getMediaPath() {
        return mediaPath;
    }

    public void setMediaPath(String mediaPath) {
        this.mediaPath = mediaPath;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    @Override
    public String toString() {
        // Fields are joined by single spaces, so a name that contains spaces cannot be split back
        // out of this output.
        return "Album{ " + mediaBucketId + " " + mediaBucketName + " " + mediaPath + " " + count + " " + mediaType + " }";
    }
}
