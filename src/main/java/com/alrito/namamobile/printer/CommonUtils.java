/*
 * Helpers shared by the printers: cached access to the app's shared preferences with the
 * "flutter." key prefix, rendering a view into a bitmap, and parsing compact timestamps.
 */
package com.alrito.namamobile.printer;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.alrito.namamobile.MainActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CommonUtils {

    /**
     * Filled on the first sharedPref call and reused afterwards, whichever context later callers
     * pass.
     */
    private static SharedPreferences mPreference;

    public static SharedPreferences sharedPref(MainActivity context) {
        if (mPreference == null) {
            // Reads the store written by Flutter's shared_preferences plugin, which is why the
            // getters below prepend "flutter." to keys.
            mPreference = context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE);
        }
        return mPreference;
    }

    public static String getStringPref(MainActivity context, String key, String def){
        return sharedPref(context).getString("flutter.".concat(key), def);
    }
    public static int getIntPref(MainActivity context, String key, long def){
        // Read as a long and narrowed with intValue, which keeps the low 32 bits, so 4294967297
        // comes back as 1.
        return Long.valueOf(sharedPref(context).getLong("flutter.".concat(key), def)).intValue();
    }

    public static boolean getBooleanPref(MainActivity context, String key, boolean def){
        return sharedPref(context).getBoolean("flutter.".concat(key), def);
    }


    public static Bitmap getBitmapFromView(View view) {

        // The view must already have a non-zero size, since createBitmap rejects a zero width or
        // height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        } else {
            // Without a background, areas the view leaves transparent come out white.
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        return bitmap;
    }

    public static Date dateFromString(String dateInString){
        try {
            // A new formatter is made on each call; text that does not parse prints a stack trace
            // and returns null.
            return new SimpleDateFormat("yyyyMMddHHmmss").parse(dateInString);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }
}
