package com.lanrobex.office.powerpoint.view;

import com.lanrobex.office.powerpoint.model.document.DocumentContext;
import com.lanrobex.office.powerpoint.model.shape.GroupShape;
import com.lanrobex.office.powerpoint.model.shape.Shape;
import com.lanrobex.office.powerpoint.view.node.ShapeNode;

/**
 * Makes the view node that draws a shape.
 */
public final class ViewFactory {
	private ViewFactory() {
	}

	/**
	 * A ChildContainer for a group, a plain ViewNode for any other shape.
	 */
	public static ViewNode create(ShapeNode parent, DocumentContext document, Shape shape,
			ViewVisitor visitor) {
		if (shape instanceof GroupShape) {
			return new ChildContainer(parent, document, (GroupShape) shape, visitor);
		}
		return new ViewNode(parent, document, shape, visitor);
	}
}
