/*
 * Checks the slideshow's timer and its exit rules while Robolectric's main looper stays paused.
 * setUp seeds three pictures, newest first a, b, c, starts MainActivity and opens the picture tab.
 * seconds() advances the looper clock so that posted slide ticks run. The slideshow is entered
 * from the viewer's More popup in one test and from MainActivity's menu in the other two.
 */
package lorrerex.photo.gallery.album.picture.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.widget.GridView;

import androidx.viewpager.widget.ViewPager;

import lorrerex.photo.gallery.album.picture.R;
import lorrerex.photo.gallery.album.picture.TestMedia;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubs.mediastore.MediaStoreStandIn;

@RunWith(RobolectricTestRunner.class)
public class SlideShowActivityTest {
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        MediaStoreStandIn store = TestMedia.store();
        TestMedia.picture(store, "Camera", "a.jpg", 40, 30, 3000);
        TestMedia.picture(store, "Camera", "b.jpg", 40, 30, 2000);
        TestMedia.picture(store, "Camera", "c.jpg", 40, 30, 1000);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tabImage).performClick();
        TestMedia.idle();
    }

    /**
     * Moves the paused main looper's clock forward and runs every task that falls due, which is
     * how slide ticks fire here.
     */
    private static void seconds(int seconds) {
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    @Test
    public void startsAtTheViewersItemAdvancesEveryDelayAndEndsAfterTheLast() {
        GridView grid = main.findViewById(R.id.gvImage);
        // Position 1 is b.jpg, so both the viewer and the slideshow start on the middle picture.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        ShowImageActivity viewer = Robolectric.buildActivity(ShowImageActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        viewer.findViewById(R.id.llMore).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popupSlide).performClick();
        SlideShowActivity show = Robolectric.buildActivity(SlideShowActivity.class, shadowOf(viewer).getNextStartedActivity()).setup().get();
        ViewPager pager = show.findViewById(R.id.viewpager);

        // Trace: the show starts at 1 and is still at 1 after 1 s. At 4 s it is on 2, so one delay
        // falls between 1 and 4 s. By 7 s there is no item after 2, the last of three, and the
        // activity finishes.
        assertEquals(1, pager.getCurrentItem());
        seconds(1);
        assertEquals(1, pager.getCurrentItem());
        seconds(3);
        assertEquals(2, pager.getCurrentItem());
        assertFalse(show.isFinishing());
        seconds(3);
        assertTrue(show.isFinishing());
    }

    @Test
    public void aTouchEndsTheSlideshowStartedFromTheMenu() {
        // The main menu starts the slideshow at position 0.
        shadowOf(main).clickMenuItem(R.id.menuSlideShow);
        SlideShowActivity show = Robolectric.buildActivity(SlideShowActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ViewPager pager = show.findViewById(R.id.viewpager);
        assertEquals(0, pager.getCurrentItem());
        // A single ACTION_DOWN finishes the activity. Ten more seconds without a page change show
        // that the touch also stops the pending ticks.
        pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(show.isFinishing());
        seconds(10);
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void aDestroyWithoutBackStopsTheTicks() {
        shadowOf(main).clickMenuItem(R.id.menuSlideShow);
        // The controller is kept so that the lifecycle can be driven to destroy without a back
        // press.
        ActivityController<SlideShowActivity> show = Robolectric.buildActivity(SlideShowActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        ViewPager pager = show.get().findViewById(R.id.viewpager);
        // After pause, stop and destroy, ten seconds pass and the pager stays at 0, so destroy
        // alone cancels the ticks.
        show.pause().stop().destroy();
        seconds(10);
        assertEquals(0, pager.getCurrentItem());
    }
}
