/*
 * Writes two Camera pictures dated now and a day earlier, a Camera video 40 days back and a
 * Download picture 45 days back, then launches MainActivity and drains the main looper. After that
 * it walks the window's view tree depth first and prints each visible non-empty text. Each level
 * of nesting adds two spaces of indent.
 */
package lorrerex.photo.gallery.album.picture;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import lorrerex.photo.gallery.album.picture.activity.MainActivity;
import stubs.mediastore.MediaStoreStandIn;

/**
 * The start (README): MainActivity in Robolectric against the media-store stand-in holding a few
 * sample pictures and videos; prints what its first screen shows. Left out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        MediaStoreStandIn store = TestMedia.store();
        // The 24L literal makes day a long, so the products such as 45 * day are computed in long
        // arithmetic.
        long day = 24L * 60 * 60 * 1000, now = System.currentTimeMillis();
        TestMedia.picture(store, "Camera", "IMG_0001.jpg", 640, 480, now);
        TestMedia.picture(store, "Camera", "IMG_0002.jpg", 480, 640, now - day);
        TestMedia.video(store, "Camera", "VID_0001.mp4", now - 40 * day);
        TestMedia.picture(store, "Download", "poster.jpg", 300, 300, now - 45 * day);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the work the activity posted, so the loaded media reach the views before they are
        // printed.
        TestMedia.idle();
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        // A view that is GONE or INVISIBLE is dropped together with all of its children, even if a
        // child is itself VISIBLE.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // EditText extends TextView, so input fields that hold text are printed as well.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
