/*
 * Checks fetchSection, which builds SECTION_LIST from CUSTOM_MEDIA_ARRAY_LIST. Each run of
 * consecutive equal month labels becomes one section, with the run's first path as its cover and
 * the run's length as its count. The second test shows that sections from an earlier call are
 * dropped when the media list is empty.
 */
package lorrerex.photo.gallery.album.picture.utils;

import static org.junit.Assert.assertEquals;

import lorrerex.photo.gallery.album.picture.model.CustomMedia;
import lorrerex.photo.gallery.album.picture.model.Section;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsSectionTest {

    @Test
    public void consecutiveMonthsFormOneSectionEach() {
        Constants.CUSTOM_MEDIA_ARRAY_LIST.clear();
        // Runs here are March 2021 twice, February 2021, then March 2020. The last is kept apart
        // from the first run, so grouping goes by run and by the full label.
        String[] months = {"March 2021", "March 2021", "February 2021", "March 2020"};
        for (int i = 0; i < months.length; i++) {
            // The fourth argument is the label that sections group on, and the last is the path
            // that can become a cover.
            Constants.CUSTOM_MEDIA_ARRAY_LIST.add(new CustomMedia(i, 1, 0, months[i], "b", "p", "/m" + i + ".jpg"));
        }

        AppUtils.fetchSection(RuntimeEnvironment.getApplication());

        assertEquals(3, Constants.SECTION_LIST.size());
        assertSection(Constants.SECTION_LIST.get(0), "March 2021", "/m0.jpg", 2);
        assertSection(Constants.SECTION_LIST.get(1), "February 2021", "/m2.jpg", 1);
        assertSection(Constants.SECTION_LIST.get(2), "March 2020", "/m3.jpg", 1);
    }

    @Test
    public void noMediaGivesNoSections() {
        Constants.CUSTOM_MEDIA_ARRAY_LIST.clear();
        // A first call fills SECTION_LIST with one section. Emptying the media list and calling
        // again must leave zero, so fetchSection does not keep earlier results.
        Constants.CUSTOM_MEDIA_ARRAY_LIST.add(new CustomMedia(0, 1, 0, "March 2021", "b", "p", "/m0.jpg"));
        AppUtils.fetchSection(RuntimeEnvironment.getApplication());
        Constants.CUSTOM_MEDIA_ARRAY_LIST.clear();

        AppUtils.fetchSection(RuntimeEnvironment.getApplication());

        assertEquals(0, Constants.SECTION_LIST.size());
    }

    private static void assertSection(Section section, String title, String cover, int count) {
        assertEquals(title, section.getTimestamp());
        assertEquals(cover, section.getCover());
        assertEquals(count, section.getItemCount());
    }
}
