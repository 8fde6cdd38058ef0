/*
 * Shows a spreadsheet inside the app as one tab per sheet. The file comes from a "filepath" extra
 * when the intent action is "a"; otherwise the intent's data URI is turned into a File by
 * Lal_FileUtils.from. XlsAsyncTask shows the loading views, picks the reader by file extension and
 * posts it to the UI thread, then shows the tab host. readXlsFile parses BIFF .xls data with jxl.
 * readXlsxFile first copies an xlsx workbook through POI into a temporary .xls and feeds that to
 * readXlsFile. When jxl cannot parse the data, an "a" launch hands the file to another installed
 * app, and any other launch shows a message that closes the activity.
 */
package com.nortalix.alldocument.opener;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.nortalix.alldocument.opener.Ads.Lal_AdService;
import com.nortalix.alldocument.opener.Adview.TemplateView;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Comment;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class Lal_ActivityExcelView extends AppCompatActivity {

    /**
     * Holds one tab per sheet; it is hidden while the task runs and shown again in onPostExecute.
     */
    public TabHost tabHost;
    /**
     * Set only when the action is "a". The FileProvider fallback in readXlsFile reads this field,
     * so it always points at the file from the extra, never at a converted copy.
     */
    File file;
    Intent excelIntent;
    /**
     * Stays empty unless the intent carries a "filepath" extra.
     */
    String filepath = "";
    /**
     * Last path segment of the file made from a data URI: "/cache/report.xlsx" gives
     * "report.xlsx".
     */
    String tooltitle = "";
    public TextView loading;
    public ProgressBar progressBar;

    Lal_AdService adService = new Lal_AdService();

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lal_activity_excel_view);


        AVLoadingIndicatorView avi = findViewById(R.id.avi1);
        avi.smoothToShow();

        LinearLayout lineLayout = findViewById(R.id.ll_line);

        TemplateView templateView = findViewById(R.id.my_template);
        RelativeLayout nativeBannerAdContainer = findViewById(R.id.native_banner_ad_container);
        // The loading indicator shown just before is handed to the ad service along with the
        // container, template and line layout.
        adService.nativeBannerAds(this,nativeBannerAdContainer,templateView,avi,lineLayout);

        excelIntent = getIntent();
        tabHost = (TabHost) findViewById(R.id.sheets);
        loading = (TextView) this.findViewById(R.id.loading);
        progressBar = (ProgressBar) this.findViewById(R.id.progress_bar);
        // Action "a" marks launches that pass a path in the extras; any other action is read from
        // the intent's data URI in doInBackground.
        if (excelIntent.getAction().equals("a")) {

            if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("filepath")) {
                filepath = getIntent().getExtras().getString("filepath");
            }
            // With no extra, filepath stays empty and the File cannot be opened, so readXlsFile
            // ends in its IOException branch with no tabs.
            file = new File(filepath);
        }

        // The task only toggles progress, picks a branch and posts the read; the parsing itself
        // runs on the UI thread.
        new XlsAsyncTask().execute();
    }

    /**
     * Shows the loading text and progress bar before the work and swaps them for the tab host
     * afterwards; the returned string selects nothing.
     */
    public class XlsAsyncTask extends AsyncTask<String, String, String> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            loading.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            tabHost.setVisibility(View.GONE);
        }

        @Override
        public String doInBackground(String... params) {

            if (!excelIntent.getAction().equals("a")) {
                Uri uri = excelIntent.getData();
                // The URI path is used only to check that it is not empty before reading.
                String path = uri.getPath();

                try {
                    // An IOException from Lal_FileUtils.from is printed and no tab is built.
                    final File from = Lal_FileUtils.from(Lal_ActivityExcelView.this, uri);
                    tooltitle = from.getPath().substring(from.getPath().lastIndexOf("/") + 1);
                    if (!TextUtils.isEmpty(path)) {

                        // Building tabs touches views, so the read is posted to the UI thread
                        // instead of running in the background, here as on the "a" branch.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (from == null) {
                                    finish();
                                } else {
                                    // Names ending in ".xls", in either case, are read with jxl
                                    // directly; anything else goes through the xlsx conversion.
                                    if (from.getName().toLowerCase().endsWith(".xls")) {
                                        readXlsFile(from);

                                    } else {
                                        readXlsxFile(from);
                                    }
                                }
                            }
                        });
                    }
                } catch (IOException e) {
                    e.printStackTrace();

                }
            }else {
                if (file == null) {
                    finish();
                }else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Same extension rule as on the URI branch.
                            if (file.getName().toLowerCase().endsWith(".xls")) {
                                readXlsFile(file);

                            } else {
                                readXlsxFile(file);
                            }
                        }
                    });
                }
            }

            // The constant only lets onPostExecute run; its value is unused there.
            return "xls";
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            loading.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            tabHost.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds one tab per sheet, in workbook order, each labelled with the sheet name. The
     * ACTION_VIEW intent is built up front with read and write grants so the fallback below can
     * share the file with another app.
     */
    public void readXlsFile(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try (FileInputStream in = new FileInputStream(file)) {
            Workbook workbook = Workbook.getWorkbook(in);

            // setup() must run before addTab on a TabHost that was found by id rather than hosted
            // by a TabActivity.
            tabHost.setup();
            for (final Sheet sheet : workbook.getSheets()) {
                TabHost.TabSpec spec = tabHost.newTabSpec(sheet.getName());
                // The factory runs when a tab's content is first needed, so sheet views are built
                // lazily; each loop pass captures its own final sheet.
                spec.setContent(new TabHost.TabContentFactory() {
                    @Override
                    public View createTabContent(String tag) {
                        final Lal_XlsSheetView sheetView = new Lal_XlsSheetView(Lal_ActivityExcelView.this);
                        // Called on the UI thread, runOnUiThread runs at once, so setSheet fills
                        // the view before it is returned.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                sheetView.setSheet(sheet);
                            }
                        });
                        return sheetView;
                    }
                });
                // Four spaces on each side widen the tab label.
                spec.setIndicator("    " + sheet.getName() + "    ");
                tabHost.addTab(spec);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (BiffException e) {
            e.printStackTrace();
            if (excelIntent.getAction().equals("a")) {

                // The URI is built from the activity's file field, not the parameter, through the
                // app's provider authority; this branch runs only for "a" launches, where that
                // field was set from the extra.
                Uri contentUri = FileProvider.getUriForFile(this, "com.nortalix.alldocument.opener.provider", Lal_ActivityExcelView.this.file);

                // Candidate apps are tried in a fixed order; the first one that is installed and
                // enabled receives the file as application/vnd.ms-excel, and only that one is
                // started.
                if (appInstalledOrNot("com.google.android.apps.docs.editors.sheets")) {
                    intent.setDataAndType(contentUri, "application/vnd.ms-excel");
                    intent.setPackage("com.google.android.apps.docs.editors.sheets");
                    startActivity(intent);
                } else if (appInstalledOrNot("com.microsoft.office.excel")) {
                    intent.setDataAndType(contentUri, "application/vnd.ms-excel");
                    intent.setPackage("com.microsoft.office.excel");
                    startActivity(intent);
                } else if (appInstalledOrNot("com.mobisystems.office")) {
                    intent.setDataAndType(contentUri, "application/vnd.ms-excel");
                    intent.setPackage("com.mobisystems.office");
                    startActivity(intent);
                } else if (appInstalledOrNot("cn.wps.moffice_eng")) {
                    intent.setDataAndType(contentUri, "application/vnd.ms-excel");
                    intent.setPackage("cn.wps.moffice_eng");
                    startActivity(intent);
                } else {
                    // With no candidate present, the dialog's button opens the store page for the
                    // package id in the generalapp string.
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                    alertDialog.setTitle("No Application Found");
                    alertDialog.setMessage(R.string.app_not_found);
                    alertDialog.setPositiveButton("Go to Play Store", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("market://details?id=" + getResources().getString(R.string.generalapp)));
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    });
                    final AlertDialog alert = alertDialog.create();
                    alert.show();
                }
            } else {
                // A data-URI launch has no shared file to offer, so the user only gets a message
                // and the activity finishes on Ok.
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(Lal_ActivityExcelView.this);
                // Setting Dialog Title
                alertDialog.setTitle("Unabel to open the document");
                // Setting Dialog Message
                alertDialog.setMessage("These file are not supporeted.");
                // Setting Icon to Dialog
                alertDialog.setIcon(R.mipmap.ic_launcher);

                // Setting OK Button
                alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        finish();
                    }
                });

                alertDialog.show();
            }
        } catch (Exception e) {

        }
    }

    // Converts the xlsx workbook into a temporary xls file and shows that one.
    public void readXlsxFile(File file) {

        // try-with-resources closes both the stream and the XSSF workbook when the copy ends or
        // fails.
        try (FileInputStream fileInputStream = new FileInputStream(file);
             XSSFWorkbook workbook = new XSSFWorkbook(fileInputStream)) {
            HSSFWorkbook hwb = new HSSFWorkbook();
            // One style per number format: new cells share a default style, so it is not changed.
            Map<String, CellStyle> styles = new HashMap<>();

            int numberOfSheets = workbook.getNumberOfSheets();

            for (int i = 0; i < numberOfSheets; ++i) {
                // Each sheet is copied in its own try: a sheet that throws keeps the rows copied
                // so far, and later sheets are still copied.
                try {
                    XSSFSheet osheet = workbook.getSheetAt(i);
                    org.apache.poi.ss.usermodel.Sheet nsheet = hwb.createSheet(osheet.getSheetName());

                    Iterator<Row> rowIterator = osheet.rowIterator();

                    while (rowIterator.hasNext()) {
                        Row orow = rowIterator.next();
                        // Row numbers and column indexes are reused, so gaps in the source stay
                        // gaps in the copy.
                        Row nrow = nsheet.createRow(orow.getRowNum());

                        Iterator<Cell> cellIterator = orow.cellIterator();
                        while (cellIterator.hasNext()) {
                            Cell ocell = cellIterator.next();
                            // The new cell takes the source cell type; blank cells match no case
                            // below and stay empty, but they still get a style.
                            Cell ncell = nrow.createCell(ocell.getColumnIndex(), ocell.getCellType());

                            switch (ocell.getCellType()) {
                                case Cell.CELL_TYPE_BOOLEAN:
                                    ncell.setCellValue(ocell.getBooleanCellValue());
                                    break;
                                case Cell.CELL_TYPE_ERROR:
                                    ncell.setCellValue(ocell.getErrorCellValue());
                                    break;
                                case Cell.CELL_TYPE_FORMULA:
                                    // Formulas are copied as text, not as their cached results.
                                    ncell.setCellFormula(ocell.getCellFormula());
                                    break;
                                case Cell.CELL_TYPE_NUMERIC:
                                    ncell.setCellValue(ocell.getNumericCellValue());
                                    break;
                                case Cell.CELL_TYPE_STRING:
                                    ncell.setCellValue(ocell.getStringCellValue());
                                    break;
                            }

                            // Cells sharing a format string, for example "0.00", share one HSSF
                            // style, which keeps the style count at one per distinct format; only
                            // the number format is carried over, not fonts, fills or borders.
                            String format = ocell.getCellStyle().getDataFormatString();
                            CellStyle style = styles.get(format);
                            if (style == null) {
                                style = hwb.createCellStyle();
                                style.setDataFormat(hwb.createDataFormat().getFormat(format));
                                styles.put(format, style);
                            }
                            ncell.setCellStyle(style);
                            if (ocell.getCellComment() != null) {
                                // Only the comment's plain text is kept, placed on a default
                                // anchor.
                                Comment comment = nsheet.createDrawingPatriarch().createCellComment(hwb.getCreationHelper().createClientAnchor());
                                comment.setString(hwb.getCreationHelper().createRichTextString(ocell.getCellComment().getString().getString()));
                                ncell.setCellComment(comment);
                            }
                        }
                    }

                } catch (Exception ex) {

                }
            }
            // createTempFile inserts a unique number into the name, for example
            // myTempxlsFile123.xls, inside the cache directory.
            File myTempXlsFile = File.createTempFile("myTempxlsFile", ".xls", getApplicationContext().getCacheDir());
            BufferedOutputStream fileOut = new BufferedOutputStream(new FileOutputStream(myTempXlsFile));
            hwb.write(fileOut);
            // The stream is closed before reading so every buffered byte is on disk when jxl opens
            // the file.
            fileOut.close();
            // From here the copy follows readXlsFile's rules, including its fallback, which still
            // shares the activity's file field.
            readXlsFile(myTempXlsFile);

        } catch (Exception ex) {
            // A file that cannot be converted goes to the xls reader as it is: jxl fails on it
            // too, and that failure offers another app or a message.
            readXlsFile(file);
        }
    }

    /**
     * Returns true only when the package is installed and enabled; a NameNotFoundException from
     * either lookup gives false.
     */
    private boolean appInstalledOrNot(String packageName) {
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return pm.getApplicationInfo(packageName, 0).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
