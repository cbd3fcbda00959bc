package lorrerex.photo.gallery.album.picture.quickActionPopup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QuickActionPopupTest {

    @Test
    public void tapReportsPositionAndActionIdThenDismisses() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        View anchor = new View(activity);
        activity.setContentView(new FrameLayout(activity));
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(anchor);

        QuickActionPopup popup = new QuickActionPopup(activity, 1);
        popup.addActionItem(new QuickActionItem(1, "Add to private", null));
        popup.addActionItem(new QuickActionItem(2, "Delete", null));
        popup.addActionItem(new QuickActionItem(3, "Detail", null));
        final int[] reported = new int[3];
        popup.setOnActionItemClickListener((source, pos, actionId) -> {
            reported[0] = pos;
            reported[1] = actionId;
        });
        popup.setOnDismissListener(() -> reported[2]++);
        popup.show(anchor);

        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(window.isShowing());
        ((ViewGroup) window.getContentView()).getChildAt(2).performClick();

        assertEquals(2, reported[0]);
        assertEquals(3, reported[1]);
        assertEquals(1, reported[2]);
        assertFalse(window.isShowing());
    }
}
