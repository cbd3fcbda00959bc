/*
 * Lists media from IMAGE_LIST under the date headers held in SECTION_LIST, with
 * SectionedRecyclerViewAdapter mapping each section and item to a row. Header rows show the
 * section's timestamp. Item rows show a thumbnail, plus an icon for videos, and a tap opens
 * ShowImageActivity with that item's index. Both lists are static and read at bind time, so the
 * item counts in SECTION_LIST must add up to entries that exist in IMAGE_LIST.
 */
package lorrerex.photo.gallery.album.picture.adapter;

import static android.view.View.GONE;
import static lorrerex.photo.gallery.album.picture.utils.Constants.IMAGE_LIST;
import static lorrerex.photo.gallery.album.picture.utils.Constants.SECTION_LIST;

import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.sectionedrecyclerview.SectionedRecyclerViewAdapter;
import com.bumptech.glide.Glide;

import lorrerex.photo.gallery.album.picture.R;
import lorrerex.photo.gallery.album.picture.activity.ShowImageActivity;
import lorrerex.photo.gallery.album.picture.utils.Constants;

public class TimeLineAdapterNew extends SectionedRecyclerViewAdapter<TimeLineAdapterNew.MainViewHolder> {

    private Context context;

    public TimeLineAdapterNew(Context context) {
        this.context = context;
    }

    @Override
    public int getSectionCount() {
        return SECTION_LIST.size();
    }

    @Override
    public int getItemCount(int section) {
        try {
            return SECTION_LIST.get(section).getItemCount();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On failure the section counts no items.
        return 0;
    }

    @Override
    public void onBindHeaderViewHolder(MainViewHolder holder, final int section) {
        // The section's getTimestamp() value is shown as it is, with no formatting done here.
        holder.txtHeader.setText(SECTION_LIST.get(section).getTimestamp());
    }


    @Override
    public void onBindViewHolder(MainViewHolder holder, int section, int relativePosition, final int absolutePosition) {
        try {

            // absolutePosition indexes IMAGE_LIST directly, so IMAGE_LIST must be in the same
            // order as the sections; a video shows the video icon.
            if (IMAGE_LIST.get(absolutePosition).getMediaType() == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                holder.imgVideo.setVisibility(View.VISIBLE);
                Glide.with(context).load(IMAGE_LIST.get(absolutePosition).getMediaPath()).placeholder(R.drawable.placeholder).override(Constants.smallImageWH, Constants.smallImageWH).into(holder.imgView);
            } else {
                holder.imgVideo.setVisibility(GONE);
                Glide.with(context).load(IMAGE_LIST.get(absolutePosition).getMediaPath()).placeholder(R.drawable.placeholder).override(Constants.smallImageWH, Constants.smallImageWH).into(holder.imgView);
            }

            // The listener is replaced on every bind and captures this bind's absolutePosition, so
            // a recycled holder opens the item it now shows.
            holder.imgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ShowImageActivity.class);
                    // Only the index is passed, not the path, so the opened activity must read the
                    // same list in the same order.
                    intent.putExtra(Constants.INT_position, absolutePosition);
                    context.startActivity(intent);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout;
        // The library reports header rows as VIEW_TYPE_HEADER; every other view type gets the item
        // layout.
        if (viewType == VIEW_TYPE_HEADER) {
            layout = R.layout.adapter_time_line_header;
        } else {
            layout = R.layout.adapter_time_line;
        }
        View v = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new MainViewHolder(v);
    }

    /**
     * One holder class serves both layouts, and findViewById returns null for views missing from
     * the inflated layout, so header holders have no image views and item holders have no header
     * text.
     */
    public class MainViewHolder extends RecyclerView.ViewHolder {
        TextView txtHeader;
        ImageView imgView, imgVideo;

        public MainViewHolder(@NonNull View itemView) {
            super(itemView);

            txtHeader = itemView.findViewById(R.id.txtHeader);
            imgView = itemView.findViewById(R.id.imageView);
            imgVideo = itemView.findViewById(R.id.imgVideo);
        }
    }
}
