/*
 * Turns gradient fill properties into Android shaders: a linear gradient along a fill angle, a
 * radial gradient whose centre comes from fill-to percentages, and a path gradient built as four
 * triangles. The triangles each get a linear gradient running from the centre to one edge. Each
 * builder first converts the colour stops the same way: scheme colours take the given theme
 * colour, stops are sorted through ColorStop, and positions become fractions. The two static
 * methods return a shader directly. buildPaths instead fills the instance arrays that the getters
 * read, so it must run before getPath or getShader return anything but null.
 */
package com.lanrobex.office.powerpoint.view;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.FloatMath;

import com.lanrobex.office.powerpoint.model.ColorContext;
import com.lanrobex.office.powerpoint.properties.Angle;
import com.lanrobex.office.powerpoint.properties.ColorChoice;
import com.lanrobex.office.powerpoint.properties.GradientFill;
import com.lanrobex.office.powerpoint.properties.PathGradientFill;
import com.lanrobex.office.powerpoint.properties.Percentage;
import com.lanrobex.office.powerpoint.properties.TileSetting;
import com.lanrobex.office.powerpoint.properties.types.PathShapeType;

import java.util.Arrays;
import java.util.List;

public final class GradientBuilder {
	
	/**
	 * Four slots indexed top, right, bottom, left, matching the shaders array; both hold nulls
	 * until buildPaths handles a path type.
	 */
	private Path[] paths;
	private Shader[] shaders;
	
	public GradientBuilder() {
		this.paths = new Path[4];
		this.shaders = new Shader[4];
	}
	
	public static Shader createLinearGradient(GradientFill shape,
			ColorContext colorContext, float height, float width, ColorChoice themeColor) {
		Angle angle = shape.getAngle();
		List<ColorChoice> colors = shape.getColors();
		List<Integer> positions = shape.getPositions();
		TileSetting tileSetting = shape.getTileSetting();
		Shader.TileMode tileMode = null;
		// Any tile setting other than the three cases leaves tileMode null.
		switch (tileSetting.getValue()) {
		case Clamp:
			tileMode = Shader.TileMode.CLAMP;
			break;
		case Mirror:
			tileMode = Shader.TileMode.MIRROR;
			break;
		case Repeat:
			tileMode = Shader.TileMode.REPEAT;
			break;
		default:
			break;
		}
		
		// Convert angle to degrees
		double degrees = angle.getValue() / 60000;
		
		// ColorStop keeps each colour paired with its position, so Arrays.sort (natural ordering)
		// moves both together before they are unpacked back into the parallel arrays.
		ColorStop[] stops = new ColorStop[colors.size()];
		int[] colorsArray = new int[stops.length];
		float[] positionsArray = new float[stops.length];
		
		for(int i = 0; i < stops.length; i++) {
			// A scheme colour takes themeColor; when themeColor is null, as with a NO_COLOR stop,
			// the entry keeps the int default 0.
			if (colors.get(i).hasFlag(ColorChoice.SCHEME_COLOR)) {
				if (themeColor != null) {
					colorsArray[i] = themeColor.toColor(colorContext);
				}
			} else if (!colors.get(i).hasFlag(ColorChoice.NO_COLOR)) {
				colorsArray[i] = colors.get(i).toColor(colorContext);
			}
			// The first division is integer, so 45500 becomes 45 and then 0.45; any remainder
			// below 1000 is dropped.
			positionsArray[i] = positions.get(i) / 1000 / 100.0F;
			stops[i] = new ColorStop(colorsArray[i], positionsArray[i]);
		}
		Arrays.sort(stops);
		for (int i = 0; i < stops.length; i++) {
			colorsArray[i] = stops[i].getColor();
			positionsArray[i] = stops[i].getPosition();
		}
		
		// Defaults run from the top-left to the bottom-right corner; each branch below overwrites
		// only the coordinates it needs.
		float startX = 0, endX = width, startY = 0, endY = height;
		
		// Angle of the box diagonal in degrees, e.g. width 200 and height 100 give atan(0.5) ≈
		// 26.57; a zero width makes the float ratio infinite and theta 90.
		double theta = Math.atan(height / width) * 180 / Math.PI;
		// Angles steeper than the diagonal make the line cross the top and bottom edges, so only
		// the X ends are computed. For example, 45° in a 200×100 box gives tan 1, startX =
		// (200−100)/2 = 50 and endX = (200+100)/2 = 150, so the line runs from (50,0) to
		// (150,100).
		if ((degrees >= theta && degrees < 90) || (degrees > 90 && degrees <= 180 - theta) || (degrees >= 180 + theta && degrees < 270) || (degrees > 270 && degrees <= 360 - theta)) {
			if (degrees >= 180) {
				startX = (float) ((Math.tan(Math.toRadians(degrees)) * width + height) / (2.0 * Math.tan(Math.toRadians(degrees))));
				endX = (float) ((width * Math.tan(Math.toRadians(degrees)) - height) / (2.0 * Math.tan(Math.toRadians(degrees))));
				startY = 0;
			}
			else if (degrees < 180) {
				startX = (float) ((Math.tan(Math.toRadians(degrees)) * width - height) / (2.0 * Math.tan(Math.toRadians(degrees))));
				endX = (float) ((width * Math.tan(Math.toRadians(degrees)) + height) / (2.0 * Math.tan(Math.toRadians(degrees))));
				startY = 0;
			}
			else {
				startY = 0;
				endX = 0;
				endY = 0;
			}
		} else if (degrees == 90 || degrees == 270) {
			startX = width / 2;
			endX = startX;
			startY = 0;
		} else if (degrees == 0 || degrees == 180) {
			startY = height / 2;
			endY = startY;
		} else if (degrees >= 180) {
			startY = (float) ((width * Math.tan(Math.toRadians(degrees)) + height) / (2.0 * Math.tan(Math.toRadians(degrees))));
			endY = (float) (((0 - width) * Math.tan(Math.toRadians(degrees)) + height) / 2.0);
		} else if (degrees < 180) {
			startY = (float) (((0 - width) * Math.tan(Math.toRadians(degrees)) + height) / (2.0 * Math.tan(Math.toRadians(degrees))));
			endY = (float) ((width * Math.tan(Math.toRadians(degrees)) + height) / 2.0);
		} else {
			startY = 0;
			endX = 0;
			endY = 0;
		}
		
		// Start point is (startX, startY), end point is (endX, endY); the direction flips from 180
		// degrees on
		Shader linGrad = null;
		if (degrees >= 180) {
			linGrad = new LinearGradient(endX, endY, startX, startY, colorsArray, positionsArray, tileMode);
		} else if (degrees < 180) {
			linGrad = new LinearGradient(startX, startY, endX, endY, colorsArray, positionsArray, tileMode);
		}
		
		return linGrad;
	}

	/**
	 * Returns a 4×5 row-major colour matrix with the offset in the fifth column, which maps each
	 * channel value v to c1 + v·(c2 − c1)/255. Input 0 therefore gives c1's channel and 255 gives
	 * c2's; alpha passes through unchanged.
	 */
	public static float[] buildColorMatrix(int c1, int c2) {
		float r1 = Color.red(c1);
		float g1 = Color.green(c1);
		float b1 = Color.blue(c1);
		
		float r2 = Color.red(c2);
		float g2 = Color.green(c2);
		float b2 = Color.blue(c2);
		
		float[] out = {
			(r2 - r1) / 255, 0, 0, 0, r1,
			0, (g2 - g1) / 255, 0, 0, g1,
			0, 0, (b2 - b1) / 255, 0, b1,
			0, 0, 0, 1, 0
		};
		
		return out;
	}
	
	/**
	 * The centre comes from the fill-to percentages, and the radius reaches the farthest corner,
	 * so the last stop lands at the corner farthest from the centre.
	 */
	public static Shader createRadialGradient(PathGradientFill shape,
	        ColorContext colorContext, float height, float width,
	        ColorChoice themeColor) {
		List<ColorChoice> colors = shape.getColors();
		List<Integer> positions = shape.getPositions();
		TileSetting tileSetting = shape.getTileSetting();
		Percentage fillToLeft = shape.getFillToLeft();
		Percentage fillToRight = shape.getFillToRight();
		Percentage fillToTop = shape.getFillToTop();
		Percentage fillToBottom = shape.getFillToBottom();
		Shader.TileMode tileMode = null;
		
		ColorStop[] stops = new ColorStop[colors.size()];
		int[] colorsArray = new int[stops.length];
		float[] positionsArray = new float[stops.length];
		
		for(int i = 0; i < stops.length; i++) {
			if (colors.get(i).hasFlag(ColorChoice.SCHEME_COLOR)) {
				if (themeColor != null) {
					colorsArray[i] = themeColor.toColor(colorContext);
				}
			} else if (!colors.get(i).hasFlag(ColorChoice.NO_COLOR)) {
				colorsArray[i] = colors.get(i).toColor(colorContext);
			}
			positionsArray[i] = positions.get(i) / 1000 / 100.0F;
			stops[i] = new ColorStop(colorsArray[i], positionsArray[i]);
		}
		Arrays.sort(stops);
		for (int i = 0; i < stops.length; i++) {
			colorsArray[i] = stops[i].getColor();
			positionsArray[i] = stops[i].getPosition();
		}
		
		// The same integer truncation applies here, e.g. 50000 becomes 0.5.
		float percentageToLeft = fillToLeft.getValue() / 1000 / 100.0F;
		float percentageToRight = fillToRight.getValue() / 1000 / 100.0F;
		float percentageToTop = fillToTop.getValue() / 1000 / 100.0F;
		float percentageToBottom = fillToBottom.getValue() / 1000 / 100.0F;
		
		float cx, cy;
		float radius;
		
		// This reduces to width·(1 + left − right)/2. Left and right both at 50% put the centre at
		// width/2, while left 100% and right 0% put it at width.
		cx = (width * (percentageToLeft + 1) + (width - width * (percentageToRight + 1))) / 2;
		cy = (height * (percentageToTop + 1) + (height - height * (percentageToBottom + 1))) / 2;
		
		// This switch has no default, so other tile settings leave tileMode null.
		switch (tileSetting.getValue()) {
		case Clamp:
			tileMode = Shader.TileMode.CLAMP;
			break;
		case Mirror:
			tileMode = Shader.TileMode.MIRROR;
			break;
		case Repeat:
			tileMode = Shader.TileMode.REPEAT;
			break;
		}
		// The radius reaches the farthest corner of the bounds
		float toTopLeft = FloatMath.sqrt(cx * cx + cy * cy);
		float toTopRight = FloatMath.sqrt((cx - width) * (cx - width) + cy * cy);
		float toBottomLeft = FloatMath.sqrt(cx * cx + (cy - height) * (cy - height));
		float toBottomRight = FloatMath.sqrt((cx - width) * (cx - width) + (cy - height) * (cy - height));
		// With the centre at (100,50) in a 200×100 box, every corner is √(100²+50²) ≈ 111.8 away,
		// so the radius is 111.8.
		radius = Math.max(Math.max(toTopLeft, toTopRight), Math.max(toBottomLeft, toBottomRight));
		return new RadialGradient(cx, cy, radius, colorsArray, positionsArray, tileMode);
	}
	
	/**
	 * Returns null before buildPaths has handled a Shape or Rectangle type; indexes outside 0–3
	 * throw ArrayIndexOutOfBoundsException.
	 */
	public final Path getPath(int index) {
		return paths[index];
	}
	public final void buildPaths(PathGradientFill shape,
			ColorContext colorContext, float height, float width,
			ColorChoice themeColor) {
		List<ColorChoice> colors = shape.getColors();
		List<Integer> positions = shape.getPositions();
		TileSetting tileSetting = shape.getTileSetting();
		PathShapeType pathShapeType = shape.getPathType().getValue();
		Percentage fillToLeft = shape.getFillToLeft();
		Percentage fillToRight = shape.getFillToRight();
		Percentage fillToTop = shape.getFillToTop();
		Percentage fillToBottom = shape.getFillToBottom();
		Shader.TileMode tileMode = null;
		
		ColorStop[] stops = new ColorStop[colors.size()];
		int[] colorsArray = new int[stops.length];
		float[] positionsArray = new float[stops.length];
		
		for(int i = 0; i < stops.length; i++) {
			if (colors.get(i).hasFlag(ColorChoice.SCHEME_COLOR)) {
				if (themeColor != null) {
					colorsArray[i] = themeColor.toColor(colorContext);
				}
			} else if (!colors.get(i).hasFlag(ColorChoice.NO_COLOR)) {
				colorsArray[i] = colors.get(i).toColor(colorContext);
			}

			positionsArray[i] = positions.get(i) / 1000 / 100.0F;
			stops[i] = new ColorStop(colorsArray[i], positionsArray[i]);
		}
		Arrays.sort(stops);
		for (int i = 0; i < stops.length; i++) {
			colorsArray[i] = stops[i].getColor();
			positionsArray[i] = stops[i].getPosition();
		}
		
		float percentageToLeft = fillToLeft.getValue() / 1000 / 100.0F;
		float percentageToRight = fillToRight.getValue() / 1000 / 100.0F;
		float percentageToTop = fillToTop.getValue() / 1000 / 100.0F;
		float percentageToBottom = fillToBottom.getValue() / 1000 / 100.0F;
		float centerX, centerY;
		
		centerX = (width * (percentageToLeft + 1) + (width - width * (percentageToRight + 1))) / 2;
		centerY = (height * (percentageToTop + 1) + (height - height * (percentageToBottom + 1))) / 2;
		
		Shader leftShader, topShader, rightShader, bottomShader;
		
		switch (tileSetting.getValue()) {
		case Clamp:
			tileMode = Shader.TileMode.CLAMP;
			break;
		case Mirror:
			tileMode = Shader.TileMode.MIRROR;
			break;
		case Repeat:
			tileMode = Shader.TileMode.REPEAT;
			break;
		}
		
		// Shape and Rectangle share one branch; any other path type leaves paths and shaders as
		// they were after the previous call.
		switch (pathShapeType) {
			case Shape:
			case Rectangle: {
				// Each shader runs from the centre straight out to one edge, so stop position 0
				// sits at the centre and position 1 at that edge.
				topShader = new LinearGradient(centerX, centerY, centerX, 0, colorsArray, positionsArray, tileMode);
				rightShader = new LinearGradient(centerX, centerY, width, centerY, colorsArray, positionsArray, tileMode);
				bottomShader = new LinearGradient(centerX, centerY, centerX, height, colorsArray, positionsArray, tileMode);
				leftShader = new LinearGradient(centerX, centerY, 0, centerY, colorsArray, positionsArray, tileMode);
				// Stored in place in the existing array, so arrays already returned by getShaders
				// see the new shaders.
				shaders[0] = topShader;
				shaders[1] = rightShader;
				shaders[2] = bottomShader;
				shaders[3] = leftShader;
				final RectF r = new RectF(0.0F, 0.0F, width, height);
				final PointF center = new PointF(centerX, centerY);
				
				// Four triangles from the edges of the bounds to the center, one per shader
				Path top = new Path();
				// The top triangle joins the top-left corner, the centre and the top-right corner;
				// it is filled with shaders[0].
				top.moveTo(r.left, r.top);
				top.lineTo(center.x, center.y);
				top.lineTo(r.right, r.top);
				top.close();

				Path right = new Path();
				right.moveTo(r.right, r.top);
				right.lineTo(center.x, center.y);
				right.lineTo(r.right, r.bottom);
				right.close();

				Path bottom = new Path();
				bottom.moveTo(r.right, r.bottom);
				bottom.lineTo(center.x, center.y);
				bottom.lineTo(r.left, r.bottom);
				bottom.close();

				Path left = new Path();
				left.moveTo(r.left, r.bottom);
				left.lineTo(center.x, center.y);
				left.lineTo(r.left, r.top);
				left.close();
				
				// Assigns a new array, so an array taken earlier from getPaths keeps the old
				// paths, unlike shaders, which are filled in place.
				this.paths = new Path[]{top, right, bottom, left};
				break;
			}
			default:
				break;
		}
	}
	
	public final Path[] getPaths() {
		// Returns the internal array itself, so writes by a caller change what getPath returns.
		return paths;
	}
	
	public final Shader getShader(int index) {
		return shaders[index];
	}
	public final Shader[] getShaders(){
		// Returns the internal array itself, so writes by a caller change what getShader returns.
		return shaders;
	}
}
