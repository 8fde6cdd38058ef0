package com.lanrobex.office.powerpoint.view;

/**
 * What a node's children are placed in: the slide's root node or a group. Its scale is the
 * children's base scale, pixels (at 96 an inch) to screen pixels.
 */
public interface ViewVisitor {
	double getScaledWidth();

	double getScaledHeight();
}
