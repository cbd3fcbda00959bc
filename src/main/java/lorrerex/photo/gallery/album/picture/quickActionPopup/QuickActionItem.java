package lorrerex.photo.gallery.album.picture.quickActionPopup;

import android.graphics.drawable.Drawable;

/**
 * One entry of a QuickActionPopup: the id passed back on a tap, its title and an optional icon.
 */
public class QuickActionItem {
    private int actionId;
    private String title;
    private Drawable icon;

    /**
     * icon may be null; the item then shows its title alone.
     */
    public QuickActionItem(int actionId, String title, Drawable icon) {
        this.actionId = actionId;
        this.title = title;
        this.icon = icon;
    }

    public int getActionId() {
        return actionId;
    }

    public String getTitle() {
        return title;
    }

    public Drawable getIcon() {
        return icon;
    }
}
