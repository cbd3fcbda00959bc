/*
 * Shows one album, or the favourites, as a grid of thumbnails. onCreate reads the album name and
 * bucket id from the intent, then binds the toolbar and grid and fills Constants.IMAGE_LIST, in
 * that order, because the grid must exist before initData attaches the adapter. The adapter holds
 * no copy: it reads IMAGE_LIST by position, and the viewer opened on a tap reads the same static
 * list by the same position. Because that list is shared, onResume only has to redraw to show what
 * the viewer changed. Constants.flagForFavorite picks the favourites branch, and going back clears
 * it.
 */
package lorrerex.photo.gallery.album.picture.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;

import lorrerex.photo.gallery.album.picture.R;
import lorrerex.photo.gallery.album.picture.model.CustomMedia;
import lorrerex.photo.gallery.album.picture.utils.AppUtils;
import lorrerex.photo.gallery.album.picture.utils.Constants;
import lorrerex.photo.gallery.album.picture.utils.DBHelper;
import lorrerex.photo.gallery.album.picture.utils.SharedPref;

import java.util.ArrayList;

public class AlbumItemActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private TextView txtAlbumName;
    private GridView gvAlbumItem;
    private AdapterAlbumItem mAdapter;
    private Activity activity = AlbumItemActivity.this;
    private String albumName, bucketId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_item);

        // Both extras are required. getExtras() is null when the intent carries none, which would
        // throw here.
        albumName = getIntent().getExtras().getString(Constants.INT_albumName);
        bucketId = getIntent().getExtras().getString(Constants.INT_bucketId);

        bindToolbar();
        bindControl();
        initData();
    }

    private void bindToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.selector_btn_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        txtAlbumName = toolbar.findViewById(R.id.txtToolbarTitle);
        txtAlbumName.setText(albumName);
    }

    private void bindControl() {
        gvAlbumItem = findViewById(R.id.gvAlbumItem);
        // The column count is stored as a string, so it must parse as an int or this throws.
        // MainActivity writes "3" on first run and the grid menu titles later.
        gvAlbumItem.setNumColumns(Integer.parseInt(SharedPref.getSharedPrefData(activity, SharedPref.gridColumn)));
        gvAlbumItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(activity, ShowImageActivity.class);
                // The viewer reads Constants.IMAGE_LIST by this position.
                intent.putExtra(Constants.INT_position, position);
                startActivity(intent);
            }
        });
    }

    private void initData() {
        // The list is shared with other screens, so it is emptied first to hold only this album's
        // items.
        Constants.IMAGE_LIST.clear();
        if (Constants.flagForFavorite) {
            DBHelper dbHelper = new DBHelper(activity);
            // getFavoriteFile returns null when there is no favourite.
            ArrayList<CustomMedia> favorites = dbHelper.getFavoriteFile();
            dbHelper.close();
            if (favorites != null) {
                Constants.IMAGE_LIST.addAll(favorites);
            }
        } else {
            for (CustomMedia customMedia : Constants.CUSTOM_MEDIA_ARRAY_LIST) {
                // Items are matched by string equality of their bucket id, so each item must have
                // a non-null bucket id.
                if (customMedia.getMediaBucketId().equals(bucketId)) {
                    Constants.IMAGE_LIST.add(customMedia);
                }
            }
        }
        // Runs after the list is filled and before the adapter is attached, so the first layout
        // already uses the sorted order.
        AppUtils.sortImageList(activity);

        mAdapter = new AdapterAlbumItem();
        gvAlbumItem.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The viewer deletes, hides and renames items in Constants.IMAGE_LIST itself.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Viewers opened from other screens must offer the favourite action again.
        Constants.flagForFavorite = false;
    }

    private class AdapterAlbumItem extends BaseAdapter {

        @Override
        public int getCount() {
            // The count follows the shared list live, so notifyDataSetChanged is enough after the
            // list shrinks or grows elsewhere.
            return Constants.IMAGE_LIST.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the media. Code that needs the item reads IMAGE_LIST at
            // that index.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // A row is inflated only when no recycled view is offered. Its child views are cached
            // in a ViewHolder in the tag, so scrolling does not repeat findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.adapter_album_item, parent, false);

                holder = new ViewHolder();
                holder.imgView = convertView.findViewById(R.id.imgView);
                holder.imgVideo = convertView.findViewById(R.id.imgVideo);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The video mark is set in both branches because a recycled row may still show it from
            // a video item.
            if (Constants.IMAGE_LIST.get(position).getMediaType() == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                holder.imgVideo.setVisibility(View.VISIBLE);
            } else {
                holder.imgVideo.setVisibility(View.GONE);
            }

            // Glide decodes each thumbnail at smallImageWH square and shows the placeholder until
            // it loads. Loading into a recycled ImageView replaces that view's earlier request.
            Glide.with(activity)
                    .load(Constants.IMAGE_LIST.get(position).getMediaPath())
                    .placeholder(R.drawable.placeholder)
                    .override(Constants.smallImageWH, Constants.smallImageWH)
                    .into(holder.imgView);

            return convertView;
        }

        public class ViewHolder {
            ImageView imgView, imgVideo;
        }
    }
}
