package lorrerex.photo.gallery.album.picture.model;

/**
 * One crop choice: its icon drawable id, its label and its aspect ratio as x:y.
 */
public class Crop {
    private int id;
    private String name;
    /**
     * x and y form a ratio, not pixel sizes; 16 and 9 mean 16:9.
     */
    private int x, y;

    public Crop(int id, String name, int x, int y) {
        this.id = id;
        this.name = name;
        this.x = x;
        this.y = y;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
