/*
 * Holds a gradient as read: colours with matching stop positions, how it tiles past its ends, and
 * its angle; PathGradientFill extends it with a null angle.
 */
package com.lanrobex.office.powerpoint.properties;

import java.util.List;

/**
 * A linear gradient: colours at positions (1000ths of a percent) along a direction.
 */
public class GradientFill {
	/**
	 * Entry i of colors sits at entry i of positions; both lists are stored as given.
	 */
	private final List<ColorChoice> colors;
	private final List<Integer> positions;
	private final TileSetting tileSetting;
	private final Angle angle;

	public GradientFill(List<ColorChoice> colors, List<Integer> positions, TileSetting tileSetting,
			Angle angle) {
		this.colors = colors;
		this.positions = positions;
		this.tileSetting = tileSetting;
		this.angle = angle;
	}

	public List<ColorChoice> getColors() {
		return colors;
	}

	public List<Integer> getPositions() {
		return positions;
	}

	public TileSetting getTileSetting() {
		return tileSetting;
	}

	public Angle getAngle() {
		return angle;
	}
}
