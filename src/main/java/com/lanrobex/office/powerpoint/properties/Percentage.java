package com.lanrobex.office.powerpoint.properties;

/**
 * A percentage in 1000ths of a percent (100000 is 100%), as DrawingML stores it.
 */
public final class Percentage {
	private final int value;

	public Percentage(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
