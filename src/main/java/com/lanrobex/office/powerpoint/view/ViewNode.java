package com.lanrobex.office.powerpoint.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.lanrobex.metafile.MetafileRenderer;
import com.lanrobex.metafile.options.RenderOptions;
import com.lanrobex.office.powerpoint.model.ColorContext;
import com.lanrobex.office.powerpoint.model.document.DocumentContext;
import com.lanrobex.office.powerpoint.model.shape.GroupShape;
import com.lanrobex.office.powerpoint.model.shape.Shape;
import com.lanrobex.office.powerpoint.properties.ColorChoice;
import com.lanrobex.office.powerpoint.properties.GradientFill;
import com.lanrobex.office.powerpoint.properties.PathGradientFill;
import com.lanrobex.office.powerpoint.properties.shape.GroupProperties;
import com.lanrobex.office.powerpoint.properties.types.PathShapeType;
import com.lanrobex.office.powerpoint.view.node.ShapeNode;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Draws one shape: its geometry filled and outlined, its picture and its text. The box comes from
 * the shape's position times the base scale its visitor (the slide or a group) gives.
 */
public class ViewNode {
	private static final long EMU_PER_POINT = 12700;
	// DrawingML's default text insets, in EMU
	private static final long TEXT_INSET_X = 91440;
	private static final long TEXT_INSET_Y = 45720;

	/**
	 * The root node of the slide this node is drawn in.
	 */
	protected final ShapeNode parent;
	protected final DocumentContext document;
	protected final Shape shape;
	private final ViewVisitor visitor;
	private final Bitmap picture;
	private Bitmap metafile;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path outline = new Path();
	private final List<StaticLayout> text = new ArrayList<StaticLayout>();
	private float left;
	private float top;
	private float width;
	private float height;

	public ViewNode(ShapeNode parent, DocumentContext document, Shape shape, ViewVisitor visitor) {
		this.parent = parent;
		this.document = document;
		this.shape = shape;
		this.visitor = visitor;
		this.picture = shape.picture == null ? null : decodePicture(shape.picture);
	}

	/**
	 * Picture bytes as a Bitmap: PNG and JPEG through BitmapFactory; EMF and WMF are drawn at each
	 * layout instead, and a format none reads is left out.
	 */
	private static Bitmap decodePicture(byte[] data) {
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	/**
	 * An EMF or WMF picture rendered to a box of the given size, or null for any other data.
	 */
	private static Bitmap renderMetafile(byte[] data, int width, int height) {
		try {
			return new MetafileRenderer(new ByteArrayInputStream(data)).render(width, height,
					new RenderOptions(Bitmap.Config.ARGB_8888));
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	public GroupProperties getGroupProperties() {
		return ((GroupShape) shape).getGroupProperties();
	}

	public UnitConverter getUnitConverter() {
		return UnitConverter.PIXELS;
	}

	public double getBaseWidth() {
		return visitor.getScaledWidth();
	}

	public double getBaseHeight() {
		return visitor.getScaledHeight();
	}

	/**
	 * A plain shape holds no children.
	 */
	public void addChild(ViewNode child) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Works out the box in pixels, the geometry's path and the wrapped text at the current scale.
	 */
	public void layout() {
		UnitConverter units = getUnitConverter();
		left = (float) (units.toPixels(shape.x) * getBaseWidth());
		top = (float) (units.toPixels(shape.y) * getBaseHeight());
		width = (float) (units.toPixels(shape.width) * getBaseWidth());
		height = (float) (units.toPixels(shape.height) * getBaseHeight());

		RectF box = new RectF(0, 0, width, height);
		outline.reset();
		if (shape.geometry.equals("ellipse")) {
			outline.addOval(box, Path.Direction.CW);
		} else if (shape.geometry.equals("roundRect")) {
			// DrawingML's default corner: 16667 thousandths of a percent of the shorter side
			float radius = 0.16667F * Math.min(width, height);
			outline.addRoundRect(box, radius, radius, Path.Direction.CW);
		} else if (shape.geometry.equals("line") || shape.geometry.equals("straightConnector1")) {
			outline.moveTo(0, 0);
			outline.lineTo(width, height);
		} else {
			outline.addRect(box, Path.Direction.CW);
		}

		if (shape.picture != null && picture == null && width >= 1 && height >= 1) {
			metafile = renderMetafile(shape.picture, (int) width, (int) height);
		}

		text.clear();
		int wrap = Math.max(1, (int) (width - 2 * units.toPixels(TEXT_INSET_X) * getBaseWidth()));
		for (Shape.Paragraph paragraph : shape.paragraphs) {
			TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
			textPaint.setTextSize((float) (units.toPixels(paragraph.size * EMU_PER_POINT) * getBaseHeight()));
			textPaint.setColor(paragraph.color.toColor(document.getColorContext()));
			text.add(new StaticLayout(paragraph.text, textPaint, wrap, Layout.Alignment.ALIGN_NORMAL,
					1, 0, false));
		}
	}

	/**
	 * Draws the shape at its box. The canvas is left translated to the box's corner, where a
	 * group's children go on from.
	 */
	public void draw(Canvas canvas) {
		canvas.translate(left, top);
		ColorContext colors = document.getColorContext();
		paint.setStyle(Paint.Style.FILL);
		paint.setShader(null);
		if (shape.fill instanceof PathGradientFill) {
			PathGradientFill fill = (PathGradientFill) shape.fill;
			if (fill.getPathType().getValue() == PathShapeType.Circle) {
				paint.setShader(GradientBuilder.createRadialGradient(fill, colors, height, width, shape.themeColor));
				canvas.drawPath(outline, paint);
			} else {
				// Four triangles toward the centre, each with its own shader, kept inside the shape;
				// drawn without anti-aliasing so that no background shows at their shared edges
				GradientBuilder builder = new GradientBuilder();
				builder.buildPaths(fill, colors, height, width, shape.themeColor);
				canvas.save();
				canvas.clipPath(outline);
				paint.setAntiAlias(false);
				for (int i = 0; i < 4; i++) {
					paint.setShader(builder.getShader(i));
					canvas.drawPath(builder.getPath(i), paint);
				}
				paint.setAntiAlias(true);
				canvas.restore();
			}
		} else if (shape.fill instanceof GradientFill) {
			paint.setShader(GradientBuilder.createLinearGradient((GradientFill) shape.fill, colors, height, width, shape.themeColor));
			canvas.drawPath(outline, paint);
		} else if (shape.fill instanceof ColorChoice) {
			paint.setColor(((ColorChoice) shape.fill).toColor(colors));
			canvas.drawPath(outline, paint);
		}

		Bitmap image = picture != null ? picture : metafile;
		if (image != null) {
			canvas.drawBitmap(image, null, new RectF(0, 0, width, height), null);
		}

		if (shape.line != null) {
			paint.setShader(null);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth((float) (getUnitConverter().toPixels(shape.lineWidth) * getBaseWidth()));
			paint.setColor(shape.line.toColor(colors));
			canvas.drawPath(outline, paint);
		}

		canvas.save();
		canvas.translate((float) (getUnitConverter().toPixels(TEXT_INSET_X) * getBaseWidth()),
				(float) (getUnitConverter().toPixels(TEXT_INSET_Y) * getBaseHeight()));
		for (StaticLayout layout : text) {
			layout.draw(canvas);
			canvas.translate(0, layout.getHeight());
		}
		canvas.restore();
	}
}
