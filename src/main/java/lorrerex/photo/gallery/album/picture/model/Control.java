package lorrerex.photo.gallery.album.picture.model;

/**
 * One editor control: its icon drawable id and its label.
 */
public class Control {
    /**
     * Both fields are set only at construction; there are no setters.
     */
    private int id;
    private String name;

    public Control(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
