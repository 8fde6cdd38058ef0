package com.lanrobex.office.powerpoint.model;

import android.graphics.Color;

import java.util.Map;

/**
 * The presentation's colour scheme: scheme names (dk1, accent1, and tx1, bg1 as the master maps
 * them) to ARGB colours.
 */
public final class ColorContext {
	private final Map<String, Integer> colors;

	public ColorContext(Map<String, Integer> colors) {
		this.colors = colors;
	}

	/**
	 * The colour of that name; black when the scheme has none.
	 */
	public int getColor(String name) {
		Integer color = colors.get(name);
		return color == null ? Color.BLACK : color;
	}
}
