package com.lanrobex.office.powerpoint.model.document;

import com.lanrobex.office.powerpoint.model.ColorContext;
import com.lanrobex.office.powerpoint.model.shape.GroupShape;
import com.lanrobex.office.powerpoint.properties.shape.GroupProperties;

import org.apache.poi.hslf.usermodel.HSLFSlideShow;
import org.apache.poi.sl.usermodel.SlideShow;
import org.apache.poi.sl.usermodel.SlideShowFactory;
import org.apache.poi.xslf.usermodel.XMLSlideShow;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * An opened presentation: its slides, each read as a group shape whose fill is the background,
 * and the colour scheme of its theme.
 */
public final class DocumentContext {
	private final List<GroupShape> slides;
	private final ColorContext colorContext;

	DocumentContext(List<GroupShape> slides, ColorContext colorContext) {
		this.slides = slides;
		this.colorContext = colorContext;
	}

	/**
	 * Reads a .pptx or .ppt file, told apart by its content. Any other file throws.
	 */
	public static DocumentContext open(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			SlideShow<?, ?> show = SlideShowFactory.create(in);
			try {
				if (show instanceof XMLSlideShow) {
					return PptxReader.read((XMLSlideShow) show);
				}
				return PptReader.read((HSLFSlideShow) show);
			} finally {
				show.close();
			}
		} finally {
			in.close();
		}
	}

	/**
	 * An empty slide of that size in EMU.
	 */
	static GroupShape newSlide(long width, long height) {
		return new GroupShape(0, 0, new GroupProperties(width, height, 0, 0, width, height));
	}

	public List<GroupShape> getSlides() {
		return slides;
	}

	public ColorContext getColorContext() {
		return colorContext;
	}
}
