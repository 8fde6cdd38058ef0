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

import org.apache.poi.ddf.EscherChildAnchorRecord;
import org.apache.poi.ddf.EscherClientAnchorRecord;
import org.apache.poi.ddf.EscherProperties;
import org.apache.poi.ddf.EscherSpgrRecord;
import org.apache.poi.hslf.model.textproperties.TextProp;
import org.apache.poi.hslf.record.ColorSchemeAtom;
import org.apache.poi.hslf.record.DocumentAtom;
import org.apache.poi.hslf.usermodel.HSLFGroupShape;
import org.apache.poi.hslf.usermodel.HSLFPictureData;
import org.apache.poi.hslf.usermodel.HSLFPictureShape;
import org.apache.poi.hslf.usermodel.HSLFShape;
import org.apache.poi.hslf.usermodel.HSLFSheet;
import org.apache.poi.hslf.usermodel.HSLFSlide;
import org.apache.poi.hslf.usermodel.HSLFSlideShow;
import org.apache.poi.hslf.usermodel.HSLFTextParagraph;
import org.apache.poi.hslf.usermodel.HSLFTextRun;
import org.apache.poi.hslf.usermodel.HSLFTextShape;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads a binary .ppt through POI's HSLF objects, taking anchors, colours and fills from their
 * Escher records. Master units (576 an inch) become EMU, and fills DrawingML's units.
 */
final class PptReader {
	private static final double EMU_PER_MASTER_UNIT = 914400 / 576.0;
	/**
	 * The eight colours of a .ppt colour scheme, by their index, under DrawingML's names.
	 */
	private static final String[] SCHEME = {"bg1", "tx1", "bg2", "tx2", "accent1", "accent2", "hlink", "folHlink"};
	private static final int SCHEME_INDEX = 0x08000000;
	private static final int FILLED = 0x10;
	private static final int LINED = 0x08;

	private PptReader() {
	}

	static DocumentContext read(HSLFSlideShow show) {
		DocumentAtom atom = show.getDocumentRecord().getDocumentAtom();
		List<GroupShape> slides = new ArrayList<GroupShape>();
		for (HSLFSlide slide : show.getSlides()) {
			GroupShape page = DocumentContext.newSlide(emu(atom.getSlideSizeX()), emu(atom.getSlideSizeY()));
			HSLFSheet sheet = slide.getFollowMasterBackground() ? slide.getMasterSheet() : slide;
			page.fill = fill(sheet.getBackground());
			for (HSLFShape shape : slide.getShapes()) {
				page.children.add(shape(shape));
			}
			slides.add(page);
		}
		Map<String, Integer> colors = new HashMap<String, Integer>();
		ColorSchemeAtom scheme = show.getSlideMasters().get(0).getColorScheme();
		for (int i = 0; i < SCHEME.length; i++) {
			colors.put(SCHEME[i], 0xFF000000 | rgb(scheme.getColor(i)));
		}
		return new DocumentContext(slides, new ColorContext(colors));
	}

	private static Shape shape(HSLFShape source) {
		if (source instanceof HSLFGroupShape) {
			EscherSpgrRecord space = source.getEscherChild(EscherSpgrRecord.RECORD_ID);
			long[] anchor = anchor(source);
			GroupShape group = new GroupShape(anchor[0], anchor[1], new GroupProperties(anchor[2], anchor[3],
					emu(space.getRectX1()), emu(space.getRectY1()),
					emu(space.getRectX2() - space.getRectX1()), emu(space.getRectY2() - space.getRectY1())));
			for (HSLFShape child : ((HSLFGroupShape) source).getShapes()) {
				group.children.add(shape(child));
			}
			return group;
		}
		Shape shape = new Shape();
		long[] anchor = anchor(source);
		shape.x = anchor[0];
		shape.y = anchor[1];
		shape.width = anchor[2];
		shape.height = anchor[3];
		shape.geometry = String.valueOf(source.getShapeType().getOoxmlName());

		if (source instanceof HSLFPictureShape) {
			HSLFPictureData data = ((HSLFPictureShape) source).getPictureData();
			if (data != null) {
				shape.picture = data.getData();
			}
		} else {
			shape.fill = fill(source);
		}
		if ((source.getEscherProperty(EscherProperties.LINESTYLE__NOLINEDRAWDASH, LINED) & LINED) != 0) {
			shape.line = color(source.getEscherProperty(EscherProperties.LINESTYLE__COLOR, 0));
			shape.lineWidth = source.getEscherProperty(EscherProperties.LINESTYLE__LINEWIDTH, 9525);
		}
		if (source instanceof HSLFTextShape) {
			for (HSLFTextParagraph paragraph : ((HSLFTextShape) source).getTextParagraphs()) {
				shape.paragraphs.add(paragraph(paragraph));
			}
		}
		return shape;
	}

	/**
	 * x, y, width and height in EMU: from the child anchor inside a group, else the client anchor
	 * (whose fields hold top, left, right, bottom).
	 */
	private static long[] anchor(HSLFShape source) {
		EscherChildAnchorRecord child = source.getEscherChild(EscherChildAnchorRecord.RECORD_ID);
		if (child != null) {
			return new long[]{emu(child.getDx1()), emu(child.getDy1()),
					emu(child.getDx2() - child.getDx1()), emu(child.getDy2() - child.getDy1())};
		}
		EscherClientAnchorRecord client = source.getEscherChild(EscherClientAnchorRecord.RECORD_ID);
		return new long[]{emu(client.getCol1()), emu(client.getFlag()),
				emu(client.getDx1() - client.getCol1()), emu(client.getRow1() - client.getFlag())};
	}

	/**
	 * The paragraph's text, with the size and colour of its first run; the colour defaults to the
	 * scheme's text colour.
	 */
	private static Shape.Paragraph paragraph(HSLFTextParagraph paragraph) {
		StringBuilder text = new StringBuilder();
		for (HSLFTextRun run : paragraph.getTextRuns()) {
			text.append(run.getRawText());
		}
		HSLFTextRun first = paragraph.getTextRuns().get(0);
		Double size = first.getFontSize();
		ColorChoice color = ColorChoice.scheme("tx1");
		TextProp prop = first.getCharacterStyle().findByName("font.color");
		if (prop != null) {
			// The top byte is a scheme index below 8, or 0xFE before a BGR value
			int index = prop.getValue() >>> 24;
			if (index < SCHEME.length) {
				color = ColorChoice.scheme(SCHEME[index]);
			} else if (index == 0xFE) {
				color = ColorChoice.rgb(rgb(prop.getValue()));
			}
		}
		// A vertical tab is a line break inside the paragraph
		return new Shape.Paragraph(text.toString().replace('\u000b', '\n'), size == null ? 18 : size, color);
	}

	/**
	 * The shape's fill: a colour, a linear gradient (shade, shade scale), a gradient toward the
	 * fill-to rectangle (shade center) or along the shape (shade shape); null when not filled.
	 */
	private static Object fill(HSLFShape source) {
		if ((source.getEscherProperty(EscherProperties.FILL__NOFILLHITTEST, FILLED) & FILLED) == 0) {
			return null;
		}
		ColorChoice fore = color(source.getEscherProperty(EscherProperties.FILL__FILLCOLOR, 0xFFFFFF));
		ColorChoice back = color(source.getEscherProperty(EscherProperties.FILL__FILLBACKCOLOR, 0xFFFFFF));
		List<ColorChoice> colors = Arrays.asList(fore, back);
		List<Integer> positions = Arrays.asList(0, 100000);
		TileSetting tile = new TileSetting(TileType.Clamp);
		int type = source.getEscherProperty(EscherProperties.FILL__FILLTYPE, 0);
		switch (type) {
			case 4:
			case 7: {
				// The angle (16.16 fixed degrees) counts from the vertical, DrawingML's from the x axis
				int degrees = 90 - (source.getEscherProperty(EscherProperties.FILL__ANGLE, 0) >> 16);
				return new GradientFill(colors, positions, tile, new Angle((degrees % 360 + 360) % 360 * 60000));
			}
			case 5:
			case 6:
				// The back colour is at the centre, where path gradients start
				return new PathGradientFill(Arrays.asList(back, fore), positions, tile,
						type == 5 ? PathShapeType.Rectangle : PathShapeType.Shape,
						percentage(source, EscherProperties.FILL__TOLEFT, false),
						percentage(source, EscherProperties.FILL__TOTOP, false),
						percentage(source, EscherProperties.FILL__TORIGHT, true),
						percentage(source, EscherProperties.FILL__TOBOTTOM, true));
			default:
				return fore;
		}
	}

	/**
	 * A fill-to edge (a 16.16 fraction of the box) as DrawingML's inset from its own side.
	 */
	private static Percentage percentage(HSLFShape source, short property, boolean fromFarSide) {
		int value = (int) (source.getEscherProperty(property, 0) * 100000L / 65536);
		return new Percentage(fromFarSide ? 100000 - value : value);
	}

	private static ColorChoice color(int value) {
		if ((value & SCHEME_INDEX) != 0) {
			return ColorChoice.scheme(SCHEME[(value & 0xFF) % SCHEME.length]);
		}
		return ColorChoice.rgb(rgb(value));
	}

	/**
	 * 0xRRGGBB from the BGR order .ppt keeps colours in.
	 */
	private static int rgb(int bgr) {
		return (bgr & 0xFF) << 16 | bgr & 0xFF00 | bgr >> 16 & 0xFF;
	}

	private static long emu(long masterUnits) {
		return Math.round(masterUnits * EMU_PER_MASTER_UNIT);
	}
}
