package host;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortalix.alldocument.opener.Lal_StarActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for the start and the tests: the media store over a folder, the storage
 * permissions as a user answering "Allow" gives them, and the main thread's idle time.
 */
public final class Host {
    private Host() {
    }

    public static MediaStoreProvider registerMediaStore(File folder) {
        ProviderInfo info = new ProviderInfo();
        info.authority = "media";
        MediaStoreProvider provider = new MediaStoreProvider(folder);
        provider.attachInfo(RuntimeEnvironment.getApplication(), info);
        ShadowContentResolver.registerProviderInternal("media", provider);
        return provider;
    }

    public static void allowStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * A folder on external storage, where the app's FileProvider reaches. The provider keeps the
     * roots it first saw, and each test has storage of its own, so they are forgotten here.
     */
    public static File docsFolder() throws ReflectiveOperationException {
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        File folder = new File(Environment.getExternalStorageDirectory(), "Documents");
        folder.mkdirs();
        return folder;
    }

    /**
     * A file of the given size, last changed at the given time.
     */
    public static File write(File folder, String name, int size, long modified) throws IOException {
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        file.setLastModified(modified);
        return file;
    }

    /**
     * Launches the home screen the splash opens and lets its scan of the media store finish.
     */
    public static Lal_StarActivity openHome() throws InterruptedException {
        Lal_StarActivity home = Robolectric.buildActivity(Lal_StarActivity.class).setup().get();
        settle();
        return home;
    }

    /**
     * The text of every TextView under view, one per line.
     */
    public static String textOf(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(textOf(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }

    /**
     * Starts the activity and, once it is shown, runs the tasks it started on a thread of their
     * own, as a device does, then what they posted to the main thread. The screen must not have
     * been touched from that thread.
     */
    public static <T extends Activity> T startWithTasksInBackground(Class<T> type, Intent intent) throws InterruptedException {
        List<Runnable> tasks = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ShadowLooper.idleMainLooper();
        for (Runnable task : tasks) {
            Thread background = new Thread(task);
            background.start();
            background.join();
        }
        if (activity.getWindow().getDecorView().isLayoutRequested()) {
            throw new AssertionError("the screen was changed off the main thread");
        }
        ShadowLooper.idleMainLooper();
        return activity;
    }

    public static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /**
     * Runs the main thread's due work while background tasks finish.
     */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }
}
