/*
 * Starts the gallery: it sets first-run preferences, asks for storage access, and once access is
 * granted creates the app folder and opens the timeline. Every tab switch goes through showTab.
 * showTab builds a new screen, recolours the tab bar, resets the toolbar and rebuilds the options
 * menu. That menu depends on which screen is shown, and the sort, grid and slideshow choices are
 * passed to it. Opening the private tab without a PIN first runs PinSetupActivity; privateAfterPin
 * makes onResume open the tab afterwards, but only if a PIN was saved.
 */
package lorrerex.photo.gallery.album.picture.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import lorrerex.photo.gallery.album.picture.R;
import lorrerex.photo.gallery.album.picture.fragment.AlbumFragment;
import lorrerex.photo.gallery.album.picture.fragment.ImageFragment;
import lorrerex.photo.gallery.album.picture.fragment.PrivateFragment;
import lorrerex.photo.gallery.album.picture.fragment.TimeLineFragmentNew;
import lorrerex.photo.gallery.album.picture.fragment.VideoFragment;
import lorrerex.photo.gallery.album.picture.utils.AppUtils;
import lorrerex.photo.gallery.album.picture.utils.Constants;
import lorrerex.photo.gallery.album.picture.utils.SharedPref;

/**
 * Launcher: a toolbar and a bottom bar switching between the five screens. Each screen refills the
 * shared Constants lists when its view is created, so only one is kept, replaced on each switch.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The tab bar ids, used both to attach click listeners and to colour the selected tab.
     */
    private static final int[] TABS = {R.id.tabTimeline, R.id.tabAlbum, R.id.tabImage, R.id.tabVideo, R.id.tabPrivate};

    private Activity activity = MainActivity.this;
    private Toolbar toolbar;
    private TextView txtToolbarTitle;
    private Fragment fragment;
    /**
     * Remembered so a grid change can rebuild the same screen.
     */
    private int currentTab;
    /**
     * Set when PIN setup is started from the private tab and cleared on the next onResume.
     */
    private boolean privateAfterPin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        txtToolbarTitle = toolbar.findViewById(R.id.txtToolbarTitle);
        bindToolBar();

        for (int tab : TABS) {
            findViewById(tab).setOnClickListener(this);
        }

        // First run only: the screens parse these as numbers or names.
        if (SharedPref.getSharedPrefData(activity, SharedPref.oneTime).equals("0")) {
            SharedPref.setSharedPrefData(activity, SharedPref.gridColumn, "3");
            SharedPref.setSharedPrefData(activity, SharedPref.slideTimeDelay, "3");
            SharedPref.setSharedPrefData(activity, SharedPref.sortType, "Time");
            SharedPref.setSharedPrefData(activity, SharedPref.sortOrder, "Descending");
            SharedPref.setSharedPrefData(activity, SharedPref.oneTime, "1");
        }

        // Only write access is checked, but both permissions are requested. If access is not
        // granted, no screen is shown until it is.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            start();
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE}, Constants.REQUEST_CODE_PERMISSION_WRITE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result, write access, decides whether the gallery starts.
        if (requestCode == Constants.REQUEST_CODE_PERMISSION_WRITE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            start();
        }
    }

    private void start() {
        // DBHelper opens its database in this folder.
        AppUtils.createDirectory(Constants.EXTERNAL_DIRECTORY);
        showTab(R.id.tabTimeline);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared before the check so a later resume does not reopen the private tab.
        if (privateAfterPin) {
            privateAfterPin = false;
            // "0" means no PIN. Setup saves only on Save, so leaving setup early keeps the current
            // tab.
            if (!SharedPref.getSharedPrefData(activity, SharedPref.pinLock).equals("0")) {
                showTab(R.id.tabPrivate);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // With no PIN yet, the tap goes to PIN setup instead of the private screen.
        if (view.getId() == R.id.tabPrivate && SharedPref.getSharedPrefData(activity, SharedPref.pinLock).equals("0")) {
            privateAfterPin = true;
            startActivity(new Intent(activity, PinSetupActivity.class));
        } else {
            showTab(view.getId());
        }
    }

    private void showTab(int tab) {
        currentTab = tab;
        if (tab == R.id.tabAlbum) {
            fragment = new AlbumFragment();
        } else if (tab == R.id.tabImage) {
            fragment = new ImageFragment();
        } else if (tab == R.id.tabVideo) {
            fragment = new VideoFragment();
        } else if (tab == R.id.tabPrivate) {
            fragment = new PrivateFragment();
        } else {
            // The timeline is also used for any id not listed above.
            fragment = new TimeLineFragmentNew();
        }
        for (int id : TABS) {
            ((TextView) findViewById(id)).setTextColor(ContextCompat.getColor(activity,
                    id == tab ? Constants.selectedColor : Constants.normalColor));
        }
        // Undo any title or up arrow a screen set through setToolbarTitle or setActionBar.
        bindToolBar();
        setActionBar(false, 0);
        // A fresh screen replaces the old one each time, so its view and the lists it fills are
        // rebuilt.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        // Makes onPrepareOptionsMenu run again for the new screen.
        invalidateOptionsMenu();
    }

    public void bindToolBar() {
        txtToolbarTitle.setText(R.string.app_name);
    }

    /**
     * Shows the up arrow while a screen one level below the main one (level 1) is open.
     */
    public void setActionBar(boolean showBack, int level) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(showBack);
    }

    public void setToolbarTitle(String title) {
        txtToolbarTitle.setText(title);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Sort is shown only for the image and video screens.
        boolean media = fragment instanceof ImageFragment || fragment instanceof VideoFragment;
        // The grids sort through their adapter, which exists only once they have items.
        menu.findItem(R.id.menuSort).setVisible(media && !Constants.IMAGE_LIST.isEmpty());
        // The grid choice is shown for every screen except albums.
        menu.findItem(R.id.menuGrid).setVisible(media || fragment instanceof TimeLineFragmentNew
                || fragment instanceof PrivateFragment);
        menu.findItem(R.id.menuSlideShow).setVisible(fragment instanceof ImageFragment);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.sortTime || id == R.id.sortTitle || id == R.id.sortSize) {
            // The item title itself is stored as the sort key, so titles must match the stored
            // values such as "Time" or "Descending".
            SharedPref.setSharedPrefData(activity, SharedPref.sortType, item.getTitle().toString());
            sortList();
        } else if (id == R.id.sortAscending || id == R.id.sortDescending) {
            SharedPref.setSharedPrefData(activity, SharedPref.sortOrder, item.getTitle().toString());
            sortList();
        } else if (id == R.id.grid2 || id == R.id.grid3 || id == R.id.grid4) {
            // The title is stored as the column count, which AlbumItemActivity parses with
            // parseInt, so these titles must be digits.
            SharedPref.setSharedPrefData(activity, SharedPref.gridColumn, item.getTitle().toString());
            // The grids read the column count when their view is made.
            showTab(currentTab);
        } else if (id == R.id.menuSlideShow) {
            ((ImageFragment) fragment).startSlideShow(0);
        } else {
            // Items not handled here go to the superclass, which decides whether they are
            // consumed.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private void sortList() {
        // Other screens have no sort, so the call does nothing there.
        if (fragment instanceof ImageFragment) {
            ((ImageFragment) fragment).sortList();
        } else if (fragment instanceof VideoFragment) {
            ((VideoFragment) fragment).sortList();
        }
    }

    @Override
    public void onBackPressed() {
        // The timeline first closes an opened month; false means back was used there.
        if (fragment instanceof TimeLineFragmentNew && !((TimeLineFragmentNew) fragment).fragmentBackPress()) {
            return;
        }
        super.onBackPressed();
    }
}
