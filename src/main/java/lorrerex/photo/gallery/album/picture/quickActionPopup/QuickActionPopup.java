/*
 * Wraps a PopupWindow whose content is one white LinearLayout in the given orientation. Each
 * addActionItem call appends a padded TextView and records its item. The item's position and
 * action id are fixed when it is added, and a tap reports them to the click listener before
 * dismissing. Dismissal, whether by a tap, outside touch or back, is forwarded to the dismiss
 * listener. Items are added before show, which drops the list below the anchor.
 */
package lorrerex.photo.gallery.album.picture.quickActionPopup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Small menu shown by an anchor view; its items are laid out in the given LinearLayout
 * orientation. A tap reports the item's position and action id, then closes the popup.
 */
public class QuickActionPopup {
    private final Context context;
    private final PopupWindow popupWindow;
    private final LinearLayout container;
    /**
     * Items kept in insertion order; a row's reported pos is its index here.
     */
    private final ArrayList<QuickActionItem> actionItems = new ArrayList<>();
    private OnActionItemClickListener onActionItemClickListener;
    private OnDismissListener onDismissListener;

    public interface OnActionItemClickListener {
        void onItemClick(QuickActionPopup source, int pos, int actionId);
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    public QuickActionPopup(Context context, int orientation) {
        this.context = context;
        container = new LinearLayout(context);
        // Takes LinearLayout.HORIZONTAL or VERTICAL.
        container.setOrientation(orientation);
        container.setBackgroundColor(Color.WHITE);

        popupWindow = new PopupWindow(container, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable together with outside-touchable lets a tap outside the popup, or back, close
        // it.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // Only the white container shows, since the window background is transparent.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The field is read at dismissal time, so a listener set after construction, or
                // replaced later, is the one that gets called.
                if (onDismissListener != null) {
                    onDismissListener.onDismiss();
                }
            }
        });
    }

    public void addActionItem(final QuickActionItem item) {
        // Read before the add, so it equals the new item's index; the third item added gets 2.
        final int pos = actionItems.size();
        actionItems.add(item);

        // 12 dp converted to pixels for the current screen.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        TextView txtItem = new TextView(context);
        txtItem.setText(item.getTitle());
        txtItem.setTextColor(Color.BLACK);
        txtItem.setPadding(padding, padding, padding, padding);
        // With a null icon the row shows its text alone.
        txtItem.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), null, null, null);
        txtItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item callback runs before dismiss, so it comes before onDismiss.
                if (onActionItemClickListener != null) {
                    onActionItemClickListener.onItemClick(QuickActionPopup.this, pos, item.getActionId());
                }
                popupWindow.dismiss();
            }
        });
        container.addView(txtItem);
    }

    public void show(View anchor) {
        // Shown under the anchor, aligned to its left edge.
        popupWindow.showAsDropDown(anchor);
    }

    public void setOnActionItemClickListener(OnActionItemClickListener listener) {
        onActionItemClickListener = listener;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        onDismissListener = listener;
    }
}
