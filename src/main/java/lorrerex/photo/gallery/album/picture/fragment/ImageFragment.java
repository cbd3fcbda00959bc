/*
 * Shows the image entries of the shared media list in a grid and runs bulk operations on a
 * multi-selection. FetchImage copies the image-type entries of Constants.CUSTOM_MEDIA_ARRAY_LIST
 * into Constants.IMAGE_LIST, then installs AdapterImage and the click and multi-choice listeners.
 * While the modal action mode lasts, the selection is mirrored into AdapterImage.itemChecked,
 * whose indices match IMAGE_LIST. The AsyncTask classes read that array: those that take files
 * away collect the items and drop them from IMAGE_LIST in onPostExecute, then finish the action
 * mode. For copy and move, openCopyMoveDialog sets parentName, and flagCopy picks the task.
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
import lorrerex.photo.gallery.album.picture.activity.SlideShowActivity;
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

public class ImageFragment extends Fragment implements View.OnClickListener {
    /**
     * Set in onCreateView. Every dialog, task and adapter in this class uses it as its Context.
     */
    private Context activity;
    private GridView gvImage;
    private PopupWindow popupWindow;
    private String parentName;
    /**
     * Non-null only between onCreateActionMode and onDestroyActionMode. getView and onResume use
     * it to tell whether a selection is in progress.
     */
    private ActionMode mActionMode;
    /**
     * Stays null until FetchImage finishes with a non-empty list, so code that runs earlier must
     * check it first.
     */
    private AdapterImage mAdapterImage;
    private LinearLayout llOperation;
    /**
     * When canAddItem is true, the next press of menu_select checks every item. flagCopy picks
     * CopyMultiple (true) or MoveMultiple (false) once a target folder is chosen.
     */
    private boolean canAddItem, flagCopy = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_image, container, false);
        // Must be assigned before bindControl and before FetchImage starts, since both rely on a
        // Context.
        activity = getActivity();
        bindControl(view);

        // Loads the list asynchronously, so the grid has no adapter and no multi-choice listener
        // until FetchImage.onPostExecute runs.
        new FetchImage().execute();

        return view;
    }

    private void bindControl(View view) {
        gvImage = view.findViewById(R.id.gvImage);
        // The column count is stored as a string preference and parsed here. A value that is not a
        // number throws NumberFormatException.
        gvImage.setNumColumns(Integer.parseInt(SharedPref.getSharedPrefData(getActivity(), SharedPref.gridColumn)));
        // In modal multiple-choice mode a long press starts the action mode. That needs a
        // listener, so none is set until FetchImage has data.
        gvImage.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        gvImage.setMultiChoiceModeListener(null);
        gvImage.setTextFilterEnabled(true);

        llOperation = view.findViewById(R.id.llOperation);
        llOperation.setVisibility(View.GONE);

        // View.setElevation exists only from Lollipop on. Older devices go through ViewCompat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // AppUtils.DPtoPX converts 400 dp to pixels, so the bar keeps the same elevation on
            // any screen density.
            llOperation.setElevation(AppUtils.DPtoPX(getActivity(), 400));
        } else {
            ViewCompat.setElevation(llOperation, AppUtils.DPtoPX(getActivity(), 400));
        }

        // These five views and the popup items share this fragment's onClick, which tells them
        // apart by view id.
        view.findViewById(R.id.llPrivate).setOnClickListener(this);
        view.findViewById(R.id.llUnFavorite).setOnClickListener(this);
        view.findViewById(R.id.llFavorite).setOnClickListener(this);
        view.findViewById(R.id.llDelete).setOnClickListener(this);
        view.findViewById(R.id.llMore).setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llDelete:
                final Dialog dialog = new Dialog(activity, R.style.CustomDialog);
                dialog.setContentView(R.layout.dialog_delete);

                TextView txtWarning = dialog.findViewById(R.id.txtWarning);
                TextView txtCancel = dialog.findViewById(R.id.txtDialogCancel);
                TextView txtConfirm = dialog.findViewById(R.id.txtDialogConfirm);

                // The count comes from the grid's own checked state, not from itemChecked. For
                // example, 3 checked items give "Are you sure to delete 3 files?".
                txtWarning.setText("Are you sure to delete " + gvImage.getCheckedItemCount() + " files?");

                txtCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogDismiss.dismissWithCheck(dialog);
                    }
                });

                txtConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogDismiss.dismissWithCheck(dialog);
                        // The confirm dialog closes first, because DeleteMultiple shows its own
                        // progress dialog in onPreExecute.
                        new DeleteMultiple().execute();
                    }
                });

                dialog.show();

                break;

            case R.id.llFavorite:
                new AddFavoriteMultiple().execute();
                break;

            case R.id.llMore:
                // A new popup view is inflated on each press. Its items route back into onClick,
                // where the popup cases dismiss the popup through the popupWindow field.
                View popupView = LayoutInflater.from(activity).inflate(R.layout.popup_menu_album_item, null);

                popupView.findViewById(R.id.popupCopyTo).setOnClickListener(this);
                popupView.findViewById(R.id.popupMoveTo).setOnClickListener(this);
                popupView.findViewById(R.id.popupShare).setOnClickListener(this);

                // The window is captured in a final local so the dismiss listener can restore its
                // attributes later.
                final Window window = getActivity().getWindow();

                // Dim the background while the popup is shown
                popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // With focus and outside touch enabled, a tap outside the popup dismisses it. That
                // runs the dismiss listener, which sets the dimmed window back to full alpha.
                popupWindow.setFocusable(true);
                popupWindow.setOutsideTouchable(true);
                popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Restore the background brightness
                        WindowManager.LayoutParams params = window.getAttributes();
                        params.alpha = 1f;
                        window.setAttributes(params);
                    }
                });

                // AppUtils.getViewCoordinates returns a two-element x,y array, measured from
                // llMore and the popup view. showAtLocation uses it with START|TOP gravity.
                int[] location = AppUtils.getViewCoordinates(view.findViewById(R.id.llMore), popupView);
                WindowManager.LayoutParams params = window.getAttributes();
                // Dims the whole activity window to 70 % while the popup is open. Only the dismiss
                // listener restores it to 1.
                params.alpha = 0.7f;
                window.setAttributes(params);

                popupWindow.showAtLocation(popupView, Gravity.START | Gravity.TOP, location[0], location[1]);

                break;

            case R.id.llPrivate:
                new AddPrivateMultiple().execute();
                break;

            case R.id.popupCopyTo:
                // The popup is closed first. flagCopy is set before the dialog opens, because both
                // the dialog title and the later choice of task read it.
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
                // Starts ShareMultiple, which collects the URIs of the checked items and hands
                // them to AppUtils.shareMultipleFile.
                new ShareMultiple().execute();
                break;
        }
    }

    /**
     * Lets the user pick an existing album, or create a new one, as the target directory. Either
     * path stores the directory in parentName and then starts CopyMultiple or MoveMultiple,
     * depending on flagCopy.
     */
    public void openCopyMoveDialog() {
        final Dialog dialog = new Dialog(activity, R.style.CustomDialog);
        dialog.setContentView(R.layout.dialog_move_copy);
        // Back and outside touches do nothing. Only the cancel button, a list pick or the create
        // button close this dialog.
        dialog.setCancelable(false);

        if (flagCopy) {
            ((TextView) dialog.findViewById(R.id.txtTitleBottomSheet)).setText("Copy To");
        } else {
            ((TextView) dialog.findViewById(R.id.txtTitleBottomSheet)).setText("Move To");
        }

        View closeButton = dialog.findViewById(R.id.txtDialogCancel);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogDismiss.dismissWithCheck(dialog);
            }
        });

        ListView listView = dialog.findViewById(R.id.listViewFolder);

        // The album list is filled on demand, only when it is empty. An existing list is reused as
        // is.
        if (Constants.ALBUM_LIST_NEW.size() <= 0) {
            AppUtils.fetchAlbum(getActivity());
        }

        FolderAdapter adapter = new FolderAdapter(activity, Constants.ALBUM_LIST_NEW);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DialogDismiss.dismissWithCheck(dialog);

                // The target folder is the parent directory of the album entry's media path. For
                // example, /storage/Pictures/Trips/a.jpg gives parentName /storage/Pictures/Trips.
                File file = new File(Constants.ALBUM_LIST_NEW.get(position).getMediaPath());
                parentName = file.getParent();

                if (flagCopy) {
                    new CopyMultiple().execute();
                } else {
                    new MoveMultiple().execute();
                }
            }
        });

        // Closes the picker and opens a second dialog that asks for a new album name.
        dialog.findViewById(R.id.txtDialogCreateNew).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogDismiss.dismissWithCheck(dialog);

                final Dialog createNewDialog = new Dialog(activity, R.style.CustomDialog);
                createNewDialog.setContentView(R.layout.dialog_create_new);

                final EditText txtNewAlbum = createNewDialog.findViewById(R.id.txtNewAlbum);

                createNewDialog.findViewById(R.id.txtDialogCancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogDismiss.dismissWithCheck(createNewDialog);
                    }
                });

                createNewDialog.findViewById(R.id.txtDialogConfirm).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String albumName = txtNewAlbum.getText().toString();

                        // An empty name keeps the dialog open and shows an error on the field. No
                        // task is started.
                        if (!albumName.isEmpty()) {
                            // The folder is created under AppUtils.createGalleryDirectory(). An
                            // existing folder with that name is reused as the target.
                            File file = new File(AppUtils.createGalleryDirectory(), albumName);

                            if (!file.exists()) {
                                file.mkdir();
                            }

                            // Here parentName is the new folder itself, not its parent as in the
                            // list case.
                            parentName = file.getAbsolutePath();

                            DialogDismiss.dismissWithCheck(createNewDialog);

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
                createNewDialog.show();
            }
        });

        dialog.show();
    }

    private void checkDataEmpty() {
    }

    /**
     * Skipped while a selection is active, so returning to the screen does not redraw the grid
     * mid-selection. Otherwise it applies a column preference changed elsewhere and redraws.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (mActionMode == null) {
            if (mAdapterImage != null) {
                int gridNum = Integer.parseInt(SharedPref.getSharedPrefData(activity, SharedPref.gridColumn));

                if (gvImage.getNumColumns() != gridNum) {
                    gvImage.setNumColumns(gridNum);
                }

                if (Constants.IMAGE_LIST.size() > 0) {
                    mAdapterImage.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Dereferences mAdapterImage, so it may be called only after FetchImage has built the adapter.
     */
    public void sortList() {
        AppUtils.sortImageList(getActivity());
        mAdapterImage.notifyDataSetChanged();
    }

    /**
     * The grid position is passed as the start index under Constants.INT_position.
     */
    public void startSlideShow(int position) {
        Intent intent = new Intent(activity, SlideShowActivity.class);
        intent.putExtra(Constants.INT_position, position);
        startActivity(intent);
    }

    /**
     * Moves each checked image into parentName. It copies the file, then deletes the source, and
     * removes the source's favorite row.
     */
    private class MoveMultiple extends AsyncTask<Void, Void, Void> {
        DBHelper dbHelper;
        Dialog dialog;
        // Items done in the background; Constants.IMAGE_LIST drops them on the UI thread.
        ArrayList<CustomMedia> removed = new ArrayList<>();
        /**
         * Set when the exception handler runs, when the target name already exists or the copy
         * fails, or when the source cannot be deleted. It picks the toast text.
         */
        boolean failed;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Opened on the UI thread, used in doInBackground and closed in onPostExecute, so it
            // lives for exactly one run.
            dbHelper = new DBHelper(activity);

            dialog = new Dialog(activity, R.style.CustomDialog);
            dialog.setContentView(R.layout.dialog_progress);
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Walks the selection from the last index down; moved entries leave
                // Constants.IMAGE_LIST only in onPostExecute. itemChecked was sized from
                // IMAGE_LIST when the action mode started, so the two must still have the same
                // length when this runs.
                for (int position = mAdapterImage.itemChecked.length - 1; position >= 0; position--) {
                    if (mAdapterImage.itemChecked[position]) {
                        File from = new File(Constants.IMAGE_LIST.get(position).getMediaPath());
                        // Keeps the source file name under the chosen album directory. An image
                        // whose name is already taken there, the source itself included, is not
                        // moved.
                        File to = new File(parentName, from.getName());

                        if (!to.exists() && AppUtils.copyFileToOther(from.getAbsolutePath(), to.getAbsolutePath())) {
                            if (to.exists()) {
                                // Tells the media store about the new file so it shows up in other
                                // queries.
                                AppUtils.refreshMediaStore(activity, to);

                                // The favorite row and the list entry are dropped only if
                                // deleting the source succeeds.
                                if (AppUtils.deleteFile(activity, Constants.IMAGE_LIST.get(position))) {
                                    dbHelper.removeFromFavorite(Constants.IMAGE_LIST.get(position).getMediaId());
                                    removed.add(Constants.IMAGE_LIST.get(position));
                                } else {
                                    failed = true;
                                }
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
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            dbHelper.close();
            DialogDismiss.dismissWithCheck(dialog);
            // IMAGE_LIST is changed only here, on the UI thread, after the loop has finished
            // indexing it by position.
            Constants.IMAGE_LIST.removeAll(removed);

            if (mActionMode != null) {
                // Finishing the mode runs onDestroyActionMode, which clears itemChecked and calls
                // removeSelection. Its notifyDataSetChanged redraws the grid without the moved
                // items.
                mActionMode.finish();
            }

            Toast.makeText(activity, failed ? "Move failed" : "Move successful", Toast.LENGTH_SHORT).show();
            checkDataEmpty();
        }
    }

    /**
     * Copies each checked image into parentName and leaves the source in place, so IMAGE_LIST
     * stays unchanged.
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
                for (int position = mAdapterImage.itemChecked.length - 1; position >= 0; position--) {
                    if (mAdapterImage.itemChecked[position]) {
                        File from = new File(Constants.IMAGE_LIST.get(position).getMediaPath());
                        // An image whose name is already taken in parentName, the source itself
                        // included, is skipped.
                        File to = new File(parentName, from.getName());

                        // A name that already exists in parentName counts as a failure, and that
                        // file is not overwritten.
                        if (!to.exists() && AppUtils.copyFileToOther(from.getAbsolutePath(), to.getAbsolutePath())) {
                            if (to.exists()) {
                                AppUtils.refreshMediaStore(activity, to);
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
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            DialogDismiss.dismissWithCheck(dialog);

            // Ends the selection, which also redraws the grid through onDestroyActionMode.
            if (mActionMode != null) {
                mActionMode.finish();
            }

            Toast.makeText(activity, failed ? "Copy failed" : "Copy successful", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the share list in ascending position order, so shared files follow grid order.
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

            // Cleared before the background loop so a run never starts with leftover URIs.
            shareList.clear();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                for (int position = 0; position < mAdapterImage.itemChecked.length; position++) {
                    if (mAdapterImage.itemChecked[position]) {
                        File file = new File(Constants.IMAGE_LIST.get(position).getMediaPath());

                        try {
                            // FileProvider.getUriForFile gives a content URI. If it throws, for
                            // example for a path outside the provider's configured roots, the item
                            // falls back to a file URI.
                            shareList.add(FileProvider.getUriForFile(activity,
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
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            DialogDismiss.dismissWithCheck(dialog);

            if (mActionMode != null) {
                mActionMode.finish();
            }

            // Runs after the action mode ends. If no item was checked, shareList is empty.
            AppUtils.shareMultipleFile(activity, shareList);
        }
    }

    /**
     * Deletes each checked image with AppUtils.deleteFile and removes its favorite row. Only items
     * that were actually deleted leave IMAGE_LIST.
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
                // Iterates backwards like the other bulk tasks. Deleted entries leave
                // Constants.IMAGE_LIST only in onPostExecute, so every checked position still
                // points at its item.
                for (int position = mAdapterImage.itemChecked.length - 1; position >= 0; position--) {
                    if (mAdapterImage.itemChecked[position]) {
                        // A failed delete skips the favorite removal and keeps the item in the
                        // list. No failure flag is set.
                        if (AppUtils.deleteFile(activity, Constants.IMAGE_LIST.get(position))) {
                            dbHelper.removeFromFavorite(Constants.IMAGE_LIST.get(position).getMediaId());
                            removed.add(Constants.IMAGE_LIST.get(position));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            dbHelper.close();
            DialogDismiss.dismissWithCheck(dialog);
            // Removal is deferred to the UI thread because the adapter reads IMAGE_LIST while it
            // draws.
            Constants.IMAGE_LIST.removeAll(removed);

            if (mActionMode != null) {
                mActionMode.finish();
            }

            Toast.makeText(activity, "Delete successful", Toast.LENGTH_SHORT).show();
            // Redraws with the shortened list after the action mode has reset its selection
            // arrays.
            mAdapterImage.notifyDataSetChanged();

            checkDataEmpty();
        }
    }

    /**
     * Adds each checked image to the favorite table. Nothing is removed from the grid.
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
                for (int position = mAdapterImage.itemChecked.length - 1; position >= 0; position--) {
                    if (mAdapterImage.itemChecked[position]) {
                        try {
                            // A SQLiteConstraintException is caught per item, so one rejected
                            // insert does not stop the rest.
                            dbHelper.addToFavorite(Constants.IMAGE_LIST.get(position));
                        } catch (SQLiteConstraintException ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            DialogDismiss.dismissWithCheck(dialog);
            // The progress dialog is dismissed before the database closes. Both happen on the UI
            // thread.
            dbHelper.close();

            if (mActionMode != null) {
                mActionMode.finish();
            }

            Toast.makeText(activity, "Added to favorite", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hides each checked image. It copies the file to a generated name in the same folder, deletes
     * the original and records both in the private table.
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
                // Runs backwards like the delete loop: each item that is hidden leaves
                // Constants.IMAGE_LIST in onPostExecute.
                for (int position = mAdapterImage.itemChecked.length - 1; position >= 0; position--) {
                    if (mAdapterImage.itemChecked[position]) {
                        File file = new File(Constants.IMAGE_LIST.get(position).getMediaPath());

                        // Builds the new name from the parent path, a separator and the string
                        // from RandomStringGenerator(30). It adds no extension.
                        File to = new File(file.getParent() + File.separator + new RandomStringGenerator(30).nextString());

                        // The original is deleted only when the copy reports success and the
                        // target file exists, and the list entry is removed only when that delete
                        // succeeds. Otherwise the image stays visible and nothing is written to
                        // the private table.
                        if (AppUtils.copyFileToOther(file.getAbsolutePath(), to.getAbsolutePath())) {
                            if (to.exists()) {
                                if (!AppUtils.deleteFile(activity, Constants.IMAGE_LIST.get(position))) {
                                    // Deletes the copy when the original cannot be deleted, so no
                                    // stray hidden duplicate remains. The item is then skipped.
                                    to.delete();
                                    continue;
                                }

                                // The private row stores the media entry together with the hidden
                                // file's path, and any favorite row for the media id is removed.
                                dbHelper.addToPrivate(Constants.IMAGE_LIST.get(position), to.getAbsolutePath());
                                dbHelper.removeFromFavorite(Constants.IMAGE_LIST.get(position).getMediaId());

                                removed.add(Constants.IMAGE_LIST.get(position));
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            DialogDismiss.dismissWithCheck(dialog);
            dbHelper.close();
            Constants.IMAGE_LIST.removeAll(removed);

            if (mActionMode != null) {
                mActionMode.finish();
            }

            Toast.makeText(activity, "Added to private", Toast.LENGTH_SHORT).show();
            mAdapterImage.notifyDataSetChanged();

            checkDataEmpty();
        }
    }

    /**
     * Fills IMAGE_LIST and then wires up the grid. It runs once per view creation.
     */
    private class FetchImage extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Clears the shared list and drops the adapter on the UI thread before the refill.
            // onResume does nothing while mAdapterImage is null.
            Constants.IMAGE_LIST.clear();
            mAdapterImage = null;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Only entries whose media type is MEDIA_TYPE_IMAGE are kept. The add happens on the
            // background thread.
            for (CustomMedia customMedia : Constants.CUSTOM_MEDIA_ARRAY_LIST) {
                if (customMedia.getMediaType() == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE) {
                    Constants.IMAGE_LIST.add(customMedia);
                }
            }

            // Sorting happens before the adapter exists, so the grid is first drawn in sorted
            // order.
            AppUtils.sortImageList(getActivity());

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (Constants.IMAGE_LIST != null) {
                if (Constants.IMAGE_LIST.size() > 0) {
                    // The adapter and both listeners are installed only for a non-empty list. If
                    // the list is empty, a toast is shown and the grid has no adapter or
                    // multi-choice listener.
                    mAdapterImage = new AdapterImage(getActivity());
                    gvImage.setAdapter(mAdapterImage);

                    gvImage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                            Intent intent = new Intent(getActivity(), ShowImageActivity.class);
                            // The grid position is sent as an index into IMAGE_LIST, so the viewer
                            // must read the same list in the same order.
                            intent.putExtra(Constants.INT_position, position);
                            startActivity(intent);
                        }
                    });

                    gvImage.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
                        public void onItemCheckedStateChanged(ActionMode mode,
                                                              int position, long id, boolean checked) {
                            // The title shows checked over total, for example "3 / 120".
                            mode.setTitle(gvImage.getCheckedItemCount() + " / " + gvImage.getCount());
                            mAdapterImage.toggleSelection(position, checked);
                        }

                        // resetData sizes itemChecked to the current IMAGE_LIST, and this runs
                        // before the first checked-state callback writes into it.
                        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                            mActionMode = mode;
                            canAddItem = true;
                            mAdapterImage.resetData();
                            mode.getMenuInflater().inflate(R.menu.menu_select, menu);
                            return true;
                        }

                        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                            // The bar of bulk operations is shown for as long as the mode lasts.
                            // Returning false tells the framework the menu was not changed.
                            llOperation.setVisibility(View.VISIBLE);
                            return false;
                        }

                        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.menu_select:
                                    // One menu item toggles between select-all and select-none,
                                    // and its icon shows which press comes next.
                                    if (canAddItem) {
                                        item.setIcon(R.mipmap.icon_select_none);
                                        canAddItem = false;
                                        //add all item to boolean array
                                        for (int i = 0; i < mAdapterImage.itemChecked.length; i++) {
                                            mAdapterImage.itemChecked[i] = true;
                                            // In modal mode setItemChecked also passes each change
                                            // to onItemCheckedStateChanged, which writes
                                            // itemChecked again and updates the title.
                                            gvImage.setItemChecked(i, true);
                                        }
                                        //set title
                                        mode.setTitle(gvImage.getCheckedItemCount() + " / " + gvImage.getCount());
                                    } else {
                                        item.setIcon(R.mipmap.icon_select_all);
                                        canAddItem = true;
                                        //remove all item from boolean array
                                        for (int i = 0; i < mAdapterImage.itemChecked.length; i++) {
                                            mAdapterImage.itemChecked[i] = false;
                                            // Unchecking the last item makes the framework end the
                                            // modal action mode, which then runs
                                            // onDestroyActionMode.
                                            gvImage.setItemChecked(i, false);
                                        }

                                        //set title
                                        mode.setTitle(gvImage.getCheckedItemCount() + " / " + gvImage.getCount());
                                    }
                                    break;
                            }

                            return false;
                        }

                        // Hides the operation bar, clears every flag and the sparse selection,
                        // then redraws. mActionMode goes back to null, so getView hides all
                        // selection overlays.
                        public void onDestroyActionMode(ActionMode mode) {
                            llOperation.setVisibility(View.GONE);
                            for (int i = 0; i < mAdapterImage.itemChecked.length; i++) {
                                mAdapterImage.itemChecked[i] = false;
                            }

                            mAdapterImage.removeSelection();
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
     * Backs the grid with Constants.IMAGE_LIST directly, with no copy of it, so any change to that
     * list must be followed by notifyDataSetChanged on the UI thread.
     */
    private class AdapterImage extends BaseAdapter {
        Context context;
        /**
         * Indexed by grid position and parallel to IMAGE_LIST. It is null until the first action
         * mode calls resetData.
         */
        public boolean[] itemChecked;
        /**
         * Holds only the checked positions. It is cleared in removeSelection and recreated in
         * resetData.
         */
        private SparseBooleanArray mSelectedItemsIds;

        public AdapterImage(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return Constants.IMAGE_LIST.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself. Callers use that index with IMAGE_LIST.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * position must be below the length fixed by resetData, or the array write throws.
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
            mSelectedItemsIds.clear();
            notifyDataSetChanged();
        }

        /**
         * Must run at the start of each action mode, so the arrays match the list size at that
         * moment. For example, 120 images give a 120-element array, all false.
         */
        public void resetData() {
            itemChecked = new boolean[Constants.IMAGE_LIST.size()];
            mSelectedItemsIds = new SparseBooleanArray();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // Reuses recycled rows through the ViewHolder tag, so findViewById runs only once per
            // inflated row.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_album_item, null);

                holder = new ViewHolder();
                holder.imgView = convertView.findViewById(R.id.imgView);
                holder.imgVideo = convertView.findViewById(R.id.imgVideo);
                holder.llSelected = convertView.findViewById(R.id.llSelected);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (Constants.IMAGE_LIST.size() > 0) {

                // The overlay depends on itemChecked only during an action mode. Outside it,
                // itemChecked may be null or stale.
                if (mActionMode != null) {
                    if (itemChecked[position]) {
                        holder.llSelected.setVisibility(View.VISIBLE);
                    } else {
                        holder.llSelected.setVisibility(View.GONE);
                    }
                } else {
                    holder.llSelected.setVisibility(View.GONE);
                }

                // Video entries get the play badge. Both branches load the thumbnail the same way.
                if (Constants.IMAGE_LIST.get(position).getMediaType() == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                    holder.imgVideo.setVisibility(View.VISIBLE);

                    // override makes Glide decode at a fixed square size of Constants.smallImageWH
                    // on each side, not at full resolution.
                    Glide.with(context)
                            .load(Constants.IMAGE_LIST.get(position).getMediaPath())
                            .placeholder(R.drawable.placeholder)
                            .override(Constants.smallImageWH, Constants.smallImageWH)
                            .into(holder.imgView);
                } else {
                    holder.imgVideo.setVisibility(View.GONE);

                    Glide.with(context)
                            .load(Constants.IMAGE_LIST.get(position).getMediaPath())
                            .placeholder(R.drawable.placeholder)
                            .override(Constants.smallImageWH, Constants.smallImageWH)
                            .into(holder.imgView);
                }
            }

            return convertView;
        }

        /**
         * Caches the thumbnail view, the video badge and the selection overlay of one row.
         */
        public class ViewHolder {
            ImageView imgView, imgVideo;
            RelativeLayout llSelected;
        }
    }
}
