package com.lanrobex.office.powerpoint.properties.types;

/**
 * How a gradient continues past its ends.
 */
public enum TileType {
	Clamp, Mirror, Repeat
}
