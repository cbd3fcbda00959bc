/*
 * Shows one row per album in the shared ALBUM_LIST_NEW, with a thumbnail, the last segment of the
 * bucket name as the title, the item count, and a popup menu per album. Choosing "Add to private",
 * or confirming "Delete", starts an AsyncTask that walks the shared CUSTOM_MEDIA_ARRAY_LIST and
 * handles every item whose bucket id matches the album. Back on the UI thread, the task drops the
 * album from ALBUM_LIST_NEW and redraws. Each task opens a progress dialog and a DBHelper in
 * onPreExecute, uses them in doInBackground and releases both in onPostExecute. The adapter keeps
 * no list of its own, and every position is looked up in the static lists when it is used.
 */
package lorrerex.photo.gallery.album.picture.adapter;

import static android.view.View.GONE;
import static lorrerex.photo.gallery.album.picture.utils.Constants.ALBUM_LIST_NEW;
import static lorrerex.photo.gallery.album.picture.utils.Constants.CUSTOM_MEDIA_ARRAY_LIST;
import static lorrerex.photo.gallery.album.picture.utils.Constants.smallImageWH;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import lorrerex.photo.gallery.album.picture.R;
import lorrerex.photo.gallery.album.picture.fileUtil.FBRenameThread;
import lorrerex.photo.gallery.album.picture.fileUtil.FileUtil;
import lorrerex.photo.gallery.album.picture.fileUtil.MediaStoreHelper;
import lorrerex.photo.gallery.album.picture.model.Album;
import lorrerex.photo.gallery.album.picture.quickActionPopup.QuickActionItem;
import lorrerex.photo.gallery.album.picture.quickActionPopup.QuickActionPopup;
import lorrerex.photo.gallery.album.picture.utils.AppUtils;
import lorrerex.photo.gallery.album.picture.utils.DBHelper;
import lorrerex.photo.gallery.album.picture.utils.DialogDismiss;
import lorrerex.photo.gallery.album.picture.utils.RandomStringGenerator;

import java.io.File;

public class AlbumAdapterNew extends BaseAdapter {
    /**
     * Kept as an Activity because it backs the Dialogs, the popup window and the Glide requests,
     * as well as the toasts and DBHelper.
     */
    private Activity context;
    /**
     * Ids given to the popup items and matched again in onItemClick's switch, so they only need to
     * be distinct from one another.
     */
    private static final int ID_PRIVATE = 1;
    private static final int ID_DELETE = 2;
    private static final int ID_DETAIL = 3;
    private static final int ID_RENAME = 4;


    public AlbumAdapterNew(Activity context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return ALBUM_LIST_NEW.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer, not the Album, so a caller that needs the
        // album must index ALBUM_LIST_NEW itself.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, so no state, such as a
        // hidden menu button, carries over from one album to another.
        View v = LayoutInflater.from(context).inflate(R.layout.adapter_album, parent, false);

        ImageView imageView = v.findViewById(R.id.imgAlbum);
        TextView txtAlbum = v.findViewById(R.id.txtAlbum);
        ImageView imgVideo = v.findViewById(R.id.imgVideo);
        TextView txtCount = v.findViewById(R.id.txtCount);
        try {
            // The bucket name is treated as a path and only its last segment is shown:
            // "DCIM/Camera" shows as "Camera", and a plain "Camera" is unchanged.
            File file = new File(ALBUM_LIST_NEW.get(position).getMediaBucketName());
            // The comparison ignores case, so "favorite" also matches, and that album gets no menu
            // button, which means none of the actions below can reach it.
            if (file.getName().equalsIgnoreCase("Favorite")) {
                v.findViewById(R.id.imgMore).setVisibility(GONE);
            }
            // A video only shows the overlay icon; both branches load the
            // same thumbnail at 250x250.
            if (ALBUM_LIST_NEW.get(position).getMediaType() == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                imgVideo.setVisibility(View.VISIBLE);
                Glide.with(context).load(ALBUM_LIST_NEW.get(position).getMediaPath()).placeholder(R.drawable.placeholder).override(smallImageWH, smallImageWH).into(imageView);
            } else {
                imgVideo.setVisibility(GONE);
                Glide.with(context).load(ALBUM_LIST_NEW.get(position).getMediaPath()).placeholder(R.drawable.placeholder).override(smallImageWH, smallImageWH).into(imageView);
            }
            txtAlbum.setText(file.getName());
            // Shows the album's count in brackets, so 12 displays as "(12)".
            txtCount.setText("(" + ALBUM_LIST_NEW.get(position).getCount() + ")");
            // A new popup, with new items and listeners, is built on every tap of the menu button.
            v.findViewById(R.id.imgMore).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    QuickActionItem add_private = new QuickActionItem(ID_PRIVATE, "Add to private", null);
                    QuickActionItem delete = new QuickActionItem(ID_DELETE, "Delete", null);
                    QuickActionItem detail = new QuickActionItem(ID_DETAIL, "Detail", null);
                    // created but not added to the popup, so rename is never offered
                    QuickActionItem rename = new QuickActionItem(ID_RENAME, "Rename", null);

                    QuickActionPopup qap = new QuickActionPopup(context, LinearLayout.VERTICAL);
                    qap.addActionItem(add_private);
                    qap.addActionItem(delete);
                    qap.addActionItem(detail);

                    qap.show(view);
                    qap.setOnActionItemClickListener(new QuickActionPopup.OnActionItemClickListener() {
                        @Override
                        public void onItemClick(QuickActionPopup source, int pos, int actionId) {
                            // position is the captured parameter of getView, so each action reads
                            // ALBUM_LIST_NEW at click time rather than when the row was drawn.
                            switch (actionId) {
                                case ID_PRIVATE:
                                    // execute() queues the task on AsyncTask's serial executor, so
                                    // a second private or delete request waits until the first
                                    // finishes.
                                    new AddToPrivateAlbum().execute(ALBUM_LIST_NEW.get(position));
                                    break;
                                case ID_DELETE:
                                    final Dialog dialog = new Dialog(context, R.style.CustomDialog);
                                    dialog.setContentView(R.layout.dialog_delete);
                                    TextView txtWarning = dialog.findViewById(R.id.txtWarning);
                                    TextView txtCancel = dialog.findViewById(R.id.txtDialogCancel);
                                    TextView txtConfirm = dialog.findViewById(R.id.txtDialogConfirm);
                                    // The number comes from the album's getCount(), not from
                                    // counting the matching entries in CUSTOM_MEDIA_ARRAY_LIST.
                                    txtWarning.setText("Are you sure to delete " + ALBUM_LIST_NEW.get(position).getCount() + " files?");
                                    txtCancel.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            DialogDismiss.dismissWithCheck(dialog);
                                        }
                                    });
                                    txtConfirm.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // The confirm dialog is closed before the task starts,
                                            // so the task's progress dialog takes its place on
                                            // screen.
                                            DialogDismiss.dismissWithCheck(dialog);
                                            new DeleteAlbum().execute(ALBUM_LIST_NEW.get(position));
                                        }
                                    });
                                    dialog.show();

                                    break;
                                case ID_DETAIL:
                                    AppUtils.getAlbumDetail(context, ALBUM_LIST_NEW.get(position));
                                    break;
                                case ID_RENAME:
                                    final Dialog dialogRename = new Dialog(context, R.style.CustomDialog);
                                    dialogRename.setContentView(R.layout.dialog_rename);
                                    TextView txtRenameCancel = dialogRename.findViewById(R.id.txtDialogCancel);
                                    TextView txtRenameConfirm = dialogRename.findViewById(R.id.txtDialogConfirm);
                                    final EditText txtRename = dialogRename.findViewById(R.id.txtRename);

                                    // The field is prefilled with the current bucket name, and the
                                    // cursor is placed at its end so the user can edit it straight
                                    // away.
                                    String name = ALBUM_LIST_NEW.get(position).getMediaBucketName();
                                    txtRename.setText(name);
                                    txtRename.setSelection(name.length());
                                    txtRenameCancel.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {

                                            DialogDismiss.dismissWithCheck(dialogRename);

                                        }
                                    });
                                    txtRenameConfirm.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            try {
                                                String newName = txtRename.getText().toString();
                                                // An empty name keeps the dialog open and shows an
                                                // error on the field instead of touching the disk.
                                                if (!newName.isEmpty()) {
                                                    // The album folder is the parent of one of its media
                                                    // files, and the new name becomes its sibling: for
                                                    // /sdcard/DCIM/Camera/a.jpg and the name "Trip",
                                                    // /sdcard/DCIM/Camera is renamed to
                                                    // /sdcard/DCIM/Trip.
                                                    File file = new File(ALBUM_LIST_NEW.get(position).getMediaPath());
                                                    File parent_file = file.getParentFile();
                                                    File rename_file = new File(parent_file.getParentFile(), newName);
                                                    // If renameFolder returns false, a toast is shown
                                                    // and the dialog stays open so another name can be
                                                    // tried.
                                                    if (FileUtil.renameFolder(parent_file, rename_file, context)) {
                                                        // Receives the old and new absolute folder paths,
                                                        // plus a MediaStoreHelper whose Handler is bound to
                                                        // the main looper.
                                                        FBRenameThread fbRenameThread = new FBRenameThread(parent_file.getAbsolutePath(), rename_file.getAbsolutePath(), new MediaStoreHelper(context, new Handler(context.getMainLooper())));
                                                        DialogDismiss.dismissWithCheck(dialogRename);
                                                    } else {
                                                        Toast.makeText(context, "Try different name", Toast.LENGTH_SHORT).show();
                                                    }

                                                } else {
                                                    txtRename.requestFocus();
                                                    txtRename.setError("Album name can not be empty!");
                                                }

                                            } catch (Exception e) {
                                                // Any exception, for example a media path with no
                                                // parent folder, is only printed, and the dialog
                                                // stays open.
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                    dialogRename.show();

                                    break;
                            }
                        }
                    });
                    qap.setOnDismissListener(new QuickActionPopup.OnDismissListener() {
                        @Override
                        public void onDismiss() {

                        }
                    });
                }
            });
        } catch (Exception e) {
            // If binding fails part way, the row is still returned with whatever fields were
            // already filled.
            e.printStackTrace();
        }

        return v;

    }

    /**
     * Moves every item of one album into private storage. Each file is copied beside itself under
     * a generated name with no extension, the original is deleted, and the item is recorded in
     * DBHelper as private with its new path and taken off the favorites.
     */
    private class AddToPrivateAlbum extends AsyncTask<Album, Void, String> {
        /**
         * Both are created on the UI thread in onPreExecute, used in doInBackground, and released
         * in onPostExecute.
         */
        Dialog dialog;
        DBHelper dbHelper;
        // Set in the background; ALBUM_LIST_NEW drops it on the UI thread.
        Album album;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dbHelper = new DBHelper(context);

            dialog = new Dialog(context, R.style.CustomDialog);
            dialog.setContentView(R.layout.dialog_progress);
            // The dialog cannot be cancelled, so the user cannot dismiss it while files are still
            // being moved.
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(Album... albums) {
            try {
                // The loop runs backwards so that remove(i) only shifts entries already visited:
                // with 5 items, removing index 3 leaves indexes 0 to 2, which are still to come,
                // where they were.
                for (int i = CUSTOM_MEDIA_ARRAY_LIST.size() - 1; i >= 0; i--) {
                    if (CUSTOM_MEDIA_ARRAY_LIST.get(i).getMediaBucketId().equals(albums[0].getMediaBucketId())) {
                        File file = new File(CUSTOM_MEDIA_ARRAY_LIST.get(i).getMediaPath());
                        // The copy goes in the same folder: /DCIM/Camera/a.jpg becomes
                        // /DCIM/Camera/ followed by the generated string.
                        File new_file = new File(file.getParent() + File.separator + new RandomStringGenerator(30).nextString());
                        if (AppUtils.copyFileToOther(file.getAbsolutePath(), new_file.getAbsolutePath())) {
                            // The original is deleted only after the copy reports success and the
                            // new file is seen on disk, so a failed copy never loses the source.
                            // It is recorded only when that delete succeeds; otherwise the copy goes.
                            if (new_file.exists()) {
                                if (AppUtils.deleteFile(context, CUSTOM_MEDIA_ARRAY_LIST.get(i))) {
                                    // Both database calls read get(i), so they must run before the
                                    // entry is removed from the list below.
                                    dbHelper.addToPrivate(CUSTOM_MEDIA_ARRAY_LIST.get(i), new_file.getAbsolutePath());
                                    dbHelper.removeFromFavorite(CUSTOM_MEDIA_ARRAY_LIST.get(i).getMediaId());

                                    CUSTOM_MEDIA_ARRAY_LIST.remove(i);
                                } else {
                                    new_file.delete();
                                }
                            }
                        }

                    }
                }
                // The album is removed even if some of its items failed to copy and stayed in
                // CUSTOM_MEDIA_ARRAY_LIST.
                album = albums[0];
                // An exception part way through returns null instead, so items already moved stay
                // gone from the list while the album stays on screen.
                return "success";
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // The dialog is dismissed first, so it closes even if the code that follows throws.
            DialogDismiss.dismissWithCheck(dialog);
            try {
                // The helper is closed only after doInBackground has returned, because the
                // background loop writes through it.
                dbHelper.close();

                if (s != null && s.equals("success")) {
                    // Removes the first element equal to the Album that was passed to execute().
                    ALBUM_LIST_NEW.remove(album);
                    notifyDataSetChanged();
                    Toast.makeText(context, "Added to private", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Deletes every item of one album through AppUtils.deleteFile and takes each one off the
     * favorites. An item whose delete fails stays in CUSTOM_MEDIA_ARRAY_LIST, yet the album is
     * still removed once the loop completes.
     */
    private class DeleteAlbum extends AsyncTask<Album, Void, String> {
        Dialog dialog;
        DBHelper dbHelper;
        // Set in the background; ALBUM_LIST_NEW drops it on the UI thread.
        Album album;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dbHelper = new DBHelper(context);

            dialog = new Dialog(context, R.style.CustomDialog);
            dialog.setContentView(R.layout.dialog_progress);
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(Album... albums) {
            try {
                // The loop runs backwards for the same reason as in AddToPrivateAlbum: remove(i)
                // must not shift indexes that have not been visited yet.
                for (int i = CUSTOM_MEDIA_ARRAY_LIST.size() - 1; i >= 0; i--) {
                    if (CUSTOM_MEDIA_ARRAY_LIST.get(i).getMediaBucketId().equals(albums[0].getMediaBucketId())) {
                        if (AppUtils.deleteFile(context, CUSTOM_MEDIA_ARRAY_LIST.get(i))) {
                            // This runs before remove(i) because it still reads the entry at i.
                            dbHelper.removeFromFavorite(CUSTOM_MEDIA_ARRAY_LIST.get(i).getMediaId());

                            CUSTOM_MEDIA_ARRAY_LIST.remove(i);
                        }

                    }
                }
                // This is set only when the loop finishes without an exception, and it is the
                // album that onPostExecute removes.
                album = albums[0];
                return "success";
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            DialogDismiss.dismissWithCheck(dialog);
            try {
                dbHelper.close();

                // A null result, meaning the loop threw, leaves ALBUM_LIST_NEW as it was and shows
                // no toast.
                if (s != null && s.equals("success")) {
                    ALBUM_LIST_NEW.remove(album);
                    notifyDataSetChanged();
                    Toast.makeText(context, "Delete successful", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
