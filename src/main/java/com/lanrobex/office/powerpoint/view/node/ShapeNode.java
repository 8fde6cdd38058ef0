package com.lanrobex.office.powerpoint.view.node;

import android.graphics.Canvas;

import com.lanrobex.office.powerpoint.model.document.DocumentContext;
import com.lanrobex.office.powerpoint.model.shape.GroupShape;
import com.lanrobex.office.powerpoint.view.ViewFactory;
import com.lanrobex.office.powerpoint.view.ViewNode;
import com.lanrobex.office.powerpoint.view.ViewVisitor;

/**
 * The root of one slide's view nodes. Its scale, set by the slide view, is the base of every
 * node's.
 */
public class ShapeNode implements ViewVisitor {
	private final ViewNode slide;
	private double scale = 1;

	public ShapeNode(DocumentContext document, GroupShape slide) {
		this.slide = ViewFactory.create(this, document, slide, this);
	}

	/**
	 * Lays the slide out again for a new scale.
	 */
	public void setScale(double scale) {
		this.scale = scale;
		slide.layout();
	}

	@Override
	public double getScaledWidth() {
		return scale;
	}

	@Override
	public double getScaledHeight() {
		return scale;
	}

	public void draw(Canvas canvas) {
		canvas.save();
		slide.draw(canvas);
		canvas.restore();
	}
}
