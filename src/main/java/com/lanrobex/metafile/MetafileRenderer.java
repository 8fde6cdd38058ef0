/*
 * Detects whether a stream holds an EMF or WMF metafile, builds the matching record reader and
 * reads the header in the constructor, then draws the records onto a new bitmap in render.
 * Rendering runs in two phases. First it reads records into the records list until an EOF record,
 * a null, a read error or cancellation stops it. Only then does each record draw itself through a
 * WMF or EMF render context that has been given the header bounds, the extent and the bitmap.
 */
package com.lanrobex.metafile;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Log;

import com.lanrobex.metafile.core.EofRecord;
import com.lanrobex.metafile.core.MetafileHeader;
import com.lanrobex.metafile.core.RecordReader;
import com.lanrobex.metafile.core.RenderContext;
import com.lanrobex.metafile.core.MetafileRecord;
import com.lanrobex.metafile.options.RenderOptions;
import com.lanrobex.metafile.emf.EmfRecordReader;
import com.lanrobex.metafile.emf.EmfRenderer;
import com.lanrobex.metafile.wmf.WmfRecordReader;
import com.lanrobex.metafile.wmf.WmfRenderer;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public final class MetafileRenderer {

    protected RecordReader reader;

    protected RenderOptions options;

    private boolean isWmf;

    private boolean legacyHeader = false;

    protected RenderContext renderer;

    MetafileHeader header = null;

    protected ArrayList<MetafileRecord> records = new ArrayList<>();

    public MetafileRenderer(InputStream in) {
        if (in == null)
            throw new IllegalArgumentException();
        in = new BufferedInputStream(in, 8192);
        try {
            // The first four bytes tell an EMF header record, a placeable WMF key
            // or a standard WMF header (of a memory or a disk metafile) apart
            isWmf = false;
            // read() returns -1 at end of stream, so input shorter than four bytes matches no
            // signature and is rejected; the four bytes are consumed, so the reader receives the
            // stream positioned just after them.
            long r0 = in.read();
            long r1 = in.read();
            long r2 = in.read();
            long r3 = in.read();
            if ((r0 == 0x01) && (r1 == 0x00) && (r2 == 0x00) && (r3 == 0x00))
                isWmf = false;
            else if ((r0 == 0xd7) && (r1 == 0xcd) && (r2 == 0xc6) && (r3 == 0x9a))
                isWmf = true;
            else if ((r0 == 0x01 || r0 == 0x02) && (r1 == 0x00) && (r2 == 0x09) && (r3 == 0x00)) {
                isWmf = true;
                // Only the standard-header case sets legacyHeader; the placeable-key case leaves
                // it false.
                legacyHeader = true;
            } else {
                throw new IllegalArgumentException("File not EMF or WMF!");
            }
            if (isWmf) {
                reader = new WmfRecordReader(in);
                ((WmfRecordReader) reader).setLegacyHeader(legacyHeader);
            } else {
                reader = new EmfRecordReader(in);
            }
            header = reader.readHeader();

        } catch (IOException e) {
            throw new IllegalArgumentException("Cannot read from stream", e);
        }
    }

    /**
     * Without options the bitmap uses ARGB_4444.
     */
    private Bitmap.Config getConfig() {
        if (options == null)
            return Bitmap.Config.ARGB_4444;
        else
            return options.getBitmapConfig();
    }

    private Rect getBounds() {
        return header.getBounds();
    }

    public final Bitmap render(int width, int height, RenderOptions options) {
        try {
            this.options = options;
            final Bitmap.Config config;
            final Bitmap bitmap;
            // If either size is zero or negative, both come from the header bounds: render(0, 600,
            // o) with 800x400 bounds gives an 800x400 bitmap.
            if (!(width > 0 && height > 0)) {
                config = getConfig();
                width = getBounds().width();
                height = getBounds().height();

            } else {
                config = getConfig();
            }
            bitmap = Bitmap.createBitmap(width, height, config);

            if (isWmf)
                renderer = new WmfRenderer(reader, this.options);
            else
                renderer = new EmfRenderer(reader, this.options);
            // A zero or negative bounds width is reported to the context before the bounds are set
            // on it.
            if (header.getBounds().width() <= 0) {
                renderer.handleEmptyBounds();
            }
            renderer.setBounds(header.getBounds());
            renderer.setExtent(header.getExtent());
            renderer.setBitmap(bitmap);

            MetafileRecord r;
            try {
                int counter = 0;
                r = reader.readRecord();
                // Each record, the EOF record included, is kept before any test; counter is
                // checked before it grows, so cancellation is looked at after the 1st, 31st, 61st
                // record and so on, and records read up to that point are still drawn.
                while (true) {
                    records.add(r);
                    if (r instanceof EofRecord)
                        break;
                    // Every 30 records, stop reading if rendering was cancelled
                    if (counter % 30 == 0 && this.options != null && this.options.isCancelled())
                        break;
                    counter++;
                    if ((r = reader.readRecord()) == null)
                        break;
                }
            } catch (IOException e) {
                // A file cut off or damaged mid-record still shows the records read before it
                Log.e("MAIN", e.getMessage(), e);
            }

            // Drawing starts only after reading has stopped, in the order the records were read.
            for (MetafileRecord record : records) {
                record.render(renderer);
            }

            return bitmap;
        } catch (IOException e) {
            // An IOException escaping the drawing phase is rethrown as IllegalArgumentException,
            // like read failures in the constructor.
            throw new IllegalArgumentException("Cannot read from stream", e);
        }
    }
}
