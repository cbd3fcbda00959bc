/*
 * Pairs an integer filter id with a display name; the only constructor requires both, and
 * afterwards they can be changed through the setters or directly from within the package.
 */
package lorrerex.photo.gallery.album.picture.model;

public class Filter {
    int imgFilterID;
    String filterName;

    public Filter(int imgFilterID, String filterName) {
        this.imgFilterID = imgFilterID;
        this.filterName = filterName;
    }

    public int getImgFilterID() {
        return imgFilterID;
    }

    public void setImgFilterID(int imgFilterID) {
        this.imgFilterID = imgFilterID;
    }

    public String getFilterName() {
        return filterName;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }
}
