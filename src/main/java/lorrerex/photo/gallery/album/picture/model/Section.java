package lorrerex.photo.gallery.album.picture.model;

/**
 * One timeline section: its month label, the path of its cover image and how many items it holds.
 */
public class Section {
    /**
     * timestamp holds the month label text, not a time value.
     */
    private String timestamp, cover;
    private int itemCount;

    public Section(String timestamp, String cover, int itemCount) {
        this.timestamp = timestamp;
        this.cover = cover;
        this.itemCount = itemCount;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getCover() {
        return cover;
    }

    /**
     * Cover and count can change after construction; the label cannot.
     */
    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getItemCount() {
        return itemCount;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }
}
