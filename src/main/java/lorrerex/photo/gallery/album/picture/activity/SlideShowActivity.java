/*
 * Runs a full-screen automatic slide show, starting at the position passed in the intent. A
 * Handler ticks first after one second, then every user-set number of seconds, advancing the
 * pager. After the last page, or on any touch, it leaves through onBackPressed, which cancels
 * pending ticks. The page count and each image path come from slideCount and slidePath, which a
 * subclass can override.
 */
package lorrerex.photo.gallery.album.picture.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;

import lorrerex.photo.gallery.album.picture.R;
import lorrerex.photo.gallery.album.picture.utils.Constants;
import lorrerex.photo.gallery.album.picture.utils.SharedPref;
import lorrerex.photo.gallery.album.picture.utils.ZoomOutViewPagerTransformer;
import lorrerex.photo.gallery.album.picture.widget.CustomViewPager;

public class SlideShowActivity extends AppCompatActivity {
    private Activity activity = this;
    private CustomViewPager viewPager;
    private Handler handler;
    private Runnable runnable;
    private int currentPos = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView. Together with FLAG_FULLSCREEN it removes the title bar
        // and the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_slide_show);

        currentPos = getIntent().getExtras().getInt(Constants.INT_position, 0);
        viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(new SimplePagerAdapter());
        viewPager.setCurrentItem(currentPos);
        viewPager.setPageTransformer(true, new ZoomOutViewPagerTransformer());

        handler = new Handler();
        // The preference holds whole seconds as a string, so "3" gives 3000 ms. A non-numeric
        // value throws here and onCreate fails.
        int delay = Integer.parseInt(SharedPref.getSharedPrefData(activity, SharedPref.slideTimeDelay)) * 1000;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The runnable keeps a reference to itself to post the next tick.
                runnable = this;

                // With 3 slides starting at 0, the ticks set items 0, 1 and 2 while currentPos
                // becomes 1, 2 and 3. On the fourth tick 4 > 3, so the activity leaves. The first
                // tick sets the page already shown, so the first page stays one second plus one
                // delay.
                if (currentPos + 1 <= slideCount()) {

                    viewPager.setCurrentItem(currentPos++, true);
                    handler.postDelayed(runnable, delay);

                } else
                    onBackPressed();
            }
        }, 1000);

        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                onBackPressed();
                // Returning false still passes the touch on to the pager.
                return false;
            }
        });
    }

    /**
     * The number of pages; SlideShowPrivateActivity shows the private list instead.
     */
    protected int slideCount() {
        return Constants.IMAGE_LIST.size();
    }

    /**
     * Path loaded for each page, taken from getMediaPath of the shared IMAGE_LIST.
     */
    protected String slidePath(int position) {
        return Constants.IMAGE_LIST.get(position).getMediaPath();
    }

    @Override
    public void onBackPressed() {
        if (handler != null) {
            // Drops every pending tick. Nulling the handler keeps onDestroy from clearing it
            // again.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onBackPressed();
        // Only a hint to the runtime to collect the released images.
        System.gc();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A destroy without back, such as on rotation, must stop the ticks as well.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public class SimplePagerAdapter extends PagerAdapter {
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            PhotoView photoView = new PhotoView(container.getContext());
            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);

            Glide.with(container.getContext())
                    .load(slidePath(position))
                    .override(Constants.largeImageWH, Constants.largeImageWH)
                    .into(photoView);

            // The PhotoView fills the container and is itself the page key.
            container.addView(photoView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            return photoView;
        }

        @Override
        public int getItemPosition(Object object) {
            if (Constants.IMAGE_LIST.contains(object))
                return Constants.IMAGE_LIST.indexOf(object);
            else
                return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return slideCount();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }
}
