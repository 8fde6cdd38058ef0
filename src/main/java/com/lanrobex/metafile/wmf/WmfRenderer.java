package com.lanrobex.metafile.wmf;

import android.graphics.Rect;

import com.lanrobex.metafile.core.RecordReader;
import com.lanrobex.metafile.core.RenderContext;
import com.lanrobex.metafile.options.RenderOptions;

/**
 * Draws a WMF's records. Its window and viewport start as its bounds, so a window its records
 * set is mapped onto the bounds; created objects take the lowest free index of the table.
 */
public class WmfRenderer extends RenderContext {

    public WmfRenderer(RecordReader reader, RenderOptions options) {
        super(reader, options);
    }

    @Override
    protected void initMapping(Rect bounds) {
        windowOrg.set(bounds.left, bounds.top);
        windowExt.set(bounds.width(), bounds.height());
        viewportOrg.set(windowOrg);
        viewportExt.set(windowExt);
    }

    @Override
    protected void addObject(int index, GdiObject object) {
        int free = 0;
        while (objects.containsKey(free))
            free++;
        objects.put(free, object);
    }
}
