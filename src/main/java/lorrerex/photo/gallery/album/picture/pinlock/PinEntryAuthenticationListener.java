package lorrerex.photo.gallery.album.picture.pinlock;

/**
 * Listener for PIN authentication events with the events that can be fired during the process.
 */
public interface PinEntryAuthenticationListener {

    /**
     * Fired when the in-app PIN is entered correctly.
     */
    void onPinCorrect();

    /**
     * Fired when the in-app PIN is entered incorrectly.
     */
    void onPinWrong();
}
