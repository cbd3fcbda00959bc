// Stands in for com.afollestad.sectionedrecyclerview.SectionedRecyclerViewAdapter, not served here:
// lays out each section as its header followed by its items. The absolutePosition handed to
// onBindViewHolder counts items only (headers skipped), so it indexes a flat list of the items.
package com.afollestad.sectionedrecyclerview;

import androidx.recyclerview.widget.RecyclerView;

public abstract class SectionedRecyclerViewAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected static final int VIEW_TYPE_HEADER = -2;
    protected static final int VIEW_TYPE_ITEM = -1;

    public abstract int getSectionCount();

    public abstract int getItemCount(int section);

    public abstract void onBindHeaderViewHolder(VH holder, int section);

    public abstract void onBindViewHolder(VH holder, int section, int relativePosition, int absolutePosition);

    @Override
    public final int getItemCount() {
        int count = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            count += 1 + getItemCount(section);
        }
        return count;
    }

    @Override
    public final int getItemViewType(int position) {
        return locate(position)[1] < 0 ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM;
    }

    @Override
    public final void onBindViewHolder(VH holder, int position) {
        int[] place = locate(position);
        if (place[1] < 0) {
            onBindHeaderViewHolder(holder, place[0]);
        } else {
            onBindViewHolder(holder, place[0], place[1], place[2]);
        }
    }

    /**
     * Returns {section, position in the section (-1 for its header), position among all items}.
     */
    private int[] locate(int position) {
        int items = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            int count = getItemCount(section);
            if (position == 0) {
                return new int[]{section, -1, -1};
            }
            if (position <= count) {
                return new int[]{section, position - 1, items + position - 1};
            }
            position -= 1 + count;
            items += count;
        }
        throw new IndexOutOfBoundsException();
    }
}
