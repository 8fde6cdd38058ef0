package com.itsrts.pptviewer;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanrobex.office.powerpoint.model.document.DocumentContext;
import com.lanrobex.office.powerpoint.view.SlideView;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for the PPTViewer library, which no registry serves: the slides, drawn by the office
 * engine (com.lanrobex.office), above a row of previous, next, zoom in, zoom out and settings
 * buttons, whose images come from the setters.
 */
public class PPTViewer extends LinearLayout {
    private static final float ZOOM_STEP = 1.25F;

    private final SlideView slides;
    private final ImageButton prev;
    private final ImageButton next;
    private final ImageButton zoomin;
    private final ImageButton zoomout;
    private final ImageButton settings;

    public PPTViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        slides = new SlideView(context);
        addView(slides, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout buttons = new LinearLayout(context);
        prev = addButton(buttons);
        next = addButton(buttons);
        zoomin = addButton(buttons);
        zoomout = addButton(buttons);
        settings = addButton(buttons);
        addView(buttons, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        prev.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                slides.showSlide(slides.getSlideIndex() - 1);
            }
        });
        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                slides.showSlide(slides.getSlideIndex() + 1);
            }
        });
        zoomin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                slides.setZoom(slides.getZoom() * ZOOM_STEP);
            }
        });
        zoomout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                slides.setZoom(slides.getZoom() / ZOOM_STEP);
            }
        });
    }

    private ImageButton addButton(LinearLayout row) {
        ImageButton button = new ImageButton(getContext());
        button.setScaleType(ImageView.ScaleType.FIT_CENTER);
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

    /**
     * Reads the presentation on the calling thread, so a file the engine can't read throws here,
     * then shows its first slide on the UI thread.
     */
    public void loadPPT(Activity activity, String path) throws IOException {
        final DocumentContext document = DocumentContext.open(new File(path));
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                slides.setDocument(document);
            }
        });
    }
}
