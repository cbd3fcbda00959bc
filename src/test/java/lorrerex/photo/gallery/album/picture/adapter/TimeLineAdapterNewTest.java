/*
 * Seeds a picture and a video in March and a picture in January; 60 days back from March 20 lands
 * on January 19. MainActivity then builds the timeline's SECTION_LIST and IMAGE_LIST. The adapter
 * is hosted in a RecyclerView laid out large enough to bind every row. The test checks that each
 * month header is its own row ahead of that month's items. It also checks that tapping an item
 * opens the viewer at its index in all of IMAGE_LIST, not its adapter position.
 */
package lorrerex.photo.gallery.album.picture.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Calendar;
import java.util.GregorianCalendar;

import lorrerex.photo.gallery.album.picture.R;
import lorrerex.photo.gallery.album.picture.TestMedia;
import lorrerex.photo.gallery.album.picture.activity.MainActivity;
import lorrerex.photo.gallery.album.picture.activity.ShowImageActivity;
import lorrerex.photo.gallery.album.picture.utils.Constants;
import stubs.mediastore.MediaStoreStandIn;

/** Nothing in the app creates this adapter; it is hosted as its code expects, over the timeline's lists. */
@RunWith(RobolectricTestRunner.class)
public class TimeLineAdapterNewTest {

    @Test
    public void headersThenItemsAndTapOpensViewerAtAbsolutePosition() throws Exception {
        MediaStoreStandIn store = TestMedia.store();
        // The calendar uses the default time zone. day is 24 hours in milliseconds, used to step
        // the seeded timestamps back.
        long mar = new GregorianCalendar(2023, Calendar.MARCH, 20).getTimeInMillis(), day = 86400000L;
        TestMedia.picture(store, "Camera", "a.jpg", 40, 30, mar);
        TestMedia.video(store, "Camera", "v.mp4", mar - day);
        File d = TestMedia.picture(store, "Download", "d.jpg", 40, 30, mar - 60 * day);
        // The timeline screen fills SECTION_LIST and IMAGE_LIST, the lists this adapter reads.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestMedia.idle();

        RecyclerView list = new RecyclerView(main);
        list.setLayoutManager(new LinearLayoutManager(main));
        list.setAdapter(new TimeLineAdapterNew(main));
        // An exact measure and layout make LinearLayoutManager create real child views; without
        // them getChildCount would be 0. 2000 px is tall enough for all five rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 2000);

        // Five rows: two month headers plus three items, ordered as header, a, v, header, d.
        assertEquals(5, list.getChildCount());
        assertEquals("March 2023", ((TextView) list.getChildAt(0)).getText().toString());
        // Row 1 is a.jpg and shows no video badge; row 2 is v.mp4 and shows it.
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.imgVideo).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.imgVideo).getVisibility());
        assertEquals("January 2023", ((TextView) list.getChildAt(3)).getText().toString());

        list.getChildAt(4).findViewById(R.id.imageView).performClick();
        Intent viewer = shadowOf(main).getNextStartedActivity();
        assertEquals(ShowImageActivity.class.getName(), viewer.getComponent().getClassName());
        // d sits at adapter position 4 but list index 2, that is 4 minus the two headers before
        // it. IMAGE_LIST holds both pictures and the video.
        assertEquals(2, viewer.getIntExtra(Constants.INT_position, -1));
        assertEquals(d.getPath(), Constants.IMAGE_LIST.get(2).getMediaPath());
    }
}
