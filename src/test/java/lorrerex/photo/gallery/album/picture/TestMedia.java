package lorrerex.photo.gallery.album.picture;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;

import androidx.core.content.FileProvider;

import lorrerex.photo.gallery.album.picture.utils.Constants;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;

import javax.imageio.ImageIO;

import stubs.mediastore.MediaStoreStandIn;

/** Test helper: writes real media files under external storage and registers them. */
public class TestMedia {

    /** Runs what the screens posted, background tasks included, until nothing is left. */
    public static void idle() {
        // This drains background work only because store() makes AsyncTask run inline; without
        // that, tasks stay queued.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Grants storage, runs AsyncTask work in line, points the app's static paths and FileProvider
     * (which keeps the roots it read first) at this test's storage, empties the album list and
     * registers the media-store stand-in.
     */
    public static MediaStoreStandIn store() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Each task runs at once on the thread that calls execute.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // These static paths are rebuilt from this test's external storage, so a previous test's
        // directory is not reused.
        Constants.EXTERNAL_DIRECTORY = Environment.getExternalStorageDirectory() + "/" + Constants.GALLERY;
        Constants.DATABASE_PATH = Constants.EXTERNAL_DIRECTORY + "/";
        Constants.ALBUM_LIST_NEW.clear();
        // sCache is a private static of FileProvider. Renaming it in the library makes this throw
        // NoSuchFieldException.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        return MediaStoreStandIn.register();
    }

    /**
     * mkdirs does nothing when the folder already exists.
     */
    public static File folder(String name) {
        File dir = new File(Environment.getExternalStorageDirectory(), name);
        dir.mkdirs();
        return dir;
    }

    /** A width x height JPEG, taken at dateTaken, registered with the media-store stand-in. */
    public static File picture(MediaStoreStandIn store, String folder, String name, int width, int height, long dateTaken) throws IOException {
        File file = new File(folder(folder), name);
        // An all-black JPEG of exactly width x height, so later reads report those sizes.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
        store.scan(file, dateTaken);
        return file;
    }

    /** A small file with a video name, registered with the media-store stand-in. */
    public static File video(MediaStoreStandIn store, String folder, String name, long dateTaken) throws IOException {
        File file = new File(folder(folder), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Only the opening bytes of an ftyp header; the file has a video name but will not
            // play.
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        }
        store.scan(file, dateTaken);
        return file;
    }
}
