package com.lanrobex.metafile.emf;

import com.lanrobex.metafile.core.RecordReader;
import com.lanrobex.metafile.core.RenderContext;
import com.lanrobex.metafile.options.RenderOptions;

/**
 * Draws an EMF's records. Its mapping starts at GDI's (a logical unit to a device unit, in the
 * header's device bounds); created objects take the index their record gives, and an index with
 * the high bit set selects a stock object.
 */
public class EmfRenderer extends RenderContext {

    /** WHITE_BRUSH, LTGRAY_BRUSH, GRAY_BRUSH, DKGRAY_BRUSH and BLACK_BRUSH, stock objects 0 to 4. */
    private static final int[] STOCK_BRUSHES = {0xffffff, 0xc0c0c0, 0x808080, 0x404040, 0};

    public EmfRenderer(RecordReader reader, RenderOptions options) {
        super(reader, options);
    }

    @Override
    protected void selectObject(int index) {
        if (index >= 0) {
            super.selectObject(index);
            return;
        }
        int stock = index & 0x7fffffff;
        if (stock < STOCK_BRUSHES.length)
            select(brush(BS_SOLID, STOCK_BRUSHES[stock]));
        else if (stock == 5) // NULL_BRUSH
            select(brush(BS_NULL, 0));
        else if (stock <= 8) // WHITE_PEN, BLACK_PEN, NULL_PEN
            select(pen(stock == 8 ? PS_NULL : PS_SOLID, 0, stock == 6 ? 0xffffff : 0));
        else if (stock >= 10 && stock <= 17) // the stock fonts
            select(font(0, 400, false, false, false, null));
    }
}
