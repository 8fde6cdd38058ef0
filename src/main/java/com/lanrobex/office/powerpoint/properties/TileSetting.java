/*
 * Wraps a TileType as a Setting, for a gradient's tiling.
 */
package com.lanrobex.office.powerpoint.properties;

import com.lanrobex.office.powerpoint.properties.types.TileType;

public class TileSetting extends Setting<TileType> {
	public TileSetting(TileType value) {
		super(value);
	}
}
