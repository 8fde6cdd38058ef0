package com.lanrobex.metafile.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.lanrobex.metafile.options.RenderOptions;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The drawing state EMF and WMF records share: the object table, the selected pen, brush and
 * font, the current position, and the mapping of logical units through the window and viewport
 * into the picture's bounds, which are drawn onto the whole bitmap.
 */
public abstract class RenderContext {

    protected static final int PS_SOLID = 0, PS_NULL = 5, BS_SOLID = 0, BS_NULL = 1;

    private static final int PEN = 0, BRUSH = 1, FONT = 2;

    /** A pen, brush or font; size is a pen's width or a font's height in logical units. */
    protected static final class GdiObject {
        final int kind;
        final Paint paint; // null for a null pen or brush
        final float size;

        GdiObject(int kind, Paint paint, float size) {
            this.kind = kind;
            this.paint = paint;
            this.size = size;
        }
    }

    private final RecordReader reader;

    private final RenderOptions options;

    protected final Map<Integer, GdiObject> objects = new HashMap<>();

    private GdiObject pen = pen(PS_SOLID, 0, 0);

    private GdiObject brush = brush(BS_SOLID, 0xffffff);

    private GdiObject font = font(0, 400, false, false, false, null);

    protected final PointF windowOrg = new PointF(), windowExt = new PointF(1, 1);

    protected final PointF viewportOrg = new PointF(), viewportExt = new PointF(1, 1);

    private final PointF position = new PointF();

    private final Paint stroke = new Paint();

    private Rect bounds;

    private Canvas canvas;

    private float scaleX, scaleY;

    protected RenderContext(RecordReader reader, RenderOptions options) {
        this.reader = reader;
        this.options = options;
    }

    /**
     * For a header without bounds (the standard WMF header): the records are read ahead, up to
     * the first drawing, for the place they map the picture to, the viewport if they set one,
     * else the window; then they are read again to draw.
     */
    public void handleEmptyBounds() throws IOException {
        int[][] mapping = new int[GdiRecord.VIEWPORT_EXT + 1][];
        reader.mark();
        try {
            for (MetafileRecord r = reader.readRecord(); r instanceof GdiRecord; r = reader.readRecord()) {
                GdiRecord g = (GdiRecord) r;
                if (g.op >= GdiRecord.MOVE_TO && g.op <= GdiRecord.TEXT_OUT)
                    break;
                if (g.op <= GdiRecord.VIEWPORT_EXT && mapping[g.op] == null)
                    mapping[g.op] = g.args;
            }
        } finally {
            reader.reset();
        }
        boolean viewport = mapping[GdiRecord.VIEWPORT_EXT] != null;
        int[] org = mapping[viewport ? GdiRecord.VIEWPORT_ORG : GdiRecord.WINDOW_ORG];
        int[] ext = mapping[viewport ? GdiRecord.VIEWPORT_EXT : GdiRecord.WINDOW_EXT];
        if (ext != null) {
            int x = org == null ? 0 : org[0], y = org == null ? 0 : org[1];
            bounds = new Rect(x, y, x + ext[0], y + ext[1]);
            bounds.sort();
        }
    }

    /** The header's bounds, unless empty. */
    public void setBounds(Rect bounds) {
        if (!bounds.isEmpty())
            this.bounds = new Rect(bounds);
    }

    /** The header's extent frames the picture when neither the header nor the records bound it. */
    public void setExtent(Point extent) {
        if (bounds == null && extent.x > 0 && extent.y > 0)
            bounds = new Rect(0, 0, extent.x, extent.y);
    }

    /** The bitmap to draw on: the bounds (else the bitmap's own size) are mapped onto all of it. */
    public void setBitmap(Bitmap bitmap) {
        if (bounds == null)
            bounds = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas = new Canvas(bitmap);
        scaleX = (float) bitmap.getWidth() / bounds.width();
        scaleY = (float) bitmap.getHeight() / bounds.height();
        initMapping(bounds);
    }

    /** The window and viewport before any record sets them: here GDI's, a unit to a unit. */
    protected void initMapping(Rect bounds) {
    }

    /** Puts a created object in the table at the index its record gives. */
    protected void addObject(int index, GdiObject object) {
        objects.put(index, object);
    }

    protected void selectObject(int index) {
        GdiObject object = objects.get(index);
        if (object != null)
            select(object);
    }

    protected final void select(GdiObject object) {
        if (object.kind == PEN)
            pen = object;
        else if (object.kind == BRUSH)
            brush = object;
        else
            font = object;
    }

    protected static GdiObject pen(int style, int width, int colorRef) {
        if ((style & 0xf) == PS_NULL)
            return new GdiObject(PEN, null, 0);
        Paint p = paint(colorRef);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeCap(Paint.Cap.ROUND);
        p.setStrokeJoin(Paint.Join.ROUND);
        return new GdiObject(PEN, p, width);
    }

    /** A brush of any style but the null one fills with its colour. */
    protected static GdiObject brush(int style, int colorRef) {
        return new GdiObject(BRUSH, style == BS_NULL ? null : paint(colorRef), 0);
    }

    protected static GdiObject font(int height, int weight, boolean italic, boolean underline,
                                    boolean strikeOut, String face) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setTypeface(Typeface.create(face,
                (weight >= 600 ? Typeface.BOLD : 0) | (italic ? Typeface.ITALIC : 0)));
        p.setUnderlineText(underline);
        p.setStrikeThruText(strikeOut);
        return new GdiObject(FONT, p, Math.abs(height));
    }

    private static Paint paint(int colorRef) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(Color.rgb(colorRef & 0xff, colorRef >> 8 & 0xff, colorRef >> 16 & 0xff));
        return p;
    }

    void play(GdiRecord r) {
        if (options != null && options.isCancelled())
            return;
        int[] a = r.args;
        switch (r.op) {
            case GdiRecord.WINDOW_ORG:
                windowOrg.set(a[0], a[1]);
                break;
            case GdiRecord.WINDOW_EXT:
                windowExt.set(a[0], a[1]);
                break;
            case GdiRecord.VIEWPORT_ORG:
                viewportOrg.set(a[0], a[1]);
                break;
            case GdiRecord.VIEWPORT_EXT:
                viewportExt.set(a[0], a[1]);
                break;
            case GdiRecord.CREATE_PEN:
                addObject(a[0], pen(a[1], a[2], a[3]));
                break;
            case GdiRecord.CREATE_BRUSH:
                addObject(a[0], brush(a[1], a[2]));
                break;
            case GdiRecord.CREATE_FONT:
                addObject(a[0], font(a[1], a[2], a[3] != 0, a[4] != 0, a[5] != 0, r.text));
                break;
            case GdiRecord.SELECT_OBJECT:
                selectObject(a[0]);
                break;
            case GdiRecord.DELETE_OBJECT:
                objects.remove(a[0]);
                break;
            case GdiRecord.MOVE_TO:
                position.set(a[0], a[1]);
                break;
            case GdiRecord.LINE_TO:
                if (pen.paint != null)
                    canvas.drawLine(x(position.x), y(position.y), x(a[0]), y(a[1]), stroke());
                position.set(a[0], a[1]);
                break;
            case GdiRecord.RECTANGLE:
            case GdiRecord.ELLIPSE: {
                RectF box = new RectF(x(a[0]), y(a[1]), x(a[2]), y(a[3]));
                Path path = new Path();
                if (r.op == GdiRecord.RECTANGLE)
                    path.addRect(box, Path.Direction.CW);
                else
                    path.addOval(box, Path.Direction.CW);
                draw(path, true);
                break;
            }
            case GdiRecord.POLYGON:
            case GdiRecord.POLYLINE: {
                Path path = new Path();
                for (int i = 0; i + 1 < a.length; i += 2) {
                    if (i == 0)
                        path.moveTo(x(a[i]), y(a[i + 1]));
                    else
                        path.lineTo(x(a[i]), y(a[i + 1]));
                }
                if (r.op == GdiRecord.POLYGON)
                    path.close();
                draw(path, r.op == GdiRecord.POLYGON);
                break;
            }
            case GdiRecord.TEXT_OUT: {
                Paint p = font.paint;
                if (font.size > 0)
                    p.setTextSize(font.size * Math.abs(viewportExt.y / windowExt.y * scaleY));
                // GDI's default alignment: the point is the text's top left
                canvas.drawText(r.text, x(a[0]), y(a[1]) - p.ascent(), p);
                break;
            }
        }
    }

    /** Fills with the brush (GDI's alternate fill mode) and outlines with the pen. */
    private void draw(Path path, boolean fill) {
        path.setFillType(Path.FillType.EVEN_ODD);
        if (fill && brush.paint != null)
            canvas.drawPath(path, brush.paint);
        if (pen.paint != null)
            canvas.drawPath(path, stroke());
    }

    /** The pen with its width mapped; width 0 is one pixel. */
    private Paint stroke() {
        stroke.set(pen.paint);
        stroke.setStrokeWidth(pen.size * Math.abs(viewportExt.x / windowExt.x * scaleX));
        return stroke;
    }

    private float x(float x) {
        return ((x - windowOrg.x) * viewportExt.x / windowExt.x + viewportOrg.x - bounds.left) * scaleX;
    }

    private float y(float y) {
        return ((y - windowOrg.y) * viewportExt.y / windowExt.y + viewportOrg.y - bounds.top) * scaleY;
    }
}
