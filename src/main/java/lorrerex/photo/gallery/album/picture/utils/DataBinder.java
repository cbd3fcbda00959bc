/*
 * Supplies the fixed lists used by the photo editor and settings: security question texts, editor
 * control buttons, named filter thumbnails and crop ratios. Each list is built as a new ArrayList
 * on every call. applyFilter turns a filter position into a GPUImage filter, so list positions are
 * the only link between a tapped entry and the effect applied. Positions 1 to 7 use the app's own
 * filter classes, built with the Activity. Positions 8 to 20 use one lookup filter fed by a
 * drawable bitmap.
 */
package lorrerex.photo.gallery.album.picture.utils;

import android.app.Activity;
import android.graphics.BitmapFactory;

import lorrerex.photo.gallery.album.picture.R;
import lorrerex.photo.gallery.album.picture.filters.IF1977Filter;
import lorrerex.photo.gallery.album.picture.filters.IFBrannanFilter;
import lorrerex.photo.gallery.album.picture.filters.IFEarlybirdFilter;
import lorrerex.photo.gallery.album.picture.filters.IFInkwellFilter;
import lorrerex.photo.gallery.album.picture.filters.IFSierraFilter;
import lorrerex.photo.gallery.album.picture.filters.IFToasterFilter;
import lorrerex.photo.gallery.album.picture.filters.IFXprollFilter;
import lorrerex.photo.gallery.album.picture.model.Control;
import lorrerex.photo.gallery.album.picture.model.Crop;
import lorrerex.photo.gallery.album.picture.model.Filter;

import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;

public class DataBinder {

    /**
     * Five fixed question strings. Their position in the list is the only index into these texts,
     * so reordering them changes which question a stored index refers to.
     */
    public static ArrayList<String> fetchQue() {
        final ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add("What was your childhood nickname?");
        arrayList.add("What is your favorite color?");
        arrayList.add("In which city were you born?");
        arrayList.add("What is your dream job?");
        arrayList.add("What is your favorite movie?");
        return arrayList;
    }

    /**
     * Seven controls, each pairing an icon drawable with its label, in the order the list is built
     * here.
     */
    public static ArrayList<Control> fetchControl() {
        final ArrayList<Control> arrayList = new ArrayList<>();
        arrayList.add(new Control(R.drawable.btn_filter, "Filter"));
        arrayList.add(new Control(R.drawable.btn_crop, "Crop"));
        arrayList.add(new Control(R.drawable.btn_brightness, "Brightness"));
        arrayList.add(new Control(R.drawable.btn_contrast, "Contrast"));
        arrayList.add(new Control(R.drawable.btn_blur, "Blur"));
        arrayList.add(new Control(R.drawable.btn_saturation, "Saturation"));
        arrayList.add(new Control(R.drawable.btn_hue, "Hue"));
        return arrayList;
    }

    /**
     * Twenty-one entries at positions 0 to 20, the same range applyFilter handles. The labels are
     * matched to effects only by position, and position 0, "Original", maps to a plain
     * GPUImageFilter there.
     */
    public static ArrayList<Filter> fetchFilterData() {
        final ArrayList<Filter> arrayList = new ArrayList<>();
        arrayList.add(new Filter(R.drawable.filter_thumb_1, "Original"));
        arrayList.add(new Filter(R.drawable.filter_thumb_2, "Tropic"));
        arrayList.add(new Filter(R.drawable.filter_thumb_3, "Valencia"));
        arrayList.add(new Filter(R.drawable.filter_thumb_4, "Nashville"));
        arrayList.add(new Filter(R.drawable.filter_thumb_5, "B&W"));
        arrayList.add(new Filter(R.drawable.filter_thumb_6, "Lomo"));
        arrayList.add(new Filter(R.drawable.filter_thumb_7, "Autumn"));
        arrayList.add(new Filter(R.drawable.filter_thumb_8, "Fresh"));
        arrayList.add(new Filter(R.drawable.filter_thumb_9, "Elegance"));
        arrayList.add(new Filter(R.drawable.filter_thumb_10, "Mellow"));
        arrayList.add(new Filter(R.drawable.filter_thumb_11, "Time"));
        arrayList.add(new Filter(R.drawable.filter_thumb_12, "Earlybird"));
        arrayList.add(new Filter(R.drawable.filter_thumb_13, "Dark"));
        arrayList.add(new Filter(R.drawable.filter_thumb_14, "Retro"));
        arrayList.add(new Filter(R.drawable.filter_thumb_15, "Twilight"));
        arrayList.add(new Filter(R.drawable.filter_thumb_16, "Inkwell"));
        arrayList.add(new Filter(R.drawable.filter_thumb_17, "Rise"));
        arrayList.add(new Filter(R.drawable.filter_thumb_18, "Myth"));
        arrayList.add(new Filter(R.drawable.filter_thumb_19, "Soft"));
        arrayList.add(new Filter(R.drawable.filter_thumb_20, "Sweet"));
        arrayList.add(new Filter(R.drawable.filter_thumb_21, "Forest"));
        return arrayList;
    }

    /**
     * Each crop entry carries an icon, a label and two integers. For the ratio entries the
     * integers are the parts of the label; for example "16:9" gives 16 and 9. The "Original" entry
     * uses 10 and 10.
     */
    public static ArrayList<Crop> fetchCrop() {
        final ArrayList<Crop> arrayList = new ArrayList<>();
        arrayList.add(new Crop(R.drawable.crop_original_btn, "Original",10,10));
        arrayList.add(new Crop(R.drawable.crop_1_1_btn, "1:1",1,1));
        arrayList.add(new Crop(R.drawable.crop_5_4_btn, "5:4",5,4));
        arrayList.add(new Crop(R.drawable.crop_4_5_btn, "4:5",4,5));
        arrayList.add(new Crop(R.drawable.crop_4_3_btn, "4:3",4,3));
        arrayList.add(new Crop(R.drawable.crop_3_4_btn, "3:4",3,4));
        arrayList.add(new Crop(R.drawable.crop_3_2_btn, "3:2",3,2));
        arrayList.add(new Crop(R.drawable.crop_2_3_btn, "2:3",2,3));
        arrayList.add(new Crop(R.drawable.crop_16_9_btn, "16:9",16,9));
        arrayList.add(new Crop(R.drawable.crop_9_16_btn, "9:16",9,16));
        return arrayList;
    }

    /**
     * Returns a new filter for a list position on each call. Any position outside 0 to 20 falls
     * through the switch and yields null, so callers must handle that.
     */
    public static GPUImageFilter applyFilter(Activity activity, int position) {
        // Created before the switch so cases 8 to 20 can share one construction. Positions 0 to 7
        // return without touching it.
        GPUImageLookupFilter lookupFilter = new GPUImageLookupFilter();
        switch (position) {
            case 0:
                // The base GPUImageFilter leaves the image unchanged, which gives the "Original"
                // entry.
                return new GPUImageFilter();
            case 1:
                // Each of these filter classes receives the Activity through its constructor.
                return new IF1977Filter(activity);
            case 2:
                return new IFBrannanFilter(activity);
            case 3:
                return new IFEarlybirdFilter(activity);
            case 4:
                return new IFInkwellFilter(activity);
            case 5:
                return new IFSierraFilter(activity);
            case 6:
                return new IFToasterFilter(activity);
            case 7:
                return new IFXprollFilter(activity);
            case 8:
                // Each lookup case decodes a colour table image from resources and hands it to
                // GPUImageLookupFilter, which remaps every pixel's colour through that table. The
                // decode happens on every call, so choosing the same position twice decodes the
                // image twice.
                lookupFilter.setBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.pf2));
                return lookupFilter;
            case 9:
                lookupFilter.setBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.pf3));
                return lookupFilter;
            case 10:
                lookupFilter.setBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.pf6));
                return lookupFilter;
            case 11:
                lookupFilter.setBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.pf8));
                return lookupFilter;
            case 12:
                lookupFilter.setBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.pf10));
                return lookupFilter;
            case 13:
                lookupFilter.setBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.pf11));
                return lookupFilter;
            case 14:
                lookupFilter.setBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.pf12));
                return lookupFilter;
            case 15:
                lookupFilter.setBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.pf14));
                return lookupFilter;
            case 16:
                lookupFilter.setBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.pf17));
                return lookupFilter;
            case 17:
                lookupFilter.setBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.pf18));
                return lookupFilter;
            case 18:
                lookupFilter.setBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.pf24));
                return lookupFilter;
            case 19:
                lookupFilter.setBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.pf28));
                return lookupFilter;
            case 20:
                lookupFilter.setBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.pf32));
                return lookupFilter;
        }
        // Reached only when position is negative or above 20.
        return null;
    }

}
