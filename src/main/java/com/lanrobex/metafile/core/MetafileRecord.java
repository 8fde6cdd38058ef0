package com.lanrobex.metafile.core;

/** One record of a metafile, drawn in order into a RenderContext. */
public interface MetafileRecord {

    void render(RenderContext context);
}
