package com.lanrobex.office.powerpoint.view;

/**
 * Converts the documents' EMU (914400 an inch) to pixels at 96 an inch; views scale these further.
 */
public final class UnitConverter {
	public static final UnitConverter PIXELS = new UnitConverter();
	private static final double EMU_PER_PIXEL = 914400 / 96.0;

	private UnitConverter() {
	}

	public double toPixels(double emu) {
		return emu / EMU_PER_PIXEL;
	}
}
