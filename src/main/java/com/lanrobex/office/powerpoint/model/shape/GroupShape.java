package com.lanrobex.office.powerpoint.model.shape;

import com.lanrobex.office.powerpoint.properties.shape.GroupProperties;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Shapes placed in a child coordinate space. A slide is read as one too: its fill is the
 * background and its child space is the slide itself.
 */
public class GroupShape extends Shape {
	private final GroupProperties properties;
	public final List<Shape> children = new ArrayList<Shape>();

	public GroupShape(long x, long y, GroupProperties properties) {
		this.x = x;
		this.y = y;
		this.width = properties.getWidth();
		this.height = properties.getHeight();
		this.properties = properties;
	}

	public GroupProperties getGroupProperties() {
		return properties;
	}

	public Iterator<Shape> childIterator() {
		return children.iterator();
	}
}
