package lorrerex.photo.gallery.album.picture.pinlock;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView used as a PIN-dot.
 */
public class PinImageView extends ImageView {

    public PinImageView(Context context) {
        super(context);
    }

    public PinImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Plays the "transform" animation when setting the PIN-dot to selected
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (selected) {
            AnimationUtils.animatePinEntered(this);
        }
    }

    /** Plays the error animation */
    public void animateError() {
        AnimationUtils.animatePinError(this);
    }

}
