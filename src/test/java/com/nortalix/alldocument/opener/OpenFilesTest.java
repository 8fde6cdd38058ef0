/*
 * Builds real documents of each kind in the docs folder with PDFBox, Apache POI and JExcel, then
 * drives the category list screen the way a user does and checks the screen or intent each row
 * produces. Every test goes through tap, which points the media store at the folder, opens the
 * list for a category key and clicks the row whose name label matches. openFromList adds a check
 * that the started component is the expected viewer, then launches it. The assertions read back
 * rendered pixels, shown text, sheet tabs, the recent store or the outgoing view intent. setUp
 * must run first so background loading finishes inline and the folder exists.
 */
package com.nortalix.alldocument.opener;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TextView;

import com.nortalix.alldocument.opener.WordView.Lal_DatabaseManager;
import com.nortalix.alldocument.opener.WordView.Lal_MSOfiiceView;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;

import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFClientAnchor;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTabHost;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import host.Host;
import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableWorkbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each kind of file opened from its category list, as a user taps it.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenFilesTest {
    /**
     * Docs folder from Host, set in setUp before each test; every file the tests write goes here,
     * and tap registers it so the list can find them.
     */
    private File folder;

    @Before
    public void setUp() throws Exception {
        // Runs each AsyncTask body on the calling thread as soon as it is executed, so document
        // loading has finished before the assertions that follow; without it the viewers would
        // still be empty when checked.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        folder = Host.docsFolder();
    }

    /**
     * Taps the row named title in the list of category key (offline, so no ad comes between) and
     * launches what it starts.
     */
    private <T extends Activity> T openFromList(int key, String title, Class<T> viewer) throws Exception {
        Intent intent = tap(key, title);
        // Fails with both class names if the row starts a different screen, before anything is
        // launched.
        assertEquals(viewer.getName(), intent.getComponent().getClassName());
        return Host.startWithTasksInBackground(viewer, intent);
    }

    private Intent tap(int key, String title) throws Exception {
        // These calls come before the list is built so it sees the files already written; tap
        // repeats them each time because some tests write new files between taps.
        Host.registerMediaStore(folder);
        Host.openHome();
        Host.offline();
        Lal_PdfFile list = Robolectric.buildActivity(Lal_PdfFile.class, new Intent().putExtra("key", key)).setup().get();
        // Lets posted main-looper work run so the RecyclerView has bound and laid out its rows
        // before they are searched.
        ShadowLooper.idleMainLooper();
        RecyclerView rows = list.findViewById(R.id.recycle);
        // Only laid-out children are searched, and the match on the label is exact; the label
        // carries the name without its extension, so red.pdf is found as "red".
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (((TextView) row.findViewById(R.id.tv_file_name)).getText().toString().equals(title)) {
                row.performClick();
                // The first matching row wins, and its intent is returned without being launched,
                // so callers can inspect intents aimed at other apps.
                return shadowOf(list).getNextStartedActivity();
            }
        }
        throw new AssertionError(title + " not listed");
    }

    @Test
    public void pdfShowsItsPagesAndIsRecorded() throws Exception {
        // Two 200 by 100 pages, each filled completely with non-stroking colour (1, 0, 0), so any
        // pixel inside a rendered page must be Color.RED whatever scale it was drawn at.
        File pdf = new File(folder, "red.pdf");
        PDDocument document = new PDDocument();
        for (int i = 0; i < 2; i++) {
            PDPage page = new PDPage(new PDRectangle(200, 100));
            document.addPage(page);
            PDPageContentStream content = new PDPageContentStream(document, page);
            content.setNonStrokingColor(1f, 0f, 0f);
            content.addRect(0, 0, 200, 100);
            content.fill();
            content.close();
        }
        document.save(pdf);
        document.close();

        // Key 1 is the category this test opens PDFs from.
        Lal_PdfViewActivity viewer = openFromList(1, "red", Lal_PdfViewActivity.class);
        // Walks the content root: its first child is a ScrollView holding one LinearLayout with an
        // ImageView per page, so two pages give two children.
        LinearLayout pages = (LinearLayout) ((ScrollView) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        assertEquals(2, pages.getChildCount());
        Bitmap page = ((BitmapDrawable) ((ImageView) pages.getChildAt(0)).getDrawable()).getBitmap();
        // Samples the centre of the first page bitmap, which lies inside the filled rectangle at
        // any rendering size.
        assertEquals(Color.RED, page.getPixel(page.getWidth() / 2, page.getHeight() / 2));
        // Opening must also have recorded the file's path in the recent store.
        assertTrue(new Lal_DatabaseManager(viewer).checkRecent(pdf.getPath()));
    }

    @Test
    public void wordDocumentsShowTheirTextAndAreRecorded() throws Exception {
        // hello.doc is a Word 97 test resource copied in, while the docx is built in memory with
        // POI, so both Word formats go through the same viewer.
        try (InputStream in = getClass().getResourceAsStream("/hello.doc")) {
            Files.copy(in, new File(folder, "hello.doc").toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        XWPFDocument docx = new XWPFDocument();
        docx.createParagraph().createRun().setText("Hello from a docx");
        try (FileOutputStream out = new FileOutputStream(new File(folder, "world.docx"))) {
            docx.write(out);
        }

        // Both open from key 2; the doc check looks for text inside the resource, not its file
        // name.
        Lal_MSOfiiceView doc = openFromList(2, "hello", Lal_MSOfiiceView.class);
        assertTrue(Host.textOf(doc.findViewById(R.id.mSuperFileView)).contains("Hello from a Word 97 file"));
        Lal_MSOfiiceView word = openFromList(2, "world", Lal_MSOfiiceView.class);
        assertTrue(Host.textOf(word.findViewById(R.id.mSuperFileView)).contains("Hello from a docx"));
        // Only the docx is checked against the recent store here.
        assertTrue(new Lal_DatabaseManager(word).checkRecent(new File(folder, "world.docx").getPath()));
    }

    /**
     * Each named sheet's tab label and cells (the host's TabHost keeps its tabs apart).
     */
    private static String sheets(Lal_ActivityExcelView excel, String... names) {
        TabHost tabs = excel.findViewById(R.id.sheets);
        StringBuilder text = new StringBuilder();
        for (String name : names) {
            ShadowTabHost.ShadowTabSpec sheet = shadowOf(shadowOf(tabs).getSpecByTag(name));
            text.append(sheet.getIndicatorLabel().trim()).append(':');
            // Turning line breaks into commas makes empty cells and row ends visible on one line,
            // so a result reads like "One:,apple,;" for each requested tag in order.
            text.append(Host.textOf(sheet.getContentView()).replace('\n', ',')).append(';');
        }
        return text.toString();
    }

    @Test
    public void spreadsheetsShowATabPerSheet() throws Exception {
        // Legacy .xls via JExcel: Label takes column before row, so apple lands in B1 and pear in
        // A2, and the expected "One:,apple," starts with an empty A1.
        WritableWorkbook xls = Workbook.createWorkbook(new File(folder, "old.xls"));
        xls.createSheet("One", 0).addCell(new Label(1, 0, "apple"));
        xls.createSheet("Two", 1).addCell(new Label(0, 1, "pear"));
        xls.write();
        xls.close();
        // The .xlsx has a cell comment, a whole number and 0.5 with a 0% data format, so the view
        // has to apply the format and leave the comment out.
        XSSFWorkbook xlsx = new XSSFWorkbook();
        XSSFSheet first = xlsx.createSheet("First");
        XSSFCell plum = first.createRow(0).createCell(0);
        plum.setCellValue("plum");
        // The comment text "ripe" must not appear: the expected First tab holds only plum and fig.
        plum.setCellComment(first.createDrawingPatriarch().createCellComment(new XSSFClientAnchor()));
        plum.getCellComment().setString("ripe");
        first.getRow(0).createCell(1).setCellValue("fig");
        // The Second sheet has no row 0 and starts its only row at column 1, so the expected text
        // has blank cells before 7, and 0.5 shows as 50% through its format.
        XSSFRow second = xlsx.createSheet("Second").createRow(1);
        second.createCell(1).setCellValue(7);
        second.createCell(2).setCellValue(0.5);
        second.getCell(2).setCellStyle(xlsx.createCellStyle());
        second.getCell(2).getCellStyle().setDataFormat(xlsx.createDataFormat().getFormat("0%"));
        try (FileOutputStream out = new FileOutputStream(new File(folder, "new.xlsx"))) {
            xlsx.write(out);
        }

        // Both workbooks open from key 4; the tags passed to sheets are the sheet names given when
        // the files were built.
        assertEquals("One:,apple,;Two:,pear,;", sheets(openFromList(4, "old", Lal_ActivityExcelView.class), "One", "Two"));
        assertEquals("First:plum,fig,;Second:,,,,7,50%,;", sheets(openFromList(4, "new", Lal_ActivityExcelView.class), "First", "Second"));
    }

    @Test
    public void unreadableSpreadsheetsFallBackToTheAppsDialog() throws Exception {
        // Each file holds plain text under a spreadsheet extension, so parsing fails and the
        // viewer must show an AlertDialog whose message is R.string.app_not_found.
        for (String name : new String[]{"broken.xls", "damaged.xlsx"}) {
            Files.write(new File(folder, name).toPath(), "not a spreadsheet".getBytes("UTF-8"));
            // The row title is the name before the dot, e.g. broken.xls is tapped as "broken".
            openFromList(4, name.substring(0, name.indexOf('.')), Lal_ActivityExcelView.class);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(name, dialog instanceof AlertDialog && dialog.isShowing());
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_not_found),
                    ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            // Dismissed so that, if the next file opened no dialog, getLatestDialog would return
            // this one no longer showing and the check would fail.
            dialog.dismiss();
        }
    }

    @Test
    public void textFileIsShown() throws Exception {
        // The embedded newline must come back unchanged, and the text view must be visible, not
        // just filled.
        Files.write(new File(folder, "notes.txt").toPath(), "first line\nsecond line".getBytes("UTF-8"));
        Lal_ActivityTxtView txt = openFromList(3, "notes", Lal_ActivityTxtView.class);
        TextView text = txt.findViewById(R.id.tv_text);
        assertEquals("first line\nsecond line", text.getText().toString());
        assertEquals(View.VISIBLE, text.getVisibility());
    }

    @Test
    public void archivesAndApksGoToAnotherApp() throws Exception {
        // Each case holds category key, file name and expected MIME type; BUNDLE.ZIP checks that
        // an upper-case extension still maps to application/zip.
        String[][] cases = {{"6", "pack.zip", "application/zip"}, {"7", "pack.rar", "application/vnd.rar"},
                {"8", "app.apk", "application/vnd.android.package-archive"}, {"6", "BUNDLE.ZIP", "application/zip"}};
        for (String[] c : cases) {
            Host.write(folder, c[1], 10, 0);
            // Only the intent is inspected; it targets another app, so nothing is launched.
            Intent intent = tap(Integer.parseInt(c[0]), c[1].substring(0, c[1].indexOf('.')));
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            // The expected Uri uses the app's provider authority with the docs folder exposed
            // under external/Documents.
            assertEquals(Uri.parse("content://com.nortalix.alldocument.opener.provider/external/Documents/" + c[1]), intent.getData());
            assertEquals(c[2], intent.getType());
            // Without the read grant the receiving app could not open the content Uri.
            assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        }
    }
}
