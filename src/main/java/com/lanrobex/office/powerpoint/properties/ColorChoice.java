package com.lanrobex.office.powerpoint.properties;

import com.lanrobex.office.powerpoint.model.ColorContext;

/**
 * A colour as a document gives it: a plain RGB value, a name in the theme's colour scheme, or no
 * colour at all.
 */
public final class ColorChoice {
	public static final int SCHEME_COLOR = 1;
	public static final int NO_COLOR = 2;
	public static final ColorChoice NONE = new ColorChoice(NO_COLOR, 0, null);

	private final int flags;
	private final int rgb;
	private final String scheme;

	private ColorChoice(int flags, int rgb, String scheme) {
		this.flags = flags;
		this.rgb = rgb;
		this.scheme = scheme;
	}

	/**
	 * An opaque colour from 0xRRGGBB.
	 */
	public static ColorChoice rgb(int rgb) {
		return new ColorChoice(0, 0xFF000000 | rgb, null);
	}

	/**
	 * A colour of the theme's scheme, such as "accent1" or "tx1".
	 */
	public static ColorChoice scheme(String name) {
		return new ColorChoice(SCHEME_COLOR, 0, name);
	}

	public boolean hasFlag(int flag) {
		return (flags & flag) != 0;
	}

	/**
	 * The ARGB colour, scheme names resolved through the context. NO_COLOR gives transparent.
	 */
	public int toColor(ColorContext colorContext) {
		return hasFlag(SCHEME_COLOR) ? colorContext.getColor(scheme) : rgb;
	}
}
