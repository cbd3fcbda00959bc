/*
 * As a page moves away from centre, onTransform scales it up around its middle and fades it out.
 */
package lorrerex.photo.gallery.album.picture.utils;

import android.view.View;

public class ZoomOutViewPagerTransformer extends BaseTransformer {

    @Override
    protected void onTransform(View view, float position) {
        float scaleFactor = Math.abs(position) + 1;
        view.setScaleX(scaleFactor);
        view.setScaleY(scaleFactor);
        view.setPivotX(view.getWidth() * 0.5f);
        view.setPivotY(view.getHeight() * 0.5f);
        // For example, position 0.5 gives scale 1.5 and alpha 0.5. A page more than one position
        // away is fully transparent.
        view.setAlpha(position < -1f || position > 1f ? 0f : 1f - (scaleFactor - 1));
        if (position == -1) {
            view.setTranslationX(view.getWidth() * -1);
        }
    }

}
