package com.lanrobex.office.powerpoint.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;

import com.lanrobex.office.powerpoint.model.document.DocumentContext;
import com.lanrobex.office.powerpoint.view.node.ShapeNode;
import com.lanrobex.office.ui.AbstractScrollView;

/**
 * Shows one slide of a presentation at a time. At zoom 1 the whole slide fits the view; a larger
 * zoom makes it scroll.
 */
public class SlideView extends AbstractScrollView {
	private DocumentContext document;
	private ShapeNode slide;
	private int index;
	private float zoom = 1;

	public SlideView(Context context) {
		super(context, null);
	}

	public void setDocument(DocumentContext document) {
		this.document = document;
		showSlide(0);
	}

	/**
	 * Shows the slide at that index; an index outside the presentation is ignored.
	 */
	public void showSlide(int index) {
		if (document == null || index < 0 || index >= document.getSlides().size()) {
			return;
		}
		this.index = index;
		slide = new ShapeNode(document, document.getSlides().get(index));
		relayout();
	}

	public int getSlideIndex() {
		return index;
	}

	public float getZoom() {
		return zoom;
	}

	public void setZoom(float zoom) {
		this.zoom = zoom;
		relayout();
	}

	/**
	 * Screen pixels per slide pixel (at 96 an inch).
	 */
	public double getScale() {
		if (document == null || getWidth() == 0 || getHeight() == 0) {
			return zoom;
		}
		return zoom * Math.min(getWidth() / slideWidth(), getHeight() / slideHeight());
	}

	private double slideWidth() {
		return UnitConverter.PIXELS.toPixels(document.getSlides().get(index).width);
	}

	private double slideHeight() {
		return UnitConverter.PIXELS.toPixels(document.getSlides().get(index).height);
	}

	private void relayout() {
		if (slide != null) {
			slide.setScale(getScale());
			scrollTo(scrollX, scrollY);
			invalidate();
		}
	}

	@Override
	protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
		super.onSizeChanged(width, height, oldWidth, oldHeight);
		relayout();
	}

	@Override
	public int getMaxScrollX() {
		return document == null ? 0 : Math.max(0, (int) (slideWidth() * getScale()) - getWidth());
	}

	@Override
	public int getMaxScrollY() {
		return document == null ? 0 : Math.max(0, (int) (slideHeight() * getScale()) - getHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.GRAY);
		if (slide != null) {
			// A slide smaller than the view is centred in it
			canvas.translate(Math.max(0, (float) (getWidth() - slideWidth() * getScale()) / 2) - scrollX,
					Math.max(0, (float) (getHeight() - slideHeight() * getScale()) / 2) - scrollY);
			slide.draw(canvas);
		}
	}
}
