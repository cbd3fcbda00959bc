/*
 * BUTTON_0 through BUTTON_9 have ordinals 0 to 9, matching their digit; BUTTON_DOT is 10 and
 * BUTTON_DELETE is 11.
 */
package lorrerex.photo.gallery.album.picture.pinlock;

/**
 * Buttons on the on-screen keyboard
 */
public enum PinButtons {
    BUTTON_0,
    BUTTON_1,
    BUTTON_2,
    BUTTON_3,
    BUTTON_4,
    BUTTON_5,
    BUTTON_6,
    BUTTON_7,
    BUTTON_8,
    BUTTON_9,
    BUTTON_DOT,
    BUTTON_DELETE
}
