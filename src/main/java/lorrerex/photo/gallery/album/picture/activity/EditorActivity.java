/*
 * Loads a picture scaled down, shows it in a GPUImageView, and lets the user choose a filter, a
 * crop ratio or an adjustment; Save writes the result as a JPEG. A tap on the control list sets
 * controlPosition and shows either the option list or the SeekBar. Later option taps and SeekBar
 * moves are read through controlPosition, so a control must be chosen before its options act.
 * Constants.cropBitmap is the working picture, shared by the view and the save task. Every crop
 * starts again from originalBitmap, and every filter choice replaces the one before it, so effects
 * never stack.
 */
package lorrerex.photo.gallery.album.picture.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import lorrerex.photo.gallery.album.picture.R;
import lorrerex.photo.gallery.album.picture.adapter.ControlAdapter;
import lorrerex.photo.gallery.album.picture.model.Control;
import lorrerex.photo.gallery.album.picture.model.Crop;
import lorrerex.photo.gallery.album.picture.model.Filter;
import lorrerex.photo.gallery.album.picture.utils.AppUtils;
import lorrerex.photo.gallery.album.picture.utils.Constants;
import lorrerex.photo.gallery.album.picture.utils.DataBinder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;

/**
 * Edits the picture at INT_imgPath: control 0 lists filters, 1 crop ratios, 2 to 6 set one
 * adjustment from the SeekBar. Each choice replaces the filter before it.
 */
public class EditorActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener {

    private Activity activity = EditorActivity.this;
    private GPUImageView gpuImageView;
    private RecyclerView rvControl, rvOption;
    private SeekBar seekBar;
    /**
     * Kept unchanged so each crop is cut from the whole picture, not from an earlier crop.
     */
    private Bitmap originalBitmap;
    /**
     * Row positions in the option list match indexes in this list while control 1 is chosen.
     */
    private ArrayList<Crop> cropList = DataBinder.fetchCrop();
    /**
     * Decides how option taps and SeekBar moves are read. It starts at 0, the filter list.
     */
    private int controlPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.selector_btn_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((TextView) toolbar.findViewById(R.id.txtToolbarTitle)).setText("Editor");

        gpuImageView = findViewById(R.id.gpuImageView);
        rvControl = findViewById(R.id.rvControl);
        rvOption = findViewById(R.id.rvOption);
        seekBar = findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(this);
        rvControl.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        rvOption.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        // Only the control list is bound here. The option list gets its adapter on the first tap
        // of control 0 or 1.
        bindList(rvControl, DataBinder.fetchControl());

        // The extra must name a file BitmapFactory can decode, since decodeBitmap reads the
        // result's size directly.
        originalBitmap = decodeBitmap(getIntent().getStringExtra(Constants.INT_imgPath));
        // The save task renders cropBitmap, so it starts as the whole picture.
        Constants.cropBitmap = originalBitmap;
        // GPUImage crops to the view by default; the whole picture is shown instead.
        gpuImageView.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
        gpuImageView.setImage(Constants.cropBitmap);
    }

    /**
     * Decodes with a sample size first, then scales so the longer side is at most bitmapSize.
     */
    private Bitmap decodeBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Integer division keeps this at least 1 for pictures smaller than bitmapSize. Example: a
        // 4000×3000 file with bitmapSize 1024 gives 4000/1024 = 3, which the decoder rounds down
        // to a power of two, 2, giving 2000×1500.
        options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / Constants.bitmapSize);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);

        // Continuing the example, 1024/2000 = 0.512 scales 2000×1500 to 1024×768. A scale of 1 or
        // more is skipped, so small pictures are never enlarged.
        float scale = (float) Constants.bitmapSize / Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (scale < 1) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
        }
        return bitmap;
    }

    /**
     * ControlAdapter has no click handling: a tap on a row is passed to onItemClick with its list.
     */
    private void bindList(final RecyclerView recyclerView, ArrayList<Control> list) {
        // position is fixed when the row is bound, which is enough here because these lists are
        // never changed after binding.
        recyclerView.setAdapter(new ControlAdapter(activity, list) {
            @Override
            public void onBindViewHolder(@NonNull ControlAdapter.ViewHolder holder, final int position) {
                super.onBindViewHolder(holder, position);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both lists share one handler; onItemClick tells them apart by the
                        // RecyclerView.
                        onItemClick(recyclerView, position);
                    }
                });
            }
        });
    }

    private void onItemClick(RecyclerView recyclerView, int position) {
        // Controls 0 and 1 show the option list, and every later control shows the SeekBar
        // instead.
        if (recyclerView == rvControl) {
            controlPosition = position;
            rvOption.setVisibility(position < 2 ? View.VISIBLE : View.GONE);
            seekBar.setVisibility(position < 2 ? View.GONE : View.VISIBLE);

            ArrayList<Control> list = new ArrayList<>();
            if (position == 0) {
                for (Filter filter : DataBinder.fetchFilterData())
                    list.add(new Control(filter.getImgFilterID(), filter.getFilterName()));
                // Each time a control is chosen, a new adapter replaces the option list's content.
                bindList(rvOption, list);
            } else if (position == 1) {
                for (Crop crop : cropList)
                    list.add(new Control(crop.getId(), crop.getName()));
                bindList(rvOption, list);
            } else {
                // Blur and hue are unchanged at 0, the others in the middle.
                seekBar.setProgress(position == 4 || position == 6 ? 0 : 50);
                // setProgress does not count as fromUser, so onProgressChanged ignores it. The
                // filter is therefore applied here so the preview matches the SeekBar at once.
                gpuImageView.setFilter(adjustFilter(seekBar.getProgress()));
            }
        } else if (controlPosition == 0) {
            // The tapped row's position indexes DataBinder's filter list, the same order the rows
            // were built from.
            gpuImageView.setFilter(DataBinder.applyFilter(activity, position));
        } else {
            // Position 0 is "Original", whose 10:10 would crop like 1:1.
            Constants.cropBitmap = position == 0 ? originalBitmap : cropCenter(originalBitmap, cropList.get(position));
            gpuImageView.setImage(Constants.cropBitmap);
        }
    }

    /**
     * The largest centred part of the bitmap with the crop's x:y ratio.
     */
    private Bitmap cropCenter(Bitmap bitmap, Crop crop) {
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        // The ratios are compared by cross-multiplying, which avoids division. Example: 1000×600
        // with 1:1 gives 1000 > 600, so the width becomes 600 and the x offset (1000 − 600) / 2 =
        // 200.
        if (width * crop.getY() > height * crop.getX()) {
            width = height * crop.getX() / crop.getY();
        } else {
            height = width * crop.getY() / crop.getX();
        }
        return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2, width, height);
    }

    /**
     * Maps the SeekBar's 0 to 100 onto the current control's filter.
     */
    private GPUImageFilter adjustFilter(int progress) {
        // Each case maps the SeekBar's 0 to 100 onto one filter. Brightness gets −1 to 1 (50 → 0);
        // contrast, blur and saturation get 0 to 2 (50 → 1); hue gets 0 to 360. Control 6 and any
        // other value fall to hue.
        switch (controlPosition) {
            case 2:
                return new GPUImageBrightnessFilter((progress - 50) / 50f);
            case 3:
                return new GPUImageContrastFilter(progress / 50f);
            case 4:
                return new GPUImageGaussianBlurFilter(progress / 50f);
            case 5:
                return new GPUImageSaturationFilter(progress / 50f);
            default:
                return new GPUImageHueFilter(progress * 3.6f);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Skips changes made by setProgress in code, which onItemClick already applies.
        if (fromUser)
            gpuImageView.setFilter(adjustFilter(progress));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_editor, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == R.id.menuSave) {
            // The file name comes from the current time, and the file is written off the UI thread
            // by SaveImage.
            new SaveImage().execute(new File(AppUtils.createGalleryDirectory(), "IMG_" + AppUtils.getTimeNow() + ".jpg"));
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Renders the working picture through the current filter off the UI thread, since GPUImage
     * waits there for its GL thread, then writes it as a JPEG.
     */
    private class SaveImage extends AsyncTask<File, Void, File> {

        @Override
        protected File doInBackground(File... files) {
            // Reads cropBitmap when the task runs, so the last crop chosen before Save is the one
            // rendered.
            Bitmap bitmap = gpuImageView.getGPUImage().getBitmapWithFilterApplied(Constants.cropBitmap);
            // Try-with-resources closes the stream. Any IOException yields null, which
            // onPostExecute reports as not saved.
            try (FileOutputStream out = new FileOutputStream(files[0])) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                return files[0];
            } catch (IOException e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(File file) {
            if (file == null) {
                Toast.makeText(activity, "Image not saved", Toast.LENGTH_SHORT).show();
            } else {
                // Tells the media store about the new file so other screens can list it.
                AppUtils.refreshMediaStore(activity, file);
                Toast.makeText(activity, "Image saved in " + file.getParent(), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
