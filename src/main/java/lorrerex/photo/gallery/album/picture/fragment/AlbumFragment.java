/*
 * Shows the album list in a grid and opens an album's contents when a cell is tapped. The grid's
 * adapter is set up when the view is built, while the shared album list in Constants is filled by
 * a background task started from onResume. A static flag set in startActivity tells the next
 * onResume that the user is returning from a launched screen, so it only redraws the grid instead
 * of fetching again.
 */
package lorrerex.photo.gallery.album.picture.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import lorrerex.photo.gallery.album.picture.R;
import lorrerex.photo.gallery.album.picture.activity.AlbumItemActivity;
import lorrerex.photo.gallery.album.picture.adapter.AlbumAdapterNew;
import lorrerex.photo.gallery.album.picture.utils.AppUtils;
import lorrerex.photo.gallery.album.picture.utils.Constants;
import lorrerex.photo.gallery.album.picture.utils.DialogDismiss;

public class AlbumFragment extends Fragment {
    private boolean hasBeenVisible = false;
    private GridView gridView;
    /**
     * Static, so it is shared by all instances of this fragment; it is set just before launching
     * an activity and is read and cleared in onResume.
     */
    private static boolean RESUME_FROM_ACTIVITY;
    private AlbumAdapterNew adapterNew;

    public AlbumFragment() {

        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_album, container, false);
        gridView = view.findViewById(R.id.gvAlbumName);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            gridView.setNestedScrollingEnabled(true);
        }
        // Requires gridView to be assigned above; it attaches the adapter and click listener but
        // does not fetch any data.
        loadData();
        return view;
    }

    private void loadData() {
        Log.i("Gallery", "AlbumFragment Loading");
        adapterNew = new AlbumAdapterNew(getActivity());
        gridView.setAdapter(adapterNew);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The comparison ignores case, so "favorite" also matches. The tapped position
                // indexes Constants.ALBUM_LIST_NEW directly, so the grid order must match that
                // list.
                if (Constants.ALBUM_LIST_NEW.get(position).getMediaBucketName().equalsIgnoreCase("Favorite")) {
                    Constants.flagForFavorite = true;
                } else {
                    Constants.flagForFavorite = false;
                }

                Intent starter = new Intent(getActivity(), AlbumItemActivity.class);
                starter.putExtra(Constants.INT_albumPosition, position);
                starter.putExtra(Constants.INT_albumName, Constants.ALBUM_LIST_NEW.get(position).getMediaBucketName());
                starter.putExtra(Constants.INT_bucketId, Constants.ALBUM_LIST_NEW.get(position).getMediaBucketId());
                startActivity(starter);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back from a launched activity only redraws from the list already loaded; a first
        // show or any other resume fetches again behind a progress dialog.
        if (RESUME_FROM_ACTIVITY) {
            if (Constants.ALBUM_LIST_NEW.size() > 0) {
                if (adapterNew != null) {
                    adapterNew.notifyDataSetChanged();
                }
            }
        } else {
            new FetchAlbumData().execute();
        }
        // Cleared after either branch, so only the resume right after startActivity skips the
        // fetch.
        RESUME_FROM_ACTIVITY = false;
    }

    @Override
    public void startActivity(Intent intent) {
        Log.i("Gallery", "Fire Intent");
        // Set before super.startActivity so the flag is already in place for the onResume that
        // runs on return.
        RESUME_FROM_ACTIVITY = true;
        super.startActivity(intent);
    }

    /**
     * Fetch all album data
     */
    private class FetchAlbumData extends AsyncTask<Void, Void, Void> {
        Dialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new Dialog(getActivity(), R.style.CustomDialog);
            dialog.setContentView(R.layout.dialog_progress);
            // Not cancelable, so the dialog stays up until onPostExecute dismisses it.
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Any exception is printed and swallowed, so onPostExecute still runs and dismisses
            // the dialog.
            try {
                AppUtils.fetchAllData(getActivity());
                AppUtils.fetchAlbum(getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the UI thread; the grid is redrawn from whatever the list holds now, even if
            // the fetch failed.
            DialogDismiss.dismissWithCheck(dialog);
            if (adapterNew != null) {
                adapterNew.notifyDataSetChanged();
            }
        }
    }
}
