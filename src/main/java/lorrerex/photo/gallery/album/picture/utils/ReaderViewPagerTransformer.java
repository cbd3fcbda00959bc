/*
 * Animates viewer pages by their offset from the centred page. Only the DEPTH type has any effect:
 * the page on the left moves normally while the page on the right is held in place, faded and
 * scaled down.
 */
package lorrerex.photo.gallery.album.picture.utils;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Page transformer of the viewers; DEPTH slides the leaving page over the next one, which fades
 * and grows in from behind.
 */
public class ReaderViewPagerTransformer implements ViewPager.PageTransformer {

    public enum TransformType {
        DEPTH
    }

    private static final float MIN_SCALE = 0.75f;
    private final TransformType transformType;

    public ReaderViewPagerTransformer(TransformType transformType) {
        this.transformType = transformType;
    }

    @Override
    public void transformPage(View page, float position) {
        // With any other type, pages are left exactly as ViewPager places them.
        if (transformType != TransformType.DEPTH) {
            return;
        }
        // Off-screen pages, including those at exactly -1 or 1, are hidden; translation and scale
        // are not reset in this branch.
        if (position <= -1 || position >= 1) {
            page.setAlpha(0f);
        } else if (position <= 0) {
            page.setAlpha(1f);
            page.setTranslationX(0f);
            page.setScaleX(1f);
            page.setScaleY(1f);
        } else {
            // The translation cancels the pager's own shift so the page stays put behind; at
            // position 0.5 alpha is 0.5 and scale is 0.75 + 0.25 × 0.5 = 0.875.
            float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - position);
            page.setAlpha(1 - position);
            page.setTranslationX(page.getWidth() * -position);
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }
}
