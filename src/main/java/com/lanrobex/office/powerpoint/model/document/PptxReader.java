/*
 * Turns an XMLSlideShow into a DocumentContext. Each slide becomes a GroupShape of the
 * presentation's size whose fill is the first background found on the slide, its layout or its
 * master, and whose children are the slide's drawn shapes, with groups read recursively. A shape
 * takes its position from its own spPr transform or, for a placeholder, from the layout or master,
 * and its fill and line from spPr with the style's references as fallback. Colours stay as
 * ColorChoice values, scheme names included, and are resolved later against a ColorContext built
 * from the first master's theme and colour map.
 */
package com.lanrobex.office.powerpoint.model.document;

import com.lanrobex.office.powerpoint.model.ColorContext;
import com.lanrobex.office.powerpoint.model.shape.GroupShape;
import com.lanrobex.office.powerpoint.model.shape.Shape;
import com.lanrobex.office.powerpoint.properties.Angle;
import com.lanrobex.office.powerpoint.properties.ColorChoice;
import com.lanrobex.office.powerpoint.properties.GradientFill;
import com.lanrobex.office.powerpoint.properties.PathGradientFill;
import com.lanrobex.office.powerpoint.properties.Percentage;
import com.lanrobex.office.powerpoint.properties.TileSetting;
import com.lanrobex.office.powerpoint.properties.shape.GroupProperties;
import com.lanrobex.office.powerpoint.properties.types.PathShapeType;
import com.lanrobex.office.powerpoint.properties.types.TileType;

import org.apache.poi.sl.usermodel.Placeholder;
import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xslf.usermodel.XSLFGroupShape;
import org.apache.poi.xslf.usermodel.XSLFPictureData;
import org.apache.poi.xslf.usermodel.XSLFPictureShape;
import org.apache.poi.xslf.usermodel.XSLFShape;
import org.apache.poi.xslf.usermodel.XSLFSheet;
import org.apache.poi.xslf.usermodel.XSLFSlide;
import org.apache.poi.xslf.usermodel.XSLFSlideMaster;
import org.apache.poi.xslf.usermodel.XSLFTextParagraph;
import org.apache.poi.xslf.usermodel.XSLFTextRun;
import org.apache.poi.xslf.usermodel.XSLFTextShape;
import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlObject;
import org.openxmlformats.schemas.drawingml.x2006.main.CTGradientFillProperties;
import org.openxmlformats.schemas.drawingml.x2006.main.CTGradientStop;
import org.openxmlformats.schemas.drawingml.x2006.main.CTGroupTransform2D;
import org.openxmlformats.schemas.drawingml.x2006.main.CTLineProperties;
import org.openxmlformats.schemas.drawingml.x2006.main.CTLinearShadeProperties;
import org.openxmlformats.schemas.drawingml.x2006.main.CTPathShadeProperties;
import org.openxmlformats.schemas.drawingml.x2006.main.CTRelativeRect;
import org.openxmlformats.schemas.drawingml.x2006.main.CTShapeProperties;
import org.openxmlformats.schemas.drawingml.x2006.main.CTShapeStyle;
import org.openxmlformats.schemas.drawingml.x2006.main.CTTransform2D;
import org.openxmlformats.schemas.presentationml.x2006.main.CTGroupShape;
import org.openxmlformats.schemas.presentationml.x2006.main.CTSlideSize;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

/**
 * Reads a .pptx through POI's XSLF objects, taking positions, colours and fills from their
 * DrawingML XML.
 */
final class PptxReader {
	/**
	 * DrawingML namespace, for elements such as solidFill, gradFill and rPr.
	 */
	private static final String A = "http://schemas.openxmlformats.org/drawingml/2006/main";
	/**
	 * PresentationML namespace, for elements such as cSld, bg, spPr and style.
	 */
	private static final String P = "http://schemas.openxmlformats.org/presentationml/2006/main";
	/**
	 * Used when a paragraph has no runs or its first run states no size.
	 */
	private static final double DEFAULT_FONT_SIZE = 18;
	/**
	 * 9525 EMU is 0.75 point at 12700 EMU a point; used when a line states no width.
	 */
	private static final long DEFAULT_LINE_WIDTH = 9525;

	private PptxReader() {
	}

	/**
	 * Every slide gets the same size from sldSz, already in EMU; only the first master feeds the
	 * colour context, so every slide's scheme names resolve against it.
	 */
	static DocumentContext read(XMLSlideShow show) {
		CTSlideSize size = show.getCTPresentation().getSldSz();
		List<GroupShape> slides = new ArrayList<GroupShape>();
		for (XSLFSlide slide : show.getSlides()) {
			GroupShape page = DocumentContext.newSlide(size.getCx(), size.getCy());
			page.fill = background(slide);
			for (XSLFShape shape : slide.getShapes()) {
				add(page, shape);
			}
			slides.add(page);
		}
		return new DocumentContext(slides, colors(show.getSlideMasters().get(0)));
	}

	/**
	 * The theme's colour scheme, with the master's mapping of bg1, tx1, bg2, tx2 and the like.
	 */
	private static ColorContext colors(XSLFSlideMaster master) {
		Map<String, Integer> colors = new HashMap<String, Integer>();
		XmlObject scheme = master.getTheme().getXmlObject().getThemeElements().getClrScheme();
		XmlCursor cursor = scheme.newCursor();
		// Walks the theme's colour elements, such as dk1, lt1 and accent1; a scheme reference is
		// skipped because toColor is given no context to resolve it.
		for (boolean more = cursor.toFirstChild(); more; more = cursor.toNextSibling()) {
			ColorChoice color = color(cursor.getObject());
			if (color != null && !color.hasFlag(ColorChoice.SCHEME_COLOR)) {
				colors.put(cursor.getName().getLocalPart(), color.toColor(null));
			}
		}
		cursor.dispose();
		cursor = master.getXmlObject().getClrMap().newCursor();
		// Each clrMap attribute names a theme colour, so bg1="lt1" copies lt1's value under bg1;
		// this has to run after the theme loop has filled the map, and values that name no theme
		// colour are skipped.
		for (boolean more = cursor.toFirstAttribute(); more; more = cursor.toNextAttribute()) {
			Integer color = colors.get(cursor.getTextValue());
			if (color != null) {
				colors.put(cursor.getName().getLocalPart(), color);
			}
		}
		cursor.dispose();
		return new ColorContext(colors);
	}

	/**
	 * The first background the slide, its layout or its master states; white if none does.
	 */
	private static Object background(XSLFSlide slide) {
		// Searched in this order, so the slide's own background wins over the layout's and the
		// master's.
		XSLFSheet[] sheets = {slide, slide.getSlideLayout(), slide.getSlideMaster()};
		for (XSLFSheet sheet : sheets) {
			XmlObject bg = child(child(sheet.getXmlObject(), P, "cSld"), P, "bg");
			if (bg != null) {
				XmlObject properties = child(bg, P, "bgPr");
				// A bgPr with neither solidFill, gradFill nor noFill gives null, and the search
				// stops there rather than moving on; a bgRef gives the colour element it holds.
				return properties != null ? fill(properties) : color(child(bg, P, "bgRef"));
			}
		}
		return ColorChoice.rgb(0xFFFFFF);
	}

	/**
	 * Keeps nulls from shape() out of the children list.
	 */
	private static void add(GroupShape parent, XSLFShape source) {
		Shape shape = shape(source);
		if (shape != null) {
			parent.children.add(shape);
		}
	}

	/**
	 * The shape, or null for one that isn't drawn (tables and charts) or has no position.
	 */
	private static Shape shape(XSLFShape source) {
		XmlObject xml = source.getXmlObject();
		if (source instanceof XSLFGroupShape) {
			// The group's offset and extent place it on its parent, while chOff and chExt define
			// the space its children's positions are given in.
			CTGroupTransform2D xfrm = ((CTGroupShape) xml).getGrpSpPr().getXfrm();
			GroupShape group = new GroupShape(xfrm.getOff().getX(), xfrm.getOff().getY(),
					new GroupProperties(xfrm.getExt().getCx(), xfrm.getExt().getCy(),
							xfrm.getChOff().getX(), xfrm.getChOff().getY(),
							xfrm.getChExt().getCx(), xfrm.getChExt().getCy()));
			for (XSLFShape child : ((XSLFGroupShape) source).getShapes()) {
				add(group, child);
			}
			return group;
		}
		CTShapeProperties properties = (CTShapeProperties) child(xml, P, "spPr");
		if (properties == null) {
			return null;
		}
		// Without its own xfrm, only a placeholder that the layout or master positions can be
		// placed.
		CTTransform2D xfrm = properties.isSetXfrm() ? properties.getXfrm() : placeholderXfrm(source);
		if (xfrm == null) {
			return null;
		}
		Shape shape = new Shape();
		shape.x = xfrm.getOff().getX();
		shape.y = xfrm.getOff().getY();
		shape.width = xfrm.getExt().getCx();
		shape.height = xfrm.getExt().getCy();
		// Without a preset, as with custom geometry, the field keeps Shape's default of rect.
		if (properties.isSetPrstGeom()) {
			shape.geometry = properties.getPrstGeom().getPrst().toString();
		}

		// What spPr leaves unsaid comes from the style's references
		CTShapeStyle style = (CTShapeStyle) child(xml, P, "style");
		shape.fill = fill(properties);
		if (style != null) {
			// The fill reference's colour is kept even when spPr states a fill; it is copied into
			// the fill only when spPr states nothing, since an explicit noFill gives NONE, not
			// null, and index 0 means no theme fill.
			shape.themeColor = color(style.getFillRef());
			if (shape.fill == null && style.getFillRef().getIdx() > 0) {
				shape.fill = shape.themeColor;
			}
		}
		CTLineProperties line = properties.getLn();
		Object lineFill = line == null ? null : fill(line);
		// Same fallback for the outline, through the line reference.
		if (lineFill == null && style != null && style.getLnRef().getIdx() > 0) {
			lineFill = color(style.getLnRef());
		}
		// Only a single colour becomes the outline, so a gradient line is dropped; the width comes
		// from ln even when the colour came from the style.
		if (lineFill instanceof ColorChoice) {
			shape.line = (ColorChoice) lineFill;
			shape.lineWidth = line != null && line.isSetW() ? line.getW() : DEFAULT_LINE_WIDTH;
		}

		if (source instanceof XSLFTextShape) {
			// The font reference's colour is each paragraph's default, else the scheme's text
			// colour tx1.
			ColorChoice textColor = style != null ? color(style.getFontRef()) : null;
			for (XSLFTextParagraph paragraph : ((XSLFTextShape) source).getTextParagraphs()) {
				shape.paragraphs.add(paragraph(paragraph, textColor != null ? textColor : ColorChoice.scheme("tx1")));
			}
		}
		// Pictures go through the spPr path above too, so they get a position and possibly a fill
		// as well as their bytes.
		if (source instanceof XSLFPictureShape) {
			XSLFPictureData data = ((XSLFPictureShape) source).getPictureData();
			if (data != null) {
				shape.picture = data.getData();
			}
		}
		return shape;
	}

	/**
	 * The paragraph's text, with the size and colour of its first run.
	 */
	private static Shape.Paragraph paragraph(XSLFTextParagraph paragraph, ColorChoice color) {
		StringBuilder text = new StringBuilder();
		double size = DEFAULT_FONT_SIZE;
		List<XSLFTextRun> runs = paragraph.getTextRuns();
		// All runs' text is joined, while size and colour come only from the first run.
		for (XSLFTextRun run : runs) {
			text.append(run.getRawText());
		}
		if (!runs.isEmpty()) {
			Double runSize = runs.get(0).getFontSize();
			if (runSize != null) {
				size = runSize;
			}
			// Only a solidFill in the run's rPr is read; one holding an unread colour kind gives
			// NONE, which replaces the passed-in colour.
			ColorChoice runColor = color(child(child(runs.get(0).getXmlObject(), A, "rPr"), A, "solidFill"));
			if (runColor != null) {
				color = runColor;
			}
		}
		return new Shape.Paragraph(text.toString(), size, color);
	}

	/**
	 * A placeholder without a position of its own takes that of the placeholder of its type on
	 * the layout, or else on the master.
	 */
	private static CTTransform2D placeholderXfrm(XSLFShape source) {
		Placeholder type = source.getPlaceholder();
		// Only shapes on a slide are looked up, since the slide leads to the layout and master.
		if (type == null || !(source.getSheet() instanceof XSLFSlide)) {
			return null;
		}
		XSLFSlide slide = (XSLFSlide) source.getSheet();
		XSLFSheet[] sheets = {slide.getSlideLayout(), slide.getSlideMaster()};
		for (XSLFSheet sheet : sheets) {
			// The layout is searched before the master, and the first placeholder of the same type
			// with its own xfrm wins, whatever its index.
			for (XSLFTextShape placeholder : sheet.getPlaceholders()) {
				CTShapeProperties properties = (CTShapeProperties) child(placeholder.getXmlObject(), P, "spPr");
				if (placeholder.getPlaceholder() == type && properties.isSetXfrm()) {
					return properties.getXfrm();
				}
			}
		}
		return null;
	}

	/**
	 * The fill stated in a shape's, line's or background's properties: a colour (NONE for noFill),
	 * a gradient, or null when none is stated.
	 */
	private static Object fill(XmlObject properties) {
		// Checked in this order; a pattern or picture fill gives null, which callers take as
		// nothing stated and answer with the style's reference.
		XmlObject solid = child(properties, A, "solidFill");
		if (solid != null) {
			return color(solid);
		}
		XmlObject gradient = child(properties, A, "gradFill");
		if (gradient != null) {
			return gradient((CTGradientFillProperties) gradient);
		}
		return child(properties, A, "noFill") != null ? ColorChoice.NONE : null;
	}

	private static GradientFill gradient(CTGradientFillProperties gradient) {
		List<ColorChoice> colors = new ArrayList<ColorChoice>();
		List<Integer> positions = new ArrayList<Integer>();
		// Stops keep document order, positions in 1000ths of a percent, so 50000 is the middle.
		for (CTGradientStop stop : gradient.getGsLst().getGsArray()) {
			colors.add(color(stop));
			positions.add(stop.getPos());
		}
		String flip = attribute(gradient, "flip");
		// A flip of x, y or xy mirrors the gradient, while none or no flip clamps it.
		TileSetting tile = new TileSetting(flip == null || flip.equals("none") ? TileType.Clamp : TileType.Mirror);
		if (gradient.isSetPath()) {
			CTPathShadeProperties path = gradient.getPath();
			String type = path.getPath().toString();
			CTRelativeRect to = path.getFillToRect();
			// Any path other than circle or rect is taken as shape; without fillToRect every inset
			// is 0, making the fill-to rectangle the whole box.
			return new PathGradientFill(colors, positions, tile,
					type.equals("circle") ? PathShapeType.Circle : type.equals("rect") ? PathShapeType.Rectangle : PathShapeType.Shape,
					new Percentage(to == null ? 0 : to.getL()), new Percentage(to == null ? 0 : to.getT()),
					new Percentage(to == null ? 0 : to.getR()), new Percentage(to == null ? 0 : to.getB()));
		}
		CTLinearShadeProperties linear = gradient.getLin();
		// ang is in 60000ths of a degree; without lin the angle is 0, left to right.
		return new GradientFill(colors, positions, tile, new Angle(linear == null ? 0 : linear.getAng()));
	}

	/**
	 * The colour element inside a fill, stop or style reference: RGB, system (its last colour) or
	 * scheme; NONE for kinds not read; null when there is none.
	 */
	private static ColorChoice color(XmlObject holder) {
		if (holder == null) {
			return null;
		}
		XmlCursor cursor = holder.newCursor();
		try {
			// The first child naming a colour decides, and modifiers nested under it such as
			// lumMod or alpha are not read.
			for (boolean more = cursor.toFirstChild(); more; more = cursor.toNextSibling()) {
				String name = cursor.getName().getLocalPart();
				if (name.equals("srgbClr")) {
					// The hex text becomes 0xRRGGBB, and rgb() makes it opaque: "FF0000" gives
					// 0xFFFF0000.
					return ColorChoice.rgb(Integer.parseInt(cursor.getAttributeText(new QName("val")), 16));
				} else if (name.equals("sysClr")) {
					return ColorChoice.rgb(Integer.parseInt(cursor.getAttributeText(new QName("lastClr")), 16));
				} else if (name.equals("schemeClr")) {
					return ColorChoice.scheme(cursor.getAttributeText(new QName("val")));
				} else if (name.endsWith("Clr")) {
					return ColorChoice.NONE;
				}
			}
			return null;
		} finally {
			// Runs on every return path, including the early returns inside the loop.
			cursor.dispose();
		}
	}

	/**
	 * A null parent gives null, so calls can be chained such as child(child(x, P, "cSld"), P,
	 * "bg").
	 */
	private static XmlObject child(XmlObject parent, String namespace, String name) {
		if (parent == null) {
			return null;
		}
		XmlObject[] children = parent.selectChildren(new QName(namespace, name));
		return children.length == 0 ? null : children[0];
	}

	private static String attribute(XmlObject element, String name) {
		XmlCursor cursor = element.newCursor();
		try {
			// An unqualified attribute; XmlCursor returns null when it is absent, which gradient
			// reads as no flip.
			return cursor.getAttributeText(new QName(name));
		} finally {
			cursor.dispose();
		}
	}
}
