/*
 * Checks the file-details screen, which is reached by tapping a row's more icon in the "all files"
 * list (key 0). The tests cover its fields, delete, rename, read and share. `details` builds the
 * list, taps the row, waits out the ad delay and starts `Lal_MoreInfoActivity` from the intent
 * that was recorded. The checks read the files on disk, the media-store rows from `mediaRows`, and
 * the static list and counters on `Lal_HomeFragment`, all of which each action must keep in step.
 * Row order follows the modification times set in `setUp`.
 */
package com.nortalix.alldocument.opener;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortalix.alldocument.opener.WordView.Lal_MSOfiiceView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The details screen of a file, reached from the "all files" list through its more icon.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreInfoTest {
    /**
     * report.pdf, 3000 bytes, modified at 9000 ms.
     */
    private File pdf;
    /**
     * The details screen for row 0, which every test uses unless it opens another.
     */
    private Lal_MoreInfoActivity info;

    @Before
    public void setUp() throws Exception {
        File folder = Host.docsFolder();
        Host.write(folder, "notes.txt", 10, 5000L);
        pdf = Host.write(folder, "report.pdf", 3000, 9000L);
        Host.write(folder, "MEMO.DOCX", 10, 1000L);
        Host.registerMediaStore(folder);
        Host.openHome();
        // Newest first: the pdf is row 0, the text file row 1, the Word file row 2.
        info = details(0);
    }

    private Lal_MoreInfoActivity details(int row) {
        Lal_PdfFile list = Robolectric.buildActivity(Lal_PdfFile.class, new Intent().putExtra("key", 0)).setup().get();
        // Lets the list finish filling before one of its rows is tapped.
        ShadowLooper.idleMainLooper();
        ((RecyclerView) list.findViewById(R.id.recycle)).getChildAt(row).findViewById(R.id.ivMore).performClick();
        // Every second tap waits a second for an ad, which fails to load, before opening the details.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The intent started by the tap is used directly to build the details activity.
        return Robolectric.buildActivity(Lal_MoreInfoActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    private String text(int id) {
        return ((TextView) info.findViewById(id)).getText().toString();
    }

    private Cursor mediaRows() {
        // Reads the title and path columns, sorted by title.
        return info.getContentResolver().query(Lal_Utills.uriGetFilesFromDir, new String[]{"title", "_data"}, null, null, "title");
    }

    @Test
    public void showsTheFilesDetails() {
        assertEquals("report", text(R.id.titleTxt));
        assertEquals("report", text(R.id.tv_info_full_name));
        assertEquals(pdf.getPath(), text(R.id.tv_info_path));
        assertEquals(new Date(9000L).toString(), text(R.id.tv_info_date));
        // 3000 bytes shows as "2 kb", as 3000/1024 is truncated.
        assertEquals("2 kb", text(R.id.tv_info_size));
        assertEquals(R.drawable.pdf, shadowOf(((ImageView) info.findViewById(R.id.titleImg)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void deleteAfterConfirmRemovesFileRowAndCount() {
        // Deleting asks for confirmation first, and only the positive button goes on.
        info.findViewById(R.id.delete).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Confirm permanently delete selected Content", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work that was posted to the main looper after confirmation.
        ShadowLooper.idleMainLooper();

        assertFalse(pdf.exists());
        Cursor rows = mediaRows();
        // Of the three media rows, the two for the text file and the Word file remain.
        assertEquals(2, rows.getCount());
        rows.close();
        assertEquals(2, Lal_HomeFragment.FileListMain.size());
        // The pdf count and the all count each drop by one.
        assertEquals(0, Lal_HomeFragment.counter_pdf);
        assertEquals(2, Lal_HomeFragment.counter_all);
        assertEquals("File Deleted", ShadowToast.getTextOfLatestToast());
        // Back to the list it came from, which still holds the text file.
        Intent back = shadowOf(info).getNextStartedActivity();
        assertEquals(Lal_PdfFile.class.getName(), back.getComponent().getClassName());
        assertEquals(0, back.getIntExtra("key", -1));

        // An upper-case Word name lowers the Word count too.
        assertEquals(1, Lal_HomeFragment.counter_doc);
        // Now that the pdf is gone, the Word file is row 1 behind the text file, which is newer.
        details(1).findViewById(R.id.delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, Lal_HomeFragment.counter_doc);
        assertEquals(1, Lal_HomeFragment.counter_all);
    }

    @Test
    public void aFileThatCannotBeDeletedStaysListed() {
        // Another app has already removed the file and its row.
        info.getContentResolver().delete(Lal_Utills.uriGetFilesFromDir, "_data=?", new String[]{pdf.getPath()});
        info.findViewById(R.id.delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        // With its row gone the delete fails, and the lists and counters keep the pdf.
        assertEquals("Sorry, This file can't delete at this time. please try again...", ShadowToast.getTextOfLatestToast());
        assertEquals(3, Lal_HomeFragment.FileListMain.size());
        assertEquals(1, Lal_HomeFragment.counter_pdf);
    }

    @Test
    public void readOpensUpperCaseNamesAndApksAsTheirKind() throws Exception {
        // Offline, the read tap starts the viewer with no ad wait, so the intent is there to read
        // at once.
        Host.offline();
        Lal_MoreInfoActivity memo = details(2);
        memo.findViewById(R.id.read).performClick();
        assertEquals(Lal_MSOfiiceView.class.getName(), shadowOf(memo).getNextStartedActivity().getComponent().getClassName());

        // Modified at 20000 ms, the apk is newer than everything else and becomes row 0 after the
        // rescan.
        Host.write(pdf.getParentFile(), "app.apk", 10, 20000L);
        Host.registerMediaStore(pdf.getParentFile());
        Host.openHome();
        Lal_MoreInfoActivity apk = details(0);
        apk.findViewById(R.id.read).performClick();
        // An apk goes to an intent typed as a package archive instead of to one of the app's
        // viewers.
        assertEquals("application/vnd.android.package-archive", shadowOf(apk).getNextStartedActivity().getType());
    }

    @Test
    public void renameKeepsTheExtensionAndUpdatesRowAndList() {
        info.findViewById(R.id.rename).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText name = dialog.findViewById(R.id.renameText);
        // The rename field starts with the name without its extension.
        assertEquals("report", name.getText().toString());
        name.setText("summary");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        File renamed = new File(pdf.getParent(), "summary.pdf");
        assertTrue(renamed.exists());
        assertFalse(pdf.exists());
        Cursor rows = mediaRows();
        // Ordered by title, "MEMO" < "notes" < "summary", so the renamed row is last.
        rows.moveToLast();
        assertEquals("summary", rows.getString(0));
        assertEquals(renamed.getPath(), rows.getString(1));
        rows.close();
        // The pdf was newest, so the renamed file is still at index 0 of the shared list.
        assertEquals(renamed.getPath(), Lal_HomeFragment.FileListMain.get(0).getFilepath());
        assertEquals("File is Renamed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareOffersTheFileThroughTheProvider() {
        info.findViewById(R.id.share).performClick();
        // Sharing starts a chooser that wraps the send intent.
        Intent chooser = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The stream is a content URI from the app's provider, mapped under external/Documents,
        // rather than a file path.
        assertEquals(Uri.parse("content://com.nortalix.alldocument.opener.provider/external/Documents/report.pdf"), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
