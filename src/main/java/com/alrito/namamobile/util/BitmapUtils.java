/*
 * Builds bitmaps with static helpers. createBarcode encodes the contents with ZXing into a bit
 * matrix and copies it pixel by pixel into an ARGB bitmap. It can add a white band under the bars
 * and draw the contents there as centred text.
 */
package com.alrito.namamobile.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

public class BitmapUtils {
	public static Bitmap scaleImage(Bitmap bitmap, int width, int height) {
		// The last argument turns on filtering, which smooths the scaled pixels instead of picking
		// the nearest ones.
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/**
	 * A black-on-white barcode of about width x height pixels (wider when the contents need more
	 * bars). Format 1 is CODE_128. With showText the contents are written under the bars, in the
	 * bottom fifth of the height.
	 */
	public static Bitmap createBarcode(Context context, String contents, int width, int height, boolean showText, int format) {
		// Only format 1 is accepted. Any other value throws before any encoding is done.
		BarcodeFormat barcodeFormat = switch (format) {
			case 1 -> BarcodeFormat.CODE_128;
			default -> throw new IllegalArgumentException("Unknown barcode format " + format);
		};
		// For example, height 100 with text reserves 20 rows for the text and asks the writer for
		// bars 80 rows high.
		int textHeight = showText ? height / 5 : 0;
		BitMatrix matrix;
		try {
			// The writer may return a matrix larger than requested, so the bitmap size is read
			// back from the matrix below. A WriterException is rethrown unchecked.
			matrix = new MultiFormatWriter().encode(contents, barcodeFormat, width, height - textHeight);
		} catch (WriterException e) {
			throw new IllegalArgumentException(e);
		}
		int barsWidth = matrix.getWidth();
		int barsHeight = matrix.getHeight();
		// Pixels are filled row by row: index i is column i % barsWidth and row i / barsWidth.
		// Every row at or below barsHeight stays white for the text band.
		int[] pixels = new int[barsWidth * (barsHeight + textHeight)];
		for (int i = 0; i < pixels.length; i++) {
			int x = i % barsWidth;
			int y = i / barsWidth;
			pixels[i] = y < barsHeight && matrix.get(x, y) ? Color.BLACK : Color.WHITE;
		}
		Bitmap bitmap = Bitmap.createBitmap(barsWidth, barsHeight + textHeight, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, barsWidth, 0, 0, barsWidth, barsHeight + textHeight);
		if (showText) {
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(Color.BLACK);
			paint.setTextAlign(Paint.Align.CENTER);
			// The text is 0.8 of the band high, and its baseline sits 0.8 into the band. With a
			// 20-row band that is size 16, with the baseline at barsHeight + 16.
			paint.setTextSize(textHeight * 0.8f);
			new Canvas(bitmap).drawText(contents, barsWidth / 2f, barsHeight + textHeight * 0.8f, paint);
		}
		return bitmap;
	}
}
