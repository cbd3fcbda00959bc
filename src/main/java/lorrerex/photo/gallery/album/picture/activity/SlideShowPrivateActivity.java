/*
 * Supplies SlideShowActivity with the private list's size and each item's private-copy path, so
 * the inherited slideshow pages over the hidden media.
 */
package lorrerex.photo.gallery.album.picture.activity;

import lorrerex.photo.gallery.album.picture.utils.Constants;

/**
 * SlideShowActivity over Constants.PRIVATE_IMAGE_LIST: pages load each item's private copy
 * (getMediaNewPath).
 */
public class SlideShowPrivateActivity extends SlideShowActivity {

    @Override
    protected int slideCount() {
        return Constants.PRIVATE_IMAGE_LIST.size();
    }

    @Override
    protected String slidePath(int position) {
        return Constants.PRIVATE_IMAGE_LIST.get(position).getMediaNewPath();
    }
}
