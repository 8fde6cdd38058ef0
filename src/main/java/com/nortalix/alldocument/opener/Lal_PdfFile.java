/*
 * Lists the files of one category and opens the one the user picks. onCreate copies matching
 * entries from the shared Lal_HomeFragment.FileListMain into tempFileList, choosing them by the
 * "key" intent extra (0 for all files, 1 to 8 for one suffix group each), and shows them through
 * Lal_FileRecyclerViewAdapter. Typing in the SearchView narrows the shown list through filter, and
 * the options menu sorts tempFileList in place and swaps in a fresh adapter. The adapter reports a
 * tap through onListClick, and openDoc routes the path to an in-app viewer or to another app.
 * onActivityResult separately stores an SD card URI that the user granted.
 */
package com.nortalix.alldocument.opener;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nortalix.alldocument.opener.Ads.Lal_AdService;
import com.nortalix.alldocument.opener.Adview.TemplateView;
import com.nortalix.alldocument.opener.WordView.Lal_DatabaseManager;
import com.nortalix.alldocument.opener.WordView.Lal_MSOfiiceView;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class Lal_PdfFile extends AppCompatActivity implements Lal_FileRecyclerViewAdapter.OnItemClick {

    /**
     * Tag passed to the Log calls in this activity.
     */
    String TAG = "PDFFile";
    RecyclerView recyclerView;
    Toolbar toolbar;
    /**
     * Category index read from the "key" extra, 0 when the extra is absent; it decides which
     * suffixes enter tempFileList and is passed to every adapter built here.
     */
    int documentPosition;
    TextView toolbar_text;
    /**
     * Set true whenever a zip, rar or apk is handed to another app through ACTION_VIEW.
     */
    Boolean isRawClick = false;
    ImageView titleImg;
    /**
     * Files of the chosen category. Filtering never removes entries from it, so an empty query
     * restores every entry; the sort menu reorders it in place.
     */
    ArrayList<Lal_FileModel> tempFileList;
    public Lal_DatabaseManager db;
    /**
     * Holds the URI returned to onActivityResult for request 555, or null if the result had no
     * intent.
     */
    Uri uri;
    /**
     * Latest search text; it becomes null when the SearchView closes.
     */
    String searchstr = null;
    /**
     * Stays null when onCreate finds no files, so filter and the sort cases then throw, and their
     * catch blocks absorb it.
     */
    Lal_FileRecyclerViewAdapter adapter;
    Lal_AdService adService = new Lal_AdService();

    /**
     * Case-insensitive substring match on file names; for example, with [Report.pdf, notes.txt,
     * REPORT2.pdf] the query "rep" yields the first and third entries with original positions 0
     * and 2, and an empty query matches every entry.
     */
    public void filter(String newText) {
        try {
            ArrayList<Lal_FileModel> filterlist = new ArrayList<>();
            int i = 0;
            for (Lal_FileModel item : tempFileList) {
                if (item.getFilename().toLowerCase().contains(newText.toLowerCase())) {
                    // i counts the loop, so this is the same object as item; the recorded index
                    // lets a filtered row be traced back to its place in tempFileList.
                    tempFileList.get(i).setOriginalPos(i);
                    filterlist.add(item);
                }
                i++;
            }

            adapter.filterList(filterlist);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Chooses a viewer by path suffix. PDF, Word, Excel, text and PowerPoint open in in-app
     * activities. Zip, rar and apk files go to another app through ACTION_VIEW. Any other suffix
     * opens nothing. Suffixes match in either case.
     */
    @SuppressLint("WrongConstant")
    public void openDoc(String filePath) {
        try {
            // The File keeps the path's original case, and its string form is what every viewer
            // receives.
            File file = new File(filePath);
            // This intent and its read and write grant flags are only used by the zip, rar and apk
            // branches, which let another app open the content URI.
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri uri;
            // Text after the last slash, for example "a.PDF" from "/sdcard/Docs/a.PDF"; a path
            // with no slash is used whole.
            String filename = filePath.substring(filePath.lastIndexOf("/") + 1);
            Log.e("filePath=    ", filePath);
            // The suffix is matched in either case; the file and its name keep theirs.
            filePath = filePath.toLowerCase();
            if (!filePath.endsWith(".pdf")) {
                if (!filePath.endsWith(".PDF")) {
                    if (!filePath.endsWith(".doc")) {
                        if (!filePath.endsWith(".docx")) {
                            // An .xls path opens the Excel viewer here, then matches none of the
                            // suffixes that follow, so it reaches the final return and only one
                            // screen starts.
                            if (filePath.endsWith(".xls")) {
                                Intent excel = new Intent(Lal_PdfFile.this, Lal_ActivityExcelView.class);
                                excel.putExtra("filename", filename);
                                excel.putExtra("filepath", String.valueOf(file));
                                excel.setAction("a");
                                startActivity(excel);
                            }
                            // .xlsx, .csv and .xlsm paths skip to the else branch below, which
                            // opens the same Excel viewer.
                            if (!filePath.endsWith(".xlsx") && !filePath.endsWith(".csv") && !filePath.endsWith(".xlsm")) {
                                if (!filePath.endsWith(".xlt")) {
                                    if (filePath.endsWith(".txt")) {
                                        Intent txt = new Intent(Lal_PdfFile.this, Lal_ActivityTxtView.class);
                                        txt.putExtra("filename", filename);
                                        txt.putExtra("filepath", String.valueOf(file));
                                        txt.setAction("a");
                                        startActivity(txt);
                                    } else if (filePath.endsWith(".ppt")) {
                                        Intent ppt = new Intent(Lal_PdfFile.this, Lal_ActivityPPTView.class);
                                        ppt.putExtra("filename", filename);
                                        ppt.putExtra("filepath", String.valueOf(file));
                                        ppt.setAction("a");
                                        startActivity(ppt);
                                    } else if (filePath.endsWith(".pptx")) {
                                        Intent ppt = new Intent(Lal_PdfFile.this, Lal_ActivityPPTView.class);
                                        ppt.putExtra("filename", filename);
                                        ppt.putExtra("filepath", String.valueOf(file));
                                        ppt.setAction("a");
                                        startActivity(ppt);
                                    } else if (filePath.endsWith(".zip")) {
                                        if (Build.VERSION.SDK_INT > 23) {
                                            uri = FileProvider.getUriForFile(
                                                    this,
                                                    "com.nortalix.alldocument.opener.provider",file);
                                        } else
                                            uri = Uri.fromFile(file);

                                        intent.setDataAndType(uri, "application/zip");
                                        isRawClick=true;
                                        startActivity(intent);
                                    } else if (filePath.endsWith(".rar")) {

                                        if (Build.VERSION.SDK_INT > 23) {
                                            uri = FileProvider.getUriForFile(
                                                    this,
                                                    "com.nortalix.alldocument.opener.provider", file);
                                        } else
                                            uri = Uri.fromFile(file);
                                        intent.setDataAndType(uri, "application/vnd.rar");
                                        isRawClick=true;
                                        startActivity(intent);
                                    } else {
                                        // Only .apk continues past this point; any suffix not
                                        // matched above returns without launching anything.
                                        if (!filePath.endsWith(".apk")) {
                                            return;
                                        }
                                        if (Build.VERSION.SDK_INT > 23) {
                                            uri = FileProvider.getUriForFile(
                                                    this,
                                                    "com.nortalix.alldocument.opener.provider",
                                                    file);
                                        } else
                                            uri = Uri.fromFile(file);

                                        // The package-archive MIME type routes the file to
                                        // whatever app installs packages.
                                        intent.setDataAndType(uri, "application/vnd.android.package-archive");
                                        isRawClick=true;
                                        startActivity(intent);
                                    }
                                }
                            } else {
                                Intent excel = new Intent(Lal_PdfFile.this, Lal_ActivityExcelView.class);
                                excel.putExtra("filename", filename);
                                excel.putExtra("filepath", String.valueOf(file));
                                excel.setAction("a");
                                startActivity(excel);
                            }
                        } else {
                            Lal_MSOfiiceView.show(Lal_PdfFile.this, String.valueOf(file), filename);
                        }
                    } else {
                        Lal_MSOfiiceView.show(Lal_PdfFile.this, String.valueOf(file), filename);
                    }
                } else {
                    // After the PDF viewer starts, the recent list is updated: if the path is
                    // already recorded, its entry is updated; otherwise the name and path are
                    // inserted.
                    Lal_PdfViewActivity.show(Lal_PdfFile.this, String.valueOf(file), filename);
                    if (db.checkRecent(String.valueOf(file))) {
                        db.updateRecent(String.valueOf(file));
                    } else {
                        db.insertData(filename, String.valueOf(file));
                    }
                }
            } else {
                Lal_PdfViewActivity.show(Lal_PdfFile.this, String.valueOf(file), filename);
                if (db.checkRecent(String.valueOf(file))) {
                    db.updateRecent(String.valueOf(file));
                } else {
                    db.insertData(filename, String.valueOf(file));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Menu inflated in onCreateOptionsMenu.
     */
    Menu menu_item;


    /**
     * Colors the query text white and wires the listeners; each text change stores the query and
     * refilters the list immediately.
     */
    private void search(SearchView searchView) {

        // The SearchView's inner text field is found by the support library's id so that its hint
        // and text colors can be set.
        SearchView.SearchAutoComplete searchAutoComplete = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
        searchAutoComplete.setHintTextColor(getResources().getColor(R.color.white));
        searchAutoComplete.setTextColor(getResources().getColor(R.color.white));
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                Log.i(TAG, "onClose: ");
                searchstr = null;
                // Returning false lets the SearchView do its default close handling; the shown
                // list is left as the last filter made it.
                return false;
            }
        });
        try {
            if (searchView != null) {
                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        // Submitting needs no work because filtering already ran on every
                        // keystroke.
                        return false;
                    }

                    @Override
                    public boolean onQueryTextChange(String newText) {
                        Log.i(TAG, "onQueryTextChange: ");
                        searchstr = newText;
                        filter(newText);
                        return true;
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);

        // Only a successful result for request 555 is handled, and its data is the URI the user
        // picked.
        if (requestCode == 555
                && resultCode == RESULT_OK) {
            uri = null;
            if (intent != null) {
                uri = intent.getData();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // Persisting the write grant keeps access to the URI after the app restarts;
                    // the call exists from API 19 (KITKAT).
                    getContentResolver().takePersistableUriPermission(
                            uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }

                // The URI is stored only when Lal_Utills.checkIfSDCardRoot accepts it; otherwise
                // an empty value is stored and the user is told to pick again.
                if (Lal_Utills.checkIfSDCardRoot(uri)) {

                    Lal_AppPref.setSDCardUri(getApplicationContext(),
                            uri.toString());
                } else {
                    Lal_AppPref.setSDCardUri(getApplicationContext(), "");
                    Toast.makeText(getApplicationContext(),
                            "Please Select Right SD Card.", Toast.LENGTH_LONG)
                            .show();
                }
            }
        }
    }

    /**
     * Name order that ignores case, so "apple" sorts before "Banana".
     */
    class Sort_ASC implements Comparator<Lal_FileModel> {
        @Override
        public int compare(Lal_FileModel o1, Lal_FileModel o2) {
            return o1.getFilename().compareToIgnoreCase(o2.getFilename());
        }
    }


    /**
     * Orders by the natural order of getDate(); the descending date case reverses the result.
     */
    class Sort_Date implements Comparator<Lal_FileModel> {
        @Override
        public int compare(Lal_FileModel o1, Lal_FileModel o2) {

            return o1.getDate().compareTo(o2.getDate());
        }
    }

    /**
     * Long.compare orders from smallest to largest without the overflow that subtracting sizes
     * could cause.
     */
    class Sort_Size implements Comparator<Lal_FileModel> {

        @Override
        public int compare(Lal_FileModel lhs, Lal_FileModel rhs) {


            return Long.compare(lhs.getSize(), rhs.getSize());

        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    /**
     * Builds the toolbar, starts the native ad, creates the database and search, then fills
     * tempFileList and attaches the adapter; any exception is printed and leaves the screen partly
     * set up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.lal_file_layout);
            recyclerView = findViewById(R.id.recycle);
            toolbar = findViewById(R.id.toolbar);
            toolbar_text = findViewById(R.id.toolbar_text1);
            setSupportActionBar(toolbar);
            final ActionBar ab = getSupportActionBar();
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowHomeEnabled(true);
            ab.setHomeButtonEnabled(true);
            ab.setDisplayShowTitleEnabled(false);
            toolbar_text.setText("Detail");

            final AVLoadingIndicatorView avLoadingIndicatorView = findViewById(R.id.avi1);
            avLoadingIndicatorView.smoothToShow();
            final LinearLayout ll_line = findViewById(R.id.ll_line);

            TemplateView template = findViewById(R.id.my_template);
            RelativeLayout nativeAdLayout = findViewById(R.id.native_banner_ad_container);
            // The ad service receives the ad container, the template, the loading indicator shown
            // above and the line view.
            adService.nativeBannerAds(this, nativeAdLayout, template, avLoadingIndicatorView, ll_line);
            // db must exist before any tap, because openDoc writes PDF opens to it.
            db = new Lal_DatabaseManager(this);
            tempFileList = new ArrayList<>();
            SearchView searchView = findViewById(R.id.searchView);
            search(searchView);
            Log.e(TAG, "onCreateOptionsMenu: " + searchView);
            documentPosition = getIntent().getIntExtra("key", 0);
            // Each shared entry is tested against the category's suffixes; the title changes only
            // when an entry matches, so with no match it still reads "Detail".
            for (int i = 0; i < Lal_HomeFragment.FileListMain.size(); i++) {
                Log.i("onCreate", "onCreate: " + documentPosition + Lal_HomeFragment.FileListMain.get(i).getFilepath());
                if (documentPosition == 0) {
                    Log.i("onCreate", "onCreate: ");
                    tempFileList.add(Lal_HomeFragment.FileListMain.get(i));
                    toolbar_text.setText("All File");

                }
                if (documentPosition == 1) {
                    // These suffix checks are case-sensitive, covering only all-lowercase and
                    // all-uppercase forms, so a path ending ".Pdf" is not listed here even though
                    // openDoc could open it.
                    if (Lal_HomeFragment.FileListMain.get(i).getFilepath().endsWith("pdf") || Lal_HomeFragment.FileListMain.get(i).getFilepath().endsWith("PDF")) {
                        Log.i("onCreate", "onCreate: ");
                        toolbar_text.setText("PDF File");
                        tempFileList.add(Lal_HomeFragment.FileListMain.get(i));

                    }
                }
                if (documentPosition == 2) {
                    if (Lal_HomeFragment.FileListMain.get(i).getFilepath().endsWith(".doc") || Lal_HomeFragment.FileListMain.get(i).getFilepath().endsWith(".DOC") || Lal_HomeFragment.FileListMain.get(i).getFilepath().endsWith(".docx") || Lal_HomeFragment.FileListMain.get(i).getFilepath().endsWith(".DOCX")) {
                        toolbar_text.setText("Word File");
                        tempFileList.add(Lal_HomeFragment.FileListMain.get(i));

                    }
                }
                if (documentPosition == 3) {
                    if (Lal_HomeFragment.FileListMain.get(i).getFilepath().endsWith(".txt") || Lal_HomeFragment.FileListMain.get(i).getFilepath().endsWith(".TXT")) {
                        toolbar_text.setText("Text File");
                        tempFileList.add(Lal_HomeFragment.FileListMain.get(i));

                    }
                }
                if (documentPosition == 4) {
                    if (Lal_HomeFragment.FileListMain.get(i).getFilepath().endsWith(".xls") || Lal_HomeFragment.FileListMain.get(i).getFilepath().endsWith(".XLS") || Lal_HomeFragment.FileListMain.get(i).getFilepath().endsWith(".xlsx") || Lal_HomeFragment.FileListMain.get(i).getFilepath().endsWith(".XLSX")) {
                        toolbar_text.setText("Excel File");
                        tempFileList.add(Lal_HomeFragment.FileListMain.get(i));

                    }
                }

                if (documentPosition == 5) {
                    if (Lal_HomeFragment.FileListMain.get(i).getFilepath().endsWith(".ppt") || Lal_HomeFragment.FileListMain.get(i).getFilepath().endsWith(".PPT") || Lal_HomeFragment.FileListMain.get(i).getFilepath().endsWith(".pptx") || Lal_HomeFragment.FileListMain.get(i).getFilepath().endsWith(".PPTX")) {
                        toolbar_text.setText("PPTs ");
                        tempFileList.add(Lal_HomeFragment.FileListMain.get(i));

                    }
                }

                if (documentPosition == 6) {
                    if (Lal_HomeFragment.FileListMain.get(i).getFilepath().endsWith(".zip") || Lal_HomeFragment.FileListMain.get(i).getFilepath().endsWith(".ZIP")) {
                        toolbar_text.setText("Zip File");
                        tempFileList.add(Lal_HomeFragment.FileListMain.get(i));

                    }
                }
                if (documentPosition == 7) {
                    if (Lal_HomeFragment.FileListMain.get(i).getFilepath().endsWith(".RAR") || Lal_HomeFragment.FileListMain.get(i).getFilepath().endsWith(".rar")) {
                        toolbar_text.setText("Rar File");
                        tempFileList.add(Lal_HomeFragment.FileListMain.get(i));

                    }
                }
                if (documentPosition == 8) {
                    if (Lal_HomeFragment.FileListMain.get(i).getFilepath().endsWith(".apk") || Lal_HomeFragment.FileListMain.get(i).getFilepath().endsWith(".APK")) {
                        toolbar_text.setText("Apk File");
                        tempFileList.add(Lal_HomeFragment.FileListMain.get(i));

                    }
                }
            }
            // With no matching files only a toast appears and no adapter is attached.
            if (tempFileList.isEmpty()) {
                Toast.makeText(this, "No File Found..", Toast.LENGTH_LONG).show();
            } else {

                // documentPosition is passed on so the adapter knows which category it shows.
                adapter = new Lal_FileRecyclerViewAdapter(this, this, tempFileList, documentPosition);
                // A vertical list with the default add and remove animations.
                recyclerView.setLayoutManager(new LinearLayoutManager(this));
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(adapter);


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.lal_menu, menu);
        menu_item = menu;
        return true;
    }

    /**
     * Adapter callback carrying the tapped file's path.
     */
    @Override
    public void onListClick(String path) {
        openDoc(path);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            // A sort that fails falls through to the next case.
            switch (item.getItemId()) {
                case R.id.ascending:
                    try {
                        // Sorting is in place on tempFileList, and then a new adapter over it
                        // replaces the old one. This also drops any active search filter, so the
                        // full list shows even if query text remains.
                        Collections.sort(tempFileList, new Sort_ASC());
                        adapter.notifyDataSetChanged();
                        adapter = new Lal_FileRecyclerViewAdapter(this, this, tempFileList, documentPosition);
                        recyclerView.setAdapter(adapter);
                        break;
                    } catch (Exception ignored) {
                    }
                case R.id.date_ascending:
                    try {
                        Collections.sort(tempFileList, new Sort_Date());
                        adapter.notifyDataSetChanged();
                        adapter = new Lal_FileRecyclerViewAdapter(this, this, tempFileList, documentPosition);
                        recyclerView.setAdapter(adapter);
                        break;
                    } catch (Exception ignored) {
                    }
                case R.id.date_descending:
                    try {
                        Collections.sort(tempFileList, new Sort_Date());
                        // Descending orders are produced by sorting ascending and then reversing.
                        Collections.reverse(tempFileList);
                        adapter.notifyDataSetChanged();
                        adapter = new Lal_FileRecyclerViewAdapter(this, this, tempFileList, documentPosition);
                        recyclerView.setAdapter(adapter);
                        break;
                    } catch (Exception ignored) {
                    }
                case R.id.descending:
                    try {
                        Collections.sort(tempFileList, new Sort_ASC());
                        Collections.reverse(tempFileList);
                        adapter.notifyDataSetChanged();
                        adapter = new Lal_FileRecyclerViewAdapter(this, this, tempFileList, documentPosition);
                        recyclerView.setAdapter(adapter);
                        break;
                    } catch (Exception ignored) {
                    }
                case R.id.size_ascending:
                    try {
                        Collections.sort(tempFileList, new Sort_Size());
                        adapter.notifyDataSetChanged();
                        adapter = new Lal_FileRecyclerViewAdapter(this, this, tempFileList, documentPosition);
                        recyclerView.setAdapter(adapter);
                        break;
                    } catch (Exception ignored) {
                    }
                case R.id.size_descending:
                    try {
                        Collections.sort(tempFileList, new Sort_Size());
                        Collections.reverse(tempFileList);
                        adapter.notifyDataSetChanged();
                        adapter = new Lal_FileRecyclerViewAdapter(this, this, tempFileList, documentPosition);
                        recyclerView.setAdapter(adapter);
                    } catch (Exception ignored) {
                    }
                    // This break is outside the try, so the last case ends here whether its sort
                    // succeeded or failed.
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The superclass result is returned for every item, including the sort items handled
        // above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow acts like the back key and closes this list.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

}
