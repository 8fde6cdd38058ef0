package com.lanrobex.office.powerpoint.model.shape;

import com.lanrobex.office.powerpoint.properties.ColorChoice;

import java.util.ArrayList;
import java.util.List;

/**
 * One shape of a slide as the readers find it. Positions and sizes are in EMU, in the coordinate
 * space of the slide or of the group that holds the shape.
 */
public class Shape {
	public long x;
	public long y;
	public long width;
	public long height;
	/**
	 * DrawingML's preset name: rect, roundRect, ellipse, line; any other is drawn as its box.
	 */
	public String geometry = "rect";
	/**
	 * A ColorChoice, GradientFill or PathGradientFill; null or ColorChoice.NONE for no fill.
	 */
	public Object fill;
	/**
	 * The colour the shape's style names, which gradients use for their scheme colours.
	 */
	public ColorChoice themeColor;
	/**
	 * The outline's colour (null for none) and width in EMU.
	 */
	public ColorChoice line;
	public long lineWidth;
	public final List<Paragraph> paragraphs = new ArrayList<Paragraph>();
	/**
	 * The bytes of the picture file the shape shows, or null.
	 */
	public byte[] picture;

	/**
	 * A paragraph of text with the size (points) and colour of its first run.
	 */
	public static final class Paragraph {
		public final String text;
		public final double size;
		public final ColorChoice color;

		public Paragraph(String text, double size, ColorChoice color) {
			this.text = text;
			this.size = size;
			this.color = color;
		}
	}
}
