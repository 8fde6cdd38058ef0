/*
 * Opens two-slide decks in the presentation viewer, from the file list and from another app's view
 * intent, and reads slide colours by drawing the SlideView into a bitmap. Inside PPTViewer the
 * first child is the SlideView and the second the button row; the tests press its children 0 to 3
 * as previous, next, zoom in and reset. runTasksAtOnce must run before each test so decks load
 * inline, and fromList and middle are shared by the tests.
 */
package com.nortalix.alldocument.opener;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.itsrts.pptviewer.PPTViewer;
import com.lanrobex.office.powerpoint.view.SlideView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import host.Decks;
import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Presentations opened as a user opens them: from the file list, and from another app.
 */
@RunWith(RobolectricTestRunner.class)
public class PresentationViewTest {
    private File folder;

    @Before
    public void runTasksAtOnce() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Starts each test with an empty shared file list; the field is static, so without this it
        // would keep entries from earlier tests in the same JVM.
        Lal_HomeFragment.FileListMain = new ArrayList<>();
        folder = Host.docsFolder();
    }

    @Test
    public void pptxAndPptFromTheListShowTheirSlides() throws Exception {
        // The same checks run on a pptx and a ppt built by Decks, whose first slide is BLUE and
        // second GREEN.
        for (File file : new File[]{Decks.pptx(new File(folder, "deck.pptx")), Decks.ppt(new File(folder, "deck.ppt"))}) {
            PPTViewer viewer = fromList(file).findViewById(R.id.pptviewer);
            SlideView slides = (SlideView) viewer.getChildAt(0);
            LinearLayout buttons = (LinearLayout) viewer.getChildAt(1);
            assertEquals(file.getName(), Decks.BLUE, middle(slides));

            buttons.getChildAt(1).performClick();
            assertEquals(file.getName(), Decks.GREEN, middle(slides));
            // A second "next" on the last slide must leave the index at 1, the second slide,
            // rather than move past it.
            buttons.getChildAt(1).performClick();
            assertEquals("no slide after the last", 1, slides.getSlideIndex());
            buttons.getChildAt(0).performClick();
            assertEquals(file.getName(), Decks.BLUE, middle(slides));

            // fitted is the scale after loading; one zoom press must multiply it by 1.25, e.g. 0.8
            // becomes 1.0, and reset must return to fitted within 1e-6.
            double fitted = slides.getScale();
            buttons.getChildAt(2).performClick();
            assertEquals(fitted * 1.25, slides.getScale(), 1e-6);
            // Zoomed in, the slide must be larger than the view in at least one direction.
            assertTrue("a zoomed slide scrolls", slides.getMaxScrollX() > 0 || slides.getMaxScrollY() > 0);
            buttons.getChildAt(3).performClick();
            assertEquals(fitted, slides.getScale(), 1e-6);
        }
    }

    @Test
    public void unreadableFileFallsBackToTheAppsDialog() throws Exception {
        // Text saved under a .pptx name, so parsing fails and the viewer falls back to the dialog.
        File file = new File(folder, "broken.pptx");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("not a presentation".getBytes("UTF-8"));
        }
        fromList(file);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AlertDialog && dialog.isShowing());
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_not_found), message.getText().toString());
    }

    @Test
    public void presentationFromAnotherAppShowsItsSlides() throws Exception {
        // The deck sits in a subfolder, so the content Uri carries a nested path.
        File file = Decks.pptx(new File(folder, "shared/talk.pptx"));
        Uri uri = FileProvider.getUriForFile(RuntimeEnvironment.getApplication(), "com.nortalix.alldocument.opener.provider", file);
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/vnd.ms-powerpoint");
        // Built directly from the ACTION_VIEW intent, with the PowerPoint MIME type, as another
        // app would send it.
        Lal_ActivityPPTView activity = Robolectric.buildActivity(Lal_ActivityPPTView.class, view).setup().get();
        Host.settle();
        PPTViewer viewer = activity.findViewById(R.id.pptviewer);
        assertEquals(Decks.BLUE, middle((SlideView) viewer.getChildAt(0)));
    }

    /**
     * Taps the file in the list screen and starts the viewer it asks for.
     */
    private static Lal_ActivityPPTView fromList(File file) throws InterruptedException {
        // Built with no extras; onListClick is called with the path directly instead of clicking a
        // row.
        Lal_PdfFile list = Robolectric.buildActivity(Lal_PdfFile.class).setup().get();
        list.onListClick(file.getPath());
        Intent started = shadowOf(list).getNextStartedActivity();
        // The list starts the viewer with the action string "a".
        assertEquals("a", started.getAction());
        return Host.startWithTasksInBackground(Lal_ActivityPPTView.class, started);
    }

    /**
     * The colour drawn at the middle of the slide view, where the middle of the slide is.
     */
    private static int middle(SlideView slides) {
        // The view must already be laid out, since createBitmap throws on a zero width or height.
        assertTrue(slides.getWidth() > 0 && slides.getHeight() > 0);
        Bitmap bitmap = Bitmap.createBitmap(slides.getWidth(), slides.getHeight(), Bitmap.Config.ARGB_8888);
        slides.draw(new Canvas(bitmap));
        return bitmap.getPixel(slides.getWidth() / 2, slides.getHeight() / 2);
    }
}
