package com.lanrobex.office.powerpoint.properties;

import com.lanrobex.office.powerpoint.properties.types.PathShapeType;

import java.util.List;

/**
 * A gradient that runs from the fill-to rectangle (insets from each edge, 1000ths of a percent)
 * out to the bounds, along a circle, a rectangle or the shape. It has no angle.
 */
public class PathGradientFill extends GradientFill {
	private final Setting<PathShapeType> pathType;
	private final Percentage fillToLeft;
	private final Percentage fillToTop;
	private final Percentage fillToRight;
	private final Percentage fillToBottom;

	public PathGradientFill(List<ColorChoice> colors, List<Integer> positions, TileSetting tileSetting,
			PathShapeType pathType, Percentage fillToLeft, Percentage fillToTop,
			Percentage fillToRight, Percentage fillToBottom) {
		super(colors, positions, tileSetting, null);
		this.pathType = new Setting<PathShapeType>(pathType);
		this.fillToLeft = fillToLeft;
		this.fillToTop = fillToTop;
		this.fillToRight = fillToRight;
		this.fillToBottom = fillToBottom;
	}

	public Setting<PathShapeType> getPathType() {
		return pathType;
	}

	public Percentage getFillToLeft() {
		return fillToLeft;
	}

	public Percentage getFillToTop() {
		return fillToTop;
	}

	public Percentage getFillToRight() {
		return fillToRight;
	}

	public Percentage getFillToBottom() {
		return fillToBottom;
	}
}
