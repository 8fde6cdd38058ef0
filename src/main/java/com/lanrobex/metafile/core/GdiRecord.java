package com.lanrobex.metafile.core;

/**
 * A drawing record as both formats hold it, decoded by its reader: an operation, its arguments
 * (logical coordinates, object indices, styles and COLORREFs) and, for text and fonts, a string.
 * The operations are numbered in groups: the mapping, the drawing (MOVE_TO to TEXT_OUT), the
 * objects.
 */
public final class GdiRecord implements MetafileRecord {

    /** Arguments: x, y. */
    public static final int WINDOW_ORG = 1, WINDOW_EXT = 2, VIEWPORT_ORG = 3, VIEWPORT_EXT = 4,
            MOVE_TO = 5, LINE_TO = 6;
    /** Arguments: left, top, right, bottom. */
    public static final int RECTANGLE = 7, ELLIPSE = 8;
    /** Arguments: x, y of each point. */
    public static final int POLYGON = 9, POLYLINE = 10;
    /** Arguments: x, y of the text's top left; the string is the text. */
    public static final int TEXT_OUT = 11;
    /**
     * Arguments: the object's index (-1 when the renderer picks it), then for a pen its style,
     * width and colour, for a brush its style and colour, for a font its height, weight, italic,
     * underline and strike-out, with its face name as the string.
     */
    public static final int CREATE_PEN = 12, CREATE_BRUSH = 13, CREATE_FONT = 14;
    /** Arguments: the object's index. */
    public static final int SELECT_OBJECT = 15, DELETE_OBJECT = 16;

    final int op;

    final int[] args;

    final String text;

    public GdiRecord(int op, String text, int... args) {
        this.op = op;
        this.text = text;
        this.args = args;
    }

    public GdiRecord(int op, int... args) {
        this(op, null, args);
    }

    @Override
    public void render(RenderContext context) {
        context.play(this);
    }
}
