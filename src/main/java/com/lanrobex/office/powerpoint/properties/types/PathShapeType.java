package com.lanrobex.office.powerpoint.properties.types;

/**
 * The outline a path gradient follows from its fill-to rectangle outward (DrawingML's circle,
 * rect and shape).
 */
public enum PathShapeType {
	Circle, Rectangle, Shape
}
