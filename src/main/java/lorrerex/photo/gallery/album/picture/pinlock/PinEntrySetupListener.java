package lorrerex.photo.gallery.album.picture.pinlock;

/**
 * Listener for in-app PIN setup events with the events that can be fired during the process.
 */
public interface PinEntrySetupListener {

    /**
     * Fired periodically as the user enters the PIN during the setup process until a complete PIN has been entered.
     * Events are not fired when a partial PIN is entered.
     *
     * @param pin the current PIN entered.
     */
    void onPinEntered(String pin);

    /**
     * Fired when a complete PIN is entered during the first confirmation before moving onto the second confirmation.
     *
     * @param pin the current PIN entered.
     */
    void onPinSet(String pin);

    /**
     * Fired when a complete PIN is entered during the second confirmation when creating the PIN.
     *
     * @param pin the current PIN entered.
     */
    void onPinConfirmed(String pin);

    /**
     * Fired when the PIN entered during the second confirmation did not match the PIN entered during the first confirmation.
     */
    void onPinMismatch();
}
