/*
 * Supplies the nine tiles of the home grid, each showing an icon, a background colour and the
 * count that Lal_HomeFragment keeps in its static counters for that position. Positions 0 to 8 map
 * in a fixed order to all, pdf, doc, txt, xls, ppt, zip, rar and apk, and that order must match
 * the image and colour lists passed in. A tap goes through openCategory, which starts Lal_PdfFile
 * with the position as its "key" extra when that type has files. While the device is online, a
 * counter kept in SharedPreferences makes every second tap first show a progress dialog and then a
 * Facebook interstitial, and the category opens once the ad is dismissed or fails.
 */
package com.nortalix.alldocument.opener;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

public class Lal_HomeAdapter extends RecyclerView.Adapter<Lal_HomeAdapter.HomeViewHolder> {

    /**
     * Used only when the interstitial reports an error, to call createInterstitial before the
     * category opens.
     */
    Lal_AdService adService = new Lal_AdService();
    /**
     * Working copy of the tap counter; the value that counts is reloaded from SharedPreferences on
     * each tap, so it persists across adapters and app restarts, and this code only ever stores 0
     * or 1.
     */
    int homeAdCount = 0;
    Context mcontext;
    /**
     * Overwritten on every bind, so it refers to whichever tile was bound last, not to the one
     * that was tapped.
     */
    HomeViewHolder categoryViewHolder;
    /**
     * Resource ids indexed by position; like FunctionColor it needs at least nine entries, because
     * getItemCount reports 9 and binding calls get(i).
     */
    ArrayList<Integer> FunctionImage;
    ArrayList<Integer> FunctionColor;
    /**
     * Assigned synchronously on the tap, before the delayed runnable that dismisses it runs.
     */
    Dialog dialog;

    /**
     * Replaced with a new instance on each ad tap; its listener shows it as soon as it has loaded.
     */
    public InterstitialAd FBinterstitialAd;

    /**
     * The lists are stored by reference, so later changes to them by the caller show up on the
     * next bind.
     */
    public Lal_HomeAdapter(Context mcontext, ArrayList<Integer> FunctionImage, ArrayList<Integer> FunctionColor) {
        this.mcontext = mcontext;
        this.FunctionImage = FunctionImage;
        this.FunctionColor = FunctionColor;
    }

    @Override
    public HomeViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new HomeViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.lal_view_home_category, null));
    }

    /**
     * Sets colour and icon from the lists, writes the counter for the position as text and
     * attaches a click handler that captures the position; any exception, such as a list shorter
     * than nine, is printed and the tile stays partly bound.
     */
    @Override
    public void onBindViewHolder(HomeViewHolder categoryViewHolder, final int i) {
        try {
            this.categoryViewHolder = categoryViewHolder;
            this.categoryViewHolder.textView.setBackgroundResource(FunctionColor.get(i));
            this.categoryViewHolder.imageView.setImageResource(FunctionImage.get(i));

            // The count is read at bind time; the fragment calls notifyDataSetChanged after each
            // scan so these texts pick up new values.
            if (i == 0) {
                this.categoryViewHolder.textView.setText(String.valueOf(Lal_HomeFragment.counter_all));
            }

            if (i == 1) {
                this.categoryViewHolder.textView.setText(String.valueOf(Lal_HomeFragment.counter_pdf));
            }

            if (i == 2) {
                this.categoryViewHolder.textView.setText(String.valueOf(Lal_HomeFragment.counter_doc));
            }
            if (i == 3) {
                this.categoryViewHolder.textView.setText(String.valueOf(Lal_HomeFragment.counter_txt));
            }
            if (i == 4) {
                this.categoryViewHolder.textView.setText(String.valueOf(Lal_HomeFragment.counter_xls));
            }
            if (i == 5) {
                this.categoryViewHolder.textView.setText(String.valueOf(Lal_HomeFragment.counter_ppt));
            }
            if (i == 6) {
                this.categoryViewHolder.textView.setText(String.valueOf(Lal_HomeFragment.counter_zip));
            }
            if (i == 7) {
                this.categoryViewHolder.textView.setText(String.valueOf(Lal_HomeFragment.counter_rar));
            }
            if (i == 8) {
                this.categoryViewHolder.textView.setText(String.valueOf(Lal_HomeFragment.counter_apk));
            }

            this.categoryViewHolder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Offline taps skip the ad logic entirely and open the category at once.
                    if (isOnline()) {
                        // Example: the first online tap reads 0, stores 1 and opens directly; the
                        // second reads 1, stores 0 and takes the ad path; the third reads 0 again.
                        homeAdCount = loadPreferences("homeAdCount");
                        if (homeAdCount <= 0) {
                            homeAdCount++;
                            SavePreferences("homeAdCount", homeAdCount);
                            openCategory(i);
                        } else if (homeAdCount == 1) {
                            homeAdCount = 0;
                            SavePreferences("homeAdCount", homeAdCount);

                            // The runnable runs on the main thread after 1000 ms, by which time
                            // the dialog built below is assigned and showing.
                            new Handler().postDelayed(
                                    new Runnable() {
                                        public void run() {
                                            dialog.dismiss();

                                            FBinterstitialAd = new InterstitialAd(mcontext, mcontext.getResources().getString(R.string.interstitial_facebook));
                                            FBinterstitialAd.setAdListener(new InterstitialAdListener() {
                                                @Override
                                                public void onInterstitialDisplayed(Ad ad) {
                                                    // Interstitial displayed callback
                                                }

                                                @Override
                                                public void onInterstitialDismissed(Ad ad) {

                                                    // On the ad path the category opens only after the
                                                    // user closes the ad.
                                                    openCategory(i);
                                                }

                                                @Override
                                                public void onError(Ad ad, AdError adError) {
                                                    // A load failure still opens the category, so the
                                                    // tap is not lost.
                                                    adService.createInterstitial(mcontext);
                                                    openCategory(i);
                                                }

                                                @Override
                                                public void onAdLoaded(Ad ad) {
                                                    // Shown as soon as it loads, with no further
                                                    // condition.
                                                    FBinterstitialAd.show();
                                                }

                                                @Override
                                                public void onAdClicked(Ad ad) {
                                                    // Ad clicked callback
                                                }

                                                @Override
                                                public void onLoggingImpression(Ad ad) {
                                                    // Ad impression logged callback
                                                }
                                            });

                                            // Loading is asynchronous; one of the listener
                                            // callbacks above continues the flow.
                                            FBinterstitialAd.loadAd();

                                        }
                                    }, 1000);

                            // The dialog cannot be cancelled by back or outside touches, so it
                            // blocks further taps until the runnable dismisses it.
                            dialog = new Dialog(mcontext);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.lal_custom_progressdialog);
                            dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            dialog.setCancelable(false);
                            dialog.setCanceledOnTouchOutside(false);
                            LinearLayout linearLayout = (LinearLayout) dialog.findViewById(R.id.linear1);
                            linearLayout.setVisibility(View.VISIBLE);

                            AVLoadingIndicatorView avi = (AVLoadingIndicatorView) dialog.findViewById(R.id.avi);
                            avi.smoothToShow();

                            dialog.show();

                        }
                    } else {
                        openCategory(i);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when an active network exists and reports itself both connected and available;
     * getActiveNetworkInfo returns null when there is no active network.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) mcontext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected() && netInfo.isAvailable()) {
            return true;
        }
        return false;
    }

    /**
     * Each key gets its own preferences file named after the key, holding one int under that same
     * key; commit writes synchronously on the calling thread.
     */
    private void SavePreferences(String key, int value) {
        SharedPreferences sharedPreferences = mcontext.getSharedPreferences(key, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * Returns 0 for a key never saved, so the first tap after install is treated as counter 0.
     */
    private int loadPreferences(String key) {
        SharedPreferences sharedPreferences = mcontext.getSharedPreferences(key, Context.MODE_PRIVATE);
        return sharedPreferences.getInt(key, 0);
    }


    /**
     * Each branch checks the counter for its position: above zero starts Lal_PdfFile with "key"
     * set to the position, so the opened screen receives only the number; zero shows a toast.
     * Positions outside 0 to 8 do nothing.
     */
    public void openCategory(int i) {

        try {
            if (i == 0) {
                if (Lal_HomeFragment.counter_all > 0) {
                    Intent PdfIntent = new Intent(mcontext, Lal_PdfFile.class);
                    PdfIntent.putExtra("key", i);
                    mcontext.startActivity(PdfIntent);

                } else {
                    Toast.makeText(mcontext, "No File Found..", Toast.LENGTH_LONG).show();
                }

            }

            if (i == 1) {

                if (Lal_HomeFragment.counter_pdf > 0) {
                    Intent PdfIntent = new Intent(mcontext, Lal_PdfFile.class);
                    PdfIntent.putExtra("key", i);
                    mcontext.startActivity(PdfIntent);

                } else {
                    Toast.makeText(mcontext, "No File Found..", Toast.LENGTH_LONG).show();
                }

            }
            if (i == 2) {
                if (Lal_HomeFragment.counter_doc > 0) {
                    Intent PdfIntent = new Intent(mcontext, Lal_PdfFile.class);
                    PdfIntent.putExtra("key", i);
                    mcontext.startActivity(PdfIntent);
                } else {
                    Toast.makeText(mcontext, "No File Found..", Toast.LENGTH_LONG).show();
                }

            }
            if (i == 3) {

                if (Lal_HomeFragment.counter_txt > 0) {
                    Intent PdfIntent = new Intent(mcontext, Lal_PdfFile.class);
                    PdfIntent.putExtra("key", i);
                    mcontext.startActivity(PdfIntent);
                } else {
                    Toast.makeText(mcontext, "No File Found..", Toast.LENGTH_LONG).show();
                }

            }
            if (i == 4) {

                if (Lal_HomeFragment.counter_xls > 0) {
                    Intent PdfIntent = new Intent(mcontext, Lal_PdfFile.class);
                    PdfIntent.putExtra("key", i);
                    mcontext.startActivity(PdfIntent);
                } else {
                    Toast.makeText(mcontext, "No File Found..", Toast.LENGTH_LONG).show();
                }

            }
            if (i == 5) {

                if (Lal_HomeFragment.counter_ppt > 0) {
                    Intent PdfIntent = new Intent(mcontext, Lal_PdfFile.class);
                    PdfIntent.putExtra("key", i);
                    mcontext.startActivity(PdfIntent);
                } else {
                    Toast.makeText(mcontext, "No File Found..", Toast.LENGTH_LONG).show();
                }

            }
            if (i == 6) {

                if (Lal_HomeFragment.counter_zip > 0) {
                    Intent PdfIntent = new Intent(mcontext, Lal_PdfFile.class);
                    PdfIntent.putExtra("key", i);
                    mcontext.startActivity(PdfIntent);
                } else {
                    Toast.makeText(mcontext, "No File Found..", Toast.LENGTH_LONG).show();
                }

            }
            if (i == 7) {
                if (Lal_HomeFragment.counter_rar > 0) {
                    Intent PdfIntent = new Intent(mcontext, Lal_PdfFile.class);
                    PdfIntent.putExtra("key", i);
                    mcontext.startActivity(PdfIntent);
                } else {
                    Toast.makeText(mcontext, "No File Found..", Toast.LENGTH_LONG).show();
                }

            }
            if (i == 8) {

                if (Lal_HomeFragment.counter_apk > 0) {
                    Intent PdfIntent = new Intent(mcontext, Lal_PdfFile.class);
                    PdfIntent.putExtra("key", i);
                    mcontext.startActivity(PdfIntent);
                } else {
                    Toast.makeText(mcontext, "No File Found..", Toast.LENGTH_LONG).show();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Fixed at nine, one tile per entry of the fragment's color and image arrays.
        return 9;
    }

    /**
     * Looks up the three views once per holder so binding does not search the layout again.
     */
    public class HomeViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;
        public ImageView imageView;
        public CardView cardview;
        public RelativeLayout relativeLayout;

        public HomeViewHolder(View view) {
            super(view);
            textView = (TextView) view.findViewById(R.id.file_count);
            imageView = (ImageView) view.findViewById(R.id.file_img);
            relativeLayout = (RelativeLayout) view.findViewById(R.id.rel);

        }
    }

}
