/*
 * Builds the view for a group shape: the constructor creates a view for each child shape through
 * ViewFactory, passing itself as the visitor, and sets scale factors from the group's size
 * compared with its child extents. layout() lays out the group, rebuilds the translation matrix
 * and then lays out every child. draw() applies that matrix on top of the canvas transform before
 * drawing the children.
 */
package com.lanrobex.office.powerpoint.view;

import android.graphics.Canvas;
import android.graphics.Matrix;

import com.lanrobex.office.powerpoint.model.document.DocumentContext;
import com.lanrobex.office.powerpoint.model.shape.GroupShape;
import com.lanrobex.office.powerpoint.model.shape.Shape;
import com.lanrobex.office.powerpoint.properties.shape.GroupProperties;
import com.lanrobex.office.powerpoint.view.node.ShapeNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ChildContainer extends ViewNode implements ViewVisitor {
	/**
	 * Ratio of the group width to its child extent width, e.g. width 200 over child width 100
	 * gives 2.0.
	 */
	private double scaleX;
	private double scaleY;
	/**
	 * Holds ViewNode objects, added by the constructor and by appendChild.
	 */
	protected List children;
	private Matrix matrix;

	public ChildContainer(ShapeNode parent, DocumentContext document,
			GroupShape shape, ViewVisitor visitor) {
		super(parent, document, shape, visitor);

		GroupProperties properties = getGroupProperties();

		double childWidth = properties.getChildWidth();
		double childHeight = properties.getChildHeight();

		// A zero child extent would divide by zero, so the scale falls back to 1.0 (no scaling).
		if (childWidth != 0) {
			scaleX = properties.getWidth() / childWidth;
		} else {
			scaleX = 1.0;
		}

		if (childHeight != 0) {
			scaleY = properties.getHeight() / childHeight;
		} else {
			scaleY = 1.0;
		}

		children = new ArrayList();
		// A subclass that returns false here gets an empty list, which appendChild can fill later.
		if (shouldCreateChildren()) {
			for (Iterator it = shape.childIterator(); it.hasNext();) {
				final Shape child = (Shape) it.next();
				children.add(ViewFactory.create(parent, document, child,
						this));
			}
		}
		// Must run after scaleX and scaleY are set, because updateMatrix reads getScaledWidth and
		// getScaledHeight.
		updateMatrix();
	}

	// Shifts the children by the group's child offset, scaled to the group's size
	private void updateMatrix() {
		final GroupProperties properties = this.getGroupProperties();
		// A new Matrix on every call means repeated layouts replace the translation instead of
		// adding to it.
		matrix = new Matrix();
		// The offset in pixels is multiplied by the scaled width, e.g. 10 px times 2.0 gives 20,
		// so the translation is -20.
		final float childOriginX = (float) (this.getUnitConverter().toPixels(
				properties.getChildOffsetX()) * this.getScaledWidth());
		final float childOriginY = (float) (this.getUnitConverter().toPixels(
				properties.getChildOffsetY()) * this.getScaledHeight());
		matrix.setTranslate(-childOriginX, -childOriginY);
	}

	@Override
	public final void layout() {
		super.layout();
		// Rebuilt after super.layout() so the translation uses the sizes from this layout.
		updateMatrix();
		for (Iterator it = children.iterator(); it.hasNext();) {
			final ViewNode child = (ViewNode) it.next();
			child.layout();
		}
	}

	@Override
	public final void draw(Canvas canvas) {
		super.draw(canvas);
		// The outer save/restore undoes the group translation once all children are drawn;
		// preConcat applies the translation before the existing canvas transform.
		canvas.save();
		Matrix canvasMatrix = canvas.getMatrix();
		canvasMatrix.preConcat(matrix);
		canvas.setMatrix(canvasMatrix);
		for (Iterator it = children.iterator(); it.hasNext();) {
			final ViewNode child = (ViewNode) it.next();
			// Each child draws between its own save and restore, so a canvas change made by one
			// child does not reach its siblings.
			canvas.save();
			child.draw(canvas);
			canvas.restore();
		}
		canvas.restore();
	}

	@Override
	public final void addChild(ViewNode child) {
		// Children can only be added through appendChild.
		throw new UnsupportedOperationException();
	}

	public final void appendChild(ViewNode child) {
		children.add(child);
	}

	protected boolean shouldCreateChildren() {
		return true;
	}

	@Override
	public final double getScaledWidth() {
		// The base width times the group scale, e.g. 50 × 2.0 = 100.
		return this.getBaseWidth() * scaleX;
	}

	@Override
	public final double getScaledHeight() {
		return this.getBaseHeight() * scaleY;
	}
}
