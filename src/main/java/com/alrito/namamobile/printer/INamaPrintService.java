/*
 * Contract for the app's printer back ends: set up, print a web view or base64 images, and stop.
 * Width, pause and resume have empty defaults, so each back end overrides only what it uses.
 */
package com.alrito.namamobile.printer;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Base64;
import android.webkit.WebView;

import com.alrito.namamobile.MainActivity;

import java.io.IOException;
import java.util.List;

public interface INamaPrintService {
    void setupPrinter() throws IOException;

    default void setMaxPrinterWidthMM(float maxPrinterWidthMM) {

    }
    void printWebView(String jobName, WebView webSource, String html, MainActivity context);

    void printImages(MainActivity context, String jobName, long delayMillis, List<String> images);

    @TargetApi(Build.VERSION_CODES.FROYO)
    default Bitmap createBitmapFromBase64(String base64Encoded) {
        // Flag 0 is Base64.DEFAULT; BitmapFactory returns null when the bytes are not a decodable
        // image.
        byte[] decodedString = Base64.decode(base64Encoded, 0);
        return BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
    }

    void stop();

    default void resume() {

    }

    default void pause() {

    }


}
