package com.lanrobex.metafile.emf;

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

/**
 * Reads an EMF (MS-EMF) from its fifth byte on: the header record's type has been read. A
 * record's offsets below count from the end of its type and size.
 */
public class EmfRecordReader extends RecordReader {

    private static final int EMR_POLYGON = 3, EMR_POLYLINE = 4, EMR_SETWINDOWEXTEX = 9,
            EMR_SETWINDOWORGEX = 10, EMR_SETVIEWPORTEXTEX = 11, EMR_SETVIEWPORTORGEX = 12,
            EMR_EOF = 14, EMR_MOVETOEX = 27, EMR_SELECTOBJECT = 37, EMR_CREATEPEN = 38,
            EMR_CREATEBRUSHINDIRECT = 39, EMR_DELETEOBJECT = 40, EMR_ELLIPSE = 42,
            EMR_RECTANGLE = 43, EMR_LINETO = 54, EMR_EXTCREATEFONTINDIRECTW = 82,
            EMR_EXTTEXTOUTW = 84, EMR_POLYGON16 = 86, EMR_POLYLINE16 = 87;

    private static final int SIGNATURE = 0x464D4520; // " EMF"

    public EmfRecordReader(InputStream in) {
        super(in);
    }

    @Override
    public MetafileHeader readHeader() throws IOException {
        int size = readFully(4).getInt();
        if (size < 88)
            throw new IOException("Bad EMF header size " + size);
        ByteBuffer h = readFully(size - 8);
        if (h.getInt(32) != SIGNATURE)
            throw new IOException("No EMF signature");
        // rclBounds: device units, inclusive
        Rect bounds = new Rect(h.getInt(0), h.getInt(4), h.getInt(8) + 1, h.getInt(12) + 1);
        // rclFrame (0.01 mm) in device units: szlDevice pixels span szlMillimeters
        Point extent = new Point();
        if (h.getInt(72) > 0 && h.getInt(76) > 0)
            extent.set(Math.round((h.getInt(24) - h.getInt(16)) * h.getInt(64) / (100f * h.getInt(72))),
                    Math.round((h.getInt(28) - h.getInt(20)) * h.getInt(68) / (100f * h.getInt(76))));
        return new MetafileHeader(bounds, extent);
    }

    @Override
    public MetafileRecord readRecord() throws IOException {
        while (true) {
            ByteBuffer h = read(8);
            if (h == null)
                return new EofRecord();
            int type = h.getInt(), size = h.getInt();
            if (size < 8 || size % 4 != 0)
                throw new IOException("Bad EMF record size " + size);
            ByteBuffer b = readFully(size - 8);
            switch (type) {
                case EMR_EOF:
                    return new EofRecord();
                case EMR_SETWINDOWORGEX:
                    return new GdiRecord(GdiRecord.WINDOW_ORG, b.getInt(), b.getInt());
                case EMR_SETWINDOWEXTEX:
                    return new GdiRecord(GdiRecord.WINDOW_EXT, b.getInt(), b.getInt());
                case EMR_SETVIEWPORTORGEX:
                    return new GdiRecord(GdiRecord.VIEWPORT_ORG, b.getInt(), b.getInt());
                case EMR_SETVIEWPORTEXTEX:
                    return new GdiRecord(GdiRecord.VIEWPORT_EXT, b.getInt(), b.getInt());
                case EMR_MOVETOEX:
                    return new GdiRecord(GdiRecord.MOVE_TO, b.getInt(), b.getInt());
                case EMR_LINETO:
                    return new GdiRecord(GdiRecord.LINE_TO, b.getInt(), b.getInt());
                case EMR_RECTANGLE:
                    return new GdiRecord(GdiRecord.RECTANGLE, b.getInt(), b.getInt(), b.getInt(), b.getInt());
                case EMR_ELLIPSE:
                    return new GdiRecord(GdiRecord.ELLIPSE, b.getInt(), b.getInt(), b.getInt(), b.getInt());
                case EMR_POLYGON:
                case EMR_POLYLINE:
                case EMR_POLYGON16:
                case EMR_POLYLINE16:
                    // the bounds, the number of points, the points
                    b.position(16);
                    return new GdiRecord(type == EMR_POLYGON || type == EMR_POLYGON16
                            ? GdiRecord.POLYGON : GdiRecord.POLYLINE,
                            points(b, b.getInt(), type == EMR_POLYGON16 || type == EMR_POLYLINE16));
                case EMR_CREATEPEN:
                    // ihPen, style, width (x; y is unused), colour
                    return new GdiRecord(GdiRecord.CREATE_PEN, b.getInt(0), b.getInt(4), b.getInt(8), b.getInt(16));
                case EMR_CREATEBRUSHINDIRECT:
                    // ihBrush, style, colour
                    return new GdiRecord(GdiRecord.CREATE_BRUSH, b.getInt(0), b.getInt(4), b.getInt(8));
                case EMR_EXTCREATEFONTINDIRECTW:
                    // ihFont, then LOGFONTW: height, width, escapement, orientation, weight,
                    // italic, underline, strike-out, four more bytes, the face name
                    return new GdiRecord(GdiRecord.CREATE_FONT, utf16(b, 32, 32), b.getInt(0),
                            b.getInt(4), b.getInt(20), b.get(24), b.get(25), b.get(26));
                case EMR_SELECTOBJECT:
                    return new GdiRecord(GdiRecord.SELECT_OBJECT, b.getInt(0));
                case EMR_DELETEOBJECT:
                    return new GdiRecord(GdiRecord.DELETE_OBJECT, b.getInt(0));
                case EMR_EXTTEXTOUTW:
                    // the bounds, graphics mode and scales, then EMRTEXT: the reference point,
                    // the number of characters and their offset from the record's start
                    return new GdiRecord(GdiRecord.TEXT_OUT, utf16(b, b.getInt(40) - 8, b.getInt(36)),
                            b.getInt(28), b.getInt(32));
            }
        }
    }

    /** Up to count UTF-16LE characters from offset, ended early by a NUL. */
    private static String utf16(ByteBuffer b, int offset, int count) {
        StringBuilder s = new StringBuilder(count);
        for (int i = 0; i < count; i++) {
            char c = b.getChar(offset + 2 * i);
            if (c == 0)
                break;
            s.append(c);
        }
        return s.toString();
    }
}
