/*
 * Activity that opens a document in a Lal_SuperFileView2 and records it in the recent list kept by
 * Lal_DatabaseManager. It is started either through show(), which marks the intent with action "a"
 * and passes path and name as extras, or by an outside intent whose data URI Lal_PathUtil turns
 * into a path. Both routes store filePath before calling mSuperFileView.show(), because the view's
 * file-path listener reads it back in getFilePathAndShowFile. From there it either displays a
 * local file or takes the network branch for http addresses. A native banner ad loads in onCreate
 * and an interstitial on back.
 */
package com.nortalix.alldocument.opener.WordView;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nortalix.alldocument.opener.Ads.Lal_AdService;
import com.nortalix.alldocument.opener.Adview.TemplateView;
import com.nortalix.alldocument.opener.R;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.net.URISyntaxException;

public class Lal_MSOfiiceView extends AppCompatActivity {
    private Lal_SuperFileView2 mSuperFileView;
    private String filePath;
    private String TAG = "FileDisplayActivity";
    private Lal_DatabaseManager db;
    private Lal_PathUtil lalPathUtil;
    Lal_AdService adService = new Lal_AdService();

    /**
     * setFlags replaces any flags on the intent with write-URI permission alone; init tells this
     * launch apart from outside ones by the action "a".
     */
    public static void show(Context context, String path, String name) {
        Intent intent = new Intent(context, Lal_MSOfiiceView.class);
        Bundle bundle = new Bundle();
        intent.setAction("a");
        bundle.putSerializable("path", path);
        bundle.putSerializable("name", name);
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        context.startActivity(intent);


    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lal_activity_office_view);
        db = new Lal_DatabaseManager(Lal_MSOfiiceView.this);


        AVLoadingIndicatorView loadingIndicatorView = findViewById(R.id.avi1);
        loadingIndicatorView.smoothToShow();
        LinearLayout mLlAdsLoad = findViewById(R.id.ll_line);
        TemplateView bannerAdTemplate = (TemplateView) findViewById(R.id.my_template);


        RelativeLayout mBannerContainer = findViewById(R.id.native_banner_ad_container);
        adService.nativeBannerAds(this, mBannerContainer, bannerAdTemplate, loadingIndicatorView, mLlAdsLoad);
        init();
    }

    public void init() {
        mSuperFileView = findViewById(R.id.mSuperFileView);
        mSuperFileView.setOnGetFilePathListener(new Lal_SuperFileView2.OnGetFilePathListener() {
            @Override
            public void onGetFilePath(Lal_SuperFileView2 mSuperFileView2) {
                getFilePathAndShowFile(mSuperFileView2);
            }
        });

        final Intent intent = getIntent();
        // Internal launch: path and name come from the extras, and an empty path leaves the view
        // blank. A path already in the recent list is updated, otherwise it is inserted with its
        // name.
        if (intent.getAction().equals("a")) {
            String path = (String) intent.getSerializableExtra("path");
            String name = (String) intent.getSerializableExtra("name");
            if (!TextUtils.isEmpty(path)) {
                setFilePath(path);
                if (db.checkRecent(path)) {
                    db.updateRecent(path);
                } else {
                    db.insertData(name, path);
                }
                setTitle(name);
                mSuperFileView.show();
            }
        } else {
            lalPathUtil = new Lal_PathUtil(this);
            Uri uri = intent.getData();
            String path = "";
            // A URISyntaxException is only printed, leaving path empty so the one-argument getPath
            // is tried next.
            try {
                path = lalPathUtil.getPath(this, uri);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
// If the path's not empty, show file
            if (!TextUtils.isEmpty(path)) {
                showFile(path); //Displays the selected file
            } else if (!TextUtils.isEmpty(lalPathUtil.getPath(uri))) {
                showFile(lalPathUtil.getPath(uri));
            }
        }
    }


    public void getFilePathAndShowFile(Lal_SuperFileView2 mSuperFileView2) {
        // The prefix test also matches https addresses.
        if (getFilePath().startsWith("http")) {
            downLoadFromNet(getFilePath(), mSuperFileView2);
        } else {
            mSuperFileView2.displayFile(new File(getFilePath()));
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "FileDisplayActivity-->onDestroy");
        if (mSuperFileView != null) {
            // The null check covers an activity destroyed before init assigned the view.
            mSuperFileView.onStopDisplay();
        }
    }

    private String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }


    /**
     * Only removes a zero-length file left at the url's cache location; no other step follows
     * here.
     */
    private void downLoadFromNet(String url, final Lal_SuperFileView2 mSuperFileView2) {
        File cacheFile = getCacheFile(url);
        if (cacheFile.exists() && cacheFile.length() <= 0) {
            Log.d(TAG, "Delete empty file");
            cacheFile.delete();
        }
    }

//Cache folder file
    private File getCacheDir(String url) {
        return new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/007/");
    }

    /**
     * The cache name is Lal_Md5Tool.hashKey of the url plus its extension, e.g. a url ending in
     * report.pdf gives hashKey(url) + ".pdf" inside the 007 folder of external storage.
     */
    private File getCacheFile(String url) {

        File file = new File(getCacheDir(url) + "/"
                + getFileName(url));
        Log.d(TAG, "Cache files = " + file.toString());
        return file;
    }

    private String getFileName(String url) {
        return Lal_Md5Tool.hashKey(url) + "." + getFileType(url);
    }



//Can use to get file extension


    private String getFileType(String url) {
        if (TextUtils.isEmpty(url)) {
            Log.d(TAG, "url---->null");
            return "";
        }

        Log.d(TAG, "url:" + url);

        final int i = url.lastIndexOf('.');
        if (i <= -1) {
            Log.d(TAG, "i <= -1");
            return "";
        }
        final String substring = url.substring(i + 1);
        Log.d(TAG, "url.substring(i + 1)------>" + substring);
        return substring;
    }


    @Override
    public void onBackPressed() {
        // The interstitial loads only with a network connection; back navigation goes ahead either
        // way.
        if (Lal_Config.isNetworkConnected(Lal_MSOfiiceView.this)) {
            Lal_Config.loadInterstitial(Lal_MSOfiiceView.this);
        }
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                onBackPressed();

                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }

    private void showFile(String filePathActual) {
        // A missing file does nothing, and any exception in this block is swallowed, so failures
        // leave the screen unchanged.
        try {

            //Asigning the selected file to a File class instance
            File file = new File(filePathActual);

            if (file.exists()) {
                // extension keeps the dot: "notes.docx" gives ".docx", and a name with no dot
                // gives the whole name because lastIndexOf's -1 is raised to 0.
                String extension = file.getName().substring(Math.max(0, file.getName().lastIndexOf(".")));
                setFilePath(filePathActual);

                // When the database accepts the path's extension, the file is shown and recorded
                // at once.
                if (db.checkExtension(filePathActual)) {
// Extention exists
                    mSuperFileView.show();

                    if (db.checkRecent(filePathActual)) {
                        db.updateRecent(filePathActual);
                    } else {
                        db.insertData(file.getName(), filePathActual);
                    }
                } else {
                    // Otherwise the file is shown, recorded and its extension stored with
                    // insertExtension only when a network connection exists; without one nothing
                    // is shown or recorded, and Lal_Config.connectInternet receives the extension.
                    if (Lal_Config.isNetworkConnected(this)) {
// Extention Don't exists and but network available
                        mSuperFileView.show();

                        if (db.checkRecent(filePathActual)) {
                            db.updateRecent(filePathActual);
                        } else {
                            db.insertData(file.getName(), filePathActual);
                        }
//Inserting extention
                        db.insertExtension(extension);

                    } else {
// Extention Don't exists and network not available
                        Lal_Config.connectInternet(extension, Lal_MSOfiiceView.this);
                    }
                }

            }
        } catch (Exception e) {

        }
    }
}
