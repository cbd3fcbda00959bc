/*
 * Shows the media in the shared list Constants.IMAGE_LIST in a swipeable full-screen pager,
 * starting at the index passed in the launching Intent. It offers actions on the visible item:
 * move to private, share, edit, delete, and a More popup with slideshow, rename, set-as, details
 * and favorite. The pager adapter reads the shared list live, so each action that removes or
 * renames an entry edits that list and then calls notifyDataSetChanged or refreshes the title. The
 * fields pagerPosition and file track the visible item and are reset on each page change and after
 * each removal. onCreate must run bindToolbar and bindControl before initData, because initData
 * uses the pager and title views those two find. An interstitial ad is requested only while a
 * stored preference matches, and it is shown once it has loaded.
 */
package lorrerex.photo.gallery.album.picture.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteConstraintException;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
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
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.CacheFlag;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import lorrerex.photo.gallery.album.picture.R;
import lorrerex.photo.gallery.album.picture.model.CustomMedia;
import lorrerex.photo.gallery.album.picture.utils.AppUtils;
import lorrerex.photo.gallery.album.picture.utils.Constants;
import lorrerex.photo.gallery.album.picture.utils.DBHelper;
import lorrerex.photo.gallery.album.picture.utils.DialogDismiss;
import lorrerex.photo.gallery.album.picture.utils.RandomStringGenerator;
import lorrerex.photo.gallery.album.picture.utils.ReaderViewPagerTransformer;
import lorrerex.photo.gallery.album.picture.widget.HackyViewPager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumSet;
import java.util.Locale;

/**
 * Implements OnClickListener so one handler, keyed by view id, serves both the bottom bar and the
 * popup items, and InterstitialAdListener so the ad reports back to this screen.
 */
public class ShowImageActivity extends AppCompatActivity implements View.OnClickListener, InterstitialAdListener {

    private Toolbar toolbar;
    private TextView txtImageName;
    private LinearLayout llOperation;
    private HackyViewPager viewPager;
    private DBHelper mDBHelper;
    /**
     * True while the toolbar and bottom bar are shown. Each tap on a photo flips it and the
     * visibility of both views together.
     */
    private boolean flagVisible = true;
    /**
     * Index into Constants.IMAGE_LIST of the item on screen. It is set from the Intent, by
     * onPageSelected, and again before each removal. Rename, set-as and details read it instead of
     * the pager's current item.
     */
    private int pagerPosition = 0;
    private SimplePagerAdapter mAdapter;
    private Activity activity = ShowImageActivity.this;
    /**
     * Holds the most recent More popup, so the popup item handlers can dismiss it.
     */
    private PopupWindow popupWindow;
    /**
     * Formats the taken time in the details dialog with an English full month name and a 12-hour
     * clock with an AM/PM marker.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM dd, yyyy hh:mm:ss a", Locale.ENGLISH);
    /**
     * The File for the current item's path. Share uses it as it stands, while rename, set-as and
     * details rebuild it from pagerPosition first.
     */
    private File file;
    SharedPreferences.Editor edit;
    SharedPreferences pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_image);

        // The translucent status flag is cleared and system bar drawing is enabled so that the
        // status bar colour set below takes effect. setStatusBarColor exists only from Lollipop
        // on, hence the version check.
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(activity, R.color.black));
        }

        mDBHelper = new DBHelper(activity);
        // getExtras() is used without a null check, so the launching Intent must carry extras; a
        // missing position falls back to 0. The index must be valid in Constants.IMAGE_LIST,
        // because initData reads it at once.
        pagerPosition = getIntent().getExtras().getInt(Constants.INT_position, 0);

        // The order matters: initData needs the pager and the title view that the two bind calls
        // look up.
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

        txtImageName = toolbar.findViewById(R.id.txtToolbarTitle);
        // Placeholder title; initData replaces it with the current file name.
        txtImageName.setText("Image");
    }

    private void bindControl() {
        viewPager = findViewById(R.id.viewpager);
        llOperation = findViewById(R.id.llOperation);

        findViewById(R.id.llPrivate).setOnClickListener(this);
        findViewById(R.id.llShare).setOnClickListener(this);
        findViewById(R.id.llEdit).setOnClickListener(this);
        findViewById(R.id.llDelete).setOnClickListener(this);
        findViewById(R.id.llMore).setOnClickListener(this);

        pref = getSharedPreferences(Constants.PRFS_NAME, MODE_PRIVATE);
        edit = pref.edit();

        // The ad is requested only when the value stored under the PRFS_ADS3 key equals that key
        // constant itself.
        if (pref.getString(Constants.PRFS_ADS3, "").equals(Constants.PRFS_ADS3)) {
            loadInterstitialAd();
        }
    }

    private void initData() {
        // file is set for the start item before any swipe, so Share works on the first page.
        file = new File(Constants.IMAGE_LIST.get(pagerPosition).getMediaPath());
        mAdapter = new SimplePagerAdapter();
        viewPager.setAdapter(mAdapter);
        // The adapter is already set, so this lands on the start page. The change listener is
        // added afterwards, so onPageSelected does not fire for it, which is why the title is set
        // separately below.
        viewPager.setCurrentItem(pagerPosition);
        viewPager.setPageTransformer(true, new ReaderViewPagerTransformer(ReaderViewPagerTransformer.TransformType.DEPTH));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps pagerPosition and file in step with the swipe, so popup actions act on the
                // item now visible.
                pagerPosition = position;
                file = new File(Constants.IMAGE_LIST.get(position).getMediaPath());
                txtImageName.setText(file.getName());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Sets the title for the start page, because onPageSelected has not run for it.
        txtImageName.setText(new File(Constants.IMAGE_LIST.get(viewPager.getCurrentItem()).getMediaPath()).getName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDBHelper.close();
        // mFacebookAds exists only if the preference check in bindControl let loadInterstitialAd
        // run.
        if (mFacebookAds != null) {
            mFacebookAds.destroy();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // onDestroy closes the helper too, for leaving by other routes, such as finish after the
        // last delete.
        mDBHelper.close();
        // From Lollipop on, finishAndRemoveTask also removes the task from the recents list; older
        // versions just finish.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAndRemoveTask();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View view) {

        // Bottom bar buttons and the inflated popup items all register this method, so their ids
        // share one switch.
        switch (view.getId()) {

            case R.id.llPrivate:
                // Moves the visible item to private storage off the main thread. AddToPrivate
                // copies the file first and deletes the original only after the copy is recorded.
                new AddToPrivate().execute(Constants.IMAGE_LIST.get(viewPager.getCurrentItem()));
                break;

            case R.id.llShare:

                ArrayList<Uri> alFileUri = new ArrayList<>();
                try {
                    // A content URI from the app's FileProvider authority comes first.
                    // getUriForFile throws if the file lies outside the provider's configured
                    // paths, and then a plain file URI is used instead.
                    alFileUri.add(FileProvider.getUriForFile(activity, "lorrerex.photo.gallery.album.picture.provider", file));
                } catch (Exception e) {
                    e.printStackTrace();
                    alFileUri.add(Uri.fromFile(file));
                }
                // Shares a one-element list through the multi-file helper.
                AppUtils.shareMultipleFile(activity, alFileUri);

                break;

            case R.id.llEdit:

                // Videos are refused here; only images are passed by path to EditorActivity.
                if (Constants.IMAGE_LIST.get(viewPager.getCurrentItem()).getMediaType() == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                    Toast.makeText(activity, "video can not edit", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(activity, EditorActivity.class);
                    intent.putExtra(Constants.INT_imgPath, Constants.IMAGE_LIST.get(viewPager.getCurrentItem()).getMediaPath());
                    startActivity(intent);
                }

                break;

            case R.id.llDelete:

                final Dialog dialog = new Dialog(activity, R.style.CustomDialog);
                dialog.setContentView(R.layout.dialog_delete);
                TextView txtCancel = dialog.findViewById(R.id.txtDialogCancel);
                TextView txtConfirm = dialog.findViewById(R.id.txtDialogConfirm);

                txtCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogDismiss.dismissWithCheck(dialog);
                    }
                });

                txtConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try {
                            // Reads the page at confirm time, not at the time the dialog opened.
                            pagerPosition = viewPager.getCurrentItem();
                            // Only when the helper reports the file deleted is the favorite row
                            // removed and the entry dropped. If deletion fails, the list is
                            // unchanged and no message is shown.
                            if (AppUtils.deleteFile(activity, Constants.IMAGE_LIST.get(pagerPosition))) {

                                mDBHelper.removeFromFavorite(Constants.IMAGE_LIST.get(pagerPosition).getMediaId());
                                // Removing from the shared list shifts each later entry down by
                                // one, so the pager's current index now points at the item that
                                // followed the deleted one, or at the new last item.
                                Constants.IMAGE_LIST.remove(pagerPosition);
                                mAdapter.notifyDataSetChanged();
                                Toast.makeText(activity, "Delete successful", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // for dismiss dialog
                        DialogDismiss.dismissWithCheck(dialog);

                        // for check image list size
                        if (Constants.IMAGE_LIST.size() <= 0) {
                            // With the list empty there is nothing left to page through, so the
                            // screen closes.
                            finish();
                        } else {
                            // The title and file follow whatever item the pager now shows after
                            // the removal.
                            file = new File(Constants.IMAGE_LIST.get(viewPager.getCurrentItem()).getMediaPath());
                            txtImageName.setText(file.getName());
                        }

                    }
                });

                dialog.show();

                break;

            case R.id.llMore:

                // The popup view is inflated again on each press, so its listeners and the
                // favorite entry's visibility are set up fresh each time.
                final View popupView = LayoutInflater.from(activity).inflate(R.layout.popup_menu_image, null);

                popupView.findViewById(R.id.popupSlide).setOnClickListener(this);
                popupView.findViewById(R.id.popupRename).setOnClickListener(this);
                popupView.findViewById(R.id.popupSetAs).setOnClickListener(this);
                popupView.findViewById(R.id.popupDetail).setOnClickListener(this);

                // When Constants.flagForFavorite is set, the favorite entry is hidden and gets no
                // listener.
                if (Constants.flagForFavorite) popupView.findViewById(R.id.popupFavorite).setVisibility(View.GONE);
                else popupView.findViewById(R.id.popupFavorite).setOnClickListener(this);

                final Window window = activity.getWindow();

                popupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                // Being focusable and touchable outside, with a non-null background set, lets
                // outside taps and back dismiss the popup, and dismissal runs the listener that
                // restores the window alpha.
                popupWindow.setFocusable(true);
                popupWindow.setOutsideTouchable(true);

                popupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Undoes the 0.7 dimming applied when the popup opened.
                        WindowManager.LayoutParams layoutParams = window.getAttributes();
                        layoutParams.alpha = 1.0f;
                        window.setAttributes(layoutParams);
                    }
                });

                // Coordinates are computed from the More button and the popup view, so the popup
                // is placed next to the button. The window is dimmed to 0.7 alpha until the popup
                // is dismissed.
                int[] pos = AppUtils.getViewCoordinates(findViewById(R.id.llMore), popupView);
                WindowManager.LayoutParams params = window.getAttributes();
                params.alpha = 0.7f;
                window.setAttributes(params);

                popupWindow.showAtLocation(popupView, Gravity.START | Gravity.TOP, pos[0], pos[1]);
                break;

            case R.id.popupSlide:

                DialogDismiss.dismissPopupWindow(popupWindow);
                Intent intent = new Intent(activity, SlideShowActivity.class);
                // Passes the visible index under the same extra key this screen reads at start.
                intent.putExtra(Constants.INT_position, viewPager.getCurrentItem());
                startActivity(intent);
                break;

            case R.id.popupRename:

                DialogDismiss.dismissPopupWindow(popupWindow);
                final Dialog dialogRename = new Dialog(activity, R.style.CustomDialog);
                dialogRename.setContentView(R.layout.dialog_rename);
                TextView txtDialogCancel = dialogRename.findViewById(R.id.txtDialogCancel);
                TextView txtDialogConfirm =dialogRename.findViewById(R.id.txtDialogConfirm);
                final EditText editText = dialogRename.findViewById(R.id.txtRename);

                try {
                    // Rebuilt from pagerPosition, which onPageSelected keeps equal to the visible
                    // page.
                    file = new File(Constants.IMAGE_LIST.get(pagerPosition).getMediaPath());
                    // This strips the extension to offer only the base name for editing. A name
                    // with no dot is offered whole.
                    String baseName = file.getName().lastIndexOf(".") < 0 ? file.getName() : file.getName().substring(0, file.getName().lastIndexOf("."));
                    editText.setText(baseName);
                    // Puts the cursor at the end of the offered name.
                    editText.setSelection(baseName.length());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                txtDialogCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogDismiss.dismissWithCheck(dialogRename);
                    }
                });

                txtDialogConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            String imageName = editText.getText().toString();

                            // An empty name keeps the dialog open with an error on the field
                            // instead of renaming.
                            if (!imageName.isEmpty()) {
                                // The original extension is re-appended, so the user can change
                                // only the base name, not the type. For example, "a.jpg" edited to
                                // "b" becomes "b.jpg"; a name with no dot gets no extension.
                                String file_extension = file.getName().lastIndexOf(".") < 0 ? "" : file.getName().substring(file.getName().lastIndexOf("."), file.getName().length());
                                String newFileName = imageName + file_extension;
                                // renameFile returns the new path, or null if the rename failed.
                                // On null the dialog stays open so another name can be tried.
                                String newFile = AppUtils.renameFile(activity, Constants.IMAGE_LIST.get(pagerPosition), newFileName);
                                if (newFile != null) {
                                    // Writing the new path into the shared entry means later reads
                                    // of the list, such as pager loads, details and share, use the
                                    // renamed file.
                                    Constants.IMAGE_LIST.get(pagerPosition).setMediaPath(newFile);
                                    file = new File(newFile);
                                    txtImageName.setText(file.getName());
                                    DialogDismiss.dismissWithCheck(dialogRename);
                                } else {
                                    Toast.makeText(activity, "Try different name", Toast.LENGTH_SHORT).show();
                                }

                            } else {
                                editText.requestFocus();
                                editText.setError("Image name can not be empty!");
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                dialogRename.show();
                break;

            case R.id.popupSetAs:

                DialogDismiss.dismissPopupWindow(popupWindow);
                try {
                    file = new File(Constants.IMAGE_LIST.get(pagerPosition).getMediaPath());
                    // Asks other apps to use the image, for example as a wallpaper or contact
                    // photo. It sends a file URI with an image MIME type, both as the data type
                    // and as a "mimeType" extra, through a chooser. Failures are only printed.
                    Intent setpic = new Intent(Intent.ACTION_ATTACH_DATA);
                    setpic.addCategory(Intent.CATEGORY_DEFAULT);
                    setpic.setDataAndType(Uri.fromFile(file), "image/*");
                    setpic.putExtra("mimeType", "image/*");
                    activity.startActivity(Intent.createChooser(setpic, "Set as"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            case R.id.popupDetail:

                DialogDismiss.dismissPopupWindow(popupWindow);
                final Dialog dialogDetail = new Dialog(activity, R.style.CustomDialog);
                dialogDetail.setContentView(R.layout.dialog_image_detail);

                try {
                    file = new File(Constants.IMAGE_LIST.get(pagerPosition).getMediaPath());

                    ((TextView) dialogDetail.findViewById(R.id.txtTitle)).setText(file.getName());
                    ((TextView) dialogDetail.findViewById(R.id.txtTime)).setText(dateFormat.format(new Date(Constants.IMAGE_LIST.get(pagerPosition).getMediaTakenMilli())));
                    ((TextView) dialogDetail.findViewById(R.id.txtSize)).setText(AppUtils.getFileSize(file.length()));
                    ((TextView) dialogDetail.findViewById(R.id.txtPath)).setText(file.getAbsolutePath());
                    // Videos have no bitmap bounds to read, so the width and height rows are
                    // hidden.
                    if (Constants.IMAGE_LIST.get(pagerPosition).getMediaType() == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                        dialogDetail.findViewById(R.id.rlWidth).setVisibility(View.GONE);
                        dialogDetail.findViewById(R.id.rlHeight).setVisibility(View.GONE);
                    } else {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // With inJustDecodeBounds set, decodeFile reads only the header and fills
                        // outWidth and outHeight without allocating pixels. On a decode error both
                        // are set to -1, and that value is what is shown.
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(Constants.IMAGE_LIST.get(pagerPosition).getMediaPath(), options);
                        ((TextView) dialogDetail.findViewById(R.id.txtWidth)).setText(options.outWidth + "");
                        ((TextView) dialogDetail.findViewById(R.id.txtHeight)).setText(options.outHeight + "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                dialogDetail.findViewById(R.id.txtDialogClose).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogDismiss.dismissWithCheck(dialogDetail);
                    }
                });

                dialogDetail.show();
                break;

            case R.id.popupFavorite:

                DialogDismiss.dismissPopupWindow(popupWindow);

                try {
                    // A row is added only if none exists for this media id. flagFavoriteChange
                    // marks the favorites as changed for other screens. A constraint error from a
                    // duplicate insert is printed and ignored.
                    if (!mDBHelper.getFavoriteData(Constants.IMAGE_LIST.get(viewPager.getCurrentItem()).getMediaId())) {
                        mDBHelper.addToFavorite(Constants.IMAGE_LIST.get(viewPager.getCurrentItem()));
                        Constants.flagFavoriteChange = true;
                    }
                } catch (SQLiteConstraintException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Copies one item into the same folder under a random 30-character name, records the item and
     * copy path in the private table, and on success deletes the original and drops it from the
     * list. It uses its own DBHelper, opened in onPreExecute and closed in onPostExecute.
     */
    public class AddToPrivate extends AsyncTask<CustomMedia, Void, String> {

        Dialog dialog;
        DBHelper dbHelper;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dbHelper = new DBHelper(activity);
            dialog = new Dialog(activity, R.style.CustomDialog);
            dialog.setContentView(R.layout.dialog_progress);
            // A non-cancelable progress dialog stays up from before the copy until onPostExecute.
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(CustomMedia... files) {

            try {
                File file = new File(files[0].getMediaPath());
                // The copy gets no extension, only the generated name, in the original's parent
                // directory.
                File destination = new File(file.getParent() + File.separator + new RandomStringGenerator(30).nextString());
                if (AppUtils.copyFileToOther(file.getAbsolutePath(), destination.getAbsolutePath())) {
                    if (destination.exists()) {
                        // Only files[0] is handled; the caller passes exactly one item. The string
                        // "success" is the one result that lets onPostExecute go on.
                        dbHelper.addToPrivate(files[0], destination.getAbsolutePath());
                        return "success";
                    } else {
                        return null;
                    }
                } else {
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            try {
                dbHelper.close();
                // for dismiss dialog, whatever the result
                DialogDismiss.dismissWithCheck(dialog);

                // equalsIgnoreCase returns false for null, so any failure path in doInBackground
                // skips removal.
                if ("success".equalsIgnoreCase(s)) {
                    pagerPosition = viewPager.getCurrentItem();
                    // The original is deleted only after the copy exists and is recorded. If
                    // deletion fails, the copy and its record remain, and the list is left
                    // unchanged.
                    if (AppUtils.deleteFile(activity, Constants.IMAGE_LIST.get(pagerPosition))) {
                        Constants.IMAGE_LIST.remove(pagerPosition);
                        mAdapter.notifyDataSetChanged();
                        Toast.makeText(activity, "Added into private", Toast.LENGTH_SHORT).show();
                    }

                    // for check image list size
                    if (Constants.IMAGE_LIST.size() <= 0) {
                        finish();
                    } else {
                        file = new File(Constants.IMAGE_LIST.get(viewPager.getCurrentItem()).getMediaPath());
                        txtImageName.setText(file.getName());
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Pages read Constants.IMAGE_LIST live, so the count and contents follow any change to the
     * list once notifyDataSetChanged runs.
     */
    public class SimplePagerAdapter extends PagerAdapter {

        public SimplePagerAdapter() {

        }

        @Override
        public int getCount() {
            return Constants.IMAGE_LIST.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Each page is keyed by its root View, which instantiateItem returns.
            return view == o;
        }

        @Override
        public int getItemPosition(Object object) {

            // The object passed in is the page View from instantiateItem, and it maps to an index
            // only if the list contains that object. Otherwise POSITION_NONE makes the pager
            // destroy and rebuild the page on notifyDataSetChanged.
            if (Constants.IMAGE_LIST.contains(object)) {
                return Constants.IMAGE_LIST.indexOf(object);
            } else {
                return POSITION_NONE;
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Inflated with no parent and added to the container at the end, as PagerAdapter
            // requires.
            View itemView = LayoutInflater.from(activity).inflate(R.layout.layout_show_image_item, null);
            PhotoView photoView = itemView.findViewById(R.id.photoView);
            ImageView imgVideo = itemView.findViewById(R.id.imgVideo);

            // For videos, a play overlay is shown and zoom is turned off. Tapping the
            // overlay opens the video through AppUtils.
            if (Constants.IMAGE_LIST.get(position).getMediaType() == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                imgVideo.setVisibility(View.VISIBLE);
                photoView.setZoomable(false);
                imgVideo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppUtils.videoIntent(activity, Constants.IMAGE_LIST.get(position).getMediaPath());
                    }
                });
            } else {
                imgVideo.setVisibility(View.GONE);
            }

            // Glide loads the path into the PhotoView, with decoding capped at largeImageWH in
            // each dimension. For a video this shows a frame under the play overlay.
            Glide.with(container.getContext()).load(Constants.IMAGE_LIST.get(position).getMediaPath()).override(Constants.largeImageWH, Constants.largeImageWH).into(photoView);
            // A tap on the photo toggles both the toolbar and the bottom bar through flagVisible,
            // for a full-screen view.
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
            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the View that instantiateItem added for this page.
            container.removeView((View) object);
        }
    }


    // facebook interstitial ad
    private InterstitialAd mFacebookAds;

    /**
     * No action on display, dismissal, error, click or impression; only onAdLoaded reacts.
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
        // Shows the ad as soon as it has loaded.
        displayIntertatialAds();
    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

    /**
     * Builds the ad with this activity as listener and asks for video assets to be cached as well.
     * Any failure during creation or loading is printed, and the screen carries on without an ad.
     */
    private void loadInterstitialAd() {
        Constants.setFacebookTest();
        Log.d("load", "function");
        try {
            mFacebookAds = new InterstitialAd(this, this.getResources().getString(R.string.fb_intertatials_ads3));
            InterstitialAd.InterstitialLoadAdConfig loadAdConfig = mFacebookAds.buildLoadAdConfig().withAdListener(this).withCacheFlags(EnumSet.of(CacheFlag.VIDEO)).build();
            mFacebookAds.loadAd(loadAdConfig);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void displayIntertatialAds() {
        // Nothing is shown unless the ad exists and reports itself loaded.
        if (mFacebookAds != null && mFacebookAds.isAdLoaded()) {
            try {
                final ProgressDialog pd = new ProgressDialog(this);
                // The progress dialog is made full screen, with touch-outside and back cancelling
                // turned off, so it cannot be dismissed before the ad appears.
                pd.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                pd.setMessage("Loading Ads");
                pd.setCanceledOnTouchOutside(false);
                pd.setCancelable(false);
                pd.show();

                // The progress dialog is held for 1000 ms before the ad is shown. The pending
                // Runnable checks mFacebookAds again when it fires, and shows nothing once the
                // screen is finishing or destroyed.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The progress dialog is dismissed first, whether or not the ad is then
                        // shown.
                        Constants.dismissWithCheck(pd);
                        try {
                            if (mFacebookAds != null && !isFinishing() && !isDestroyed()) {
                                mFacebookAds.show();
                                pref = getSharedPreferences(Constants.PRFS_NAME, MODE_PRIVATE);
                                edit = pref.edit();
                                // Overwriting the stored value stops the check in bindControl
                                // from matching on later visits, so the ad is not loaded again.
                                edit.putString(Constants.PRFS_ADS3, "ads13");
                                // commit writes the preference at once, before the Runnable
                                // returns.
                                edit.commit();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }, 1000);
            } catch (Exception e) {
                e.printStackTrace();
                // Besides printing, the exception is reported to Crashlytics.
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }

    }

}
