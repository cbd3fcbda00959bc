/*
 * Shows the app's private media as a swipeable full-screen pager and lets the user delete, restore
 * to public storage, edit, rename, set as, inspect or slide-show the current item. Every action
 * reads and changes the static Constants.PRIVATE_IMAGE_LIST, indexed by pager position. Pixels
 * load from each item's getMediaNewPath, while the title, the rename and the restore target come
 * from getMediaPath. Delete and restore remove the list entry and call notifyDataSetChanged, and
 * because the adapter's getCount reads the list size live, the pager shrinks. When the list
 * empties the activity finishes. The DBHelper opened in onCreate serves delete, while
 * RemoveFromPrivate opens and closes its own.
 */
package lorrerex.photo.gallery.album.picture.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;

import lorrerex.photo.gallery.album.picture.R;
import lorrerex.photo.gallery.album.picture.model.CustomMediaPrivate;
import lorrerex.photo.gallery.album.picture.utils.AppUtils;
import lorrerex.photo.gallery.album.picture.utils.Constants;
import lorrerex.photo.gallery.album.picture.utils.DBHelper;
import lorrerex.photo.gallery.album.picture.utils.DialogDismiss;
import lorrerex.photo.gallery.album.picture.utils.ReaderViewPagerTransformer;
import lorrerex.photo.gallery.album.picture.widget.HackyViewPager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ShowPrivateImageActivity extends AppCompatActivity implements View.OnClickListener {
    private Activity activity = this;
    private Toolbar toolbar;
    private DBHelper mDBHelper;
    private HackyViewPager viewPager;
    /**
     * Scratch file shared by the popup actions, each of which reassigns it from the chosen list
     * item before use. The rename confirm listener relies on the value set when its dialog opened.
     */
    private File file;
    private PopupWindow popupWindow;

    private LinearLayout llOperation;
    private SimplePagerAdapter mAdapter;
    /**
     * Shared by every page, so one tap on any photo hides the toolbar and llOperation and the next
     * tap shows them again.
     */
    private boolean flagVisible = true;
    private TextView txtImageName;
    /**
     * Index into Constants.PRIVATE_IMAGE_LIST of the item on screen. It is set from the intent,
     * then by onPageSelected and before each delete or restore. Set as, Detail and Rename read it
     * rather than viewPager.getCurrentItem().
     */
    private int pagerPosition = 0;
    /**
     * Month names are English whatever the device locale, with a 12-hour clock and AM/PM marker.
     * Used only for the taken time in the detail dialog.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM dd, yyyy hh:mm:ss a", Locale.ENGLISH);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_private_image);

        Window window = activity.getWindow();
        // setStatusBarColor below takes effect only when the window draws system bar backgrounds
        // and is not translucent, so both flags are adjusted first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(activity, R.color.black));
        }

        mDBHelper = new DBHelper(activity);

        // getExtras() must be non-null and the position must index into the private list, or the
        // next line throws. A missing key falls back to 0.
        pagerPosition = getIntent().getExtras().getInt(Constants.INT_position, 0);
        file = new File(Constants.PRIVATE_IMAGE_LIST.get(pagerPosition).getMediaNewPath());

        // Order matters: initPager writes into txtImageName and uses viewPager. Those fields are
        // set only by bindToolbar and bindControl.
        bindToolbar();
        bindControl();
        initPager();

        // Bars start visible, as flagVisible says, so the first tap on a photo hides them.
        toolbar.setVisibility(View.VISIBLE);
        llOperation.setVisibility(View.VISIBLE);
    }

    private void bindToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // getSupportActionBar() returns the toolbar only after setSupportActionBar above.
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.selector_btn_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        txtImageName = toolbar.findViewById(R.id.txtToolbarTitle);
        // Placeholder title; initPager replaces it with the file name at once.
        txtImageName.setText("Private Image");
    }

    private void bindControl() {
        viewPager = findViewById(R.id.viewpager);
        llOperation = findViewById(R.id.llOperation);
        // All four bottom buttons are handled by this activity's onClick switch.
        findViewById(R.id.llPublic).setOnClickListener(this);
        findViewById(R.id.llEdit).setOnClickListener(this);
        findViewById(R.id.llDelete).setOnClickListener(this);
        findViewById(R.id.llMore).setOnClickListener(this);
    }

    private void initPager() {
        mAdapter = new SimplePagerAdapter();
        viewPager.setAdapter(mAdapter);
        // Called after setAdapter, since the pager has no pages to jump to before it has an
        // adapter.
        viewPager.setCurrentItem(pagerPosition);
        viewPager.setPageTransformer(true, new ReaderViewPagerTransformer(ReaderViewPagerTransformer.TransformType.DEPTH));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps pagerPosition in step with swipes so the popup actions act on the visible
                // item. The title shows the name from getMediaPath, not the private storage path.
                pagerPosition = position;
                txtImageName.setText(new File(Constants.PRIVATE_IMAGE_LIST.get(pagerPosition).getMediaPath()).getName());
            }
        });

        // The listener was added after setCurrentItem, so it never saw the starting page and the
        // first title is set by hand here.
        txtImageName.setText(new File(Constants.PRIVATE_IMAGE_LIST.get(pagerPosition).getMediaPath()).getName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the helper opened in onCreate, which onBackPressed may already have closed.
        mDBHelper.close();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // onDestroy closes the helper too, for leaving by finish() after the last delete.
        mDBHelper.close();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAndRemoveTask();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llDelete: {
                // Nothing is deleted until Confirm is tapped in this dialog.
                final Dialog dialog = new Dialog(activity, R.style.CustomDialog);
                dialog.setContentView(R.layout.dialog_delete);

                TextView txtDialogCancel = dialog.findViewById(R.id.txtDialogCancel);
                TextView txtDialogConfirm = dialog.findViewById(R.id.txtDialogConfirm);

                txtDialogCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogDismiss.dismissWithCheck(dialog);
                    }
                });
                txtDialogConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Taken fresh from the pager so the item deleted is the one on screen.
                            pagerPosition = viewPager.getCurrentItem();

                            // The private file goes first. Only when AppUtils reports success are
                            // the database row and the list entry removed, so a false result
                            // leaves both in place.
                            if (AppUtils.deletePrivateFile(activity, Constants.PRIVATE_IMAGE_LIST.get(pagerPosition))) {
                                mDBHelper.removeFromPrivate(Constants.PRIVATE_IMAGE_LIST.get(pagerPosition).getMediaId());
                                // Removal shifts later items down by one. For example, deleting
                                // index 2 of 5 leaves 4 items, with the old index 3 now at 2.
                                // notifyDataSetChanged then makes the pager re-query getCount.
                                Constants.PRIVATE_IMAGE_LIST.remove(pagerPosition);

                                mAdapter.notifyDataSetChanged();

                                Toast.makeText(activity, "Delete successful", Toast.LENGTH_SHORT).show();
                                // With nothing left to show, the pager would have zero pages, so
                                // the screen closes. Otherwise the page index may not change, so
                                // the title is set here rather than by onPageSelected.
                                if (Constants.PRIVATE_IMAGE_LIST.size() <= 0) {
                                    finish();
                                } else {
                                    txtImageName.setText(new File(Constants.PRIVATE_IMAGE_LIST.get(viewPager.getCurrentItem()).getMediaPath()).getName());
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Runs whether or not the delete succeeded, so the dialog also closes
                        // after a failure, with no message.
                        DialogDismiss.dismissWithCheck(dialog);
                    }
                });

                dialog.show();
            }
            break;

            case R.id.llPublic: {
                // Restores the visible item in the background. onPostExecute reads the pager index
                // again before removing the entry.
                new RemoveFromPrivate().execute(Constants.PRIVATE_IMAGE_LIST.get(viewPager.getCurrentItem()));

            }
            break;

            case R.id.llEdit: {
                // Videos are treated alike throughout this class: no editor, no
                // width/height, and a play button on the page.
                if (Constants.PRIVATE_IMAGE_LIST.get(viewPager.getCurrentItem()).getMediaType() == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                    Toast.makeText(activity, "video can not edit", Toast.LENGTH_SHORT).show();
                } else {
                    Intent photoEditor = new Intent(activity, EditorActivity.class);
                    // The editor receives the private copy's path, not the path from getMediaPath.
                    photoEditor.putExtra(Constants.INT_imgPath, Constants.PRIVATE_IMAGE_LIST.get(viewPager.getCurrentItem()).getMediaNewPath());
                    startActivity(photoEditor);
                }
            }
            break;

            case R.id.llMore: {
                // Inflated with no parent because the PopupWindow hosts it. Its items send their
                // clicks back to this same onClick.
                View layout = LayoutInflater.from(activity).inflate(R.layout.popup_menu_image, null);
                layout.findViewById(R.id.popupSlide).setOnClickListener(this);
                layout.findViewById(R.id.popupRename).setOnClickListener(this);
                layout.findViewById(R.id.popupSetAs).setOnClickListener(this);
                layout.findViewById(R.id.popupDetail).setOnClickListener(this);
                // The favourite entry of the shared menu layout is hidden on this screen.
                layout.findViewById(R.id.popupFavorite).setVisibility(View.GONE);

                final Window window = activity.getWindow();
                popupWindow = new PopupWindow(layout,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // Focusable and outside-touchable with a background set, so a tap outside
                // dismisses the popup, which in turn fires the dismiss listener.
                popupWindow.setFocusable(true);
                popupWindow.setOutsideTouchable(true);
                popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        WindowManager.LayoutParams params = window.getAttributes();
                        // Undoes the dimming applied just before the popup is shown.
                        params.alpha = 1f;
                        window.setAttributes(params);
                    }
                });

                // x,y coordinates
                int[] location = AppUtils.getViewCoordinates(findViewById(R.id.llMore), layout);

                // change window background opacity
                WindowManager.LayoutParams params = window.getAttributes();
                params.alpha = 0.7f;
                window.setAttributes(params);
                // START|TOP makes the offsets count from the window's top-left corner. The
                // coordinates come from AppUtils for the llMore button and the inflated layout.
                popupWindow.showAtLocation(layout, Gravity.START | Gravity.TOP, location[0], location[1]);
            }
            break;

            case R.id.popupSetAs: {
                // Each popup action closes the popup first, which also restores the window alpha
                // through its dismiss listener.
                DialogDismiss.dismissPopupWindow(popupWindow);

                try {
                    // Uses pagerPosition, the item last selected or opened, and hands out the
                    // private copy's path.
                    file = new File(Constants.PRIVATE_IMAGE_LIST.get(pagerPosition).getMediaNewPath());
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setDataAndType(Uri.fromFile(file), "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // ACTION_ATTACH_DATA through a chooser lists the apps that accept the image as
                    // attached data. Any failure in this block is only logged.
                    activity.startActivity(Intent.createChooser(intent, "Set as"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;

            case R.id.popupDetail: {
                DialogDismiss.dismissPopupWindow(popupWindow);

                final Dialog dialog = new Dialog(activity, R.style.CustomDialog);
                dialog.setContentView(R.layout.dialog_image_detail);

                try {
                    // Size and path describe the private copy, while the title uses the name from
                    // getMediaPath.
                    file = new File(Constants.PRIVATE_IMAGE_LIST.get(pagerPosition).getMediaNewPath());

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // With inJustDecodeBounds the decode reads only the header: it returns no
                    // bitmap but fills outWidth and outHeight, so even a large image costs no
                    // pixel memory. If the file cannot be decoded, those fields are left at -1.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(Constants.PRIVATE_IMAGE_LIST.get(pagerPosition).getMediaNewPath(), options);

                    ((TextView) dialog.findViewById(R.id.txtTitle)).setText(new File(Constants.PRIVATE_IMAGE_LIST.get(pagerPosition).getMediaPath()).getName());
                    ((TextView) dialog.findViewById(R.id.txtTime)).setText(dateFormat.format(new Date(Constants.PRIVATE_IMAGE_LIST.get(pagerPosition).getMediaTakenMilli())));
                    ((TextView) dialog.findViewById(R.id.txtSize)).setText(AppUtils.getFileSize(file.length()));
                    ((TextView) dialog.findViewById(R.id.txtWidth)).setText(options.outWidth + "");
                    ((TextView) dialog.findViewById(R.id.txtHeight)).setText(options.outHeight + "");
                    ((TextView) dialog.findViewById(R.id.txtPath)).setText(file.getAbsolutePath());
                    // Video items keep every other row but hide width and height.
                    if (Constants.PRIVATE_IMAGE_LIST.get(pagerPosition).getMediaType() == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                        dialog.findViewById(R.id.rlWidth).setVisibility(View.GONE);
                        dialog.findViewById(R.id.rlHeight).setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    // A failure part-way leaves the remaining fields at their layout defaults, yet
                    // the dialog is still shown.
                    e.printStackTrace();
                }

                dialog.findViewById(R.id.txtDialogClose).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogDismiss.dismissWithCheck(dialog);
                    }
                });

                dialog.show();
            }
            break;

            case R.id.popupRename: {
                DialogDismiss.dismissPopupWindow(popupWindow);

                final Dialog dialog = new Dialog(activity, R.style.CustomDialog);
                dialog.setContentView(R.layout.dialog_rename);

                TextView txtDialogCancel = dialog.findViewById(R.id.txtDialogCancel);
                TextView txtDialogConfirm = dialog.findViewById(R.id.txtDialogConfirm);
                final EditText txtRename = dialog.findViewById(R.id.txtRename);

                try {
                    // Works from getMediaPath, the name in the title, not the private storage
                    // path. The confirm listener below reads the extension from this value of
                    // file.
                    file = new File(Constants.PRIVATE_IMAGE_LIST.get(pagerPosition).getMediaPath());

                    String imgName = file.getName();
                    // Only the base name is edited. A name with no dot is edited whole.
                    if (imgName.lastIndexOf(".") >= 0) imgName = imgName.substring(0, imgName.lastIndexOf("."));
                    txtRename.setText(imgName);
                    // Places the cursor at the end of the base name.
                    txtRename.setSelection(imgName.length());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                txtDialogCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogDismiss.dismissWithCheck(dialog);
                    }
                });
                txtDialogConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            String name = txtRename.getText().toString();

                            // An empty name keeps the dialog open and sets an error on the field.
                            // A name of only spaces passes this check.
                            if (!name.isEmpty()) {
                                // The original extension, with its dot, is appended back. For
                                // example "trip" plus ".jpg" from "IMG_1.jpg" gives "trip.jpg". A
                                // name with no dot gets no extension.
                                String newName = name + (file.getName().lastIndexOf(".") < 0 ? "" : file.getName().substring(file.getName().lastIndexOf("."), file.getName().length()));

                                // AppUtils returns the new path, or null when it could not rename.
                                // On null the dialog stays open for another try.
                                String renamePath = AppUtils.renamePrivateFile(activity, Constants.PRIVATE_IMAGE_LIST.get(pagerPosition), newName);

                                if (renamePath != null) {
                                    // Only getMediaPath changes in memory. The title is refreshed
                                    // here because no page change will do it.
                                    Constants.PRIVATE_IMAGE_LIST.get(pagerPosition).setMediaPath(renamePath);
                                    txtImageName.setText(new File(renamePath).getName());
                                    DialogDismiss.dismissWithCheck(dialog);
                                } else {
                                    Toast.makeText(activity, "Try different name", Toast.LENGTH_SHORT).show();
                                }

                            } else {
                                txtRename.requestFocus();
                                txtRename.setError("Image name can not be empty!");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                dialog.show();
            }
            break;

            case R.id.popupSlide: {
                DialogDismiss.dismissPopupWindow(popupWindow);

                // The slide show starts from the pager's current item, not from pagerPosition.
                Intent intent = new Intent(activity, SlideShowPrivateActivity.class);
                intent.putExtra(Constants.INT_position, viewPager.getCurrentItem());
                startActivity(intent);
            }
            break;

        }
    }

    /**
     * Copies a private item back to its getMediaPath location off the UI thread, then on the UI
     * thread deletes the private copy and drops the list entry. It opens its own DBHelper in
     * onPreExecute and closes it in onPostExecute. The result is "success" only when the copy
     * reports true and the destination exists. Any other outcome, including an exception, returns
     * null and leaves the list untouched.
     */
    public class RemoveFromPrivate extends AsyncTask<CustomMediaPrivate, Void, String> {
        DBHelper dbHelper;
        Dialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dbHelper = new DBHelper(activity);

            dialog = new Dialog(activity, R.style.CustomDialog);
            dialog.setContentView(R.layout.dialog_progress);
            // Not cancelable, so back and outside taps leave it up; onPostExecute is the only
            // place it is dismissed.
            dialog.setCancelable(false);
            dialog.show();

        }

        @Override
        protected String doInBackground(CustomMediaPrivate... params) {
            try {
                File sourceFile = new File(params[0].getMediaNewPath());
                File destinationFile = new File(params[0].getMediaPath());

                // Both checks must hold before the database row is removed and the media store is
                // told about the restored file.
                if (AppUtils.copyFileToOther(sourceFile.getAbsolutePath(), destinationFile.getAbsolutePath()) && destinationFile.exists()) {
                    dbHelper.removeFromPrivate(params[0].getMediaId());
                    AppUtils.refreshMediaStore(activity, destinationFile);
                    return "success";
                }
                return null;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String value) {
            super.onPostExecute(value);

            DialogDismiss.dismissWithCheck(dialog);

            dbHelper.close();

            if ("success".equalsIgnoreCase(value)) {
                try {
                    // Re-reads the visible index at completion time. If deletePrivateFile returns
                    // false, the entry stays in the list and no toast shows.
                    pagerPosition = viewPager.getCurrentItem();
                    if (AppUtils.deletePrivateFile(activity, Constants.PRIVATE_IMAGE_LIST.get(pagerPosition))) {
                        Constants.PRIVATE_IMAGE_LIST.remove(pagerPosition);
                        mAdapter.notifyDataSetChanged();
                        Toast.makeText(activity, "Remove from private", Toast.LENGTH_SHORT).show();
                    }

                    // Checked even when the delete above returned false, so the title is refreshed
                    // either way.
                    if (Constants.PRIVATE_IMAGE_LIST.size() <= 0) {
                        finish();
                    } else {
                        txtImageName.setText(new File(Constants.PRIVATE_IMAGE_LIST.get(viewPager.getCurrentItem()).getMediaPath()).getName());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds pages straight from Constants.PRIVATE_IMAGE_LIST. The inflated item view itself is
     * the page key: isViewFromObject matches it by identity and destroyItem removes it.
     */
    public class SimplePagerAdapter extends PagerAdapter {
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Inflated with a null parent and added to the container at the end, so its layout
            // params come from the container's addView.
            View itemLayout = LayoutInflater.from(activity).inflate(R.layout.layout_show_image_item, null);
            PhotoView photoView = itemLayout.findViewById(R.id.photoView);
            ImageView imgVideo = itemLayout.findViewById(R.id.imgVideo);

            // Video pages show a play overlay that opens the private copy, while photo pages hide
            // it.
            if (Constants.PRIVATE_IMAGE_LIST.get(position).getMediaType() == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                imgVideo.setVisibility(View.VISIBLE);
                imgVideo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is the index captured when this page was built.
                        AppUtils.videoIntent(activity, Constants.PRIVATE_IMAGE_LIST.get(position).getMediaNewPath());
                    }
                });
            } else
                imgVideo.setVisibility(View.GONE);

            // Glide loads asynchronously and caps the decoded size at largeImageWH in each
            // dimension, which limits memory while PhotoView still allows zoom.
            Glide.with(container.getContext())
                    .load(Constants.PRIVATE_IMAGE_LIST.get(position).getMediaNewPath())
                    .override(Constants.largeImageWH, Constants.largeImageWH)
                    .into(photoView);

            // Toggles both bars together through the activity-wide flagVisible, so the state
            // carries across pages.
            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (flagVisible) {
                        toolbar.setVisibility(View.GONE);
                        llOperation.setVisibility(View.GONE);
                        flagVisible = false;
                    } else {
                        toolbar.setVisibility(View.VISIBLE);
                        llOperation.setVisibility(View.VISIBLE);
                        flagVisible = true;
                    }
                }
            });
            container.addView(itemLayout);
            return itemLayout;
        }

        @Override
        public int getItemPosition(Object object) {
            if (Constants.PRIVATE_IMAGE_LIST.contains(object))
                return Constants.PRIVATE_IMAGE_LIST.indexOf(object);
            else
                return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // Read live, so after a removal and notifyDataSetChanged the page count drops. Callers
            // finish the activity instead of leaving zero pages.
            return Constants.PRIVATE_IMAGE_LIST.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }
}
