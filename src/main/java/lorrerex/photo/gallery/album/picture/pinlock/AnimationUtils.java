package lorrerex.photo.gallery.album.picture.pinlock;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Animations of the PIN-dots.
 */
public class AnimationUtils {

    /** Pops the dot up and back when a digit is entered */
    public static void animatePinEntered(View view) {
        // Both axes share the 200 ms duration, so the dot grows evenly to 1.3x and back.
        ObjectAnimator.ofFloat(view, View.SCALE_X, 1f, 1.3f, 1f).setDuration(200).start();
        ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f, 1.3f, 1f).setDuration(200).start();
    }

    /** Shakes the dot sideways for a wrong PIN */
    public static void animatePinError(View view) {
        // Pixel offsets shrink from 20 to 6 and end at 0, leaving the dot where it started.
        ObjectAnimator.ofFloat(view, View.TRANSLATION_X, 0, 20, -20, 15, -15, 6, -6, 0).setDuration(400).start();
    }
}
