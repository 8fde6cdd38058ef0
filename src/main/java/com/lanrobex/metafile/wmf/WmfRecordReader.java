package com.lanrobex.metafile.wmf;

import android.graphics.Point;
import android.graphics.Rect;

import com.lanrobex.metafile.core.EofRecord;
import com.lanrobex.metafile.core.GdiRecord;
import com.lanrobex.metafile.core.MetafileHeader;
import com.lanrobex.metafile.core.MetafileRecord;
import com.lanrobex.metafile.core.RecordReader;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;

/**
 * Reads a WMF (MS-WMF) from its fifth byte on: the placeable header's key, or the first four
 * bytes of the standard header, have been read. A record's offsets below count from the end of
 * its size and function; its points give y before x.
 */
public class WmfRecordReader extends RecordReader {

    private static final int META_EOF = 0x0000, META_SELECTOBJECT = 0x012D,
            META_DELETEOBJECT = 0x01F0, META_SETWINDOWORG = 0x020B, META_SETWINDOWEXT = 0x020C,
            META_SETVIEWPORTORG = 0x020D, META_SETVIEWPORTEXT = 0x020E, META_LINETO = 0x0213,
            META_MOVETO = 0x0214, META_CREATEPENINDIRECT = 0x02FA,
            META_CREATEFONTINDIRECT = 0x02FB, META_CREATEBRUSHINDIRECT = 0x02FC,
            META_POLYGON = 0x0324, META_POLYLINE = 0x0325, META_ELLIPSE = 0x0418,
            META_RECTANGLE = 0x041B, META_TEXTOUT = 0x0521, META_EXTTEXTOUT = 0x0A32;

    private static final int ETO_OPAQUE = 0x0002, ETO_CLIPPED = 0x0004;

    private static final Charset ANSI = Charset.forName("windows-1252");

    private boolean legacyHeader;

    public WmfRecordReader(InputStream in) {
        super(in);
    }

    /** True when the stream holds only the standard header, which gives no bounds. */
    public void setLegacyHeader(boolean legacyHeader) {
        this.legacyHeader = legacyHeader;
    }

    @Override
    public MetafileHeader readHeader() throws IOException {
        Rect bounds = new Rect();
        if (!legacyHeader) {
            // the placeable header's handle, bounding box (logical units), units per inch,
            // reserved and checksum; then the standard header's type and size
            ByteBuffer p = readFully(22);
            bounds.set(p.getShort(2), p.getShort(4), p.getShort(6), p.getShort(8));
        }
        // the rest of the standard header: version, size, objects, largest record, members
        readFully(14);
        return new MetafileHeader(bounds, new Point(bounds.width(), bounds.height()));
    }

    @Override
    public MetafileRecord readRecord() throws IOException {
        while (true) {
            ByteBuffer h = read(6);
            if (h == null)
                return new EofRecord();
            long words = h.getInt() & 0xffffffffL;
            int function = h.getShort() & 0xffff;
            if (words < 3 || words > Integer.MAX_VALUE / 2)
                throw new IOException("Bad WMF record size " + words);
            ByteBuffer b = readFully((int) words * 2 - 6);
            switch (function) {
                case META_EOF:
                    return new EofRecord();
                case META_SETWINDOWORG:
                    return point(GdiRecord.WINDOW_ORG, b);
                case META_SETWINDOWEXT:
                    return point(GdiRecord.WINDOW_EXT, b);
                case META_SETVIEWPORTORG:
                    return point(GdiRecord.VIEWPORT_ORG, b);
                case META_SETVIEWPORTEXT:
                    return point(GdiRecord.VIEWPORT_EXT, b);
                case META_MOVETO:
                    return point(GdiRecord.MOVE_TO, b);
                case META_LINETO:
                    return point(GdiRecord.LINE_TO, b);
                case META_RECTANGLE:
                case META_ELLIPSE:
                    // bottom, right, top, left
                    return new GdiRecord(function == META_RECTANGLE ? GdiRecord.RECTANGLE : GdiRecord.ELLIPSE,
                            b.getShort(6), b.getShort(4), b.getShort(2), b.getShort(0));
                case META_POLYGON:
                case META_POLYLINE:
                    return new GdiRecord(function == META_POLYGON ? GdiRecord.POLYGON : GdiRecord.POLYLINE,
                            points(b, b.getShort(), true));
                case META_CREATEPENINDIRECT:
                    // style, width (x; y is unused), colour
                    return new GdiRecord(GdiRecord.CREATE_PEN, -1, b.getShort(0) & 0xffff, b.getShort(2), b.getInt(6));
                case META_CREATEBRUSHINDIRECT:
                    // style, colour, hatch
                    return new GdiRecord(GdiRecord.CREATE_BRUSH, -1, b.getShort(0) & 0xffff, b.getInt(2));
                case META_CREATEFONTINDIRECT:
                    // height, width, escapement, orientation, weight, italic, underline,
                    // strike-out, five more bytes, the face name (up to 32 bytes)
                    return new GdiRecord(GdiRecord.CREATE_FONT, ansi(b, 18, Math.min(32, b.limit() - 18)), -1,
                            b.getShort(0), b.getShort(8), b.get(10), b.get(11), b.get(12));
                case META_SELECTOBJECT:
                    return new GdiRecord(GdiRecord.SELECT_OBJECT, b.getShort(0) & 0xffff);
                case META_DELETEOBJECT:
                    return new GdiRecord(GdiRecord.DELETE_OBJECT, b.getShort(0) & 0xffff);
                case META_TEXTOUT: {
                    // the length, the string (padded to a word), y, x
                    int n = b.getShort(0), at = 2 + (n + 1) / 2 * 2;
                    return new GdiRecord(GdiRecord.TEXT_OUT, ansi(b, 2, n), b.getShort(at + 2), b.getShort(at));
                }
                case META_EXTTEXTOUT: {
                    // y, x, the length, the options, a rectangle when clipped or opaque, the string
                    int n = b.getShort(4), at = (b.getShort(6) & (ETO_OPAQUE | ETO_CLIPPED)) != 0 ? 16 : 8;
                    return new GdiRecord(GdiRecord.TEXT_OUT, ansi(b, at, n), b.getShort(2), b.getShort(0));
                }
            }
        }
    }

    private static GdiRecord point(int op, ByteBuffer b) {
        return new GdiRecord(op, b.getShort(2), b.getShort(0));
    }

    /** Up to count bytes of ANSI text from offset, ended early by a NUL. */
    private static String ansi(ByteBuffer b, int offset, int count) {
        int n = 0;
        while (n < count && b.get(offset + n) != 0)
            n++;
        return new String(b.array(), offset, n, ANSI);
    }
}
