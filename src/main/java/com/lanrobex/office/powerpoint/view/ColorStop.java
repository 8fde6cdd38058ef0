package com.lanrobex.office.powerpoint.view;

/**
 * A gradient colour at a position from 0 to 1; stops sort by position.
 */
public final class ColorStop implements Comparable<ColorStop> {
	private final int color;
	private final float position;

	public ColorStop(int color, float position) {
		this.color = color;
		this.position = position;
	}

	public int getColor() {
		return color;
	}

	public float getPosition() {
		return position;
	}

	@Override
	public int compareTo(ColorStop other) {
		return Float.compare(position, other.position);
	}
}
