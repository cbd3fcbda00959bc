/*
 * Shows every video from the shared media list in a grid and runs bulk actions on the user's
 * selection. FetchVideo filters Constants.CUSTOM_MEDIA_ARRAY_LIST into the shared static
 * Constants.IMAGE_LIST and sorts it. Only then does it create AdapterVideo and the multi-choice
 * listener, so the grid, the adapter and every task read the same list by position. A selection
 * starts an action mode that sizes AdapterVideo.itemChecked to the list and shows the operation
 * bar, whose buttons and More popup each start one AsyncTask for delete, favorite, private, copy,
 * move or share. Each task shows a blocking progress dialog and walks the checked indexes off the
 * UI thread. Back on the UI thread it ends the action mode and, for delete, private and move,
 * drops the finished entries from Constants.IMAGE_LIST.
 */
package lorrerex.photo.gallery.album.picture.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteConstraintException;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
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

import androidx.core.content.FileProvider;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

import lorrerex.photo.gallery.album.picture.R;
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

/**
 * Serves as the click listener for both the operation bar buttons and the More popup rows, so a
 * single onClick dispatches on the view id.
 */
public class VideoFragment extends Fragment implements View.OnClickListener {

    /**
     * Runs in modal multi-choice mode; its checked positions are used directly as indexes into
     * Constants.IMAGE_LIST.
     */
    private GridView gvVideo;
    private LinearLayout llOperation;
    /**
     * True while the next press of the select menu item checks every video; false after a
     * select-all, so the next press clears them all. Set back to true each time an action mode
     * starts.
     */
    private boolean canAddItem;
    /**
     * Host activity captured in onCreateView; the dialogs, DBHelper instances and file helpers in
     * every task use it as their Context.
     */
    private Context activity;
    /**
     * Null until FetchVideo finds at least one video, and set back to null when a new fetch
     * begins; onResume checks it so it never refreshes a list that is being rebuilt.
     */
    private AdapterVideo mAdapterVideo;
    /**
     * Chosen by the popup row before openCopyMoveDialog runs: true leads to CopyMultiple, false to
     * MoveMultiple, both for the dialog title and for the task started after a target is picked.
     */
    private boolean flagCopy = true;
    /**
     * Target directory for copy and move. The album list or the create-new dialog sets it right
     * before the task starts, and the task reads it later on its background thread.
     */
    private String parentName;
    /**
     * Non-null only while the selection bar is shown; getView uses it to decide whether selection
     * overlays may appear, and onResume skips its refresh while it is set.
     */
    private ActionMode mActionMode;
    /**
     * Kept as a field so the popup row handlers in onClick can dismiss the More menu before they
     * start their action.
     */
    private PopupWindow popupWindow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video, container, false);
        activity=getActivity();
        // Views must be bound before the fetch starts, because FetchVideo.onPostExecute sets the
        // adapter and listeners on gvVideo.
        bindControl(view);
        new FetchVideo().execute();
        return view;
    }

    private void bindControl(View view) {
        gvVideo = view.findViewById(R.id.gvVideo);
        // The column count is stored as a string preference and must parse as an integer,
        // otherwise parseInt throws here and the view is never built.
        gvVideo.setNumColumns(Integer.parseInt(SharedPref.getSharedPrefData(getActivity(),SharedPref.gridColumn)));
        gvVideo.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE_MODAL);
        // No listener yet; FetchVideo installs the real one once the list is ready, because its
        // callbacks need mAdapterVideo and itemChecked.
        gvVideo.setMultiChoiceModeListener(null);
        gvVideo.setTextFilterEnabled(true);


        llOperation = view.findViewById(R.id.llOperation);
        // The operation bar stays hidden until onPrepareActionMode shows it, and
        // onDestroyActionMode hides it again.
        llOperation.setVisibility(View.GONE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Elevation is set in pixels, so 400 dp are converted for the screen density first.
            llOperation.setElevation(AppUtils.DPtoPX(getActivity(),400));
        } else {
            ViewCompat.setElevation(llOperation, AppUtils.DPtoPX(getActivity(),400));
        }
        // Each bar button routes to onClick below; which videos it acts on comes from
        // mAdapterVideo.itemChecked, not from the button.
        view.findViewById(R.id.llPrivate).setOnClickListener(this);
        view.findViewById(R.id.llUnFavorite).setOnClickListener(this);
        view.findViewById(R.id.llFavorite).setOnClickListener(this);
        view.findViewById(R.id.llDelete).setOnClickListener(this);
        view.findViewById(R.id.llMore).setOnClickListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped while a selection is active, so a refresh cannot disturb the checked state.
        // Re-reading the preference lets a column count changed while the fragment was away take
        // effect on return.
        if (mActionMode == null) {
            if (mAdapterVideo != null) {
                int numCol = Integer.parseInt(SharedPref.getSharedPrefData(activity,SharedPref.gridColumn));
                if (gvVideo.getNumColumns() != numCol) {
                    gvVideo.setNumColumns(numCol);
                }
                // Redraws from the shared static list; an empty list skips the redraw.
                if (Constants.IMAGE_LIST.size() > 0) {
                    mAdapterVideo.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onClick(final View view) {
        // The popup rows use this fragment as their listener too, so popup ids arrive here as well
        // once the More popup has been shown.
        switch (view.getId()) {

            case R.id.llDelete: {
                // Deletion waits for confirmation. The warning shows the current checked count;
                // with three videos checked it reads "Are you sure to delete 3 files?".
                final Dialog dialog = new Dialog(activity,R.style.CustomDialog);
                dialog.setContentView(R.layout.dialog_delete);
                TextView txtWarning = dialog.findViewById(R.id.txtWarning);
                TextView txtCancel = dialog.findViewById(R.id.txtDialogCancel);
                TextView txtConfirm = dialog.findViewById(R.id.txtDialogConfirm);
                txtWarning.setText("Are you sure to delete "+gvVideo.getCheckedItemCount()+" files?");
                txtCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogDismiss.dismissWithCheck(dialog);
                    }
                });
                txtConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog closes before the task starts; the task then reads
                        // itemChecked, which stays intact because the action mode is still open.
                        DialogDismiss.dismissWithCheck(dialog);
                        new DeleteMultiple().execute();
                    }
                });
                dialog.show();
                break;
            }
            case R.id.llFavorite: {
                new AddFavoriteMultiple().execute();
                break;
            }
            case R.id.llMore: {
                // The three popup rows call back into this same onClick, where their cases set
                // flagCopy or start the share.
                View popupView = LayoutInflater.from(activity).inflate(R.layout.popup_menu_album_item, null);
                popupView.findViewById(R.id.popupCopyTo).setOnClickListener(this);
                popupView.findViewById(R.id.popupMoveTo).setOnClickListener(this);
                popupView.findViewById(R.id.popupShare).setOnClickListener(this);

                // The host window is dimmed to 70% opacity while the popup shows. The dismiss
                // listener restores full opacity, whether the popup closes by an outside touch or
                // by a row handler.
                final Window window = getActivity().getWindow();
                popupWindow = new PopupWindow(
                        popupView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                popupWindow.setFocusable(true);

                // Closes the popup window when touch outside of it - when looses focus
                popupWindow.setOutsideTouchable(true);

                // Removes default background.
                popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        WindowManager.LayoutParams params = window.getAttributes();
                        params.alpha = 1f;
                        window.setAttributes(params);
                    }
                });
                // view is the clicked llMore button itself, so the lookup returns that button, and
                // the helper places the popup relative to it.
                int[] location = AppUtils.getViewCoordinates(view.findViewById(R.id.llMore), popupView);
                WindowManager.LayoutParams params = window.getAttributes();
                params.alpha = 0.7f;
                window.setAttributes(params);
                popupWindow.showAtLocation(popupView, Gravity.TOP | Gravity.START,
                        location[0], location[1]);
                break;
            }
            case R.id.llPrivate: {
                new AddPrivateMultiple().execute();
                break;
            }
            case R.id.popupCopyTo: {
                DialogDismiss.dismissPopupWindow(popupWindow);
                // flagCopy must be set before the dialog opens, as the dialog reads it for its
                // title and again when a target is picked.
                flagCopy = true;
                openCopyMoveDialog();
                break;
            }
            case R.id.popupMoveTo: {
                DialogDismiss.dismissPopupWindow(popupWindow);
                flagCopy = false;
                openCopyMoveDialog();
                break;
            }

            case R.id.popupShare: {
                DialogDismiss.dismissPopupWindow(popupWindow);
                new ShareMultiple().execute();
                break;
            }
        }
    }
    /**
     * Lets the user pick an existing album or create a new one as the target; either choice sets
     * parentName and starts the copy or move chosen by flagCopy. The dialog is not cancelable, so
     * only its Cancel button or a choice closes it.
     */
    public void openCopyMoveDialog() {
        final Dialog dialog = new Dialog(activity,R.style.CustomDialog);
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
        // Albums are loaded only when the shared album list is empty; a filled list is reused as
        // it is.
        if (Constants.ALBUM_LIST_NEW.size() <= 0) {
            AppUtils.fetchAlbum(getActivity());
        }

        FolderAdapter mAdapterFolder = new FolderAdapter(activity, Constants.ALBUM_LIST_NEW);
        listView.setAdapter(mAdapterFolder);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                DialogDismiss.dismissWithCheck(dialog);
                // Each album entry carries a media path, and its parent directory is taken as the
                // album folder. For /sdcard/Trips/a.jpg the target becomes /sdcard/Trips.
                File file = new File(Constants.ALBUM_LIST_NEW.get(i).getMediaPath());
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
                final Dialog dialogCreate = new Dialog(activity,R.style.CustomDialog);
                dialogCreate.setContentView(R.layout.dialog_create_new);
                final EditText txtNewAlbum = dialogCreate.findViewById(R.id.txtNewAlbum);
                dialogCreate.findViewById(R.id.txtDialogCancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DialogDismiss.dismissWithCheck(dialogCreate);
                    }
                });
                dialogCreate.findViewById(R.id.txtDialogConfirm).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // An empty name keeps the dialog open with an error on the field; any
                        // other text is used as the folder name exactly as typed.
                        String nameAlbum = txtNewAlbum.getText().toString();
                        if (!nameAlbum.isEmpty()) {
                            // The folder is created under the gallery directory returned by
                            // AppUtils; a folder that already has this name is reused rather than
                            // recreated.
                            File folder = new File(AppUtils.createGalleryDirectory(), nameAlbum);
                            if (!folder.exists()) {
                                folder.mkdir();
                            }
                            // parentName is set before the dialog closes and the task starts,
                            // since the task reads it on its background thread.
                            parentName = folder.getAbsolutePath();
                            DialogDismiss.dismissWithCheck(dialogCreate);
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
                dialogCreate.show();
            }
        });

        dialog.show();
    }

    private void checkDataEmpty() {
    }
    /**
     * Re-sorts the shared list through AppUtils and redraws. mAdapterVideo must exist, which holds
     * only after FetchVideo has found at least one video.
     */
    public void sortList() {
        AppUtils.sortImageList(getActivity());
        mAdapterVideo.notifyDataSetChanged();
    }
    /**
     * Rebuilds the shared list in three steps: clear it on the UI thread, filter and sort it in
     * the background, then build the adapter and listeners on the UI thread.
     */
    private class FetchVideo extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Dropping the adapter together with the list makes onResume skip its refresh until
            // onPostExecute creates a new adapter.
            Constants.IMAGE_LIST.clear();
            mAdapterVideo=null;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Only entries whose type is MediaStore's video type are taken from the full media
            // list; images and every other type are left out.
            for (CustomMedia media: Constants.CUSTOM_MEDIA_ARRAY_LIST){
                if(media.getMediaType() == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)
                    Constants.IMAGE_LIST.add(media);
            }
            // Sorting runs here, off the UI thread and before any adapter exists, so the first
            // drawn order is already the sorted one.
            AppUtils.sortImageList(getActivity());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // With no videos, no adapter, click listener or multi-choice listener is installed, so
            // the grid shows nothing and offers no selection.
            if (Constants.IMAGE_LIST != null) {
                if (Constants.IMAGE_LIST.size() > 0) {
                    mAdapterVideo = new AdapterVideo(getActivity());
                    gvVideo.setAdapter(mAdapterVideo);
                    gvVideo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Only the position is passed; it is the index of the tapped video in
                            // the sorted Constants.IMAGE_LIST the grid shows.
                            Intent intent = new Intent(getActivity(), ShowImageActivity.class);
                            intent.putExtra(Constants.INT_position, position);
                            startActivity(intent);
                        }
                    });
                    gvVideo.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
                        @Override
                        public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                            // The title shows checked over total, for example 3 / 12, and the same
                            // position is mirrored into the adapter's selection state.
                            mode.setTitle(gvVideo.getCheckedItemCount() + " / " + gvVideo.getCount());
                            mAdapterVideo.toggleSelection(position, checked);
                        }

                        @Override
                        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                            // resetData must run here, before any check event, because
                            // toggleSelection writes into the arrays it allocates with the current
                            // list size.
                            mActionMode = mode;
                            canAddItem = true;
                            mAdapterVideo.resetData();
                            // Inflate the menu for the CAB
                            MenuInflater inflater = mode.getMenuInflater();
                            inflater.inflate(R.menu.menu_select, menu);
                            return true;
                        }

                        @Override
                        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                            // Returns false because the menu is not changed; the call is used only
                            // to show the operation bar.
                            llOperation.setVisibility(View.VISIBLE);
                            return false;
                        }

                        @Override
                        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.menu_select: {
                                    // canAddItem toggles between select all and select none, and
                                    // the icon shows what the next press will do. With 12 videos,
                                    // select all checks indexes 0 to 11 in both itemChecked and
                                    // the grid, and the title becomes 12 / 12.
                                    if (canAddItem) {
                                        item.setIcon(R.mipmap.icon_select_none);

                                        canAddItem = false;
                                        for (int i = 0; i < mAdapterVideo.itemChecked.length; i++) {
                                            mAdapterVideo.itemChecked[i] = true;
                                            gvVideo.setItemChecked(i, true);
                                        }
                                        mode.setTitle(gvVideo.getCheckedItemCount() + " / " + gvVideo.getCount());
                                    } else {
                                        item.setIcon(R.mipmap.icon_select_all);

                                        canAddItem = true;
                                        for (int i = 0; i < mAdapterVideo.itemChecked.length; i++) {
                                            mAdapterVideo.itemChecked[i] = false;
                                            gvVideo.setItemChecked(i, false);
                                        }
                                        mode.setTitle(gvVideo.getCheckedItemCount() + " / " + gvVideo.getCount());
                                    }
                                }
                            }
                            // Returns false for every item, the handled select item included.
                            return false;
                        }

                        @Override
                        public void onDestroyActionMode(ActionMode mode) {
                            // Hides the bar and clears itemChecked and the selection ids;
                            // mActionMode becomes null last, and getView hides every overlay once
                            // it is null.
                            llOperation.setVisibility(View.GONE);
                            // Clear the selection when the CAB is removed.
                            for (int i = 0; i < mAdapterVideo.itemChecked.length; i++) {
                                mAdapterVideo.itemChecked[i] = false;
                            }
                            mAdapterVideo.removeSelection();
                            mActionMode = null;
                        }
                    });

                } else {
                    Toast.makeText(getActivity(), "No Image", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Reads its items straight from Constants.IMAGE_LIST and keeps no list of its own, so any
     * change to the shared list must be followed by notifyDataSetChanged. Selection state is
     * indexed by grid position and sized by resetData.
     */
    private class AdapterVideo extends BaseAdapter {
        Context context;
        /**
         * Null until resetData runs in onCreateActionMode; its length is fixed at that moment, and
         * every bulk task walks it as the list of checked indexes.
         */
        public boolean[] itemChecked;
        /**
         * Holds only positions that are currently checked; an unchecked position is deleted rather
         * than stored as false.
         */
        private SparseBooleanArray mSelectedItemsIds;

        public AdapterVideo(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return Constants.IMAGE_LIST.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position boxed as an Integer rather than the media entry.
            return position;
        }

        /**
         * Keeps itemChecked and mSelectedItemsIds in step, then redraws so that cell's overlay
         * follows the new state. position must stay below the length set by resetData, so the list
         * must not grow during a selection.
         */
        public void toggleSelection(int position, boolean value) {
            itemChecked[position] = value;
            if (value)
                mSelectedItemsIds.put(position, value);
            else
                mSelectedItemsIds.delete(position);
            notifyDataSetChanged();
        }

        public void removeSelection() {
            // Called when the action mode ends; the redraw then hides every overlay.
            mSelectedItemsIds.clear();
            notifyDataSetChanged();
        }

        public void resetData() {
            // Allocates fresh state sized to the current list, for example 12 false entries for 12
            // videos, so each action mode starts with nothing checked.
            itemChecked = new boolean[Constants.IMAGE_LIST.size()];
            mSelectedItemsIds = new SparseBooleanArray();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // Cells are recycled: a view is inflated and its children cached in a ViewHolder only
            // when the grid has none to reuse.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(R.layout.adapter_album_item, null);
                holder = new ViewHolder();
                holder.imgView = convertView.findViewById(R.id.imgView);
                holder.imgVideo = convertView.findViewById(R.id.imgVideo);
                holder.llSelected = convertView.findViewById(R.id.llSelected);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The overlay shows only during an action mode and only for checked positions; outside
            // a selection every recycled cell has it hidden again.
            if (Constants.IMAGE_LIST.size() > 0) {
                if (mActionMode != null) {
                    if (itemChecked[position]) {
                        holder.llSelected.setVisibility(View.VISIBLE);
                    } else {
                        holder.llSelected.setVisibility(View.GONE);
                    }
                } else {
                    holder.llSelected.setVisibility(View.GONE);
                }
                // A video gets the play overlay icon. Both branches load a 250
                // by 250 thumbnail with Glide.
                if (Constants.IMAGE_LIST.get(position).getMediaType() == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                    holder.imgVideo.setVisibility(View.VISIBLE);
                    Glide.with(context)
                            .load(Constants.IMAGE_LIST.get(position).getMediaPath())
                            .placeholder(R.drawable.placeholder)
                            .override(Constants.smallImageWH, Constants.smallImageWH).into(holder.imgView);
                } else {
                    holder.imgVideo.setVisibility(View.GONE);

                    Glide.with(context)
                            .load(Constants.IMAGE_LIST.get(position).getMediaPath())
                            .placeholder(R.drawable.placeholder)
                            .override(Constants.smallImageWH, Constants.smallImageWH).into(holder.imgView);
                }
            }
            return convertView;
        }

        @Override
        public long getItemId(int position) {
            // The id equals the position, so it changes whenever entries before it are removed
            // from the shared list.
            return position;
        }

        /**
         * Caches the thumbnail, the play icon and the selection overlay of one cell, so getView
         * avoids repeated view lookups.
         */
        public class ViewHolder {
            ImageView imgView, imgVideo;
            RelativeLayout llSelected;
        }
    }
    /**
     * Deletes each checked video through AppUtils, removes its favorite record, and collects it so
     * the shared list can drop it on the UI thread.
     */
    private class DeleteMultiple extends AsyncTask<Void, Void, Void> {
        Dialog dialog;
        DBHelper dbHelper;
        // Items done in the background; Constants.IMAGE_LIST drops them on the UI thread.
        ArrayList<CustomMedia> removed = new ArrayList<>();
        /**
         * Set when any delete reports failure or an exception ends the loop; it only picks the
         * toast text.
         */
        boolean failed;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The database helper lives from onPreExecute to onPostExecute and is closed there,
            // after the background pass has finished.
            dbHelper = new DBHelper(activity);
            dialog = new Dialog(activity,R.style.CustomDialog);
            dialog.setContentView(R.layout.dialog_progress);
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Walks the selection from the highest index down. Entries leave
                // Constants.IMAGE_LIST only in onPostExecute, so itemChecked, which keeps its
                // original length, indexes each video's position throughout.
                for (int i = mAdapterVideo.itemChecked.length - 1; i >= 0; i--) {
                    if (mAdapterVideo.itemChecked[i]) {
                        // With itemChecked {false, true, false, true} the loop visits index 3,
                        // then 1. The favorite record is removed only for a file that was actually
                        // deleted.
                        boolean result = AppUtils.deleteFile(activity, Constants.IMAGE_LIST.get(i));
                        if (result) {
                            dbHelper.removeFromFavorite(Constants.IMAGE_LIST.get(i).getMediaId());
                            removed.add(Constants.IMAGE_LIST.get(i));

                        } else {
                            failed = true;
                        }
                    }
                }
            } catch (Exception e) {
                // An exception stops the loop; entries already collected are still removed in
                // onPostExecute.
                e.printStackTrace();
                failed = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            dbHelper.close();
            DialogDismiss.dismissWithCheck(dialog);
            Constants.IMAGE_LIST.removeAll(removed);
            // Ending the action mode after the list has shrunk clears itemChecked and hides the
            // operation bar.
            if (mActionMode != null)
                mActionMode.finish();
            // Failed items stay in the list, and the message says the delete failed.
            Toast.makeText(activity, failed ? "Delete failed" : "Delete successful", Toast.LENGTH_SHORT).show();
            mAdapterVideo.notifyDataSetChanged();
            checkDataEmpty();
        }
    }
    /**
     * Adds each checked video to favorites. The shared list is not changed, so nothing is removed
     * and no redraw follows beyond ending the action mode.
     */
    private class AddFavoriteMultiple extends AsyncTask<Void, Void, Void> {
        Dialog dialog;
        DBHelper dbHelper;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dbHelper = new DBHelper(activity);
            dialog = new Dialog(activity,R.style.CustomDialog);
            dialog.setContentView(R.layout.dialog_progress);
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                for (int i = mAdapterVideo.itemChecked.length - 1; i >= 0; i--) {
                    if (mAdapterVideo.itemChecked[i]) {
                        // A constraint error for one video is logged and the loop goes on with the
                        // next; any other exception ends the whole loop.
                        try {
                            dbHelper.addToFavorite(Constants.IMAGE_LIST.get(i));
                        } catch (SQLiteConstraintException constraintException) {
                            constraintException.printStackTrace();
                        }
                    }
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
            dbHelper.close();
            if (mActionMode != null)
                mActionMode.finish();
            // The toast reports success in every case, including videos skipped by a constraint
            // error.
            Toast.makeText(activity, "Added to favorite", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Hides each checked video: a copy under a generated name in the same folder is recorded in
     * the private table, the original is deleted, and the entry leaves the shared list.
     */
    private class AddPrivateMultiple extends AsyncTask<Void, Void, Void> {
        Dialog dialog;
        DBHelper dbHelper;
        // Items done in the background; Constants.IMAGE_LIST drops them on the UI thread.
        ArrayList<CustomMedia> removed = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dbHelper = new DBHelper(activity);
            dialog = new Dialog(activity,R.style.CustomDialog);
            dialog.setContentView(R.layout.dialog_progress);

            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Descending order, as in delete. Each secured file leaves Constants.IMAGE_LIST
                // only in onPostExecute, so the checked indexes keep pointing at the right videos.
                for (int i = mAdapterVideo.itemChecked.length - 1; i >= 0; i--) {
                    if (mAdapterVideo.itemChecked[i]) {
                        File oldFile = new File(Constants.IMAGE_LIST.get(i).getMediaPath());
                        // The copy stays in the original folder but takes a name from
                        // RandomStringGenerator(30) in place of the original name and extension.
                        File newFile = new File(oldFile.getParent() + File.separator + new RandomStringGenerator(30).nextString());
                        boolean result = AppUtils.copyFileToOther(oldFile.getAbsolutePath(), newFile.getAbsolutePath());
                        // The original is deleted only when the copy reports success and the target
                        // file exists, and recorded only when that delete succeeds. A failed copy
                        // or delete leaves the video where it was, without the copy.
                        if (result && newFile.exists()) {
                            if (AppUtils.deleteFile(activity, Constants.IMAGE_LIST.get(i))) {
                                dbHelper.addToPrivate(Constants.IMAGE_LIST.get(i), newFile.getAbsolutePath());
                                dbHelper.removeFromFavorite(Constants.IMAGE_LIST.get(i).getMediaId());
                                removed.add(Constants.IMAGE_LIST.get(i));
                            } else {
                                newFile.delete();
                            }

                        }
                    }
                }
            } catch (Exception e) {
                // An exception ends the loop; this task keeps no failure flag, so the toast below
                // reports success either way.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            DialogDismiss.dismissWithCheck(dialog);
            dbHelper.close();
            // Only originals that were deleted and recorded were collected, so only they leave the
            // grid.
            Constants.IMAGE_LIST.removeAll(removed);
            if (mActionMode != null)
                mActionMode.finish();
            Toast.makeText(activity, "Added to private", Toast.LENGTH_SHORT).show();
            mAdapterVideo.notifyDataSetChanged();
            checkDataEmpty();
        }
    }
    /**
     * Copies each checked video into parentName and passes the copy to AppUtils.refreshMediaStore;
     * the shared list and the grid stay unchanged.
     */
    private class CopyMultiple extends AsyncTask<Void, Void, Void> {
        Dialog dialog;
        boolean failed;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new Dialog(activity,R.style.CustomDialog);
            dialog.setContentView(R.layout.dialog_progress);
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                for (int i = mAdapterVideo.itemChecked.length - 1; i >= 0; i--) {
                    if (mAdapterVideo.itemChecked[i]) {
                        File oldFile = new File(Constants.IMAGE_LIST.get(i).getMediaPath());
                        // The copy keeps the original file name inside parentName. A video whose
                        // name is already taken there, the original itself included, is skipped.
                        File newFile = new File(parentName, oldFile.getName());
                        // For parentName /sdcard/Trips and source /sdcard/DCIM/clip.mp4 the target
                        // is /sdcard/Trips/clip.mp4. If that file already exists, copyFileToOther
                        // is never called and failed is set.
                        boolean result = !newFile.exists() && AppUtils.copyFileToOther(oldFile.getAbsolutePath(), newFile.getAbsolutePath());
                        if (result && newFile.exists()) {
                            AppUtils.refreshMediaStore(activity, newFile);

                        } else {
                            failed = true;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                failed = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            DialogDismiss.dismissWithCheck(dialog);
            if (mActionMode != null)
                mActionMode.finish();
            // One failed video turns the whole toast into "Copy failed", even when the others were
            // copied.
            Toast.makeText(activity, failed ? "Copy failed" : "Copy successful", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Moves by copying into parentName and then deleting the original; only a video whose copy
     * exists and whose original was deleted leaves the list and loses its favorite record.
     */
    private class MoveMultiple extends AsyncTask<Void, Void, Void> {
        Dialog dialog;
        DBHelper dbHelper;
        // Items done in the background; Constants.IMAGE_LIST drops them on the UI thread.
        ArrayList<CustomMedia> removed = new ArrayList<>();
        boolean failed;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dbHelper = new DBHelper(activity);
            dialog = new Dialog(activity,R.style.CustomDialog);
            dialog.setContentView(R.layout.dialog_progress);

            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Like delete and private, a moved entry leaves Constants.IMAGE_LIST in
                // onPostExecute. A video whose name is already taken in parentName is not moved.
                for (int i = mAdapterVideo.itemChecked.length - 1; i >= 0; i--) {
                    if (mAdapterVideo.itemChecked[i]) {
                        File oldFile = new File(Constants.IMAGE_LIST.get(i).getMediaPath());
                        File newFile = new File(parentName, oldFile.getName());
                        boolean result = !newFile.exists() && AppUtils.copyFileToOther(oldFile.getAbsolutePath(), newFile.getAbsolutePath());
                        if (result && newFile.exists()) {
                            AppUtils.refreshMediaStore(activity, newFile);
                            // The copy is passed to the media store before the original is
                            // deleted. If that delete fails, the copy stays in parentName, the
                            // video stays in the list, and failed is set.
                            boolean isDelete = AppUtils.deleteFile(activity, Constants.IMAGE_LIST.get(i));
                            if (isDelete) {
                                dbHelper.removeFromFavorite(Constants.IMAGE_LIST.get(i).getMediaId());
                                removed.add(Constants.IMAGE_LIST.get(i));
                            } else {
                                failed = true;
                            }
                        } else {
                            failed = true;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                failed = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            dbHelper.close();
            DialogDismiss.dismissWithCheck(dialog);
            Constants.IMAGE_LIST.removeAll(removed);
            if (mActionMode != null)
                mActionMode.finish();
            // One failed video makes the toast read "Move failed", even when others were moved.
            Toast.makeText(activity, failed ? "Move failed" : "Move successful", Toast.LENGTH_SHORT).show();
            checkDataEmpty();
        }
    }
    /**
     * Collects a content Uri for each checked video and hands the list to
     * AppUtils.shareMultipleFile. Nothing is removed, so the indexes are walked in ascending order
     * and the share order follows the grid.
     */
    private class ShareMultiple extends AsyncTask<Void, Void, Void> {
        Dialog dialog;
        ArrayList shareList = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new Dialog(activity,R.style.CustomDialog);
            dialog.setContentView(R.layout.dialog_progress);

            dialog.setCancelable(false);
            dialog.show();
            shareList.clear();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                for (int i = 0; i < mAdapterVideo.itemChecked.length; i++) {
                    if (mAdapterVideo.itemChecked[i]) {
                        File file = new File(Constants.IMAGE_LIST.get(i).getMediaPath());
                        try {
                            // FileProvider.getUriForFile throws for a file outside the provider's
                            // configured paths; the catch then falls back to a plain file Uri, so
                            // each checked video still gets an entry.
                            shareList.add(FileProvider.getUriForFile(
                                    activity,
                                    "lorrerex.photo.gallery.album.picture.provider", file));
                        } catch (Exception e) {
                            e.printStackTrace();
                            shareList.add(Uri.fromFile(file));
                        }
                    }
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
            if (mActionMode != null)
                mActionMode.finish();
            // Runs on the UI thread after the action mode ends, with the Uris in grid order.
            AppUtils.shareMultipleFile(activity, shareList);
        }
    }
}
