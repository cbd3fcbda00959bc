/*
 * Fills a list widget with one row per Album from the caller's list, which is held by reference
 * rather than copied. getView inflates adapter_folder only when no recycled row is passed in. It
 * then loads the album's media path into the image through Glide and sets the bucket name as the
 * row text. Count and item come straight from the list, and the position also serves as the id.
 */
package lorrerex.photo.gallery.album.picture.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import lorrerex.photo.gallery.album.picture.R;
import lorrerex.photo.gallery.album.picture.model.Album;
import lorrerex.photo.gallery.album.picture.utils.Constants;

import java.util.ArrayList;

/**
 * Album list of the Copy To / Move To dialogs: each row shows the album's cover and name. The
 * list is kept by reference, so row positions are positions in the caller's list.
 */
public class FolderAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Album> list;

    public FolderAdapter(Context context, ArrayList<Album> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id names a different album once the list is reordered;
        // hasStableIds stays at its BaseAdapter default of false.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row skips inflation, and both views are rewritten below, so it never keeps
        // the previous album's cover or name.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_folder, parent, false);
        }
        ImageView imgFolder = convertView.findViewById(R.id.imgFolder);
        TextView txtFolder = convertView.findViewById(R.id.txtFolder);

        // override asks Glide for a smallImageWH-square decode rather than the full image; the
        // placeholder shows until the load ends, and into() drops the reused ImageView's earlier
        // request.
        Glide.with(context).load(list.get(position).getMediaPath()).placeholder(R.drawable.placeholder).override(Constants.smallImageWH, Constants.smallImageWH).into(imgFolder);
        txtFolder.setText(list.get(position).getMediaBucketName());
        return convertView;
    }
}
