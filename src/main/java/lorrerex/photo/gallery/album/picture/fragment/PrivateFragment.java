/*
 * Shows the media the user has moved into a private store as a thumbnail grid, hidden behind a PIN
 * overlay until the PIN is entered. A correct PIN starts a background load from the database into
 * the shared Constants.PRIVATE_IMAGE_LIST. Only after that load are the grid adapter, item click
 * listener and multi-select listener attached. The adapter, the selection flags and the two
 * background tasks all index that one shared list by grid position: the flags are sized from it
 * when the action mode starts, and entries leave it only on the UI thread after a task ends.
 * Tapping an item opens the private viewer at that position, first showing an interstitial ad when
 * one is loaded, and a forgotten-PIN panel reveals the stored PIN once the security answer
 * matches.
 */
package lorrerex.photo.gallery.album.picture.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteConstraintException;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import lorrerex.photo.gallery.album.picture.R;
import lorrerex.photo.gallery.album.picture.activity.ShowPrivateImageActivity;
import lorrerex.photo.gallery.album.picture.model.CustomMediaPrivate;
import lorrerex.photo.gallery.album.picture.pinlock.PinEntryAuthenticationListener;
import lorrerex.photo.gallery.album.picture.pinlock.PinView;
import lorrerex.photo.gallery.album.picture.utils.AppUtils;
import lorrerex.photo.gallery.album.picture.utils.Constants;
import lorrerex.photo.gallery.album.picture.utils.DBHelper;
import lorrerex.photo.gallery.album.picture.utils.DialogDismiss;
import lorrerex.photo.gallery.album.picture.utils.SharedPref;

import java.io.File;
import java.util.ArrayList;

public class PrivateFragment extends Fragment implements PinEntryAuthenticationListener {

    private GridView gvPrivate;
    /**
     * True while the select-all menu item would select everything; onCreateActionMode sets it true
     * and each tap of that item flips it.
     */
    private boolean canAddItem;

    private boolean hasBeenVisible = false;
    private LinearLayout rlNoMedia;
    private PrivateFileAdapter privateFileAdapter;
    /**
     * The open multi-select action mode, or null when none; getView reads selection flags only
     * while this is non-null, and onPause, setUserVisibleHint and both tasks finish it.
     */
    private ActionMode mActionMode;
    private RelativeLayout rlPin;
    private LinearLayout layoutLock;
    private PinView pinView;
    private RelativeLayout relDot;
    private TextView txtForgetPass;
    private LinearLayout layoutForgotPass;
    private LinearLayout btnDone;
    private EditText edtPass;
    private TextView edtQue;
    private ImageView[] imgArray;
    private ImageView btnBack;
    private TextView txtPass;
    private InputMethodManager inputMethodManager;
    /**
     * Pin key view ids in the order imgArray is filled, so index i holds the key for digit (i + 1)
     * % 10: index 0 is pin1 and index 9 is pin0.
     */
    private int[] resourceLayout = {R.id.pin1, R.id.pin2, R.id.pin3, R.id.pin4, R.id.pin5, R.id.pin6, R.id.pin7, R.id.pin8, R.id.pin9, R.id.pin0};
    /**
     * Counts wrong PIN entries for the life of this fragment instance; onPinWrong reveals the
     * forgot-PIN link when it reaches exactly 3.
     */
    private int wrongPassCounter = 0;
    private InterstitialAd interstitial2;
    /**
     * Grid position of the last tapped item, kept so the ad-closed callback can open the viewer at
     * it after the ad is shown.
     */
    int currentposition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_private, container, false);
        // Controls are bound before click handlers are attached because clickEvent uses the fields
        // bindControl fills; the PIN overlay is shown on every view creation, so the grid stays
        // empty until onPinCorrect runs loadData.
        bindControl(view);
        clickEvent();
        rlPin.setVisibility(View.VISIBLE);
        loadInterstitialAd2();
        return view;

    }

    private void bindControl(View view) {
        gvPrivate = view.findViewById(R.id.gvPrivate);
        // The column count is stored as text in shared preferences and parsed here; a value that
        // is not a decimal integer makes Integer.parseInt throw and view creation fail.
        gvPrivate.setNumColumns(Integer.parseInt(SharedPref.getSharedPrefData(getActivity(), SharedPref.gridColumn)));
        gvPrivate.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE_MODAL);
        // No selection listener yet; FetchPrivateFile installs the real one after the data has
        // loaded.
        gvPrivate.setMultiChoiceModeListener(null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            gvPrivate.setNestedScrollingEnabled(true);
        }
        rlNoMedia = view.findViewById(R.id.rlNoMedia);
        rlPin = view.findViewById(R.id.rlPin);
        layoutLock = view.findViewById(R.id.layoutLock);
        pinView = view.findViewById(R.id.pinView);
        relDot = view.findViewById(R.id.relDot);
        // Registers this fragment as the PIN listener, so onPinCorrect and onPinWrong receive the
        // entry results.
        pinView.setModeAuthenticate(this);
        txtForgetPass = view.findViewById(R.id.txtForgetPass);
        layoutForgotPass = view.findViewById(R.id.layoutForgotPass);
        btnDone = view.findViewById(R.id.btnDone);
        btnBack = view.findViewById(R.id.btnBack);
        edtPass = view.findViewById(R.id.edtPass);
        edtQue = view.findViewById(R.id.edtQue);
        txtPass = view.findViewById(R.id.txtPass);
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The security question shown in the forgot-PIN panel is read once, when the view is
        // created.
        edtQue.setText(SharedPref.getSharedPrefData(getActivity(), SharedPref.securityQue));
        imgArray = new ImageView[10];
        for (int i = 0; i < 10; i++) {
            imgArray[i] = view.findViewById(resourceLayout[i]);
        }
    }

    private void clickEvent() {
        // The dot row starts hidden; the forgot-PIN link's visibility is changed later by
        // onPinWrong and by the two panel buttons.
        relDot.setVisibility(View.INVISIBLE);
        txtForgetPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Swaps the PIN pad for the security-question panel and forces the keyboard up for
                // the answer field.
                layoutForgotPass.setVisibility(View.VISIBLE);
                layoutLock.setVisibility(View.GONE);
                txtForgetPass.setVisibility(View.GONE);
                showSoftKeyboard(inputMethodManager, edtPass);
            }
        });
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns to the PIN pad and disables the answer field before hiding the keyboard,
                // so the field cannot regain focus while hidden.
                layoutForgotPass.setVisibility(View.GONE);
                layoutLock.setVisibility(View.VISIBLE);
                txtForgetPass.setVisibility(View.VISIBLE);
                dismissSoftKeyboard(inputMethodManager, edtPass);
            }
        });
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String pass = SharedPref.getSharedPrefData(getActivity(), SharedPref.pinLock);
                // The typed answer must equal the stored one exactly, case included, since
                // String.equals is used; on a match the stored PIN is shown in txtPass, and the
                // field is cleared in both cases.
                if (edtPass.getText().toString().equals(SharedPref.getSharedPrefData(getActivity(), SharedPref.securityAns))) {
                    txtPass.setText("Your password is :- " + pass);
                    edtPass.setText("");
                } else {
                    edtPass.setText("");
                    Toast.makeText(getActivity(), "Enter ", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Turns the field off (not focusable, enabled or clickable) before hiding the soft keyboard
     * for its window and dropping focus; showSoftKeyboard sets each of these flags back.
     */
    public void dismissSoftKeyboard(InputMethodManager imm, EditText TokenEntry) {
        TokenEntry.setFocusable(false);
        TokenEntry.setEnabled(false);
        TokenEntry.setFocusableInTouchMode(false);
        TokenEntry.setClickable(false);
        imm.hideSoftInputFromWindow(TokenEntry.getWindowToken(), 0);
        TokenEntry.clearFocus();
    }

    public void showSoftKeyboard(InputMethodManager imm, EditText TokenEntry) {
        TokenEntry.setFocusable(true);
        TokenEntry.setEnabled(true);
        TokenEntry.setFocusableInTouchMode(true);
        TokenEntry.setClickable(true);
        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, which
        // dismissSoftKeyboard does through hideSoftInputFromWindow.
        imm.toggleSoftInputFromWindow(TokenEntry.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
        TokenEntry.requestFocus();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A non-empty list refreshes the grid when the fragment resumes, and an empty list shows
        // the no-media layout instead; the adapter stays null until the PIN has been entered and
        // the load has finished.
        if (Constants.PRIVATE_IMAGE_LIST.size() > 0) {
            if (privateFileAdapter != null) {
                privateFileAdapter.notifyDataSetChanged();
            }
        } else {
            rlNoMedia.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ending the action mode here runs onDestroyActionMode, which clears every selection flag
        // and sets mActionMode to null.
        if (mActionMode != null) {
            mActionMode.finish();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !hasBeenVisible) {
            hasBeenVisible = true; // execute this code only once
        }
        // When the page is hidden, any open selection mode is ended so it does not stay open on an
        // unseen page.
        if (!isVisibleToUser) {
            if (mActionMode != null) {
                mActionMode.finish();
                mActionMode = null;
            }
        }
    }

    private void loadData() {
        Log.i("Gallery", "PrivateFragment Loading");
        // Called only from onPinCorrect, so each successful PIN entry reloads the list from the
        // database.
        new FetchPrivateFile().execute();
    }

    private class FetchPrivateFile extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The shared list is emptied on the UI thread before the query starts.
            Constants.PRIVATE_IMAGE_LIST.clear();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                DBHelper dbHelper = new DBHelper(getActivity());
                // The shared field is replaced by the list from the database rather than filled in
                // place; if the query throws, the field keeps the emptied list from onPreExecute,
                // which is not null, so onPostExecute still sets up the grid with no items.
                Constants.PRIVATE_IMAGE_LIST = dbHelper.getPrivateData();
                dbHelper.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // A null result from getPrivateData takes the else branch, which puts an empty list
            // back so getCount and onResume can call size() without a null check.
            if (Constants.PRIVATE_IMAGE_LIST != null) {
                // A new adapter is created on each load and the listeners below refer to it;
                // rlNoMedia is hidden here even when the loaded list is empty.
                privateFileAdapter = new PrivateFileAdapter(getActivity());
                gvPrivate.setAdapter(privateFileAdapter);
                rlNoMedia.setVisibility(View.GONE);
                gvPrivate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        currentposition = position;
                        // When an ad is ready, opening the viewer is deferred to the ad's
                        // onAdClosed, which reads currentposition; otherwise the viewer opens at
                        // once with the same position extra.
                        if (interstitial2 != null && interstitial2.isLoaded()) {
                            displayIntertatialAds2();
                        } else {
                            Intent intent = new Intent(getActivity(), ShowPrivateImageActivity.class);
                            intent.putExtra(Constants.INT_position, position);
                            startActivity(intent);
                        }

                    }
                });
                gvPrivate.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
                    @Override
                    public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                        // The title shows checked over total, for example 3 / 10 with three of ten
                        // tiles checked; toggleSelection then mirrors the state into the adapter
                        // flags and redraws.
                        mode.setTitle(gvPrivate.getCheckedItemCount() + " / " + gvPrivate.getCount());
                        privateFileAdapter.toggleSelection(position, checked);
                    }

                    @Override
                    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                        // The mode is kept so getView draws selection overlays and so the tasks
                        // and lifecycle hooks can finish it; resetData sizes itemChecked to the
                        // current list, which toggleSelection needs before the first check
                        // arrives.
                        mActionMode = mode;
                        canAddItem = true;
                        privateFileAdapter.resetData();
                        mode.getMenuInflater().inflate(R.menu.menu_private, menu);
                        return true;
                    }

                    @Override
                    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                        // Returning false tells the framework the menu was not changed.
                        return false;
                    }

                    @Override
                    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                        int i = item.getItemId();
                        if (i == R.id.menu_select) {
                            // The first tap checks every position and swaps the icon to
                            // select-none, and the next tap unchecks them all and swaps it back;
                            // each setItemChecked call also reaches onItemCheckedStateChanged, so
                            // the adapter flags get the same value twice.
                            if (canAddItem) {
                                item.setIcon(R.mipmap.icon_select_none);
                                canAddItem = false;
                                for (int index = 0; index < privateFileAdapter.itemChecked.length; index++) {
                                    privateFileAdapter.itemChecked[index] = true;
                                    gvPrivate.setItemChecked(index, true);
                                }
                            } else {
                                // Once no item is checked, the grid's modal choice mode finishes
                                // the action mode, which runs onDestroyActionMode.
                                item.setIcon(R.mipmap.icon_select_all);
                                canAddItem = true;
                                for (int index = 0; index < privateFileAdapter.itemChecked.length; index++) {
                                    privateFileAdapter.itemChecked[index] = false;
                                    gvPrivate.setItemChecked(index, false);
                                }
                            }
                            return true;
                        } else if (i == R.id.menu_public) {
                            // Restores the checked items to their original locations in the
                            // background; the task reads the adapter flags, so it relies on the
                            // mode still being open, since onDestroyActionMode clears them.
                            new RemoveFromPrivate().execute();
                            return true;
                        } else if (i == R.id.menu_delete) {
                            final Dialog dialog = new Dialog(getActivity(), R.style.CustomDialog);
                            dialog.setContentView(R.layout.dialog_delete);

                            TextView txtWarning = dialog.findViewById(R.id.txtWarning);
                            TextView txtCancel = dialog.findViewById(R.id.txtDialogCancel);
                            TextView txtConfirm = dialog.findViewById(R.id.txtDialogConfirm);
                            // The warning counts the grid's checked items, for example 4 files
                            // when four tiles are checked; Cancel only closes the dialog and
                            // leaves the selection as it was.
                            txtWarning.setText("Are you sure to delete " + gvPrivate.getCheckedItemCount() + " files?");

                            txtCancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    DialogDismiss.dismissWithCheck(dialog);
                                }
                            });
                            txtConfirm.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The dialog is closed before the delete task starts, and the
                                    // task shows its own progress dialog.
                                    DialogDismiss.dismissWithCheck(dialog);
                                    new DeleteFromPrivate().execute();
                                }
                            });
                            dialog.show();
                            return true;
                        }
                        return false;
                    }

                    @Override
                    public void onDestroyActionMode(ActionMode mode) {
                        // Clears every flag, so a task started afterwards would find nothing
                        // selected; removeSelection then empties the sparse array and redraws
                        // without overlays.
                        for (int index = 0; index < privateFileAdapter.itemChecked.length; index++) {
                            privateFileAdapter.itemChecked[index] = false;
                        }
                        privateFileAdapter.removeSelection();
                        mActionMode = null;
                    }
                });
            } else {
                Constants.PRIVATE_IMAGE_LIST = new ArrayList<>();
                rlNoMedia.setVisibility(View.VISIBLE);
            }
        }
    }

    private class RemoveFromPrivate extends AsyncTask<Void, Void, String> {
        /**
         * Opened in onPreExecute and closed in onPostExecute, so one helper serves the whole loop.
         */
        DBHelper dbHelper;
        Dialog dialog;
        // Items done in the background; the shared list drops them on the UI thread.
        ArrayList<CustomMediaPrivate> removed = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dbHelper = new DBHelper(getActivity());
            // A non-cancelable progress dialog blocks the screen until onPostExecute dismisses it.
            dialog = new Dialog(getActivity(), R.style.CustomDialog);
            dialog.setContentView(R.layout.dialog_progress);
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                // Each flag index equals a list position because resetData sized itemChecked from
                // this list when the action mode began, and the list is not shortened until
                // onPostExecute.
                for (int index = privateFileAdapter.itemChecked.length - 1; index >= 0; index--) {
                    if (privateFileAdapter.itemChecked[index]) {
                        try {
                            CustomMediaPrivate customPrivate = Constants.PRIVATE_IMAGE_LIST.get(index);
                            File oldFile = new File(customPrivate.getMediaNewPath());
                            File newFile = new File(customPrivate.getMediaPath());
                            // The hidden copy at getMediaNewPath is copied back to the original
                            // getMediaPath; the database row, media store entry and private file
                            // change only if the copy reports success and the destination exists,
                            // otherwise the item stays private and in the list.
                            boolean success = AppUtils.copyFileToOther(oldFile.getAbsolutePath(), newFile.getAbsolutePath());
                            if (success) {
                                if (newFile.exists()) {
                                    dbHelper.removeFromPrivate(customPrivate.getMediaId());
                                    AppUtils.refreshMediaStore(getActivity(), newFile);
                                    // The private copy is deleted only after the restored file has
                                    // been confirmed to exist and indexed.
                                    AppUtils.deletePrivateFile(getActivity(), customPrivate);
                                    removed.add(customPrivate);
                                }
                            }
                        } catch (SQLiteConstraintException e) {
                            // A constraint error on one item is logged and the loop goes on; any
                            // other exception escapes to the outer catch, stopping the loop and
                            // returning null.
                            e.printStackTrace();
                        }
                    }
                }
                return "success";
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Items already restored are dropped from the shared list even when the result is
            // null, matching the rows removed from the database; the mode is finished after that,
            // so onDestroyActionMode redraws from the shortened list.
            dbHelper.close();
            DialogDismiss.dismissWithCheck(dialog);
            Constants.PRIVATE_IMAGE_LIST.removeAll(removed);
            if (mActionMode != null) {
                mActionMode.finish();
            }
            // Only a loop that ran to the end returns "success", which shows the toast and shows
            // the no-media layout when nothing is left.
            if ("success".equalsIgnoreCase(result)) {
                try {
                    if (Constants.PRIVATE_IMAGE_LIST.size() > 0) {
                        if (privateFileAdapter != null) {
                            privateFileAdapter.notifyDataSetChanged();
                        }
                    } else {
                        rlNoMedia.setVisibility(View.VISIBLE);
                    }
                    Toast.makeText(getActivity(), "Remove from private", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private class DeleteFromPrivate extends AsyncTask<Void, Void, String> {
        DBHelper dbHelper;
        Dialog dialog;
        // Items done in the background; the shared list drops them on the UI thread.
        ArrayList<CustomMediaPrivate> removed = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dbHelper = new DBHelper(getActivity());
            dialog = new Dialog(getActivity(), R.style.CustomDialog);
            dialog.setContentView(R.layout.dialog_progress);
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                for (int index = privateFileAdapter.itemChecked.length - 1; index >= 0; index--) {
                    if (privateFileAdapter.itemChecked[index]) {
                        try {
                            CustomMediaPrivate customPrivate = Constants.PRIVATE_IMAGE_LIST.get(index);
                            // Here the private file is deleted first, and the database row is
                            // removed only if that delete succeeds, so a file that cannot be
                            // deleted keeps its row and stays in the grid.
                            boolean success = AppUtils.deletePrivateFile(getActivity(), customPrivate);
                            if (success) {
                                dbHelper.removeFromPrivate(customPrivate.getMediaId());
                                removed.add(customPrivate);
                            }
                        } catch (SQLiteConstraintException e) {
                            e.printStackTrace();
                        }
                    }
                }
                return "success";
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dbHelper.close();
            DialogDismiss.dismissWithCheck(dialog);
            // As in RemoveFromPrivate, list entries are dropped on the UI thread before the mode
            // ends, so the closing redraw already uses the shortened list.
            Constants.PRIVATE_IMAGE_LIST.removeAll(removed);
            if (mActionMode != null) {
                mActionMode.finish();
            }
            if ("success".equalsIgnoreCase(result)) {
                try {
                    if (Constants.PRIVATE_IMAGE_LIST.size() > 0) {
                        if (privateFileAdapter != null) {
                            privateFileAdapter.notifyDataSetChanged();
                        }
                    } else {
                        rlNoMedia.setVisibility(View.VISIBLE);
                    }
                    Toast.makeText(getActivity(), "Delete successful", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Draws one tile per entry of the shared list and holds the per-position selection flags read
     * by the action mode and both tasks; itemChecked and mSelectedItemsIds stay null until
     * resetData runs in onCreateActionMode.
     */
    private class PrivateFileAdapter extends BaseAdapter {

        Context context;
        public boolean itemChecked[];
        private SparseBooleanArray mSelectedItemsIds;

        public PrivateFileAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return Constants.PRIVATE_IMAGE_LIST.size();
        }

        @Override
        public Object getItem(int position) {
            // Both getItem and getItemId return the position itself, and tiles are looked up in
            // the shared list by that position.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void toggleSelection(int position, boolean value) {
            // Requires resetData to have run for the current list, since itemChecked is indexed
            // directly; the sparse array keeps only checked positions.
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
            // One flag per current list entry, all false; it runs as each action mode starts, so
            // the flags match the list size at that moment.
            itemChecked = new boolean[Constants.PRIVATE_IMAGE_LIST.size()];
            mSelectedItemsIds = new SparseBooleanArray();
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder = null;
            if (view == null) {
                // Inflated with a null parent, so the root layout params from the item layout are
                // not applied; the holder is kept in the view's tag for reuse.
                view = LayoutInflater.from(context).inflate(R.layout.adapter_private, null);
                holder = new ViewHolder();

                holder.imgView = view.findViewById(R.id.imgView);
                holder.imgVideo = view.findViewById(R.id.imgVideo);
                holder.llSelected = view.findViewById(R.id.llSelected);
                view.setTag(holder);
            } else
                holder = (ViewHolder) view.getTag();
            if (Constants.PRIVATE_IMAGE_LIST.size() > 0) {
                // The selection overlay is drawn only while an action mode is open, and its
                // visibility is set on every call because a reused view keeps whatever state it
                // last had.
                if (mActionMode != null) {
                    if (itemChecked[position])
                        holder.llSelected.setVisibility(View.VISIBLE);
                    else
                        holder.llSelected.setVisibility(View.GONE);
                } else
                    holder.llSelected.setVisibility(View.GONE);
                // Videos only add the play badge; both branches load the same thumbnail from the
                // private path, scaled to a smallImageWH square with a placeholder while loading.
                if (Constants.PRIVATE_IMAGE_LIST.get(position).getMediaType() == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                    holder.imgVideo.setVisibility(View.VISIBLE);
                    Glide.with(context).load(Constants.PRIVATE_IMAGE_LIST.get(position).getMediaNewPath())
                            .placeholder(R.drawable.placeholder)
                            .override(Constants.smallImageWH, Constants.smallImageWH)
                            .into(holder.imgView);
                } else {
                    holder.imgVideo.setVisibility(View.GONE);
                    Glide.with(context).load(Constants.PRIVATE_IMAGE_LIST.get(position).getMediaNewPath())
                            .placeholder(R.drawable.placeholder)
                            .override(Constants.smallImageWH, Constants.smallImageWH)
                            .into(holder.imgView);
                }
            }
            return view;
        }

        public class ViewHolder {
            ImageView imgVideo;
            ImageView imgView;
            RelativeLayout llSelected;
        }
    }

    @Override
    public void onPinCorrect() {
        // On a correct PIN the pad is cleared, the overlay hidden and the grid loaded for this
        // view.
        pinView.clearPin();
        rlPin.setVisibility(View.GONE);
        loadData();
    }

    @Override
    public void onPinWrong() {
        wrongPassCounter++;
        // Exact equality means the link appears on the third wrong entry; the counter is never
        // reset here, so further wrong entries change nothing.
        if (wrongPassCounter == 3) {
            txtForgetPass.setVisibility(View.VISIBLE);
        }
    }

    private void loadInterstitialAd2() {
        try {
            // The ad is created and its load started once per view creation; the listener's
            // onAdClosed is where a click that showed the ad finally opens the viewer.
            interstitial2 = new InterstitialAd(getActivity());
            interstitial2.setAdUnitId(getActivity().getResources().getString(R.string.private_photo_click_interstitial_ads));
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .addTestDevice(Constants.GOOGLE_TEST_DEVICE).build();
            interstitial2.loadAd(adRequest);
            interstitial2.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // Uses currentposition from the last item click, since the ad callback has no
                    // position of its own.
                    Intent intent = new Intent(getActivity(), ShowPrivateImageActivity.class);
                    intent.putExtra(Constants.INT_position, currentposition);
                    startActivity(intent);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void displayIntertatialAds2() {
        try {
            // A non-cancelable full-screen progress dialog covers the one-second wait before the
            // ad is shown.
            final ProgressDialog pd = new ProgressDialog(getActivity());
            pd.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            pd.setMessage("Loading Ads");
            pd.setCanceledOnTouchOutside(false);
            pd.setCancelable(false);
            pd.show();
            // The Handler is bound to the thread calling this method, the UI thread when reached
            // from the item click, so after 1000 ms the dialog is dismissed and the ad shown on
            // that thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    DialogDismiss.dismissWithCheck(pd);
                    if (interstitial2 != null) {
                        interstitial2.show();
                    }
                }
            }, 1000);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
