// Stand-in for the ESC/POS printer library's image converter (not served): a bitmap as a raster command.
package com.dantsu.escposprinter.textparser;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.dantsu.escposprinter.EscPosPrinterSize;

public class PrinterTextParserImg {

    /**
     * The bitmap as one GS v 0 command (normal density), in hexadecimal: the 8 byte header with the
     * width in bytes and the height in rows, then one bit a pixel, 1 for black, 8 pixels a byte. A
     * pixel is black when it is mostly opaque and darker than mid grey.
     */
    public static String bitmapToHexadecimalString(EscPosPrinterSize printerSize, Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int bytesPerRow = (width + 7) / 8;
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        StringBuilder hex = new StringBuilder((8 + bytesPerRow * height) * 2);
        for (int b : new int[]{0x1D, 0x76, 0x30, 0x00, bytesPerRow & 0xFF, bytesPerRow >> 8, height & 0xFF, height >> 8}) {
            appendHex(hex, b);
        }
        for (int y = 0; y < height; y++) {
            for (int column = 0; column < bytesPerRow; column++) {
                int b = 0;
                for (int bit = 0; bit < 8; bit++) {
                    int x = column * 8 + bit;
                    if (x < width && isBlack(pixels[y * width + x])) {
                        b |= 0x80 >> bit;
                    }
                }
                appendHex(hex, b);
            }
        }
        return hex.toString();
    }

    private static boolean isBlack(int color) {
        int luminance = (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000;
        return Color.alpha(color) >= 128 && luminance < 128;
    }

    private static void appendHex(StringBuilder hex, int b) {
        hex.append(Character.forDigit(b >> 4, 16)).append(Character.forDigit(b & 0x0F, 16));
    }
}
