package com.lanrobex.metafile.options;

import android.graphics.Bitmap;

/**
 * How a metafile is rendered: the bitmap's config, and a flag that stops a render under way
 * (it may be set from another thread).
 */
public class RenderOptions {

    private final Bitmap.Config bitmapConfig;

    private volatile boolean cancelled;

    public RenderOptions(Bitmap.Config bitmapConfig) {
        this.bitmapConfig = bitmapConfig;
    }

    public Bitmap.Config getBitmapConfig() {
        return bitmapConfig;
    }

    /** Stops the render: no more records are read or drawn. */
    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
