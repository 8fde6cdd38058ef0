/*
 * Shows the details of one document picked from a list that arrives in the launching intent, and
 * offers read, delete, rename and share actions on it. onCreate reads the list and index, fills
 * the title, icon and info fields, and wires the four buttons. Reading goes through openDoc, which
 * routes by suffix to the app's own viewer activities or, for zip, rar and apk, to another app.
 * Delete and rename change the file on disk, with a DocumentFile path for an external SD card,
 * then update the MediaStore row by id, Lal_HomeFragment's static list and counters, and reopen a
 * category through openCategory. When online, a tap counter kept in SharedPreferences sends every
 * second read through a full-screen ad first.
 */
package com.nortalix.alldocument.opener;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.provider.DocumentFile;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.nortalix.alldocument.opener.Ads.Lal_AdService;
import com.nortalix.alldocument.opener.Adview.TemplateView;
import com.nortalix.alldocument.opener.WordView.Lal_DatabaseManager;
import com.nortalix.alldocument.opener.WordView.Lal_MSOfiiceView;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.util.ArrayList;

public class Lal_MoreInfoActivity extends AppCompatActivity {

    /**
     * Recent-files store; openDoc records each PDF it opens here, updating an existing entry or
     * inserting a new one.
     */
    public Lal_DatabaseManager db;
    /**
     * Replaced in onCreate by the list deserialized from the intent before anything reads it.
     */
    ArrayList<Lal_FileModel> tempFileList = new ArrayList<>();
    /**
     * The entry being shown, taken from tempFileList at the intent's pos; rename writes the new
     * name and path into this same object, so later taps act on the renamed file.
     */
    Lal_FileModel lalFileModel;
    String TAG = "Lal_MoreInfoActivity";
    Toolbar toolbar;
    String sizeText;
    ImageView titleImg;
    Lal_AdService adService = new Lal_AdService();
    /**
     * Set to true just before a zip, rar or apk file is handed to another app through ACTION_VIEW.
     */
    Boolean isRawClick = false;
    /**
     * Full-screen ad built on every second online read; its listener opens the document once the
     * ad is closed or fails to load.
     */
    public InterstitialAd FBinterstitialAd;
    /**
     * In-memory copy of the tap counter stored under the same key in SharedPreferences; the stored
     * value is what decides, since it is reloaded on each read tap.
     */
    int moreInCount = 0;
    /**
     * Progress dialog shown while the interstitial is prepared; the delayed runnable in the read
     * handler dismisses it.
     */
    Dialog dialog;

    /**
     * Builds the screen from the intent, which must carry a bundle extra "BUNDLE" holding a
     * serializable ArrayList under "ARRAYLIST", and an int "pos" (default 0) that is a valid index
     * into that list, or the lookup throws before any button is wired.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lal_activity_more_info);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // The home button acts as up; onOptionsItemSelected maps it to back.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        AVLoadingIndicatorView avi = (AVLoadingIndicatorView) findViewById(R.id.avi);
        // The spinner is started before it is handed, together with the containers and template
        // view, to adService.
        avi.smoothToShow();
        RelativeLayout rect_re = (RelativeLayout) findViewById(R.id.rect_re);

        TemplateView my_template = (TemplateView)findViewById(R.id.my_template);
        LinearLayout banner_container = (LinearLayout) findViewById(R.id.banner_container);
        adService.rect_adservice(this,banner_container, my_template, avi, rect_re);

        db = new Lal_DatabaseManager(this);
        lalFileModel = new Lal_FileModel();
        Intent intent = getIntent();
        Bundle extras = intent.getBundleExtra("BUNDLE");
        // The cast is unchecked; the entries must be Lal_FileModel objects for the later
        // getFilepath calls to work.
        tempFileList = (ArrayList<Lal_FileModel>) extras.getSerializable("ARRAYLIST");
        int pos = intent.getIntExtra("pos", 0);
        // doPosition defaults to 0 and is later passed to openCategory to pick the list to return
        // to.
        final int documentPosition = intent.getIntExtra("doPosition", 0);
        lalFileModel = tempFileList.get(pos);
        TextView titleTxt = (TextView) findViewById(R.id.titleTxt);
        Button btnRead = (Button) findViewById(R.id.read);
        Button btnDelete = (Button) findViewById(R.id.delete);
        Button btnRename = (Button) findViewById(R.id.rename);
        Button btnShare = (Button) findViewById(R.id.share);
        titleImg = (ImageView) findViewById(R.id.titleImg);

        titleTxt.setText(lalFileModel.getFilename());
        btnDelete.setText("DELETE");
        btnRename.setText("RENAME");
        btnShare.setText("SHARE");

        // The title icon is the shown file's own, so only its entry is looked at.
        for (int i = pos; i <= pos; i++) {

            try {
                // Each listed suffix matches only in all-lower or all-upper form, so a name like
                // report.Pdf keeps the icon set in the layout. The tests are independent ifs, and
                // because the suffixes differ, at most one image is set; an exception from the
                // entry is logged and the screen still opens.
                if (tempFileList.get(i).getFilepath().endsWith(".pdf") || tempFileList.get(i).getFilepath().endsWith(".PDF")) {
                    titleImg.setImageResource(R.drawable.pdf);
                }
                if (tempFileList.get(i).getFilepath().endsWith(".doc") || tempFileList.get(i).getFilepath().endsWith(".DOC") || tempFileList.get(i).getFilepath().endsWith(".docx") || tempFileList.get(i).getFilepath().endsWith(".DOCX")) {
                    titleImg.setImageResource(R.drawable.doc);
                }
                if (tempFileList.get(i).getFilepath().endsWith(".txt") || tempFileList.get(i).getFilepath().endsWith(".TXT")) {
                    titleImg.setImageResource(R.drawable.txt);
                }
                if (tempFileList.get(i).getFilepath().endsWith(".xls") || tempFileList.get(i).getFilepath().endsWith(".XLS") || tempFileList.get(i).getFilepath().endsWith(".xlsx") || tempFileList.get(i).getFilepath().endsWith(".XLSX")) {
                    titleImg.setImageResource(R.drawable.xls);
                }
                if (tempFileList.get(i).getFilepath().endsWith(".ppt") || tempFileList.get(i).getFilepath().endsWith(".PPT") || tempFileList.get(i).getFilepath().endsWith(".pptx") || tempFileList.get(i).getFilepath().endsWith(".PPTX")) {
                    titleImg.setImageResource(R.drawable.ppt);
                }
                if (tempFileList.get(i).getFilepath().endsWith(".zip") || tempFileList.get(i).getFilepath().endsWith(".ZIP")) {
                    titleImg.setImageResource(R.drawable.zip);
                }
                if (tempFileList.get(i).getFilepath().endsWith(".RAR") || tempFileList.get(i).getFilepath().endsWith(".rar")) {
                    titleImg.setImageResource(R.drawable.rar);
                }
                if (tempFileList.get(i).getFilepath().endsWith(".apk") || tempFileList.get(i).getFilepath().endsWith(".APK")) {
                    titleImg.setImageResource(R.drawable.apk);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Read handler: offline it opens the document at once; online it consults the stored tap
        // counter to decide between opening directly and showing an ad first.
        btnRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // When offline, the tap counter is neither read nor changed.
                    if (isOnline()) {
                        // Counter trace: a stored 0 opens the file and stores 1; the next online
                        // tap finds 1, stores 0 and goes through the ad; the tap after that opens
                        // directly again.
                        moreInCount = loadPreferences("moreInCount");
                        if (moreInCount <= 0) {
                            moreInCount = moreInCount + 1;
                            SavePreferences("moreInCount", moreInCount);
                            openDoc(lalFileModel.getFilepath());
                        } else {
                            if (moreInCount == 1) {
                                moreInCount = 0;
                                SavePreferences("moreInCount", moreInCount);
                                // The runnable is posted before the dialog below is built, but it
                                // runs only after 1000 ms on this thread's looper, by which time
                                // the dialog field already holds the shown dialog that it
                                // dismisses.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        dialog.dismiss();
                                        // The ad unit id comes from the interstitial_facebook
                                        // string resource.
                                        FBinterstitialAd = new InterstitialAd(Lal_MoreInfoActivity.this, getResources().getString(R.string.interstitial_facebook));
                                        FBinterstitialAd.setAdListener(new InterstitialAdListener() {
                                            @Override
                                            public void onInterstitialDisplayed(Ad ad) {
                                            }

                                            @Override
                                            public void onInterstitialDismissed(Ad ad) {
                                                // The document opens only after the user closes the
                                                // ad.
                                                openDoc(lalFileModel.getFilepath());
                                            }

                                            @Override
                                            public void onError(Ad ad, AdError adError) {
                                                // On a load error the ad service is asked to prepare
                                                // its own interstitial, and the document still opens
                                                // so the tap is not lost.
                                                adService.createInterstitial(Lal_MoreInfoActivity.this);
                                                openDoc(lalFileModel.getFilepath());
                                            }

                                            @Override
                                            public void onAdLoaded(Ad ad) {
                                                // The ad is shown as soon as loading finishes.
                                                FBinterstitialAd.show();
                                            }

                                            @Override
                                            public void onAdClicked(Ad ad) {

                                            }

                                            @Override
                                            public void onLoggingImpression(Ad ad) {

                                            }
                                        });
                                        FBinterstitialAd.loadAd();
                                    }
                                }, 1000);

                                dialog = new Dialog(Lal_MoreInfoActivity.this);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setContentView(R.layout.lal_custom_progressdialog);
                                dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                // Not cancelable by back or outside touch, so during the 1000 ms
                                // wait only the delayed runnable closes it.
                                dialog.setCancelable(false);
                                dialog.setCanceledOnTouchOutside(false);
                                LinearLayout linearLayout = (LinearLayout) dialog.findViewById(R.id.linear1);
                                linearLayout.setVisibility(View.VISIBLE);
                                AVLoadingIndicatorView avi = (AVLoadingIndicatorView) dialog.findViewById(R.id.avi);
                                avi.smoothToShow();
                                dialog.show();

                            }
                        }
                    } else {
                        openDoc(lalFileModel.getFilepath());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Delete handler: asks for confirmation, then deletes the file; the lists change unless
        // the SD card prompt or a zero MediaStore count ends the flow early.
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                try {

                    AlertDialog.Builder builder = new AlertDialog.Builder(Lal_MoreInfoActivity.this);
                    // Not cancelable, so only Delete or Cancel closes the dialog.
                    builder.setCancelable(false);
                    builder.setTitle("Delete");
                    builder.setMessage("Confirm permanently delete selected Content");

                    builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                File file = new File(lalFileModel.getFilepath());
                                // A plain File delete is tried first; the fallbacks run only when
                                // it returns false.
                                boolean fileDelete = file.delete();
                                if (!fileDelete) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Lal_Utills.isOnExtSdCard(file, getApplicationContext())) {
                                        // With no SD card tree URI saved yet, the user is prompted
                                        // for access, and neither the file nor the lists change.
                                        if (Lal_AppPref.getSDCardUri(getApplicationContext()).isEmpty()) {
                                            Lal_Utills.SDcardDialog(Lal_MoreInfoActivity.this);
                                            dialog.dismiss();
                                            return;
                                        } else {
                                            // After the DocumentFile delete, the flow goes on to
                                            // update MediaStore and the home lists like a plain
                                            // delete.
                                            DocumentFile document = Lal_Utills.getDocumentFile(file, false, Lal_MoreInfoActivity.this);
                                            document.delete();
                                        }
                                    } else {
                                        // If the plain delete fails away from the SD card, the
                                        // file is deleted through its MediaStore row by id. A
                                        // count of 0 means no row matched, and the file stays listed.
                                        int count = getContentResolver().delete(Lal_Utills.uriGetFilesFromDir, MediaStore.Files.FileColumns._ID + "=?", new String[]{String.valueOf(lalFileModel.getId())});
                                        if (count == 0) {
                                            Toast.makeText(Lal_MoreInfoActivity.this, "Sorry, This file can't delete at this time. please try again...", Toast.LENGTH_LONG).show();
                                            dialog.dismiss();
                                            return;
                                        }
                                    }
                                }

                                // Reached after a successful plain delete or either fallback; this
                                // updates MediaStore and the home lists, then reopens the category
                                // given by documentPosition.
                                deleteFileFromList(lalFileModel, documentPosition);
                                dialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        // Rename handler: asks for a new base name, keeps the old extension, and tries a plain
        // rename before the SD card path.
        btnRename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                try {
                    // The dialog's text field is prefilled with the model's current file name.
                    AlertDialog.Builder builder = new AlertDialog.Builder(Lal_MoreInfoActivity.this);
                    LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    final View renameView = layoutInflater.inflate(R.layout.lal_rename_dailog, null);
                    builder.setView(renameView);
                    final EditText editText = (EditText) renameView.findViewById(R.id.renameText);
                    editText.setText(lalFileModel.getFilename());
                    builder.setTitle("Rename");
                    builder.setPositiveButton("ok", new AlertDialog.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                File file = new File(lalFileModel.getFilepath());
                                String parent = file.getParent();
                                // The old extension, dot included, is appended to whatever is
                                // typed: /sdcard/Docs/report.pdf renamed to notes becomes
                                // /sdcard/Docs/notes.pdf in the same folder.
                                String newName = editText.getText().toString();
                                String ext = getFileExt(lalFileModel.getFilepath());
                                File renameFile = new File(parent, newName + ext);
                                Log.i(TAG, "onClick: " + file.getAbsolutePath() + "------" + renameFile.getAbsolutePath());

                                // File.renameTo reports failure by returning false rather than
                                // throwing, which is what routes SD card files to the DocumentFile
                                // branch.
                                if (file.renameTo(renameFile)) {
                                    renameFileFromList(lalFileModel, documentPosition, editText.getText().toString(), renameFile);
                                } else {
                                    //rename File on SDCard
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Lal_Utills.isOnExtSdCard(file, getApplicationContext())) {
                                        // Without saved SD card access the user is prompted, and
                                        // the file keeps its old name.
                                        if (Lal_AppPref.getSDCardUri(getApplicationContext()).isEmpty()) {
                                            Lal_Utills.SDcardDialog(Lal_MoreInfoActivity.this);
                                        } else {
                                            Log.i(TAG, "onClick: " + renameFile.getName());
                                            DocumentFile document = Lal_Utills.getDocumentFile(file, true, getApplicationContext());
                                            // The DocumentFile is renamed by name only, and the
                                            // lists are then updated with the same target File
                                            // built for the plain rename.
                                            document.renameTo(renameFile.getName());
                                            renameFileFromList(lalFileModel, documentPosition, editText.getText().toString(), renameFile);
                                        }
                                    } else {
                                        // Away from the SD card, a failed rename only shows a
                                        // toast; the model and lists stay as they were.
                                        Toast.makeText(Lal_MoreInfoActivity.this, "File rename failed.", Toast.LENGTH_LONG).show();
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                try {
                    // Exceptions from shareFile other than ActivityNotFoundException, such as
                    // FileProvider rejecting a path outside its configured roots, are caught here.
                    shareFile(lalFileModel.getFilepath());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        TextView full_name = (TextView) findViewById(R.id.tv_info_full_name);
        TextView path = (TextView) findViewById(R.id.tv_info_path);
        TextView date = (TextView) findViewById(R.id.tv_info_date);
        TextView size = (TextView) findViewById(R.id.tv_info_size);

        full_name.setText(lalFileModel.getFilename());
        path.setText(lalFileModel.getFilepath());
        date.setText("" + lalFileModel.date);
        if (lalFileModel.size >= 1024) {
            sizeText = lalFileModel.size + " kb";
        } else {
            sizeText = lalFileModel.size + " kb";
        }
        size.setText(sizeText);
    }

    /**
     * Removes the deleted file from MediaStore by id and from Lal_HomeFragment's shared list,
     * keeping each per-type counter and counter_all in step, then reopens the category given by
     * position and confirms with a toast.
     */
    public void deleteFileFromList(Lal_FileModel doc, int position) {
        Log.i(TAG, "renameFileFromList: " + position);
        getContentResolver().delete(Lal_Utills.uriGetFilesFromDir, MediaStore.Files.FileColumns._ID + "=?", new String[]{String.valueOf(doc.getId())});

        // The index advances only when nothing is removed, because remove(i) shifts the next entry
        // into slot i; this way every entry with the same path is removed, not just the first.
        for (int i = 0; i < Lal_HomeFragment.FileListMain.size(); ) {
            if (Lal_HomeFragment.FileListMain.get(i).getFilepath().equals(doc.getFilepath())) {
                // The type counters use the same case forms of each suffix as the icon choice;
                // counter_all drops once per removed entry, whatever its type.
                if (Lal_HomeFragment.FileListMain.get(i).getFilepath().endsWith(".pdf") || Lal_HomeFragment.FileListMain.get(i).getFilepath().endsWith(".PDF")) {
                    Lal_HomeFragment.counter_pdf--;
                }
                if (Lal_HomeFragment.FileListMain.get(i).getFilepath().endsWith(".doc") || Lal_HomeFragment.FileListMain.get(i).getFilepath().endsWith(".docx") || Lal_HomeFragment.FileListMain.get(i).getFilepath().endsWith(".DOC") || Lal_HomeFragment.FileListMain.get(i).getFilepath().endsWith(".DOCX")) {
                    Lal_HomeFragment.counter_doc--;
                }
                if (Lal_HomeFragment.FileListMain.get(i).getFilepath().endsWith(".xls") || Lal_HomeFragment.FileListMain.get(i).getFilepath().endsWith(".xlsx") || Lal_HomeFragment.FileListMain.get(i).getFilepath().endsWith(".XLS") || Lal_HomeFragment.FileListMain.get(i).getFilepath().endsWith(".XLSX")) {
                    Lal_HomeFragment.counter_xls--;
                }
                if (Lal_HomeFragment.FileListMain.get(i).getFilepath().endsWith(".ppt") || Lal_HomeFragment.FileListMain.get(i).getFilepath().endsWith(".pptx") || Lal_HomeFragment.FileListMain.get(i).getFilepath().endsWith(".PPT") || Lal_HomeFragment.FileListMain.get(i).getFilepath().endsWith(".PPTX")) {
                    Lal_HomeFragment.counter_ppt--;
                }
                if (Lal_HomeFragment.FileListMain.get(i).getFilepath().endsWith(".txt") || Lal_HomeFragment.FileListMain.get(i).getFilepath().endsWith(".TXT")) {
                    Lal_HomeFragment.counter_txt--;
                }
                if (Lal_HomeFragment.FileListMain.get(i).getFilepath().endsWith(".zip") || Lal_HomeFragment.FileListMain.get(i).getFilepath().endsWith(".ZIP")) {
                    Lal_HomeFragment.counter_zip--;
                }
                if (Lal_HomeFragment.FileListMain.get(i).getFilepath().endsWith(".rar") || Lal_HomeFragment.FileListMain.get(i).getFilepath().endsWith(".RAR")) {
                    Lal_HomeFragment.counter_rar--;
                }
                if (Lal_HomeFragment.FileListMain.get(i).getFilepath().endsWith(".apk") || Lal_HomeFragment.FileListMain.get(i).getFilepath().endsWith(".APK")) {
                    Lal_HomeFragment.counter_apk--;
                    Lal_HomeFragment.mAdapter.notifyDataSetChanged();
                }
                Lal_HomeFragment.FileListMain.remove(i);
                Lal_HomeFragment.counter_all--;
                Lal_HomeFragment.mAdapter.notifyDataSetChanged();
                Lal_HomeFragment.mAdapter.notifyItemChanged(0);
            } else {
                i++;
            }
        }
        Log.i(TAG, "deleteFileFromList: " + position);
        // Navigation and the toast happen even when no list entry matched the path.
        openCategory(position);
        Toast.makeText(this, "File Deleted", Toast.LENGTH_LONG).show();
    }

    /**
     * Writes the new title, the file's modification time and its absolute path into the MediaStore
     * row with the model's id, then swaps the renamed model into Lal_HomeFragment's list and
     * reopens the category.
     */
    public void renameFileFromList(Lal_FileModel doc, int position, String newName, File file) {
        Log.i(TAG, "renameFileFromList: " + position);
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Files.FileColumns.TITLE, newName);
        contentValues.put(MediaStore.Files.FileColumns.DATE_MODIFIED, file.lastModified());
        contentValues.put(MediaStore.Files.FileColumns.DATA, file.getAbsolutePath());
        getContentResolver().update(Lal_Utills.uriGetFilesFromDir, contentValues, MediaStore.Files.FileColumns._ID + "=?", new String[]{String.valueOf(doc.getId())});

        for (int i = 0; i < Lal_HomeFragment.FileListMain.size(); ) {
            // The match uses doc's old path; the path is changed only inside this branch, so
            // moving those setters above the test would stop any entry from matching.
            if (Lal_HomeFragment.FileListMain.get(i).getFilepath().equals(doc.getFilepath())) {
                // doc is the activity's own model, so its name and path change here too.
                doc.setFilename(newName);
                doc.setFilepath(file.getAbsolutePath());
                Lal_HomeFragment.FileListMain.set(i, doc);
                openCategory(position);
                Toast.makeText(this, "File is Renamed", Toast.LENGTH_LONG).show();
                // Only the first matching entry is replaced; if none matches, there is no
                // navigation and no toast.
                break;
            } else {
                i++;
            }
        }
    }

    /**
     * Maps a category position to the counter that must be above zero before Lal_PdfFile opens
     * with that same number as key: 0 all, 1 pdf, 2 doc, 3 txt, 4 xls, 5 ppt, 6 zip, 7 rar, 8 apk.
     * An empty category shows a toast; a position outside 0 to 8 does nothing.
     */
    public void openCategory(int position) {
        try {
            if (position == 0) {
                if (Lal_HomeFragment.counter_all > 0) {
                    Intent it = new Intent(Lal_MoreInfoActivity.this, Lal_PdfFile.class);
                    it.putExtra("key", 0);
                    // If a Lal_PdfFile is already in the task, the activities above it, this one
                    // included, are closed instead of a new copy being stacked on top.
                    it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(it);
                } else {
                    Toast.makeText(this, "No File Found..", Toast.LENGTH_LONG).show();
                }
            }
            if (position == 1) {
                if (Lal_HomeFragment.counter_pdf > 0) {
                    Intent it = new Intent(Lal_MoreInfoActivity.this, Lal_PdfFile.class);
                    it.putExtra("key", 1);
                    it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(it);
                } else {
                    Toast.makeText(this, "No File Found..", Toast.LENGTH_LONG).show();
                }
            }
            if (position == 2) {
                if (Lal_HomeFragment.counter_doc > 0) {
                    Intent it = new Intent(Lal_MoreInfoActivity.this, Lal_PdfFile.class);
                    it.putExtra("key", 2);
                    it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(it);
                } else {
                    Toast.makeText(this, "No File Found..", Toast.LENGTH_LONG).show();
                }
            }
            if (position == 3) {
                if (Lal_HomeFragment.counter_txt > 0) {
                    Intent it = new Intent(Lal_MoreInfoActivity.this, Lal_PdfFile.class);
                    it.putExtra("key", 3);
                    it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(it);
                } else {
                    Toast.makeText(this, "No File Found..", Toast.LENGTH_LONG).show();
                }
            }
            if (position == 4) {
                if (Lal_HomeFragment.counter_xls > 0) {
                    Intent it = new Intent(Lal_MoreInfoActivity.this, Lal_PdfFile.class);
                    it.putExtra("key", 4);
                    it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(it);
                } else {
                    Toast.makeText(this, "No File Found..", Toast.LENGTH_LONG).show();
                }
            }
            if (position == 5) {
                if (Lal_HomeFragment.counter_ppt > 0) {
                    Intent it = new Intent(Lal_MoreInfoActivity.this, Lal_PdfFile.class);
                    it.putExtra("key", 5);
                    it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(it);
                } else {
                    Toast.makeText(this, "No File Found..", Toast.LENGTH_LONG).show();
                }
            }
            if (position == 6) {
                if (Lal_HomeFragment.counter_zip > 0) {
                    Intent it = new Intent(Lal_MoreInfoActivity.this, Lal_PdfFile.class);
                    it.putExtra("key", 6);
                    it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(it);
                } else {
                    Toast.makeText(this, "No File Found..", Toast.LENGTH_LONG).show();
                }
            }
            if (position == 7) {
                if (Lal_HomeFragment.counter_rar > 0) {
                    Intent it = new Intent(Lal_MoreInfoActivity.this, Lal_PdfFile.class);
                    it.putExtra("key", 7);
                    it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(it);
                } else {
                    Toast.makeText(this, "No File Found..", Toast.LENGTH_LONG).show();
                }
            }
            if (position == 8) {
                if (Lal_HomeFragment.counter_apk > 0) {
                    Intent it = new Intent(Lal_MoreInfoActivity.this, Lal_PdfFile.class);
                    it.putExtra("key", 8);
                    it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(it);
                } else {
                    Toast.makeText(this, "No File Found..", Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the file at path according to its lowercased suffix: in-app viewers for pdf, Word,
     * spreadsheet, text and slide files, and an ACTION_VIEW intent to another app for zip, rar and
     * apk.
     */
    @SuppressLint("WrongConstant")
    public void openDoc(String path) {
        try {
            File file = new File(path);
            // This intent is used only for zip, rar and apk; the grant flags let the receiving app
            // read and write through the content URI.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri contentUri;
            // Text after the last slash; with no slash, lastIndexOf gives -1, so the whole path
            // becomes the name.
            String name = path.substring(path.lastIndexOf("/") + 1);
            Log.e("filePath=    ", path);
            // The suffix is matched in either case; the file and its name keep theirs.
            path = path.toLowerCase();

            if (path.endsWith(".pdf")) {
                Lal_PdfViewActivity.show(Lal_MoreInfoActivity.this, String.valueOf(file), name);
                // Each PDF opened is recorded in recents: an existing entry is updated, otherwise
                // a new one is inserted with the name and path.
                if (db.checkRecent(String.valueOf(file))) {
                    db.updateRecent(String.valueOf(file));
                } else {
                    db.insertData(name, String.valueOf(file));
                }
            } else if (path.endsWith(".doc") || path.endsWith(".docx")) {
                Lal_MSOfiiceView.show(Lal_MoreInfoActivity.this, String.valueOf(file), name);
            } else if (path.endsWith(".xls") || path.endsWith(".xlsx") || path.endsWith(".csv") || path.endsWith(".xlsm")) {
                Intent excelIntent = new Intent(this, Lal_ActivityExcelView.class);
                excelIntent.putExtra("filename", name);
                excelIntent.putExtra("filepath", String.valueOf(file));
                excelIntent.setAction("a");
                startActivity(excelIntent);
            }else if (path.endsWith(".xlt")) {
                Intent excelIntent = new Intent(this, Lal_ActivityExcelView.class);
                excelIntent.putExtra("filename", name);
                excelIntent.putExtra("filepath", String.valueOf(file));
                excelIntent.setAction("a");
                startActivity(excelIntent);
            }else if (path.endsWith(".txt")) {
                Intent txtIntent = new Intent(this, Lal_ActivityTxtView.class);
                txtIntent.putExtra("filename", name);
                txtIntent.putExtra("filepath", String.valueOf(file));
                txtIntent.setAction("a");
                startActivity(txtIntent);
            } else if (path.endsWith(".ppt")) {
                Intent pptIntent = new Intent(this, Lal_ActivityPPTView.class);
                pptIntent.putExtra("filename", name);
                pptIntent.putExtra("filepath", String.valueOf(file));
                pptIntent.setAction("a");
                startActivity(pptIntent);
            } else if (path.endsWith(".pptx")) {
                Intent pptIntent = new Intent(this, Lal_ActivityPPTView.class);
                pptIntent.putExtra("filename", name);
                pptIntent.putExtra("filepath", String.valueOf(file));
                pptIntent.setAction("a");
                startActivity(pptIntent);
            } else if (path.endsWith(".zip")) {
                // FileProvider content URIs are used from API 24 on, where passing file URIs to
                // other apps throws; older versions get a plain file URI.
                if (Build.VERSION.SDK_INT > 23) {
                    contentUri = FileProvider.getUriForFile(this, "com.nortalix.alldocument.opener.provider", file);
                } else {
                    contentUri = Uri.fromFile(file);
                }
                // The MIME type narrows the choice to apps that declare they handle zip archives.
                intent.setDataAndType(contentUri, "application/zip");
                isRawClick = true;
                // If no app handles the type, startActivity throws ActivityNotFoundException, the
                // catch below logs it, and nothing opens.
                startActivity(intent);
            } else if (path.endsWith(".rar")) {
                if (Build.VERSION.SDK_INT > 23) {
                    contentUri = FileProvider.getUriForFile(this, "com.nortalix.alldocument.opener.provider", file);
                } else {
                    contentUri = Uri.fromFile(file);
                }
                intent.setDataAndType(contentUri, "application/vnd.rar");
                isRawClick = true;
                startActivity(intent);
            } else if (path.endsWith(".apk")) {
                if (Build.VERSION.SDK_INT > 23) {
                    contentUri = FileProvider.getUriForFile(this, "com.nortalix.alldocument.opener.provider", file);
                } else {
                    contentUri = Uri.fromFile(file);
                }
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                isRawClick = true;
                // A suffix not matched by any branch falls through, and nothing opens.
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Offers the file to any app through ACTION_SEND with a wildcard type. On API 24 and later it
     * adds the app name and package name as EXTRA_TEXT and sends a FileProvider URI; older
     * versions send a file URI without text. Only ActivityNotFoundException is caught here, and
     * other exceptions reach the caller.
     */
    public void shareFile(String path) {
        try {
            File file = new File(path);
            Log.i(TAG, "shareFile: " + file);
            Uri contentUri = null;
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("*/*");
            if (Build.VERSION.SDK_INT > 23) {
                share.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) + "\n\n" + getApplication().getPackageName());
                contentUri = FileProvider.getUriForFile(Lal_MoreInfoActivity.this, "com.nortalix.alldocument.opener.provider", file);
            } else {
                contentUri = Uri.fromFile(file);
            }
            share.putExtra(Intent.EXTRA_STREAM, contentUri);
            startActivity(Intent.createChooser(share, "Share File "));

        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the path from its last dot on, dot included: /a/b.docx gives .docx. A dot in a
     * folder name counts when the file name has none, so /my.dir/file gives .dir/file; with no dot
     * at all, lastIndexOf gives -1, substring throws, and the rename handler's catch drops the
     * rename.
     */
    public String getFileExt(String path) {
        return path.substring(path.lastIndexOf("."), path.length());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Each key gets its own preference file of the same name, holding one int under that key;
     * commit writes synchronously, so the next loadPreferences sees the value.
     */
    private void SavePreferences(String key, int value) {
        SharedPreferences sharedPreferences = getSharedPreferences(key, MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * Reads from the preference file named by key; 0 is returned when nothing was stored yet,
     * which the read handler treats like a reset counter.
     */
    private int loadPreferences(String key) {
        SharedPreferences sharedPreferences = getSharedPreferences(key, MODE_PRIVATE);
        return sharedPreferences.getInt(key, 0);
    }

    /**
     * Online means an active network exists and reports both connected and available; with no
     * active network, getActiveNetworkInfo returns null and the result is false.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected() && netInfo.isAvailable()) {
            return true;
        }
        return false;
    }
}
