package com.lanrobex.metafile.core;

import android.graphics.Point;
import android.graphics.Rect;

/**
 * What a reader takes from a metafile's header: the picture's bounds in the units its records
 * are mapped to (EMF device units, WMF logical units), empty when the header has none, and its
 * extent, the size of its frame in those units.
 */
public final class MetafileHeader {

    private final Rect bounds;

    private final Point extent;

    public MetafileHeader(Rect bounds, Point extent) {
        this.bounds = bounds;
        this.extent = extent;
    }

    public Rect getBounds() {
        return bounds;
    }

    public Point getExtent() {
        return extent;
    }
}
