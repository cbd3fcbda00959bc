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

/**
 * SlideShowActivity over Constants.PRIVATE_IMAGE_LIST: pages load each item's private copy
 * (getMediaNewPath), advance every "slideTimeDelay" seconds and end on any touch or at the end.
 */
public class SlideShowPrivateActivity extends AppCompatActivity {
    private Activity activity = this;
    private CustomViewPager viewPager;
    private Handler handler;
    private Runnable runnable;
    private int currentPos = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_slide_show);

        currentPos = getIntent().getExtras().getInt(Constants.INT_position, 0);
        viewPager = (CustomViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new SimplePagerAdapter());
        viewPager.setCurrentItem(currentPos);
        viewPager.setPageTransformer(true, new ZoomOutViewPagerTransformer());

        handler = new Handler();
        int delay = Integer.parseInt(SharedPref.getSharedPrefData(activity, "slideTimeDelay")) * 1000;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                runnable = this;

                if (currentPos + 1 <= Constants.PRIVATE_IMAGE_LIST.size()) {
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
                return false;
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onBackPressed();
        System.gc();
    }

    public class SimplePagerAdapter extends PagerAdapter {
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            PhotoView photoView = new PhotoView(container.getContext());
            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);

            Glide.with(container.getContext())
                    .load(Constants.PRIVATE_IMAGE_LIST.get(position).getMediaNewPath())
                    .override(800, 800)
                    .into(photoView);

            container.addView(photoView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            return photoView;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return Constants.PRIVATE_IMAGE_LIST.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }
}
