/*
 * Binds a list of file records to rows that show the name, the size, an icon chosen by file suffix
 * and a date, and routes taps on a row or on its more button. A row tap hands the file path to the
 * OnItemClick callback, and a more tap starts Lal_MoreInfoActivity with the whole list and the
 * tapped position. While the device is online, each kind of tap keeps its own counter in
 * SharedPreferences that alternates between 0 and 1. When the counter is 0 the tap goes straight
 * through; when it is 1, a progress dialog appears, an interstitial ad loads a second later, and
 * the tap continues once the ad is dismissed or fails. Offline taps always go straight through.
 */
package com.nortalix.alldocument.opener;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.nortalix.alldocument.opener.Ads.Lal_AdService;
import com.wang.avi.AVLoadingIndicatorView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class Lal_FileRecyclerViewAdapter extends RecyclerView.Adapter<Lal_FileRecyclerViewAdapter.MyViewHolder> {
    Context context;
    /**
     * May be null, in which case getItemCount reports zero rows; filterList swaps it for another
     * list.
     */
    ArrayList<Lal_FileModel> tempFileList;
    public OnItemClick onItemClick;
    /**
     * Not used for binding; it is only forwarded to Lal_MoreInfoActivity as the "doPosition"
     * extra.
     */
    int documentPosition;
    /**
     * Replaced by a new ad object in each ad flow; the onAdLoaded callbacks read this field to
     * show the ad.
     */
    public InterstitialAd FBinterstitialAd;

    String TAG = "ADapterrrr";
    Lal_AdService adService = new Lal_AdService();

    /**
     * In-memory copies of the stored counters, reloaded from preferences at each tap before they
     * are tested.
     */
    int fileReCount = 0, fileReMoreCount = 0, flag;
    /**
     * Shared by both tap flows: a click handler creates and shows it, and the delayed runnable
     * scheduled by that same handler dismisses it.
     */
    Dialog dialog;

    public Lal_FileRecyclerViewAdapter(Context context, OnItemClick onItemClick, ArrayList<Lal_FileModel> tempFileList, int documentPosition) {
        this.context = context;
        this.tempFileList = tempFileList;
        this.onItemClick = onItemClick;
        this.documentPosition = documentPosition;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Passing false lets RecyclerView attach the inflated row itself, while the parent still
        // supplies the layout params.
        return new MyViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_of_files_to_store, viewGroup, false));
    }

    /**
     * Replaces the list reference and rebinds every row, so click listeners and tags are set again
     * against the new list.
     */
    public void filterList(ArrayList<Lal_FileModel> files) {
        this.tempFileList = files;
        notifyDataSetChanged();
    }

    /**
     * Returns the text after the last dot, for example "report.pdf" gives "pdf"; with no dot,
     * lastIndexOf is -1, so the whole name comes back.
     */
    public String getFileExt(String fileName) {
        return fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());
    }

    @Override
    public int getItemCount() {
        if (tempFileList != null)
            return tempFileList.size();
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int i) {
        try {
            Log.i(TAG, "onBindViewHolder: ");
            final Lal_FileModel model = tempFileList.get(i);

            Log.i(TAG, "onBindViewHolder: " + model.getFilename() + i);
            holder.tv_file_name.setText(model.getFilename());

            // The stored value is shown as it is, with no unit conversion: a size of 2048 becomes
            // "Size: 2048 kb".
            if (tempFileList.get(i).getSize() >= 1024)
                holder.tv_file_size.setText("Size: " + tempFileList.get(i).getSize() + " kb");
            else
                holder.tv_file_size.setText("Size: " + tempFileList.get(i).getSize() + " kb");

            // These checks are separate ifs, not else-ifs, but the suffixes never overlap, so at
            // most one icon is set. If none matches, the row shows no icon rather than the one its
            // recycled holder had.
            holder.iv_logo.setImageDrawable(null);
            // Matching is case-sensitive against all-lowercase or all-uppercase suffixes only, so
            // a mixed-case name such as "a.Pdf" gets no icon.
            if (model.getFilepath().endsWith(".pdf") || model.getFilepath().endsWith(".PDF")) {
                holder.iv_logo.setImageResource(R.drawable.pdf);
            }
            if (model.getFilepath().endsWith(".doc") || model.getFilepath().endsWith(".docx") || model.getFilepath().endsWith(".DOC") || model.getFilepath().endsWith(".DOCX")) {
                holder.iv_logo.setImageResource(R.drawable.doc);
            }
            if (model.getFilepath().endsWith(".xls") || model.getFilepath().endsWith(".xlsx") || model.getFilepath().endsWith(".XLS") || model.getFilepath().endsWith(".XLSX")) {
                holder.iv_logo.setImageResource(R.drawable.xls);
            }
            if (model.getFilepath().endsWith(".ppt") || model.getFilepath().endsWith(".pptx") || model.getFilepath().endsWith(".PPT") || model.getFilepath().endsWith(".PPTX")) {
                holder.iv_logo.setImageResource(R.drawable.ppt);
            }
            if (model.getFilepath().endsWith(".txt") || model.getFilepath().endsWith(".TXT")) {
                holder.iv_logo.setImageResource(R.drawable.txt);
            }
            if (model.getFilepath().endsWith(".zip") || model.getFilepath().endsWith(".ZIP")) {
                holder.iv_logo.setImageResource(R.drawable.zip);
            }
            if (model.getFilepath().endsWith(".rar") || model.getFilepath().endsWith(".RAR")) {
                holder.iv_logo.setImageResource(R.drawable.rar);
            }
            if (model.getFilepath().endsWith(".apk") || model.getFilepath().endsWith(".APK")) {
                holder.iv_logo.setImageResource(R.drawable.apk);
            }
            // Formats the date as two-digit day, two-digit month and four-digit year, joined by
            // dashes.
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
            String modDate = dateFormat.format(model.getDate());
            holder.tv_file_date.setText("Date: " + modDate);

            // Stores the bound position on both clickable views.
            holder.lin_doc.setTag(i);
            holder.ivMore.setTag(i);


            // The listener captures the bind-time position i but reads the tempFileList field when
            // clicked; since filterList rebinds every row, the two stay in step.
            holder.ivMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (isOnline()) {
                            // The stored count defaults to 0, so the very first online tap takes
                            // the direct branch.
                            fileReMoreCount = loadPreferences("fileReMoreCount");
                            // Direct path: the counter becomes 1, so the next online more tap goes
                            // through an ad.
                            if (fileReMoreCount <= 0) {
                                fileReMoreCount++;
                                SavePreferences("fileReMoreCount", fileReMoreCount);
                                Intent intent = new Intent(context, Lal_MoreInfoActivity.class);
                                Bundle bundle = new Bundle();
                                // Passes the whole list, not just the tapped item, so
                                // Lal_MoreInfoActivity uses "pos" to find the file; the list
                                // elements must be serializable for the extra to be delivered.
                                bundle.putSerializable("ARRAYLIST", tempFileList);
                                intent.putExtra("BUNDLE", bundle);
                                intent.putExtra("pos", i);
                                intent.putExtra("doPosition", documentPosition);
                                context.startActivity(intent);
                            } else if (fileReMoreCount == 1) {
                                fileReMoreCount = 0;
                                SavePreferences("fileReMoreCount", fileReMoreCount);

                                // The click runs on the main thread, so this Handler posts back to
                                // it; the 1000 ms delay lets the progress dialog built below show
                                // first.
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        // The dialog exists by now, because it is created
                                        // synchronously right after this runnable is scheduled.
                                        dialog.dismiss();
                                        // A new ad object is built for each flow, with the
                                        // placement id read from string resources.
                                        FBinterstitialAd = new InterstitialAd(context, context.getResources().getString(R.string.interstitial_facebook));
                                        FBinterstitialAd.setAdListener(new InterstitialAdListener() {
                                            @Override
                                            public void onInterstitialDisplayed(Ad ad) {

                                            }

                                            // Navigation continues only after the user closes the
                                            // ad.
                                            @Override
                                            public void onInterstitialDismissed(Ad ad) {
                                                Intent intent = new Intent(context, Lal_MoreInfoActivity.class);
                                                Bundle bundle = new Bundle();
                                                bundle.putSerializable("ARRAYLIST", tempFileList);
                                                intent.putExtra("BUNDLE", bundle);
                                                intent.putExtra("pos", i);
                                                intent.putExtra("doPosition", documentPosition);
                                                context.startActivity(intent);
                                            }

                                            @Override
                                            public void onError(Ad ad, AdError adError) {
                                                // If the ad fails, adService.createInterstitial is
                                                // called and the activity still opens, so the tap is
                                                // never lost to an ad error.
                                                adService.createInterstitial(context);
                                                Intent intent = new Intent(context, Lal_MoreInfoActivity.class);
                                                Bundle bundle = new Bundle();
                                                bundle.putSerializable("ARRAYLIST", tempFileList);
                                                intent.putExtra("BUNDLE", bundle);
                                                intent.putExtra("pos", i);
                                                intent.putExtra("doPosition", documentPosition);
                                                context.startActivity(intent);
                                            }

                                            @Override
                                            public void onAdLoaded(Ad ad) {
                                                // Shows the ad as soon as it loads; until then the
                                                // dialog has already been dismissed and nothing is
                                                // on screen.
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

                                // Built after postDelayed returns but within the same click
                                // handler, so it is showing before the runnable fires.
                                dialog = new Dialog(context);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setContentView(R.layout.lal_custom_progressdialog);
                                dialog.getWindow().setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                // Neither the back key nor a tap outside can close it; only the
                                // delayed runnable dismisses it.
                                dialog.setCancelable(false);
                                dialog.setCanceledOnTouchOutside(false);
                                LinearLayout linearLayout = (LinearLayout) dialog.findViewById(R.id.linear1);
                                linearLayout.setVisibility(View.VISIBLE);
                                AVLoadingIndicatorView loadingView = (AVLoadingIndicatorView) dialog.findViewById(R.id.avi);
                                loadingView.smoothToShow();
                                dialog.show();

                            }

                        } else {
                            // Offline, no ad can load, so the activity opens at once with the same
                            // extras as the other paths.
                            Intent intent = new Intent(context, Lal_MoreInfoActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("ARRAYLIST", tempFileList);
                            intent.putExtra("BUNDLE", bundle);
                            intent.putExtra("pos", i);
                            intent.putExtra("doPosition", documentPosition);
                            context.startActivity(intent);

                        }

                    } catch (Exception e) {
                        // Any failure while starting the activity or building the dialog is
                        // printed and the tap is dropped.
                        e.printStackTrace();
                    }
                }
            });

            // Row tap, gated by its own counter "fileReCount" in the same alternating 0/1 pattern
            // as the more button.
            holder.lin_doc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (isOnline()) {
                            // Stored separately from "fileReMoreCount", so row taps and more taps
                            // alternate independently.
                            fileReCount = loadPreferences("fileReCount");
                            if (fileReCount <= 0) {
                                fileReCount++;
                                SavePreferences("fileReCount", fileReCount);
                                // First online row tap: the counter becomes 1 and the path goes to
                                // the caller at once.
                                onItemClick.onListClick(tempFileList.get(i).getFilepath());
                            } else if (fileReCount == 1) {
                                fileReCount = 0;
                                SavePreferences("fileReCount", fileReCount);

                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        dialog.dismiss();
                                        FBinterstitialAd = new InterstitialAd(context, context.getResources().getString(R.string.interstitial_facebook));
                                        FBinterstitialAd.setAdListener(new InterstitialAdListener() {
                                            @Override
                                            public void onInterstitialDisplayed(Ad ad) {

                                            }

                                            @Override
                                            public void onInterstitialDismissed(Ad ad) {
                                                // The path is looked up again when the ad closes,
                                                // from the list held at that moment and the
                                                // bind-time position.
                                                onItemClick.onListClick(tempFileList.get(i).getFilepath());
                                            }

                                            @Override
                                            public void onError(Ad ad, AdError adError) {
                                                adService.createInterstitial(context);
                                                // Ad failure still delivers the path, after asking
                                                // adService to prepare an interstitial.
                                                onItemClick.onListClick(tempFileList.get(i).getFilepath());
                                            }

                                            @Override
                                            public void onAdLoaded(Ad ad) {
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

                                dialog = new Dialog(context);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setContentView(R.layout.lal_custom_progressdialog);
                                dialog.getWindow().setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                dialog.setCancelable(false);
                                dialog.setCanceledOnTouchOutside(false);
                                LinearLayout linearLayout = (LinearLayout) dialog.findViewById(R.id.linear1);
                                linearLayout.setVisibility(View.VISIBLE);
                                AVLoadingIndicatorView loadingView = (AVLoadingIndicatorView) dialog.findViewById(R.id.avi);
                                loadingView.smoothToShow();
                                dialog.show();

                            }

                        } else {
                            // Offline row taps skip the counter entirely, so its stored value
                            // stays as it was.
                            onItemClick.onListClick(tempFileList.get(i).getFilepath());

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Looks up the row's views once per holder, so each bind only sets their content.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv_logo, ivMore;
        public TextView tv_file_name, tv_file_size, tv_file_date;
        public LinearLayout lin_doc;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_logo = (ImageView) itemView.findViewById(R.id.iv_logo);
            tv_file_name = (TextView) itemView.findViewById(R.id.tv_file_name);
            tv_file_size = (TextView) itemView.findViewById(R.id.tv_file_size);
            tv_file_date = (TextView) itemView.findViewById(R.id.tv_file_date);
            ivMore = (ImageView) itemView.findViewById(R.id.ivMore);
            lin_doc = (LinearLayout) itemView.findViewById(R.id.lin_doc);
        }
    }

    /**
     * Receives the full path of a tapped row, either at once or after an interstitial closes.
     */
    public interface OnItemClick {
        void onListClick(String filepath);
    }

    /**
     * Each key gets its own preferences file, named after the key and holding one int under that
     * same key; commit writes synchronously before the tap continues.
     */
    private void SavePreferences(String key, int value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * Returns 0 when nothing has been saved yet under the key.
     */
    private int loadPreferences(String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        return sharedPreferences.getInt(key, 0);
    }

    /**
     * Counts as online only with an active network that reports both connected and available; with
     * no active network, getActiveNetworkInfo returns null and the result is false.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected() && netInfo.isAvailable();
    }
}
