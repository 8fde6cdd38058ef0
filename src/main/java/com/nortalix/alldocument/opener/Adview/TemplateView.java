package com.nortalix.alldocument.opener.Adview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the native ad template: ads are a service that is not rebuilt here, so this is an
 * empty frame that Lal_AdService hides.
 */
public class TemplateView extends FrameLayout {

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
