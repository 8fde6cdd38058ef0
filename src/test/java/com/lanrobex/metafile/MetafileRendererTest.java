/*
 * Tests MetafileRenderer by writing tiny EMF and WMF files byte by byte with Le, rendering them
 * into ARGB_8888 bitmaps and checking single pixels, where 0 means nothing was drawn there. The
 * emf, wmf and standard helpers write the headers; each test then chains records and, for EMF,
 * closes the file through emfDone. Cases cover shapes and text, coordinate mapping, skipped
 * records, object indices, a file cut short, cancellation and rejected data.
 */
package com.lanrobex.metafile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.lanrobex.metafile.options.RenderOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * Robolectric supplies working Bitmap and Color classes on the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class MetafileRendererTest {

    // COLORREFs (0x00BBGGRR)
    private static final int RED = 0x0000ff, GREEN = 0x00ff00, BLUE = 0xff0000;
    private static final int NULL_PEN = 0x80000008;

    /** Little-endian writer. */
    private static final class Le {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();

        /**
         * Each value becomes two bytes, low then high, since ByteArrayOutputStream.write keeps
         * only the low 8 bits of its int: 0x12D writes 0x2D then 0x01.
         */
        Le i16(int... values) {
            for (int v : values) {
                out.write(v);
                out.write(v >> 8);
            }
            return this;
        }

        /**
         * A 32-bit value is written as two 16-bit halves, low half first; v >> 16 keeps the sign
         * and the byte writes truncate it, so -20 comes out as EC FF FF FF.
         */
        Le i32(int... values) {
            for (int v : values)
                i16(v, v >> 16);
            return this;
        }

        /** An EMF record of 32-bit values. */
        Le emr(int type, int... values) {
            // The size field counts the 8-byte type and size header plus 4 bytes a value: emr(37,
            // 1) writes a 12-byte record.
            return i32(type, 8 + 4 * values.length).i32(values);
        }

        /** A WMF record of 16-bit values. */
        Le meta(int function, int... values) {
            // The size is in 16-bit words: two for itself, one for the function and one a value,
            // so meta(0x12D, 0) declares 4 words, 8 bytes.
            return i32(3 + values.length).i16(function).i16(values);
        }
    }

    /** An EMF bounded by (0,0)-(99,99), with its EOF record to come. */
    private static Le emf() {
        return new Le().i32(1, 88, 0, 0, 99, 99, 0, 0, 2540, 2540, 0x464D4520, 0x10000, 0, 0, 0,
                0, 0, 0, 100, 100, 25, 25);
    }

    /** A placeable WMF with its bounding box (left, top, right, bottom), or a standard one. */
    private static Le wmf(int... box) {
        Le f = new Le();
        if (box.length > 0)
            f.i32(0x9AC6CDD7).i16(0).i16(box).i16(1440).i32(0).i16(0);
        return standard(f, 1);
    }

    /** The standard header of a memory (type 1) or a disk (type 2) metafile. */
    private static Le standard(Le f, int type) {
        return f.i16(type, 9, 0x300).i32(0).i16(4).i32(0).i16(0);
    }

    private static int p16(int x, int y) {
        // Packs a point into one 32-bit value, x in the low 16 bits and y in the high; the mask
        // stops a negative x from filling the high half with ones.
        return (x & 0xffff) | y << 16;
    }

    private static Bitmap render(Le file, int w, int h, RenderOptions options) {
        byte[] b = file.out.toByteArray();
        return new MetafileRenderer(new ByteArrayInputStream(b)).render(w, h, options);
    }

    private static Bitmap render(Le file, int w, int h) {
        return render(file, w, h, new RenderOptions(Bitmap.Config.ARGB_8888));
    }

    private static Bitmap emfDone(Le f, int size) {
        // Appends the record that closes the EMF, then renders to a square of size pixels.
        return render(f.emr(14, 0, 16, 20), size, size);
    }

    @Test
    public void emfAndWmfShapesAndTextAreDrawnAtTheMappedPlaces() {
        Bitmap emf = emfDone(emf()
                .emr(39, 1, 0, RED, 0).emr(37, 1).emr(37, NULL_PEN)
                .emr(43, 10, 10, 50, 50)
                .emr(38, 2, 0, 4, 0, BLUE).emr(37, 2)
                .emr(27, 60, 90).emr(54, 95, 90)
                .emr(82, 3, -20, 0, 0, 0, 400, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0)
                .emr(37, 3)
                .emr(84, 0, 0, 0, 0, 1, 0, 0, 5, 60, 2, 76, 0, 0, 0, 0, 0, 0, p16('W', 'W')), 200);
        // Bounds 0..99 span 200 pixels, about two pixels a unit, so pixel (60,60) sits near unit
        // (30,30).
        assertEquals(Color.RED, emf.getPixel(60, 60));
        assertEquals(Color.RED, emf.getPixel(20, 60)); // no outline: the stock null pen
        assertEquals(Color.BLUE, emf.getPixel(150, 180));
        assertEquals(0, emf.getPixel(5, 5));
        // Counts opaque pixels whose colour bits are all zero in columns 0..109 only; each must
        // lie at or below row 118 and right of column 8, and more than 50 are needed.
        int ink = 0;
        for (int y = 0; y < 200; y++)
            for (int x = 0; x < 110; x++)
                if (Color.alpha(emf.getPixel(x, y)) > 128 && (emf.getPixel(x, y) & 0xffffff) == 0) {
                    assertTrue("text below its top left", y >= 118 && x >= 8);
                    ink++;
                }
        assertTrue("text drawn", ink > 50);

        // placeable, standard, and standard written as a disk metafile
        for (Le f : new Le[]{wmf(0, 0, 1000, 1000), wmf(), standard(new Le(), 2)}) {
            // The same records and the same three assertions must hold for each of the three
            // headers.
            f.meta(0x20B, 0, 0).meta(0x20C, 1000, 1000)
                    .meta(0x2FC, 0, GREEN & 0xffff, GREEN >>> 16, 0).meta(0x12D, 0)
                    .meta(0x2FA, 5, 0, 0, 0, 0).meta(0x12D, 1)
                    .meta(0x418, 800, 800, 200, 200)
                    .meta(0x2FC, 0, BLUE & 0xffff, BLUE >>> 16, 0).meta(0x12D, 2)
                    .meta(0x324, 3, 0, 900, 100, 900, 100, 1000)
                    .meta(0);
            Bitmap wmf = render(f, 100, 100);
            assertEquals(Color.GREEN, wmf.getPixel(50, 50));
            assertEquals(0, wmf.getPixel(22, 22));
            assertEquals(Color.BLUE, wmf.getPixel(8, 93));
        }

        // Bytes that are neither kind of metafile are rejected in the constructor, before any
        // render; this is the exception ViewNode.renderMetafile catches.
        assertThrows(IllegalArgumentException.class,
                () -> new MetafileRenderer(new ByteArrayInputStream("GIF89a....".getBytes())));
    }

    @Test
    public void windowAndViewportMapLogicalUnitsOntoTheBounds() {
        // EMF: window (100,100)+(200,200) onto viewport (50,50)+(100,100) in device units
        Bitmap emf = emfDone(emf().emr(10, 100, 100).emr(9, 200, 200).emr(12, 50, 50).emr(11, 100, 100)
                .emr(39, 1, 0, RED, 0).emr(37, 1).emr(37, NULL_PEN)
                .emr(43, 100, 100, 200, 200), 100);
        // Window 100..300 lands on device 50..150, so logical 100..200 covers device 50..100:
        // (75,75) is filled and (25,25) stays 0.
        assertEquals(Color.RED, emf.getPixel(75, 75));
        assertEquals(0, emf.getPixel(25, 25));

        // standard WMF: no bounds, so its viewport frames the picture
        Bitmap standard = render(wmf().meta(0x20B, 0, 0).meta(0x20C, 1000, 1000)
                .meta(0x20D, 0, 0).meta(0x20E, 500, 500)
                .meta(0x2FC, 0, RED, 0, 0).meta(0x12D, 0).meta(0x2FA, 5, 0, 0, 0, 0).meta(0x12D, 1)
                .meta(0x41B, 500, 500, 0, 0).meta(0), 100, 100);
        // The fill spans half the 1000-unit window each way, so only the top left quarter is red:
        // (25,25) inside, (75,75) outside.
        assertEquals(Color.RED, standard.getPixel(25, 25));
        assertEquals(0, standard.getPixel(75, 75));

        // placeable WMF: a window with y upwards onto bounds of another size and place
        Bitmap wmf = render(wmf(1000, 1000, 1100, 1100).meta(0x20B, 1000, 0).meta(0x20C, -1000, 1000)
                .meta(0x2FC, 0, RED, 0, 0).meta(0x12D, 0).meta(0x2FA, 5, 0, 0, 0, 0).meta(0x12D, 1)
                .meta(0x41B, 0, 500, 500, 0).meta(0), 100, 100);
        // With y pointing up, the fill's low y values land at the bottom, so only the bottom left
        // quarter is red.
        assertEquals(Color.RED, wmf.getPixel(25, 75));
        assertEquals(0, wmf.getPixel(25, 25));
        assertEquals(0, wmf.getPixel(75, 75));
    }

    @Test
    public void unknownRecordsAreSkippedAndPolylinesReadInBothWidths() {
        // Type 200 is one the renderer does not draw; its size field lets the renderer skip it
        // whole, so the records after it still draw.
        Bitmap emf = emfDone(emf().emr(38, 1, 0, 2, 0, RED).emr(37, 1)
                .emr(200, 43, 0, 0, 99, 99)
                .emr(4, 0, 0, 0, 0, 2, 10, 20, 90, 20)
                .emr(87, 0, 0, 0, 0, 2, p16(10, 70), p16(90, 70)), 100);
        // Units map about one to one onto 100 pixels: the polyline with 32-bit points lies on row
        // 20, the one with packed 16-bit points on row 70, and nothing lies between.
        assertEquals(Color.RED, emf.getPixel(50, 20));
        assertEquals(Color.RED, emf.getPixel(50, 70));
        assertEquals(0, emf.getPixel(50, 45));
    }

    @Test
    public void wmfObjectsTakeTheLowestFreeIndexAndAreSelectedByIt() {
        Bitmap wmf = render(wmf(0, 0, 100, 100)
                .meta(0x2FC, 0, RED, 0, 0)                  // index 0
                .meta(0x2FA, 5, 0, 0, 0, 0).meta(0x12D, 1)   // index 1, null pen
                .meta(0x102, 1)                              // SETBKMODE: not drawn, skipped
                .meta(0x1F0, 0)
                .meta(0x2FC, 0, BLUE & 0xffff, BLUE >>> 16, 0).meta(0x12D, 0)
                .meta(0x41B, 100, 100, 0, 0).meta(0), 50, 50);
        // Once index 0 is freed, the blue object created next takes index 0 as the lowest free
        // one, so selecting 0 picks it rather than the red one.
        assertEquals(Color.BLUE, wmf.getPixel(25, 25));
    }

    @Test
    public void aFileCutOffMidRecordDrawsWhatCameBefore() {
        // No closing record, and the last record's size claims 24 bytes while only 4 follow its
        // header: reading stops there without throwing and the earlier fill stays drawn.
        Bitmap emf = render(emf().emr(39, 1, 0, RED, 0).emr(37, 1).emr(37, NULL_PEN)
                .emr(43, 0, 0, 49, 49).i32(43, 24, 50), 100, 100);
        assertEquals(Color.RED, emf.getPixel(25, 25));
    }

    @Test
    public void aCancelledRenderDrawsNothing() {
        RenderOptions options = new RenderOptions(Bitmap.Config.ARGB_8888);
        // Cancelled before render starts: a bitmap is still returned, but pixel (25,25) stays 0.
        options.cancel();
        Bitmap emf = render(emf().emr(43, 0, 0, 99, 99).emr(14, 0, 16, 20), 50, 50, options);
        assertEquals(0, emf.getPixel(25, 25));
    }
}
