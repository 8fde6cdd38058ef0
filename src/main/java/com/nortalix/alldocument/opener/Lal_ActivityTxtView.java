/*
 * Displays a plain-text document in a TextView, with a native banner ad loaded alongside it.
 * onCreate binds the views and starts TxtAsyncTask, which shows a loading state and picks the
 * file. The file comes from the launching intent's data URI, or from its "filepath" extra when the
 * intent action is "a". The task hands the file to readTxtFile on the UI thread, which reads the
 * whole file into the TextView. If reading throws, readTxtFile either forwards the file to the
 * first installed app from a fixed package list (checked with appInstalledOrNot) or shows a
 * dialog.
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
import android.widget.TextView;

import com.nortalix.alldocument.opener.Ads.Lal_AdService;
import com.nortalix.alldocument.opener.Adview.TemplateView;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class Lal_ActivityTxtView extends AppCompatActivity {
    public TextView loading;
    public ProgressBar progressBar;
    String tooltitle;
    public TextView tvText;
    Intent txtIntent;
    String filepath = "";
    Lal_AdService adService = new Lal_AdService();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lal_activity_txt_view);

        // The spinner is shown before the ad request and is passed to the ad service along with
        // the ad containers.
        final AVLoadingIndicatorView avi = (AVLoadingIndicatorView) findViewById(R.id.avi1);
        avi.smoothToShow();
        LinearLayout ll_line = findViewById(R.id.ll_line);
        TemplateView templateView = (TemplateView) findViewById(R.id.my_template);
        RelativeLayout nativeBannerAdContainer = (RelativeLayout) findViewById(R.id.native_banner_ad_container);
        adService.nativeBannerAds(this, nativeBannerAdContainer, templateView, avi, ll_line);

        // Kept in a field because doInBackground and readTxtFile both branch on its action.
        txtIntent = getIntent();
        try {
            tvText = (TextView) findViewById(R.id.tv_text);
            loading = (TextView) findViewById(R.id.loading);
            progressBar = (ProgressBar) findViewById(R.id.progress_bar);

            // Started only after the three views are bound, since every stage of the task touches
            // them.
            new TxtAsyncTask().execute();

        } catch (Exception e) {

        }
    }

    /**
     * Returns a fixed marker string. The file work itself is posted to the UI thread, so the
     * background step only decides which File to read.
     */
    public class TxtAsyncTask extends AsyncTask<String, String, String> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            try {
                loading.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                tvText.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public String doInBackground(String... params) {


            try {
                // A null action throws here and the outer empty catch drops it, so nothing is
                // loaded.
                if (!txtIntent.getAction().equals("a")) {
                    Uri uri = txtIntent.getData();
                    String path = uri.getPath();
                    try {
                        final File from = Lal_FileUtils.from(Lal_ActivityTxtView.this, uri);
                        // Keeps the name after the last slash, e.g. "/storage/docs/notes.txt"
                        // gives "notes.txt". With no slash, lastIndexOf returns -1, so the index
                        // becomes 0 and the whole path is kept.
                        tooltitle = from.getPath().substring(from.getPath().lastIndexOf("/") + 1);

                        if (!TextUtils.isEmpty(path)) {
                            // readTxtFile sets text on tvText, so it must run on the main thread
                            // rather than on this worker thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Stuff that updates the UI
                                    readTxtFile(from);
                                }
                            });
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                } else if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("filepath")) {
                    filepath = getIntent().getExtras().getString("filepath");
                    final File from = new File(filepath);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            readTxtFile(from);
                        }
                    });
                } else {
                    // Neither source is available, so the activity closes itself.
                    finish();
                }
            } catch (Exception e) {

            }
            return "txt";
        }

        @Override
        public void onPostExecute(String b) {
            super.onPostExecute(b);
            try {
                // Swaps the loading views back for the text view once the background step returns.
                loading.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                tvText.setVisibility(View.VISIBLE);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Uses FileInputStream.available() as the file size and a single read call to fill the buffer,
     * then decodes the bytes with the platform default charset. The intent built here is used only
     * on the fallback path, where its read and write grant flags let the receiving app open the
     * content URI.
     */
    public void readTxtFile(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            FileInputStream is = new FileInputStream(file);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            tvText.setText(new String(buffer));
        } catch (Exception e) {
            // Only files that arrived through the "filepath" extra get an external viewer. Failed
            // URI-based opens go to the error dialog instead.
            if (txtIntent.getAction().equals("a")) {
                // Wraps the file in a content URI under this app's FileProvider authority so
                // another app can read it.
                Uri contentUri = FileProvider.getUriForFile(Lal_ActivityTxtView.this, "com.nortalix.alldocument.opener.provider", file);
                // Packages are tried in this fixed order, and the first one that is installed and
                // enabled receives the ACTION_VIEW intent typed as text/plain.
                if (appInstalledOrNot("com.android.chrome")) {
                    intent.setDataAndType(contentUri, "text/plain");
                    intent.setPackage("com.android.chrome");
                    startActivity(intent);
                } else if (appInstalledOrNot("com.socialnmobile.dictapps.notepad.color.note")) {
                    intent.setDataAndType(contentUri, "text/plain");
                    intent.setPackage("com.socialnmobile.dictapps.notepad.color.note");
                    startActivity(intent);
                } else if (appInstalledOrNot("com.onto.notepad")) {
                    intent.setDataAndType(contentUri, "text/plain");
                    intent.setPackage("com.onto.notepad");
                    startActivity(intent);
                } else if (appInstalledOrNot("com.mobisystems.office")) {
                    intent.setDataAndType(contentUri, "text/plain");
                    intent.setPackage("com.mobisystems.office");
                    startActivity(intent);
                } else if (appInstalledOrNot("cn.wps.moffice_eng")) {
                    intent.setDataAndType(contentUri, "text/plain");
                    intent.setPackage("cn.wps.moffice_eng");
                    startActivity(intent);
                } else {
                    // No listed viewer exists, so the dialog offers a market link for the app id
                    // held in R.string.generalapp.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("No Application Found");
                    builder.setMessage(R.string.app_not_found);
                    builder.setPositiveButton("Go to Play Store", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            final Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("market://details?id=" + getResources().getString(R.string.generalapp)));
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Unabel to open the document");
                builder.setMessage("These file are not supporeted.");
                builder.setIcon(R.mipmap.ic_launcher);
                // Pressing Ok closes the activity, since there is nothing to show.
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                builder.show();
            }
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for an absent package, which yields false. An
     * installed but disabled package also yields false through the enabled flag.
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
