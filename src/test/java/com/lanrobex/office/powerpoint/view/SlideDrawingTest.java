/*
 * Draws blank presentations built in memory with the presentation library and checks the pixels
 * that come out. The `gradient`, `open` and `draw` helpers are called in that order: `gradient`
 * adds a red-to-blue shape, `open` saves the show and reads it back as a `DocumentContext`, and
 * `draw` renders its first slide with a `ShapeNode` at scale 1. The gradient test then rebuilds
 * each shape's fill with `GradientBuilder` on its own bitmap and compares the two pixel by pixel.
 * The group and EMF tests check where children and pictures land, using point-to-pixel arithmetic.
 * `assertColor` allows each channel to differ by up to 3.
 */
package com.lanrobex.office.powerpoint.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import com.lanrobex.office.powerpoint.model.ColorContext;
import com.lanrobex.office.powerpoint.model.document.DocumentContext;
import com.lanrobex.office.powerpoint.model.shape.Shape;
import com.lanrobex.office.powerpoint.properties.GradientFill;
import com.lanrobex.office.powerpoint.properties.PathGradientFill;
import com.lanrobex.office.powerpoint.view.node.ShapeNode;

import org.apache.poi.sl.usermodel.PictureData;
import org.apache.poi.sl.usermodel.ShapeType;
import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xslf.usermodel.XSLFAutoShape;
import org.apache.poi.xslf.usermodel.XSLFGroupShape;
import org.apache.poi.xslf.usermodel.XSLFPictureShape;
import org.apache.poi.xslf.usermodel.XSLFSlide;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.openxmlformats.schemas.drawingml.x2006.main.CTGradientFillProperties;
import org.openxmlformats.schemas.presentationml.x2006.main.CTShape;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * Slides read from a .pptx and drawn at scale 1, where 3 points are 4 pixels.
 */
@RunWith(RobolectricTestRunner.class)
public class SlideDrawingTest {
    /**
     * Equals `java.awt.Color.MAGENTA` as an opaque ARGB int, so the group test can compare drawn
     * pixels with exact equality.
     */
    private static final int MAGENTA = 0xFFFF00FF;

    /**
     * Each gradient shape is redrawn alone from its parsed fill, and the result is compared with
     * the same spot on the full slide. A mismatch means the slide drawing did not use the builder
     * as it is used here.
     */
    @Test
    public void gradientFillsComeOutAsGradientBuilderComputesThem() throws Exception {
        XMLSlideShow show = new XMLSlideShow();
        XSLFSlide slide = show.createSlide();
        // 30, 30 pt with a 180 x 120 pt box becomes pixels 40, 40 with a 240 x 160 box.
        gradient(slide, 30, 30, 180, "<a:lin ang=\"0\" scaled=\"0\"/>");
        // An angle of 2700000 is 45 degrees in DrawingML's 60000ths of a degree; this 120 pt
        // square is pixels 40 to 200 across and 240 to 400 down.
        gradient(slide, 30, 180, 120, "<a:lin ang=\"2700000\" scaled=\"0\"/>");
        // At 240 pt this lands at pixel 320, which is the left edge the loop below uses to pick
        // out the circle path.
        gradient(slide, 240, 30, 180, "<a:path path=\"circle\"><a:fillToRect l=\"50000\" t=\"50000\" r=\"50000\" b=\"50000\"/></a:path>");
        // At 450 pt this lands at pixel 600; it is the one rect-path shape, and it falls to the
        // final branch of the loop.
        gradient(slide, 450, 30, 180, "<a:path path=\"rect\"><a:fillToRect l=\"50000\" t=\"50000\" r=\"50000\" b=\"50000\"/></a:path>");
        DocumentContext document = open(show);
        Bitmap drawn = draw(document);

        ColorContext colors = document.getColorContext();
        for (Shape shape : document.getSlides().get(0).children) {
            // Shape geometry is in EMUs, and 9525 EMUs make one pixel at 96 per inch. So 30 pt
            // (381000 EMU) gives 40 px, which fits the 3 pt to 4 px rule.
            int left = (int) (shape.x / 9525);
            int top = (int) (shape.y / 9525);
            int width = (int) (shape.width / 9525);
            int height = (int) (shape.height / 9525);
            // The reference is drawn with its origin at the shape's top-left, so its pixels are
            // offset by `left` and `top` when compared with the slide.
            Bitmap expected = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(expected);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // Both `lin` shapes carry a plain `GradientFill` and take the linear shader. A
            // `PathGradientFill` goes to the radial shader or to the path builder, depending on
            // its position.
            if (!(shape.fill instanceof PathGradientFill)) {
                paint.setShader(GradientBuilder.createLinearGradient((GradientFill) shape.fill, colors, height, width, null));
                canvas.drawRect(0, 0, width, height, paint);
            } else if (left == 320) {
                paint.setShader(GradientBuilder.createRadialGradient((PathGradientFill) shape.fill, colors, height, width, null));
                canvas.drawRect(0, 0, width, height, paint);
            } else {
                // The rect path is drawn as separate pieces, each with its own shader, rather than
                // as one shaded rectangle.
                GradientBuilder builder = new GradientBuilder();
                builder.buildPaths((PathGradientFill) shape.fill, colors, height, width, null);
                // Draws four path/shader pairs, and `buildPaths` must run before any `getPath` or
                // `getShader` call. The diagonal check further down shows that these pieces tile
                // the box together.
                for (int i = 0; i < 4; i++) {
                    paint.setShader(builder.getShader(i));
                    canvas.drawPath(builder.getPath(i), paint);
                }
            }
            // Points off the rect path's diagonals, from an edge to the centre
            int[][] points = {{width / 2, 4}, {width / 2, height / 4}, {4, height / 2}, {width / 3, height / 2},
                    {width / 2, height * 3 / 4}, {width - 4, height / 2}, {width / 2 + 8, height / 2}};
            // For a 240 x 160 box the points are (120,4), (120,40), (4,80), (80,80), (120,120),
            // (236,80) and (128,80). They keep off the diagonals, where the rect path's
            // anti-aliased seams could differ.
            for (int[] point : points) {
                assertColor("shape at " + left + ", point " + point[0] + "," + point[1],
                        expected.getPixel(point[0], point[1]), drawn.getPixel(left + point[0], top + point[1]));
            }
            // Compares the left edge with a spot just past the centre, so a shape filled with one
            // flat colour fails even if it matches a flat reference.
            assertNotEquals("a gradient, not one colour", drawn.getPixel(left + 4, top + height / 2),
                    drawn.getPixel(left + width / 2 + 8, top + height / 2));
        }
        // The linear one runs from red on the left to blue on the right
        assertColor("left", Color.RED, drawn.getPixel(41, 120));
        assertColor("right", Color.BLUE, drawn.getPixel(278, 120));
        // The 45 degree square, pixels 40 to 200 across and 240 to 400 down, runs from its top-left
        // corner to its bottom-right, so its other two corners share the middle colour
        assertColor("45 degree corners", drawn.getPixel(197, 242), drawn.getPixel(42, 397));
        // The rect path's triangles meet with no background showing on the diagonals
        for (int x = 601; x < 839; x++) {
            for (int y = 41; y < 199; y++) {
                // The gradient mixes only red and blue, so green stays near 0. Any pixel of the
                // white background showing through a gap between the triangles has green 255 and
                // fails.
                assertTrue("rect path at " + x + "," + y, Color.green(drawn.getPixel(x, y)) <= 8);
            }
        }
    }

    /**
     * The matrix must send black to the first colour and white to the second, to within
     * `assertColor`'s tolerance.
     */
    @Test
    public void colourMatrixMapsBlackToTheFirstColourAndWhiteToTheSecond() {
        Bitmap source = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        source.setPixel(0, 0, Color.BLACK);
        source.setPixel(1, 0, Color.WHITE);
        Bitmap target = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        // The first argument is the colour for black and the second is the colour for white.
        paint.setColorFilter(new ColorMatrixColorFilter(GradientBuilder.buildColorMatrix(0xFF204060, 0xFFE0C0A0)));
        new Canvas(target).drawBitmap(source, 0, 0, paint);
        assertColor("black", 0xFF204060, target.getPixel(0, 0));
        assertColor("white", 0xFFE0C0A0, target.getPixel(1, 0));
    }

    /**
     * A group draws its children through a transform from the interior anchor (its child space) to
     * its outer anchor.
     */
    @Test
    public void groupChildrenAreDrawnInTheGroupsChildSpaceScaledToItsSize() throws Exception {
        XMLSlideShow show = new XMLSlideShow();
        XSLFGroupShape group = show.createSlide().createGroup();
        // The outer box is 240 x 120 pt and the interior box is 120 x 60 pt, so child coordinates
        // scale by 2 on both axes.
        group.setAnchor(new Rectangle2D.Double(60, 300, 240, 120));
        group.setInteriorAnchor(new Rectangle2D.Double(30, 30, 120, 60));
        XSLFAutoShape child = group.createAutoShape();
        child.setShapeType(ShapeType.RECT);
        // Child x 60 is 30 pt past the interior origin at 30, which becomes 60 pt after scaling; y
        // 30 sits at the origin, so it gives 0.
        child.setAnchor(new Rectangle2D.Double(60, 30, 30, 30));
        child.setFillColor(java.awt.Color.MAGENTA);
        Bitmap drawn = draw(open(show));

        // (60 - 30) * 2 + 60 = 120 pt across, 300 pt down, 60 pt a side: pixels 160 to 240, 400 to 480
        assertEquals(MAGENTA, drawn.getPixel(162, 402));
        assertEquals(MAGENTA, drawn.getPixel(237, 477));
        // These three points lie 4 px outside the left, right and bottom edges of the magenta
        // square, so a square drawn too large or shifted fails.
        assertEquals(Color.WHITE, drawn.getPixel(156, 440));
        assertEquals(Color.WHITE, drawn.getPixel(244, 440));
        assertEquals(Color.WHITE, drawn.getPixel(200, 484));
    }

    /**
     * An EMF picture's content must be scaled into the picture shape's anchor, so that the
     * picture's left half comes out red and its right half does not.
     */
    @Test
    public void emfPictureIsDrawnInItsBox() throws Exception {
        // An EMF bounded by (0,0)-(99,99) filling its left half with a red brush, then its EOF
        int[] records = {1, 88, 0, 0, 99, 99, 0, 0, 2540, 2540, 0x464D4520, 0x10000, 0, 0, 0,
                0, 0, 0, 100, 100, 25, 25, 39, 24, 1, 0, 0x0000FF, 0, 37, 12, 1, 43, 24, 0, 0, 50, 100,
                14, 20, 0, 16, 20};
        // EMF data is little-endian, so the byte order is set before the ints are written through
        // the view.
        ByteBuffer emf = ByteBuffer.allocate(4 * records.length).order(ByteOrder.LITTLE_ENDIAN);
        emf.asIntBuffer().put(records);
        XMLSlideShow show = new XMLSlideShow();
        XSLFPictureShape picture = show.createSlide().createPicture(show.addPicture(emf.array(), PictureData.PictureType.EMF));
        // 150, 150 pt and 300 x 150 pt map to pixels 200 to 600 across and 200 to 400 down. The
        // picture is stretched to fit this box.
        picture.setAnchor(new Rectangle2D.Double(150, 150, 300, 150));
        Bitmap drawn = draw(open(show));

        // The box is pixels 200 to 600 across, 200 to 400 down; red in its left half only
        assertColor("left half", Color.RED, drawn.getPixel(300, 300));
        assertColor("right half", Color.WHITE, drawn.getPixel(500, 300));
        assertColor("outside", Color.WHITE, drawn.getPixel(190, 300));
    }

    /**
     * A box width x 120 pt at (x, y) filled with a red to blue gradient of that kind.
     */
    private static void gradient(XSLFSlide slide, int x, int y, int width, String kind) throws Exception {
        // Makes a rectangle and then swaps its shape properties for a parsed `gradFill` with a red
        // stop at 0 and a blue stop at 100000 (100% in thousandths of a percent); `kind` supplies
        // the direction or path element.
        XSLFAutoShape shape = slide.createAutoShape();
        shape.setShapeType(ShapeType.RECT);
        // The fixed 120 pt height gives every gradient shape a 160 px height.
        shape.setAnchor(new Rectangle2D.Double(x, y, width, 120));
        ((CTShape) shape.getXmlObject()).getSpPr().setGradFill(CTGradientFillProperties.Factory.parse(
                "<xml-fragment xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\"><a:gsLst>"
                        + "<a:gs pos=\"0\"><a:srgbClr val=\"FF0000\"/></a:gs><a:gs pos=\"100000\"><a:srgbClr val=\"0000FF\"/></a:gs>"
                        + "</a:gsLst>" + kind + "</xml-fragment>"));
    }

    private static DocumentContext open(XMLSlideShow show) throws Exception {
        // Every call writes to the same cache file and overwrites whatever the previous save left
        // there.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "slides.pptx");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The try block closes the stream before `DocumentContext.open` reads the file, so the
            // saved package is complete when it is read.
            show.write(out);
        }
        return DocumentContext.open(file);
    }

    /**
     * The first slide, 960 x 720 pixels.
     */
    private static Bitmap draw(DocumentContext document) {
        // Draws only the first slide; every test builds a one-slide show.
        ShapeNode node = new ShapeNode(document, document.getSlides().get(0));
        // At scale 1, 3 points become 4 pixels, which is the rule all the pixel numbers in these
        // tests assume.
        node.setScale(1);
        // 960 x 720 px covers 720 x 540 pt. The tests expect white wherever nothing was drawn, so
        // the node paints the background itself.
        Bitmap bitmap = Bitmap.createBitmap(960, 720, Bitmap.Config.ARGB_8888);
        node.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Each of the four channels may differ by up to 3, which absorbs rounding in shaders and
     * anti-aliasing.
     */
    private static void assertColor(String what, int expected, int actual) {
        assertTrue(what + ": expected " + Integer.toHexString(expected) + ", drawn " + Integer.toHexString(actual),
                Math.abs(Color.red(expected) - Color.red(actual)) <= 3
                        && Math.abs(Color.green(expected) - Color.green(actual)) <= 3
                        && Math.abs(Color.blue(expected) - Color.blue(actual)) <= 3
                        && Math.abs(Color.alpha(expected) - Color.alpha(actual)) <= 3);
    }
}
