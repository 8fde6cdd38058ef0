/*
 * Opens files the way another app hands them over: view builds an ACTION_VIEW intent with a read
 * grant for a provider Uri, and each viewer is built directly from it. The spreadsheet and text
 * viewers must show the content. The Word test relies on order: the docx is opened online first,
 * which records its cache copy and remembers .docx; then, offline, the docx opens again with no
 * dialog while an unseen .doc gets the no-internet dialog and is not rendered.
 */
package com.nortalix.alldocument.opener;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.widget.TabHost;
import android.widget.TextView;

import com.nortalix.alldocument.opener.WordView.Lal_DatabaseManager;
import com.nortalix.alldocument.opener.WordView.Lal_MSOfiiceView;

import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import host.Host;
import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableWorkbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Files handed over by another app as a content Uri.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewIntentTest {
    private File folder;

    @Before
    public void setUp() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        folder = Host.docsFolder();
    }

    private static Intent view(File file) {
        // Uses the same authority as the app's provider, so the file must lie in a folder that
        // provider exposes.
        Uri uri = FileProvider.getUriForFile(RuntimeEnvironment.getApplication(), "com.nortalix.alldocument.opener.provider", file);
        return new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    @Test
    public void spreadsheetAndTextOpenFromAContentUri() throws Exception {
        File xls = new File(folder, "shared.xls");
        WritableWorkbook workbook = Workbook.createWorkbook(xls);
        workbook.createSheet("Prices", 0).addCell(new Label(0, 0, "tea"));
        workbook.write();
        workbook.close();
        Lal_ActivityExcelView excel = Robolectric.buildActivity(Lal_ActivityExcelView.class, view(xls)).setup().get();
        TabHost tabs = excel.findViewById(R.id.sheets);
        // A single cell in A1 shows as its text followed by a newline.
        assertEquals("tea\n", Host.textOf(shadowOf(shadowOf(tabs).getSpecByTag("Prices")).getContentView()));

        File txt = new File(folder, "shared.txt");
        Files.write(txt.toPath(), "from another app".getBytes("UTF-8"));
        Lal_ActivityTxtView text = Robolectric.buildActivity(Lal_ActivityTxtView.class, view(txt)).setup().get();
        assertEquals("from another app", ((TextView) text.findViewById(R.id.tv_text)).getText().toString());
    }

    @Test
    public void wordRemembersItsExtensionAndAsksForNetworkOnlyForANewOne() throws Exception {
        File docx = new File(folder, "letter.docx");
        XWPFDocument document = new XWPFDocument();
        document.createParagraph().createRun().setText("Dear reader");
        try (FileOutputStream out = new FileOutputStream(docx)) {
            document.write(out);
        }
        Lal_MSOfiiceView word = Robolectric.buildActivity(Lal_MSOfiiceView.class, view(docx)).setup().get();
        assertTrue(Host.textOf(word.findViewById(R.id.mSuperFileView)).contains("Dear reader"));
        Lal_DatabaseManager db = new Lal_DatabaseManager(word);
        // The store holds the path of the copy in the cache directory, not the original file.
        File copy = new File(word.getCacheDir(), "letter.docx");
        assertTrue(db.checkRecent(copy.getPath()));
        assertTrue(db.checkExtension(copy.getPath()));

        // From here on there is no network; .docx has been remembered, .doc has not.
        Host.offline();
        Lal_MSOfiiceView again = Robolectric.buildActivity(Lal_MSOfiiceView.class, view(docx)).setup().get();
        assertTrue(Host.textOf(again.findViewById(R.id.mSuperFileView)).contains("Dear reader"));
        // No AlertDialog at all may have been shown for the remembered extension.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        File doc = new File(folder, "old.doc");
        Files.copy(getClass().getResourceAsStream("/hello.doc"), doc.toPath());
        Lal_MSOfiiceView offline = Robolectric.buildActivity(Lal_MSOfiiceView.class, view(doc)).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No internet connection", shadowOf(dialog).getTitle().toString());
        // Offline with a new extension, the Word 97 text must not be shown.
        assertFalse(Host.textOf(offline.findViewById(R.id.mSuperFileView)).contains("Word 97"));
    }
}
