package lorrerex.photo.gallery.album.picture.pinlock;

/**
 * Listener for PIN-keyboard events.
 */
public interface PinKeyboardListener {

    /**
     * Fired when a button is pressed on the on-screen keyboard.
     *
     * @param keyPressed the key that was pressed.
     */
    void onButtonClick(PinButtons keyPressed);
}
