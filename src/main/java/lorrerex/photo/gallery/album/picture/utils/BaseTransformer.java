package lorrerex.photo.gallery.album.picture.utils;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Resets each page to its plain state, then lets the subclass apply its look for the page's
 * position (-1 left, 0 centred, 1 right).
 */
public abstract class BaseTransformer implements ViewPager.PageTransformer {

    protected abstract void onTransform(View view, float position);

    @Override
    public void transformPage(View view, float position) {
        // Pages are reused, so everything is reset before each call in case a subclass sets only
        // some of these properties.
        view.setAlpha(1f);
        view.setScaleX(1f);
        view.setScaleY(1f);
        view.setTranslationX(0f);
        onTransform(view, position);
    }
}
