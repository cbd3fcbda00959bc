/*
 * Walks every position in the list from fetchFilterData and asks applyFilter for a filter at each
 * one; each must be non-null. From position 8 on, each must be a GPUImageLookupFilter whose lookup
 * bitmap has been loaded. One position past the list must give null.
 */
package lorrerex.photo.gallery.album.picture.utils;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;

@RunWith(RobolectricTestRunner.class)
public class DataBinderTest {

    @Test
    public void everyListedFilterPositionGivesAFilterAndLaterOnesNone() {
        // An activity is set up to supply the Context that applyFilter takes.
        Activity activity = Robolectric.setupActivity(Activity.class);
        for (int position = 0; position < DataBinder.fetchFilterData().size(); position++) {
            GPUImageFilter filter = DataBinder.applyFilter(activity, position);
            assertNotNull("position " + position, filter);
            // Positions 0 to 7 only need to return some filter. Later positions are lookup
            // filters, and the bitmap check shows that their table image loaded.
            if (position >= 8) {
                assertTrue(filter instanceof GPUImageLookupFilter);
                assertNotNull("table of " + position, ((GPUImageLookupFilter) filter).getBitmap());
            }
        }
        assertNull(DataBinder.applyFilter(activity, DataBinder.fetchFilterData().size()));
    }
}
