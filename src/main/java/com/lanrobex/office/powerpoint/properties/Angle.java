package com.lanrobex.office.powerpoint.properties;

/**
 * An angle in 60000ths of a degree, clockwise from the x axis, as DrawingML stores it.
 */
public final class Angle {
	private final int value;

	public Angle(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
