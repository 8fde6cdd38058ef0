/*
 * Builds the home screen: a three-column grid of nine category tiles backed by Lal_HomeAdapter,
 * plus a scan of the external MediaStore files table. onActivityCreated sets up the grid and
 * starts GetDataAsyncTask, which shows a progress dialog, queries MediaStore off the main thread
 * and hands the cursor to onLoadFinished. onLoadFinished keeps only paths whose file name ends in
 * a suffix from suffixArgs, fills the static FileListMain and tallies the static per-type
 * counters. When the task finishes, the adapter is refreshed so the tiles show the new counts, and
 * the dialog closes.
 */
package com.nortalix.alldocument.opener;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Pattern;

public class Lal_HomeFragment extends Fragment {

    /**
     * Static; replaced each time onActivityCreated runs and refreshed from onPostExecute.
     */
    static Lal_HomeAdapter mAdapter;
    /**
     * Static so the adapter reads them directly. They are zeroed in the constructor and at the
     * start of each scan, and onLoadFinished then counts them up.
     */
    public static int counter_all = 0;
    public static int counter_pdf = 0;
    public static int counter_doc = 0;
    public static int counter_txt = 0;
    public static int counter_xls = 0;
    public static int counter_ppt = 0;
    public static int counter_zip = 0;
    public static int counter_rar = 0;
    public static int counter_apk = 0;

    /**
     * One entry per matched file, in query order; a new list is made at activity creation and at
     * each scan start, then cleared and refilled by onLoadFinished.
     */
    public static ArrayList<Lal_FileModel> FileListMain;
    public ProgressDialog progress;
    RecyclerView homedata;
    Activity con;
    View view;
    ArrayList<Integer> FunctionColor = new ArrayList<>();
    ArrayList<Integer> FunctionImage = new ArrayList<>();

    /**
     * Index order here defines tile order and must match the position branches in the adapter's
     * binding and openCategory.
     */
    Integer[] color = {R.color.all, R.color.pdf, R.color.doc, R.color.txt, R.color.xls, R.color.ppt, R.color.zip, R.color.rar, R.color.apk};
    Integer[] image = {R.drawable.all, R.drawable.pdf, R.drawable.doc, R.drawable.txt, R.drawable.xls, R.drawable.ppt, R.drawable.zip, R.drawable.rar, R.drawable.apk};
    /**
     * onLoadFinished reads these columns by name.
     */
    public static final String[] FILE_PROJECTION = new String[]{
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.TITLE,
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.SIZE,
            MediaStore.Files.FileColumns.DATE_MODIFIED,
            MediaStore.Files.FileColumns.MIME_TYPE
    };

    /**
     * Rebuilds the regex from suffixArgs on each call and matches it, ignoring case, against the
     * last path segment only. Example: "/sdcard/Docs/Report.PDF" gives "Report.PDF", which
     * matches; the leading ".+" needs at least one character before the dot, so a name that is
     * only ".pdf" is rejected.
     */
    private boolean contains(String filePath) {
        String regex = obtainSuffixRegex(suffixArgs);
        return Pattern.compile(regex, Pattern.CASE_INSENSITIVE)
                .matcher(extractFileNameWithSuffix(filePath)).matches();

    }

    /**
     * Dots and letter case in these entries make no difference, since obtainSuffixRegex strips
     * dots and contains ignores case.
     */
    String[] suffixArgs = {"xlsx", "xls", "doc", "dOcX", "ppt", ".pptx", "pdf", "txt","zip","rar","apk"};

    /**
     * Example: "/a/b/c.txt" gives "c.txt"; with no slash, lastIndexOf returns -1, begIndex is 0
     * and the whole string comes back.
     */
    public static String extractFileNameWithSuffix(String filePath) {
        int begIndex = filePath.lastIndexOf("/") + 1;
        return filePath.substring(begIndex);
    }

    /**
     * Example: {"xls", "doc"} builds "xls|\.doc" and returns ".+(\.xls|\.doc)$"; the first entry
     * gets no "|\." prefix because the wrapper already supplies its "\.".
     */
    private String obtainSuffixRegex(String[] args) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < args.length; i++) {
            if (i == 0) {
                builder.append(args[i].replace(".", ""));
            } else {
                builder.append("|\\.");
                builder.append(args[i].replace(".", ""));
            }
        }
        return ".+(\\." + builder.toString() + ")$";
    }

    /**
     * Every new instance resets the shared counters the adapter reads.
     */
    public Lal_HomeFragment() {
        counter_all = 0;
        counter_pdf = 0;
        counter_doc = 0;
        counter_txt = 0;
        counter_xls = 0;
        counter_ppt = 0;
        counter_zip = 0;
        counter_rar = 0;
        counter_apk = 0;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        view = layoutInflater.inflate(R.layout.lal_fragment_home, viewGroup, false);
        return view;
    }

    /**
     * The adapter is set on the RecyclerView before the task starts, so notifyDataSetChanged in
     * onPostExecute reaches it.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        try {
            super.onActivityCreated(savedInstanceState);
            FileListMain = new ArrayList<Lal_FileModel>();
            Lal_AppPref.getIsAdfree(getActivity());
            for (int j = 0; j < 9; j++) {
                FunctionImage.add(image[j]);
                FunctionColor.add(color[j]);
            }
            homedata = (RecyclerView) view.findViewById(R.id.home_list);
            mAdapter = new Lal_HomeAdapter(getActivity(), FunctionImage, FunctionColor);
            homedata.setHasFixedSize(true);
            RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 3);
            homedata.setLayoutManager(mLayoutManager);
            homedata.setItemAnimator(new DefaultItemAnimator());
            homedata.setAdapter(mAdapter);
            new GetDataAsyncTask().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onAttach(Context context) {
        try {
            super.onAttach(context);
            if (context instanceof Activity) {
                con = (Activity) context;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    /**
     * onPreExecute and onPostExecute run on the main thread and doInBackground on a worker thread;
     * AsyncTask makes the worker's writes to the counters and list visible in onPostExecute.
     */
    public class GetDataAsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            try {
                FileListMain = new ArrayList<Lal_FileModel>();
                FileListMain.clear();
                progress = new ProgressDialog(getActivity());
                progress.setMessage("Loading Data .....");
                progress.setCancelable(false);
                progress.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Void... voids) {
            try {
                // If the fragment is detached when the worker runs, getActivity() is null and the
                // scan is skipped, leaving counters at their previous values.
                if (getActivity() != null) {
                    Uri queryUri = MediaStore.Files.getContentUri("external");
                    // Sorted by date added, newest first, and FileListMain keeps that order.
                    Cursor cursor = getActivity().getContentResolver().query(queryUri, FILE_PROJECTION, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
                    if (cursor != null) {
                        onLoadFinished(cursor);
                        cursor.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {

                // Rebinds all tiles so they show the counters just computed.
                mAdapter.notifyDataSetChanged();
                progress.cancel();
                progress.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on the worker thread; clearing the list and counters first keeps a repeated scan from
     * adding to earlier totals.
     */
    public void onLoadFinished(Cursor data) {
        FileListMain.clear();
        counter_all = counter_pdf = counter_doc = counter_txt = counter_xls = counter_ppt = counter_zip = counter_rar = counter_apk = 0;
        while (data.moveToNext()) {
            String url = data.getString(data.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
            if (url != null && contains(url)) {
                Lal_FileModel model = new Lal_FileModel();
                model.setId(data.getLong(data.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID)));
                model.setFilename(data.getString(data.getColumnIndexOrThrow(MediaStore.Files.FileColumns.TITLE)));
                model.setFilepath(data.getString(data.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA)));
                // Bytes become kilobytes by float division, then truncation: 1536 gives 1.5 and
                // stores 1, and any file under 1024 bytes stores 0.
                float size = data.getLong(data.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE));
                size = size / 1024;
                model.setSize((long) size);
                // The date comes from the file system rather than the cursor's DATE_MODIFIED
                // column; File.lastModified returns 0 when the file does not exist.
                model.setDate(new Date(new File(data.getString(data.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA))).lastModified()));

                String path = data.getString(data.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
                // These checks match only all-lowercase or all-uppercase suffixes while contains
                // ignores case, so a path such as "a.Pdf" counts toward counter_all but no type
                // counter; a path ends in at most one suffix, so at most one type counter rises
                // per file.
                if (path.endsWith(".pdf") || path.endsWith(".PDF")) {
                    counter_pdf++;
                }
                if (path.endsWith(".doc") || path.endsWith(".docx") || path.endsWith(".DOC") || path.endsWith(".DOCX")) {
                    counter_doc++;
                }
                if (path.endsWith(".xls") || path.endsWith(".xlsx") || path.endsWith(".XLS") || path.endsWith(".XLSX")) {
                    counter_xls++;
                }
                if (path.endsWith(".ppt") || path.endsWith(".pptx") || path.endsWith(".PPT") || path.endsWith(".PPTX")) {
                    counter_ppt++;
                }
                if (path.endsWith(".txt") || path.endsWith(".TXT")) {
                    counter_txt++;
                }
                if (path.endsWith(".zip") || path.endsWith(".ZIP")) {
                    counter_zip++;
                }
                if (path.endsWith(".rar") || path.endsWith(".RAR")) {
                    counter_rar++;
                }
                if (path.endsWith(".apk") || path.endsWith(".APK")) {
                    counter_apk++;
                }
                // Incremented once per file that passed contains, so after the loop it equals
                // FileListMain.size().
                counter_all++;
                FileListMain.add(model);
            }
        }
    }
}
