/*
 * Manual run harness rather than a check: it points the media store at the folder from the docs
 * property, lets the splash delay pass, starts home with the intent the splash sent, prints each
 * tile's file count and saves a PNG of the window. It asserts nothing, so it passes whatever the
 * counts are.
 */
package com.nortalix.alldocument.opener;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import host.Host;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a user would, over the folder given with -Ddocs=...:
 * mvn -B -q test -Dtest=StartApp -Ddocs=/path/to/folder
 * It prints the home screen's tiles and writes a PNG of it (-Dpng=..., default target/home.png).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    /**
     * Labels paired with tiles by position only, so they must follow the order of the home list.
     */
    private static final String[] TILES = {"All", "PDF", "Word", "Text", "Excel", "PowerPoint", "Zip", "Rar", "Apk"};

    @Test
    public void start() throws Exception {
        // Falls back to the working directory when -Ddocs is not given.
        Host.registerMediaStore(new File(System.getProperty("docs", ".")));
        Host.allowStorage();
        Lal_SplashActivity splash = Robolectric.buildActivity(Lal_SplashActivity.class).setup().get();
        // 2500 ms covers the splash delay, so next is the intent for the home screen.
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        Lal_StarActivity home = Robolectric.buildActivity(Lal_StarActivity.class, next).setup().get();
        Host.settle();

        RecyclerView tiles = home.findViewById(R.id.home_list);
        System.out.println("Home screen (" + home.getTitle() + ")");
        for (int i = 0; i < tiles.getChildCount(); i++) {
            TextView count = tiles.getChildAt(i).findViewById(R.id.file_count);
            System.out.println("  " + TILES[i] + ": " + count.getText());
        }

        View screen = home.getWindow().getDecorView();
        // The decor view must already be laid out; its size becomes the PNG size.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("png", "target/home.png"));
        try (FileOutputStream out = new FileOutputStream(png)) {
            // The quality value 100 is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
