// Stand-in for android.graphics.pdf.PdfRenderer, whose native code the host lacks: counts the pages
// of the given PDF file and renders each page blank white. Registered in robolectric.properties.
package com.ralvotor.whitelabel.stubs;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {
	@RealObject
	private PdfRenderer realRenderer;
	private int pageCount;

	@Implementation
	protected void __constructor__(ParcelFileDescriptor input) throws IOException {
		byte[] bytes = new FileInputStream(input.getFileDescriptor()).readAllBytes();
		Matcher page = Pattern.compile("/Type\\s*/Page\\b").matcher(new String(bytes, "ISO-8859-1"));
		while (page.find()) {
			pageCount++;
		}
	}

	@Implementation
	protected int getPageCount() {
		return pageCount;
	}

	@Implementation
	protected PdfRenderer.Page openPage(int index) {
		return ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
				ClassParameter.from(PdfRenderer.class, realRenderer), ClassParameter.from(int.class, index));
	}

	@Implements(PdfRenderer.Page.class)
	public static class ShadowPage {
		@Implementation
		protected void __constructor__(PdfRenderer renderer, int index) {
		}

		/**
		 * Every page is 300 by 400 here, while PdfRenderer reports each page's own size.
		 */
		@Implementation
		protected int getWidth() {
			return 300;
		}

		@Implementation
		protected int getHeight() {
			return 400;
		}

		/**
		 * Clip, transform and mode are ignored here, while PdfRenderer draws the page's content
		 * within the clip through the transform.
		 */
		@Implementation
		protected void render(Bitmap bitmap, Rect clip, Matrix transform, int mode) {
			bitmap.eraseColor(Color.WHITE);
		}

		@Implementation
		protected void close() {
		}
	}
}
