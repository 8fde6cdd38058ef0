package host;

import org.apache.poi.hslf.usermodel.HSLFSlideShow;
import org.apache.poi.sl.usermodel.AutoShape;
import org.apache.poi.sl.usermodel.ShapeType;
import org.apache.poi.sl.usermodel.SlideShow;
import org.apache.poi.xslf.usermodel.XMLSlideShow;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Test presentations made with POI (on the JVM, where its java.awt API runs): two 720x540 pt
 * slides, the first with a blue box over the slide's middle, the second with a green ellipse.
 */
public final class Decks {
    public static final int BLUE = 0xFF0000FF;
    public static final int GREEN = 0xFF00FF00;

    private Decks() {
    }

    public static File pptx(File file) throws IOException {
        return write(new XMLSlideShow(), file);
    }

    public static File ppt(File file) throws IOException {
        return write(new HSLFSlideShow(), file);
    }

    private static File write(SlideShow<?, ?> show, File file) throws IOException {
        box(show, ShapeType.RECT, Color.BLUE);
        box(show, ShapeType.ELLIPSE, Color.GREEN);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            show.write(out);
        }
        return file;
    }

    private static void box(SlideShow<?, ?> show, ShapeType type, Color color) throws IOException {
        AutoShape<?, ?> shape = show.createSlide().createAutoShape();
        shape.setShapeType(type);
        shape.setAnchor(new Rectangle2D.Double(180, 135, 360, 270));
        shape.setFillColor(color);
    }
}
