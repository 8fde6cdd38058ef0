/*
 * Shows a presentation in landscape inside a PPTViewer view. The source is a "filepath" extra for
 * action "a", or otherwise the intent's data URI made into a File by Lal_FileUtils.from.
 * DocAsyncTask hides the viewer behind a loading indicator, posts readPPTFile to the UI thread
 * with a path string, then shows the viewer. When loading throws, an "a" launch hands the file to
 * another installed app, and any other launch shows a message that closes the activity.
 */
package com.nortalix.alldocument.opener;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.itsrts.pptviewer.PPTViewer;

import java.io.File;
import java.io.IOException;

public class Lal_ActivityPPTView extends AppCompatActivity {

    PPTViewer pptViewer;
    Intent pptIntent;
    String filepath = "";
    /**
     * Set from the extra on the "a" branch; readPPTFile's fallback shares it through FileProvider.
     */
    public File file;
    String tooltitle;
    public TextView loading;
    public ProgressBar progressBar;
    public ProgressDialog progressDialog;

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation is fixed before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.lal_activity_pptview);

        pptIntent = this.getIntent();
            // Errors while finding views or starting the task are dropped, leaving the layout as
            // inflated.
            try{
                pptViewer = (PPTViewer) findViewById(R.id.pptviewer);
                loading = (TextView) this.findViewById(R.id.loading);
                progressBar = (ProgressBar) this.findViewById(R.id.progress_bar);
                progressDialog = new ProgressDialog(this);

                new DocAsyncTask().execute();
            }catch(Exception e){}
    }

    /**
     * Every step is wrapped so that view errors are dropped; onPostExecute shows the viewer
     * whether or not loading succeeded.
     */
    public class DocAsyncTask extends AsyncTask<Void,Void,String> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            try {
                loading.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                pptViewer.setVisibility(View.GONE);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        @Override
        public String doInBackground(Void... params) {

            try {
                // Action "a" means the path comes in the extras; any other action is read from the
                // data URI.
                if (!pptIntent.getAction().equals("a")) {
                    Uri uri = pptIntent.getData();
                    String path = uri.getPath();

                    try {
                        // An IOException from Lal_FileUtils.from is printed and nothing is loaded.
                        final File from = Lal_FileUtils.from(Lal_ActivityPPTView.this, uri);
                        tooltitle = from.getPath().substring(from.getPath().lastIndexOf("/") + 1);

                        if (!TextUtils.isEmpty(path)) {
                            // loadPPT works on the viewer's views, so it is posted to the UI
                            // thread, here as on the "a" branch.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                        // String.valueOf on a File gives its path, so both
                                        // branches pass a path string to readPPTFile.
                                        readPPTFile(String.valueOf(from));
                                }
                            });
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Without a "filepath" extra there is nothing to load, so the activity closes.
                    if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("filepath")) {
                        filepath = getIntent().getExtras().getString("filepath");
                        file = new File(filepath);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                readPPTFile(filepath);
                            }
                        });
                    } else {
                        finish();
                    }
                }

            } catch (Exception e) {
            }
            // The constant only triggers onPostExecute.
            return "ppt";
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                loading.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                pptViewer.setVisibility(View.VISIBLE);
            }catch (Exception e){

            }
        }
    }

    /**
     * The setters return the viewer, so the control icons are set in one chain; loadPPT then reads
     * the given path, and any exception from either step goes to the fallback below.
     */
    public void readPPTFile(String filepath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            pptViewer.setNext_img(R.mipmap.icon_next)
                    .setPrev_img(R.mipmap.icon_prev)
                    .setSettings_img(R.mipmap.icon_settings)
                    .setZoomin_img(R.mipmap.icon_zoomin)
                    .setZoomout_img(R.mipmap.icon_zoomout);

            pptViewer.loadPPT(this, filepath);
        } catch (Exception e) {
            // Only "a" launches have the file field set, so only they can share the file through
            // the app's provider authority.
            if (pptIntent.getAction().equals("a")) {

                Uri contentUri = FileProvider.getUriForFile(this, "com.nortalix.alldocument.opener.provider", file);

                // Candidate apps are tried in a fixed order; the first one that is installed and
                // enabled receives the file as application/vnd.ms-powerpoint.
                if (appInstalledOrNot("com.google.android.apps.docs.editors.slides")) {
                    intent.setDataAndType(contentUri, "application/vnd.ms-powerpoint");
                    intent.setPackage("com.google.android.apps.docs.editors.slides");
                    startActivity(intent);
                } else if (appInstalledOrNot("com.microsoft.office.powerpoint")) {
                    intent.setDataAndType(contentUri, "application/vnd.ms-powerpoint");
                    intent.setPackage("com.microsoft.office.powerpoint");
                    startActivity(intent);
                } else if (appInstalledOrNot("com.mobisystems.office")) {
                    intent.setDataAndType(contentUri, "application/vnd.ms-powerpoint");
                    intent.setPackage("com.mobisystems.office");
                    startActivity(intent);
                } else if (appInstalledOrNot("cn.wps.moffice_eng")) {
                    intent.setDataAndType(contentUri, "application/vnd.ms-powerpoint");
                    intent.setPackage("cn.wps.moffice_eng");
                    startActivity(intent);
                } else {
                    // With no candidate present, the button opens the store page for the package
                    // id in the generalapp string.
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
                // A data-URI launch only gets a message, and the activity finishes on Ok.
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(Lal_ActivityPPTView.this);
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
        }
    }

    /**
     * True only for an installed, enabled package; a NameNotFoundException gives false.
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
