package com.nortalix.alldocument.opener.Ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nortalix.alldocument.opener.Adview.TemplateView;
import com.wang.avi.AVLoadingIndicatorView;

/**
 * Stand-in for the app's ad service: ads are a service that is not rebuilt here. No ad is shown;
 * each ad area and its loading view are hidden.
 */
public class Lal_AdService {

    public void nativeBannerAds(Activity activity, RelativeLayout container, TemplateView template, AVLoadingIndicatorView loading, LinearLayout line) {
        hide(container, template, loading, line);
    }

    public void rect_adservice(Activity activity, LinearLayout container, TemplateView template, AVLoadingIndicatorView loading, RelativeLayout frame) {
        hide(container, template, loading, frame);
    }

    public void createInterstitial(Context context) {
    }

    private static void hide(View... views) {
        for (View view : views) {
            view.setVisibility(View.GONE);
        }
    }
}
