package com.lanrobex.office.powerpoint.properties.shape;

/**
 * A group's size on its parent and the child coordinate space its children are placed in, all
 * in EMU.
 */
public final class GroupProperties {
	private final long width;
	private final long height;
	private final long childOffsetX;
	private final long childOffsetY;
	private final long childWidth;
	private final long childHeight;

	public GroupProperties(long width, long height, long childOffsetX, long childOffsetY,
			long childWidth, long childHeight) {
		this.width = width;
		this.height = height;
		this.childOffsetX = childOffsetX;
		this.childOffsetY = childOffsetY;
		this.childWidth = childWidth;
		this.childHeight = childHeight;
	}

	public long getWidth() {
		return width;
	}

	public long getHeight() {
		return height;
	}

	public long getChildOffsetX() {
		return childOffsetX;
	}

	public long getChildOffsetY() {
		return childOffsetY;
	}

	public long getChildWidth() {
		return childWidth;
	}

	public long getChildHeight() {
		return childHeight;
	}
}
