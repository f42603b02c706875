package com.alrito.namamobile.printer;

import android.graphics.Bitmap;

public class MemInfo {

    /**
     * Frees the bitmap's pixels; a null or already recycled bitmap is left alone.
     */
    public static void bitmapRecycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
