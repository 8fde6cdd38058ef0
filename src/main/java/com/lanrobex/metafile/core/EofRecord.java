package com.lanrobex.metafile.core;

/** The end of a metafile's records (also given at the end of the stream). */
public final class EofRecord implements MetafileRecord {

    @Override
    public void render(RenderContext context) {
    }
}
