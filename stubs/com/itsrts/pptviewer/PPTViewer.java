package com.itsrts.pptviewer;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.LinearLayout;

/**
 * Stand-in for the PPTViewer library, which no registry serves: a slide area above a row of
 * previous, next, zoom in, zoom out and settings buttons, whose images come from the setters.
 */
public class PPTViewer extends LinearLayout {
    private final ImageButton prev;
    private final ImageButton next;
    private final ImageButton zoomin;
    private final ImageButton zoomout;
    private final ImageButton settings;

    public PPTViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout buttons = new LinearLayout(context);
        prev = addButton(buttons);
        next = addButton(buttons);
        zoomin = addButton(buttons);
        zoomout = addButton(buttons);
        settings = addButton(buttons);
        addView(buttons, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private ImageButton addButton(LinearLayout row) {
        ImageButton button = new ImageButton(getContext());
        row.addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    public PPTViewer setNext_img(int resId) {
        next.setImageResource(resId);
        return this;
    }

    public PPTViewer setPrev_img(int resId) {
        prev.setImageResource(resId);
        return this;
    }

    public PPTViewer setSettings_img(int resId) {
        settings.setImageResource(resId);
        return this;
    }

    public PPTViewer setZoomin_img(int resId) {
        zoomin.setImageResource(resId);
        return this;
    }

    public PPTViewer setZoomout_img(int resId) {
        zoomout.setImageResource(resId);
        return this;
    }

    public void loadPPT(Activity activity, String path) {
        throw new UnsupportedOperationException("slides are not drawn yet: " + path);
    }
}
