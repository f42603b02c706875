package com.alrito.namamobile.host;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLegacyBitmap;

/**
 * The host's bitmap scaling: Robolectric's legacy bitmaps come back from a matrix without their
 * pixels, so the scaled bitmap is filled from the source by nearest neighbour.
 */
@Implements(Bitmap.class)
public class ShadowScaledBitmap extends ShadowLegacyBitmap {

    @Implementation
    protected static Bitmap createBitmap(Bitmap source, int x, int y, int width, int height, Matrix m, boolean filter) {
        // as on Android, an immutable bitmap asked for whole and unchanged comes back itself
        if (!source.isMutable() && x == 0 && y == 0 && width == source.getWidth() && height == source.getHeight()
                && (m == null || m.isIdentity())) {
            return source;
        }
        RectF bounds = new RectF(0, 0, width, height);
        if (m != null) {
            m.mapRect(bounds);
        }
        int scaledWidth = Math.max(1, Math.round(bounds.width()));
        int scaledHeight = Math.max(1, Math.round(bounds.height()));
        int[] from = new int[width * height];
        source.getPixels(from, 0, width, x, y, width, height);
        int[] to = new int[scaledWidth * scaledHeight];
        for (int row = 0; row < scaledHeight; row++) {
            for (int col = 0; col < scaledWidth; col++) {
                to[row * scaledWidth + col] = from[row * height / scaledHeight * width + col * width / scaledWidth];
            }
        }
        return Bitmap.createBitmap(to, scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
    }
}
