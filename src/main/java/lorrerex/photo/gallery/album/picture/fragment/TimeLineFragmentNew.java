/*
 * Shows media grouped into taken-time sections: an outer grid of section cards, and an inner grid
 * of one section's items that slides in over it with multi-select bulk actions. On creation,
 * FetchTimeLineData fills the shared Constants lists in the background and only then wires the
 * section click. That click records albumPosition and timeStamp, opens the inner panel and runs
 * FetchTLAlbumItem to load Constants.IMAGE_LIST with the matching items. A long press starts an
 * action mode whose itemChecked array drives the private, favorite, delete, copy, move and share
 * tasks; each reads entries by index and finishes the action mode when done. fragmentBackPress
 * closes the inner panel and writes the new cover and count back into the section.
 */
package lorrerex.photo.gallery.album.picture.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteConstraintException;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.CacheFlag;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import lorrerex.photo.gallery.album.picture.R;
import lorrerex.photo.gallery.album.picture.activity.MainActivity;
import lorrerex.photo.gallery.album.picture.activity.ShowImageActivity;
import lorrerex.photo.gallery.album.picture.adapter.FolderAdapter;
import lorrerex.photo.gallery.album.picture.model.CustomMedia;
import lorrerex.photo.gallery.album.picture.utils.AppUtils;
import lorrerex.photo.gallery.album.picture.utils.Constants;
import lorrerex.photo.gallery.album.picture.utils.DBHelper;
import lorrerex.photo.gallery.album.picture.utils.DialogDismiss;
import lorrerex.photo.gallery.album.picture.utils.RandomStringGenerator;
import lorrerex.photo.gallery.album.picture.utils.SharedPref;

import java.io.File;
import java.util.ArrayList;
import java.util.EnumSet;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

/**
 * Serves as the click listener for the bottom operation bar and the "more" popup entries, and as
 * the interstitial ad listener, whose callbacks are all empty.
 */
public class TimeLineFragmentNew extends Fragment implements View.OnClickListener, InterstitialAdListener {

    /**
     * Stays null unless the stored ad flag matched in bindControl; every use checks it for null
     * and isAdLoaded first.
     */
    private InterstitialAd mFacebookAds;

    private GridView gvTimeLineAlbum;
    private GridView gvTimeLineAlbumItem;
    private TLAlbumAdapter mTlAlbumAdapter;
    /**
     * Non-null only while the multi-select action mode is open; getView draws selection marks only
     * then, and onResume skips its refresh while it is set.
     */
    private ActionMode mActionMode;
    private Animation animRightToLeft, animLeftToRight;
    /**
     * Index into Constants.SECTION_LIST of the open section, set on a section click and used by
     * fragmentBackPress to update or remove that section.
     */
    private int albumPosition = 0;
    /**
     * True when the next press of the select menu item checks every item; each press flips it, and
     * onCreateActionMode resets it to true.
     */
    private boolean canAddItem;
    /**
     * Taken-time key of the open section; FetchTLAlbumItem keeps only the items whose
     * getMediaTakenTime equals it exactly.
     */
    private String timeStamp;
    /**
     * Panel that holds the item grid; its visibility is how fragmentBackPress knows whether a
     * section is open.
     */
    private RelativeLayout llAlbum;


    private TLAlbumItemAdapter mTlAlbumItemAdapter;
    /**
     * Bottom bar with the private, favorite, delete and more buttons; it is shown from
     * onPrepareActionMode and hidden again in onDestroyActionMode.
     */
    private LinearLayout llOperation;
    private Activity activity;
    private PopupWindow popupWindow;
    /**
     * Chooses copy (true) or move (false) for openCopyMoveDialog and for the task it starts; the
     * two popup entries set it just before opening the dialog.
     */
    private boolean flagCopy = true;
    /**
     * Target folder path chosen in the copy/move dialog. It is assigned before CopyMultiple or
     * MoveMultiple is started, and those tasks read it on their background thread.
     */
    private String parentName;

    SharedPreferences pref;
    SharedPreferences.Editor edit;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("NewApi")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // bindControl must run before loadData because loadData attaches adapters to the grids it
        // looks up, and the fetch task runs last so its onPostExecute finds both in place.
        View view = inflater.inflate(R.layout.fragment_time_line, container, false);
        activity = getActivity();
        bindControl(view);
        loadData();
        new FetchTimeLineData().execute();

        return view;
    }

    @SuppressLint("NewApi")
    private void bindControl(View view) {
        animRightToLeft = AnimationUtils.loadAnimation(getActivity(), R.anim.right_to_left);
        animLeftToRight = AnimationUtils.loadAnimation(getActivity(), R.anim.left_to_right);

        gvTimeLineAlbum = view.findViewById(R.id.gvTimeLineAlbum);
        gvTimeLineAlbumItem = view.findViewById(R.id.gvTimeLineItem);
        // The column count is stored as a string; Integer.parseInt throws NumberFormatException if
        // it does not hold a whole number.
        gvTimeLineAlbumItem.setNumColumns(Integer.parseInt(SharedPref.getSharedPrefData(getActivity(), SharedPref.gridColumn)));

        llAlbum = view.findViewById(R.id.llAlbum);
        llOperation = view.findViewById(R.id.llOperation);
        llOperation.setVisibility(View.GONE);


        // From Lollipop on the view's own setElevation is used; older versions go through
        // ViewCompat. Either way the 400 dp value is converted to pixels first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            llOperation.setElevation(AppUtils.DPtoPX(getActivity(), 400));
        } else {
            ViewCompat.setElevation(llOperation, AppUtils.DPtoPX(getActivity(), 400));
        }

        // All four bar buttons route to onClick, which switches on the view id.
        view.findViewById(R.id.llPrivate).setOnClickListener(this);
        view.findViewById(R.id.llFavorite).setOnClickListener(this);
        view.findViewById(R.id.llDelete).setOnClickListener(this);
        view.findViewById(R.id.llMore).setOnClickListener(this);

        pref = getActivity().getSharedPreferences(Constants.PRFS_NAME,
                Context.MODE_PRIVATE);
        edit = pref.edit();

        // Loads the interstitial only when the value stored under PRFS_ADS1 equals that same
        // constant; displayIntertatialAds rewrites this entry after it shows an ad.
        if (pref.getString(Constants.PRFS_ADS1, "").equals(Constants.PRFS_ADS1)){
            loadInterstitialAd();
        }

    }

    /**
     * Both adapters read the shared Constants lists directly, so they can be attached before any
     * data exists; FetchTimeLineData notifies the section adapter once the lists are filled.
     */
    private void loadData() {
        Log.i("Gallery", "TimeLineFragmentNew Loading");
        mTlAlbumAdapter = new TLAlbumAdapter(getActivity());
        gvTimeLineAlbum.setAdapter(mTlAlbumAdapter);

        mTlAlbumItemAdapter = new TLAlbumItemAdapter(getActivity());
        gvTimeLineAlbumItem.setAdapter(mTlAlbumItemAdapter);
        gvTimeLineAlbumItem.setNumColumns(Integer.parseInt(SharedPref.getSharedPrefData(activity, SharedPref.gridColumn)));
        // In modal multiple choice mode, a long press starts the action mode described by the
        // listener set below, and later taps toggle items instead of opening them.
        gvTimeLineAlbumItem.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE_MODAL);
        gvTimeLineAlbumItem.setMultiChoiceModeListener(null);
        gvTimeLineAlbumItem.setTextFilterEnabled(true);
        gvTimeLineAlbumItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the index is passed; it refers to the current order of
                // Constants.IMAGE_LIST, which this grid displays.
                Intent intent = new Intent(activity, ShowImageActivity.class);
                intent.putExtra(Constants.INT_position, position);
                startActivity(intent);
            }
        });
        gvTimeLineAlbumItem.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
            @Override
            public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                // Shows the checked count over the total, for example "3 / 20" when three of
                // twenty items are checked.
                mode.setTitle(gvTimeLineAlbumItem.getCheckedItemCount() + " / " + gvTimeLineAlbumItem.getCount());
                // Mirrors the framework's checked state into itemChecked, which the bulk tasks and
                // getView read by position.
                mTlAlbumItemAdapter.toggleSelection(position, checked);

            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                // Stored so getView, onResume and the tasks can tell that a selection is open.
                mActionMode = mode;
                canAddItem = true;

                // Resizes itemChecked to the current length of Constants.IMAGE_LIST and clears the
                // sparse map, so the first checked item lands in a fresh array.
                mTlAlbumItemAdapter.resetData();
                MenuInflater menuInflater = mode.getMenuInflater();
                menuInflater.inflate(R.menu.menu_select, menu);
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // Returning false tells the framework the menu itself was not changed; the call is
                // used only to reveal the operation bar.
                llOperation.setVisibility(View.VISIBLE);
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                // Toggles between checking and unchecking everything. With 5 items, the first
                // press checks positions 0 to 4 and shows the select-none icon; the next press
                // clears them and restores select-all. Each setItemChecked call also reaches
                // onItemCheckedStateChanged, which keeps the title and the sparse map in step.
                if (item.getItemId() == R.id.menu_select) {
                    if (canAddItem) {
                        item.setIcon(R.mipmap.icon_select_none);
                        canAddItem = false;
                        for (int i = 0; i < mTlAlbumItemAdapter.itemChecked.length; i++) {
                            mTlAlbumItemAdapter.itemChecked[i] = true;
                            gvTimeLineAlbumItem.setItemChecked(i, true);
                        }
                    } else {
                        item.setIcon(R.mipmap.icon_select_all);
                        canAddItem = true;
                        for (int i = 0; i < mTlAlbumItemAdapter.itemChecked.length; i++) {
                            mTlAlbumItemAdapter.itemChecked[i] = false;
                            gvTimeLineAlbumItem.setItemChecked(i, false);
                        }
                    }
                }
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                // Hides the bar and clears every flag; removeSelection then empties the sparse map
                // and redraws the grid, so the selection overlays disappear.
                llOperation.setVisibility(View.GONE);

                for (int i = 0; i < mTlAlbumItemAdapter.itemChecked.length; i++) {
                    mTlAlbumItemAdapter.itemChecked[i] = false;
                }
                mTlAlbumItemAdapter.removeSelection();
                mActionMode = null;
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // The refresh is skipped during a selection because itemChecked is sized to the list as it
        // was when the selection started.
        if (mActionMode == null) {
            if (mTlAlbumItemAdapter != null) {

                // Re-applies the stored column count in case it changed while the fragment was
                // paused, and only touches the grid when it differs.
                int columns = Integer.parseInt(SharedPref.getSharedPrefData(activity, SharedPref.gridColumn));
                if(gvTimeLineAlbumItem.getNumColumns() != columns){
                    gvTimeLineAlbumItem.setNumColumns(columns);
                }

                // An empty item list closes the open section; fragmentBackPress returns at once
                // when no section is open.
                if (Constants.IMAGE_LIST.size() > 0) {
                    mTlAlbumItemAdapter.notifyDataSetChanged();
                } else {
                    fragmentBackPress();
                }
            }
        }
    }

    /**
     * Returns false when it closed the open section and so consumed the back press, and true when
     * no section was open, leaving the press to the caller. On closing, a section whose grid is
     * now empty is removed from SECTION_LIST. Otherwise its cover becomes the first remaining item
     * and its count the grid's count; for example, deleting 1 of 4 items leaves the count at 3.
     */
    public boolean fragmentBackPress() {
        if (llAlbum.getVisibility() == View.VISIBLE) {
            // Restores the activity's main toolbar, which the section click switched to a titled
            // back bar.
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).bindToolBar();
                ((MainActivity) getActivity()).setActionBar(false, 0);
            }
            if (gvTimeLineAlbumItem.getCount() == 0) {
                Constants.SECTION_LIST.remove(albumPosition);
            } else {
                if (!Constants.SECTION_LIST.get(albumPosition).getCover().equals(Constants.IMAGE_LIST.get(0).getMediaPath())) {
                    Constants.SECTION_LIST.get(albumPosition).setCover(Constants.IMAGE_LIST.get(0).getMediaPath());
                }
                Constants.SECTION_LIST.get(albumPosition).setItemCount(gvTimeLineAlbumItem.getCount());
            }
            // The section list may have lost an entry or changed a cover or count above, so the
            // outer grid is redrawn before the panel slides away.
            mTlAlbumAdapter.notifyDataSetChanged();
            llAlbum.startAnimation(animLeftToRight);
            llAlbum.setVisibility(View.GONE);
            return false;
        } else {
            return true;
        }
    }

    private void checkDataEmpty() {
        if (Constants.IMAGE_LIST.size() <= 0){
            fragmentBackPress();
        }
    }

    /**
     * Offers the known albums plus a "create new" entry. Picking an album sets parentName to the
     * folder of that album's media path, then starts the copy or move task that flagCopy selects.
     * The dialog cannot be cancelled by touch, only through its cancel button or a choice.
     */
    public void openCopyMoveDialog() {
        final Dialog dialog = new Dialog(activity, R.style.CustomDialog);
        dialog.setContentView(R.layout.dialog_move_copy);
        dialog.setCancelable(false);
        if (flagCopy) {
            ((TextView) dialog.findViewById(R.id.txtTitleBottomSheet)).setText("Copy To");
        } else {
            ((TextView) dialog.findViewById(R.id.txtTitleBottomSheet)).setText("Move To");
        }

        dialog.findViewById(R.id.txtDialogCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogDismiss.dismissWithCheck(dialog);
            }
        });

        ListView listView = dialog.findViewById(R.id.listViewFolder);
        // Calls AppUtils.fetchAlbum on the calling thread when Constants.ALBUM_LIST_NEW is empty,
        // so the adapter below is built after that call.
        if (Constants.ALBUM_LIST_NEW.size() <= 0) {
            AppUtils.fetchAlbum(getActivity());
        }
        FolderAdapter folderAdapter = new FolderAdapter(activity, Constants.ALBUM_LIST_NEW);
        listView.setAdapter(folderAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DialogDismiss.dismissWithCheck(dialog);
                // The album entry holds a media path, and its parent directory becomes the target;
                // for example, an entry of "/a/Camera/x.jpg" gives parentName "/a/Camera".
                File file = new File(Constants.ALBUM_LIST_NEW.get(position).getMediaPath());
                parentName = file.getParent();
                if (flagCopy) {
                    new CopyMultiple().execute();
                } else {
                    new MoveMultiple().execute();
                }
            }
        });


        dialog.findViewById(R.id.txtDialogCreateNew).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogDismiss.dismissWithCheck(dialog);
                // The list dialog has just been dismissed; this second dialog asks for the name of
                // a new folder under the gallery directory.
                final Dialog dialog = new Dialog(activity, R.style.CustomDialog);
                dialog.setContentView(R.layout.dialog_create_new);
                final EditText txtNewAlbum = dialog.findViewById(R.id.txtNewAlbum);

                dialog.findViewById(R.id.txtDialogCancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DialogDismiss.dismissWithCheck(dialog);
                    }
                });

                dialog.findViewById(R.id.txtDialogConfirm).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String newAlbumName = txtNewAlbum.getText().toString();
                        // Only an empty string is refused, with an error on the field and the
                        // dialog kept open; any other text becomes the folder name, and an
                        // existing folder of that name is reused.
                        if (!newAlbumName.isEmpty()) {
                            File folder = new File(AppUtils.createGalleryDirectory(),
                                    newAlbumName);

                            if (!folder.exists()) {
                                folder.mkdir();
                            }

                            // The absolute path is stored so the background tasks do not depend on
                            // the working directory.
                            parentName = folder.getAbsolutePath();
                            DialogDismiss.dismissWithCheck(dialog);
                            if (flagCopy) {
                                new CopyMultiple().execute();
                            } else {
                                new MoveMultiple().execute();
                            }
                        } else {
                            txtNewAlbum.requestFocus();
                            txtNewAlbum.setError("Album name can not be empty!");
                        }
                    }
                });

                dialog.show();

            }
        });

        dialog.show();
    }

    /**
     * Moves each checked item by copying it into parentName and then deleting the original. The
     * item leaves the lists only when both steps succeed.
     */
    private class MoveMultiple extends AsyncTask<Void, Void, Void> {
        DBHelper dbHelper;
        Dialog dialog;
        // Items done in the background; Constants.IMAGE_LIST drops them on the UI thread.
        ArrayList<CustomMedia> removed = new ArrayList<>();
        /**
         * Set when any checked item is not moved or an exception ends the loop; onPostExecute
         * picks the toast text from it.
         */
        boolean failed;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The helper is opened here on the UI thread and closed in onPostExecute, so it stays
            // open for the whole background loop.
            dbHelper = new DBHelper(activity);
            dialog = new Dialog(activity, R.style.CustomDialog);
            dialog.setContentView(R.layout.dialog_progress);
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Walks backwards like the other bulk tasks. A moved entry leaves IMAGE_LIST only
                // in onPostExecute, so itemChecked[i] matches IMAGE_LIST.get(i) throughout.
                for (int i = mTlAlbumItemAdapter.itemChecked.length - 1; i >= 0; i--) {
                    if (mTlAlbumItemAdapter.itemChecked[i]) {
                        File imageFile = new File(Constants.IMAGE_LIST.get(i).getMediaPath());

                        // The target keeps the source file name inside parentName, so two selected
                        // files with the same name in different folders map to the same target
                        // path. A name already taken there is not moved, so nothing is overwritten.
                        File newFile = new File(parentName, imageFile.getName());

                        boolean success = !newFile.exists() && AppUtils.copyFileToOther(imageFile.getAbsolutePath(), newFile.getAbsolutePath());

                        // The target is checked again after the copy reports success, before the
                        // original is touched.
                        if (success && newFile.exists()) {
                            // Registers the new file so it appears in media queries.
                            AppUtils.refreshMediaStore(activity, newFile);
                            // The entry leaves both media lists and the favorites table only when the
                            // original is deleted. If the copy succeeds but the delete fails, a
                            // duplicate stays in the target folder and the item remains listed
                            // here.
                            if (AppUtils.deleteFile(activity, Constants.IMAGE_LIST.get(i))) {
                                dbHelper.removeFromFavorite(Constants.IMAGE_LIST.get(i).getMediaId());
                                Constants.CUSTOM_MEDIA_ARRAY_LIST.remove(Constants.IMAGE_LIST.get(i));
                                removed.add(Constants.IMAGE_LIST.get(i));
                            } else {
                                failed = true;
                            }
                        } else {
                            failed = true;
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                failed = true;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            dbHelper.close();
            DialogDismiss.dismissWithCheck(dialog);
            // IMAGE_LIST shrinks before the action mode finishes, so the redraw triggered by
            // onDestroyActionMode through removeSelection already shows the shorter list.
            Constants.IMAGE_LIST.removeAll(removed);
            if (mActionMode != null) {
                mActionMode.finish();
            }

            Toast.makeText(activity, failed ? "Move failed" : "Move successful", Toast.LENGTH_SHORT).show();
            // Closes the section panel when the move emptied it.
            checkDataEmpty();
        }
    }

    /**
     * Copies each checked item into parentName under its own name and registers the copy. No list
     * changes, so the grid keeps its contents.
     */
    private class CopyMultiple extends AsyncTask<Void, Void, Void> {
        Dialog dialog;
        boolean failed;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dialog = new Dialog(activity, R.style.CustomDialog);
            dialog.setContentView(R.layout.dialog_progress);
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                for (int i = mTlAlbumItemAdapter.itemChecked.length - 1; i >= 0; i--) {
                    if (mTlAlbumItemAdapter.itemChecked[i]) {
                        File imageFile = new File(Constants.IMAGE_LIST.get(i).getMediaPath());
                        // A name already taken in parentName, the source itself included, is skipped.
                        File newFile = new File(parentName, imageFile.getName());

                        boolean success = !newFile.exists() && AppUtils.copyFileToOther(imageFile.getAbsolutePath(), newFile.getAbsolutePath());

                        if (success && newFile.exists()){
                            AppUtils.refreshMediaStore(activity, newFile);
                        } else {
                            // A skipped name, a failed copy or a missing target after the copy
                            // each set this, and the toast then reports a failure for the whole
                            // batch.
                            failed = true;
                        }

                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                failed = true;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            DialogDismiss.dismissWithCheck(dialog);
            if (mActionMode != null) {
                mActionMode.finish();
            }

            Toast.makeText(activity, failed ? "Copy failed" : "Copy successful", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a content URI for each checked item, in list order, and hands the list to
     * AppUtils.shareMultipleFile after the action mode ends.
     */
    private class ShareMultiple extends AsyncTask<Void, Void, Void> {
        Dialog dialog;
        ArrayList shareList = new ArrayList();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new Dialog(activity, R.style.CustomDialog);
            dialog.setContentView(R.layout.dialog_progress);
            dialog.setCancelable(false);
            dialog.show();
            shareList.clear();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                for (int i = 0; i < mTlAlbumItemAdapter.itemChecked.length; i++) {
                    if (mTlAlbumItemAdapter.itemChecked[i]) {
                        File file = new File(Constants.IMAGE_LIST.get(i).getMediaPath());
                        try {
                            // FileProvider.getUriForFile throws IllegalArgumentException for a
                            // file outside the provider's configured paths; the catch then falls
                            // back to a plain file URI for that item.
                            shareList.add(FileProvider.getUriForFile(
                                    activity,
                                    "lorrerex.photo.gallery.album.picture.provider", file));

                        } catch (Exception e) {
                            e.printStackTrace();
                            shareList.add(Uri.fromFile(file));
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            DialogDismiss.dismissWithCheck(dialog);
            if (mActionMode != null) {
                mActionMode.finish();
            }
            AppUtils.shareMultipleFile(activity, shareList);
        }
    }

    /**
     * Deletes each checked item. An item whose delete returns false stays in every list and in
     * favorites.
     */
    private class DeleteMultiple extends AsyncTask<Void, Void, Void> {
        DBHelper dbHelper;
        Dialog dialog;
        // Items done in the background; Constants.IMAGE_LIST drops them on the UI thread.
        ArrayList<CustomMedia> removed = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dbHelper = new DBHelper(activity);
            dialog = new Dialog(activity, R.style.CustomDialog);
            dialog.setContentView(R.layout.dialog_progress);
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Backwards like the move loop; deleted entries leave IMAGE_LIST in onPostExecute.
                for (int i = mTlAlbumItemAdapter.itemChecked.length - 1; i >= 0; i--) {
                    if (mTlAlbumItemAdapter.itemChecked[i]) {
                        boolean success = AppUtils.deleteFile(activity, Constants.IMAGE_LIST.get(i));
                        if (success) {
                            // The favorite row is removed by media id before the entry leaves the
                            // master list and is recorded for the UI-thread removal.
                            dbHelper.removeFromFavorite(Constants.IMAGE_LIST.get(i).getMediaId());
                            Constants.CUSTOM_MEDIA_ARRAY_LIST.remove(Constants.IMAGE_LIST.get(i));
                            removed.add(Constants.IMAGE_LIST.get(i));
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            dbHelper.close();
            DialogDismiss.dismissWithCheck(dialog);
            // Removes the deleted entries from IMAGE_LIST first, then finishes the action mode and
            // redraws, so no cell refers to a removed position.
            Constants.IMAGE_LIST.removeAll(removed);
            if (mActionMode != null) {
                mActionMode.finish();
            }

            Toast.makeText(activity, "Delete successful", Toast.LENGTH_SHORT).show();
            mTlAlbumItemAdapter.notifyDataSetChanged();
            checkDataEmpty();

        }
    }

    /**
     * Adds every checked item to favorites. IMAGE_LIST and the grid stay as they are, and the
     * action mode is closed afterwards.
     */
    private class AddFavoriteMultiple extends AsyncTask<Void, Void, Void> {

        DBHelper dbHelper;
        Dialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dbHelper = new DBHelper(activity);
            dialog = new Dialog(activity, R.style.CustomDialog);
            dialog.setContentView(R.layout.dialog_progress);
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                for (int i = mTlAlbumItemAdapter.itemChecked.length - 1; i >= 0; i--) {
                    if (mTlAlbumItemAdapter.itemChecked[i]) {
                        try {
                            dbHelper.addToFavorite(Constants.IMAGE_LIST.get(i));
                        } catch (SQLiteConstraintException ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            DialogDismiss.dismissWithCheck(dialog);
            dbHelper.close();
            if (mActionMode != null) {
                mActionMode.finish();
            }

            Toast.makeText(activity, "Added to favorite", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Moves each checked item to a generated file name in its own folder, records it as private
     * and removes it from the lists. If the copy fails, nothing changes for that item.
     */
    private class AddPrivateMultiple extends AsyncTask<Void, Void, Void> {
        DBHelper dbHelper;
        Dialog dialog;
        // Items done in the background; Constants.IMAGE_LIST drops them on the UI thread.
        ArrayList<CustomMedia> removed = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dbHelper = new DBHelper(activity);
            dialog = new Dialog(activity, R.style.CustomDialog);
            dialog.setContentView(R.layout.dialog_progress);
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            try {
                // Backwards like the other bulk tasks; entries leave IMAGE_LIST in onPostExecute,
                // so itemChecked still reads by index.
                for (int i = mTlAlbumItemAdapter.itemChecked.length - 1; i >= 0; i--) {
                    if (mTlAlbumItemAdapter.itemChecked[i]) {
                        File orgFile = new File(Constants.IMAGE_LIST.get(i).getMediaPath());
                        // The new name comes from RandomStringGenerator and is placed in the
                        // original's folder with no extension added.
                        File fileTo = new File(orgFile.getParent() + File.separator +
                                new RandomStringGenerator(30).nextString());

                        boolean success = AppUtils.copyFileToOther(orgFile.getAbsolutePath(), fileTo.getAbsolutePath());
                        if (success && fileTo.exists()) {
                            // The item is recorded as private and removed from the lists only
                            // when the original is deleted; otherwise the copy goes.
                            if (AppUtils.deleteFile(activity, Constants.IMAGE_LIST.get(i))) {
                                // The private row stores the media entry together with the new
                                // path, so the hidden copy can be found again from the database.
                                dbHelper.addToPrivate(Constants.IMAGE_LIST.get(i), fileTo.getAbsolutePath());
                                dbHelper.removeFromFavorite(Constants.IMAGE_LIST.get(i).getMediaId());
                                Constants.CUSTOM_MEDIA_ARRAY_LIST.remove(Constants.IMAGE_LIST.get(i));
                                removed.add(Constants.IMAGE_LIST.get(i));
                            } else {
                                fileTo.delete();
                            }

                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            DialogDismiss.dismissWithCheck(dialog);
            dbHelper.close();
            Constants.IMAGE_LIST.removeAll(removed);
            if (mActionMode != null) {
                mActionMode.finish();
            }

            Toast.makeText(activity, "Added to private", Toast.LENGTH_SHORT).show();
            mTlAlbumItemAdapter.notifyDataSetChanged();
            // Closes the section panel when every item in it was made private.
            checkDataEmpty();
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Handles both the operation bar buttons and the popup entries, because the popup views
     * register this same listener.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Private and favorite start at once, with no confirmation; only delete asks first.
            case R.id.llPrivate:
                new AddPrivateMultiple().execute();
                break;
            case R.id.llFavorite:
                new AddFavoriteMultiple().execute();
                break;
            case R.id.llDelete:

                final Dialog dialog = new Dialog(activity, R.style.CustomDialog);
                dialog.setContentView(R.layout.dialog_delete);
                TextView txtWarning = dialog.findViewById(R.id.txtWarning);
                TextView txtCancel = dialog.findViewById(R.id.txtDialogCancel);
                TextView txtConfirm = dialog.findViewById(R.id.txtDialogConfirm);

                // Shows the framework's checked count, for example "Are you sure to delete 3
                // files?".
                txtWarning.setText("Are you sure to delete " + gvTimeLineAlbumItem.getCheckedItemCount() + " files?");

                txtCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DialogDismiss.dismissWithCheck(dialog);
                    }
                });

                txtConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DialogDismiss.dismissWithCheck(dialog);
                        // The confirm dialog is dismissed before the task starts, and the task
                        // shows its own progress dialog.
                        new DeleteMultiple().execute();
                    }
                });

                dialog.show();
                break;
            case R.id.llMore:
                // The popup view is inflated again on every press, and its three entries route
                // back to this method.
                View moreMenuView = LayoutInflater.from(activity).inflate(R.layout.popup_menu_album_item, null);
                moreMenuView.findViewById(R.id.popupCopyTo).setOnClickListener(this);
                moreMenuView.findViewById(R.id.popupMoveTo).setOnClickListener(this);
                moreMenuView.findViewById(R.id.popupShare).setOnClickListener(this);


                //instantiate popup window
                final Window window = activity.getWindow();

                popupWindow = new PopupWindow(moreMenuView, WRAP_CONTENT, WRAP_CONTENT);
                // Focusable and outside-touchable with a background set, so a tap outside the
                // popup closes it.
                popupWindow.setFocusable(true);
                popupWindow.setOutsideTouchable(true);
                popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        WindowManager.LayoutParams lp = window.getAttributes();
                        lp.alpha = 1.0f;
                        window.setAttributes(lp);
                    }
                });

                // Here view is the pressed llMore button, and findViewById returns a view itself
                // when its own id matches.
                View popupShowView = view.findViewById(R.id.llMore);
                // AppUtils.getViewCoordinates works out where the popup goes relative to the
                // button; the x and y it returns are used for the top-start placement below.
                int[] location = AppUtils.getViewCoordinates(popupShowView, moreMenuView);


                WindowManager.LayoutParams lp = window.getAttributes();
                lp.alpha = 0.7f;
                window.setAttributes(lp);

                popupWindow.showAtLocation(moreMenuView, Gravity.TOP | Gravity.START, location[0], location[1]);
                break;

            // The popup is dismissed first, which restores the window alpha, before the dialog
            // opens.
            case R.id.popupCopyTo:
                DialogDismiss.dismissPopupWindow(popupWindow);
                flagCopy = true;
                openCopyMoveDialog();
                break;
            case R.id.popupMoveTo:
                DialogDismiss.dismissPopupWindow(popupWindow);
                flagCopy = false;
                openCopyMoveDialog();
                break;
            case R.id.popupShare:
                DialogDismiss.dismissPopupWindow(popupWindow);
                new ShareMultiple().execute();
                break;
        }
    }

    /**
     * Adapter for the inner grid, reading Constants.IMAGE_LIST directly; getItem and getItemId
     * return the position. itemChecked and mSelectedItemsIds stay null until resetData runs at the
     * start of a selection.
     */
    private class TLAlbumItemAdapter extends BaseAdapter {
        Context context;
        /**
         * Its length is fixed when resetData runs, and each bulk task loops over this length while
         * indexing IMAGE_LIST with the same positions.
         */
        public boolean[] itemChecked;
        private SparseBooleanArray mSelectedItemsIds;

        public TLAlbumItemAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return Constants.IMAGE_LIST.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Needs resetData to have run first. It updates both the array and the sparse map, then
         * redraws so the overlay follows the new state.
         */
        public void toggleSelection(int position, boolean value) {
            itemChecked[position] = value;
            if (value) {
                mSelectedItemsIds.put(position, value);
            } else {
                mSelectedItemsIds.delete(position);
            }
            notifyDataSetChanged();
        }

        public void removeSelection() {
            mSelectedItemsIds.clear();
            notifyDataSetChanged();
        }

        public void resetData() {
            itemChecked = new boolean[Constants.IMAGE_LIST.size()];
            mSelectedItemsIds = new SparseBooleanArray();
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            if (view == null) {
                // A new cell is inflated only when no recycled view is offered, and its child
                // views are cached in a ViewHolder tag for reuse.
                view = LayoutInflater.from(context).inflate(R.layout.adapter_album_item, null);
                viewHolder = new ViewHolder();
                viewHolder.imgView = view.findViewById(R.id.imgView);
                viewHolder.imgVideo = view.findViewById(R.id.imgVideo);
                viewHolder.llSelected = view.findViewById(R.id.llSelected);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            try {
                if (Constants.IMAGE_LIST.size() > 0) {
                    // The selection overlay shows only during an action mode and only for checked
                    // positions, so recycled cells never keep a stale mark.
                    if (mActionMode != null) {
                        if (itemChecked[i]) {
                            viewHolder.llSelected.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.llSelected.setVisibility(View.GONE);
                        }
                    } else {
                        viewHolder.llSelected.setVisibility(View.GONE);
                    }

                    // Videos get the play overlay; both kinds load the thumbnail through the same
                    // Glide request, resized to smallImageWH square.
                    if (Constants.IMAGE_LIST.get(i).getMediaType() == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                        viewHolder.imgVideo.setVisibility(View.VISIBLE);
                        Glide.with(context).load(Constants.IMAGE_LIST.get(i).getMediaPath()).placeholder(R.drawable.placeholder).override(Constants.smallImageWH, Constants.smallImageWH).into(viewHolder.imgView);
                    } else {
                        viewHolder.imgVideo.setVisibility(View.GONE);
                        Glide.with(context).load(Constants.IMAGE_LIST.get(i).getMediaPath()).placeholder(R.drawable.placeholder).override(Constants.smallImageWH, Constants.smallImageWH).into(viewHolder.imgView);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return view;
        }

        public class ViewHolder {
            ImageView imgView, imgVideo;
            RelativeLayout llSelected;
        }
    }

    /**
     * Collects the media whose taken time equals timeStamp, then replaces the contents of
     * IMAGE_LIST with them on the UI thread.
     */
    private class FetchTLAlbumItem extends AsyncTask<Void, Void, Void> {
        // Filled in the background; IMAGE_LIST takes it over on the UI thread.
        ArrayList<CustomMedia> found = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            for (CustomMedia customMedia : Constants.CUSTOM_MEDIA_ARRAY_LIST) {
                if (customMedia.getMediaTakenTime().equals(timeStamp)) {
                    found.add(customMedia);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The list is cleared and refilled in one UI-thread step, so the adapter never sees a
            // half-filled list.
            Constants.IMAGE_LIST.clear();
            Constants.IMAGE_LIST.addAll(found);
            if (mTlAlbumItemAdapter != null) {
                mTlAlbumItemAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Loads all media and the section list behind a non-cancelable progress dialog, then enables
     * clicks on the section grid.
     */
    private class FetchTimeLineData extends AsyncTask<Void, Void, Void> {

        Dialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new Dialog(getActivity(), R.style.CustomDialog);
            dialog.setContentView(R.layout.dialog_progress);
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // fetchAllData runs before fetchSection, and IMAGE_LIST is then refilled with
                // every entry of the master list; a section click later narrows it to one section.
                AppUtils.fetchAllData(getActivity());
                AppUtils.fetchSection(getActivity());
                Constants.IMAGE_LIST.clear();
                for (CustomMedia customMedia : Constants.CUSTOM_MEDIA_ARRAY_LIST) {
                    Constants.IMAGE_LIST.add(customMedia);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            DialogDismiss.dismissWithCheck(dialog);
            if (mTlAlbumAdapter != null) {
                mTlAlbumAdapter.notifyDataSetChanged();
            }

            // The section click is wired only after the load, so no section can be opened before
            // SECTION_LIST is filled.
            gvTimeLineAlbum.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    albumPosition = position;
                    // The section's timestamp becomes both the toolbar title and the filter key
                    // for FetchTLAlbumItem.
                    timeStamp = Constants.SECTION_LIST.get(position).getTimestamp();
                    if (getActivity() instanceof MainActivity) {
                        ((MainActivity) getActivity()).setToolbarTitle(timeStamp);
                        ((MainActivity) getActivity()).setActionBar(true, 1);
                    }
                    // The panel is shown at once; its grid fills when FetchTLAlbumItem's
                    // onPostExecute notifies the adapter.
                    llAlbum.startAnimation(animRightToLeft);
                    llAlbum.setVisibility(View.VISIBLE);
                    new FetchTLAlbumItem().execute();


                    // Each section click shows the interstitial if one has finished loading.
                    if (mFacebookAds!=null && mFacebookAds.isAdLoaded()){
                        displayIntertatialAds();
                    }
                }
            });
        }
    }

    /**
     * Adapter for the outer grid of section cards; it inflates a fresh view on every call and
     * shows the cover, the timestamp and the count in parentheses, such as "(12)".
     */
    private class TLAlbumAdapter extends BaseAdapter {
        Context context;

        public TLAlbumAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return Constants.SECTION_LIST.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            view = LayoutInflater.from(getActivity()).inflate(R.layout.adapter_timeline_album, viewGroup, false);
            ImageView imgCover = view.findViewById(R.id.imgCover);
            TextView txtAlbum = view.findViewById(R.id.txtAlbum);
            TextView txtCount = view.findViewById(R.id.txtCount);

            Glide.with(context).load(Constants.SECTION_LIST.get(i).getCover()).placeholder(R.drawable.placeholder).override(Constants.smallImageWH, Constants.smallImageWH).into(imgCover);
            txtAlbum.setText(Constants.SECTION_LIST.get(i).getTimestamp());
            txtCount.setText("(" + Constants.SECTION_LIST.get(i).getItemCount() + ")");
            return view;
        }
    }

    /**
     * Calls Constants.setFacebookTest, then requests an interstitial with this fragment as
     * listener and video caching enabled. Any exception is logged and leaves mFacebookAds as it
     * stood.
     */
    private void loadInterstitialAd(){
        Constants.setFacebookTest();
        Log.d("load","function");
        try{
            mFacebookAds = new InterstitialAd(getActivity(), getResources().getString(R.string.fb_intertatials_ads1));
            InterstitialAd.InterstitialLoadAdConfig loadAdConfig = mFacebookAds.buildLoadAdConfig()
                .withAdListener(this)
                .withCacheFlags(EnumSet.of(CacheFlag.VIDEO))
                .build();
            mFacebookAds.loadAd(loadAdConfig);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shows a non-cancelable full-screen progress dialog, then after 1000 ms dismisses it, shows
     * the ad and rewrites the PRFS_ADS1 entry. A failure while building the dialog is logged and
     * reported to Crashlytics.
     */
    public void displayIntertatialAds(){

        if (mFacebookAds != null && mFacebookAds.isAdLoaded()) {
            try {
                final ProgressDialog pd = new ProgressDialog(getActivity());
                pd.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
                pd.setMessage("Loading Ads");
                pd.setCanceledOnTouchOutside(false);
                pd.setCancelable(false);
                pd.show();


                // The no-argument Handler uses the calling thread's looper, which is the UI thread
                // here, so the delayed code runs on the UI thread.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        Constants.dismissWithCheck(pd);
                        try {
                            if (mFacebookAds != null) {
                                mFacebookAds.show();
                                pref = getActivity().getSharedPreferences(Constants.PRFS_NAME,
                                    Context.MODE_PRIVATE);
                                edit = pref.edit();
                                // Saving value to shared preferences
                                edit.putString(Constants.PRFS_ADS1, "ads11");
                                // commit writes the preference synchronously before the runnable
                                // returns.
                                edit.commit();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }, 1000);
            } catch (Exception ex) {
                ex.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(ex);
            }
        }
    }


    /**
     * The ad callbacks do nothing; readiness is checked through isAdLoaded at click time instead.
     */
    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {

    }

    @Override
    public void onError(Ad ad, AdError adError) {

    }

    @Override
    public void onAdLoaded(Ad ad) {

    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }
}
