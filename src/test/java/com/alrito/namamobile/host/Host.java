package com.alrito.namamobile.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.util.Base64;

import com.alrito.namamobile.MainActivity;
import com.alrito.namamobile.printer.ButtonDelayUtils;
import com.alrito.namamobile.printer.CommonUtils;

import io.flutter.plugin.common.MethodChannel;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

/**
 * The app's hosts in one place: Android (Robolectric) launches MainActivity, and the Flutter
 * messenger plays the Dart side of the channel.
 */
public class Host {
    public static final String CHANNEL = "com.alrito.namamobile/printing";

    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;

    private Host(ActivityController<MainActivity> controller) {
        this.controller = controller;
        this.activity = controller.get();
    }

    /**
     * Launches MainActivity with nothing left of an earlier launch in this JVM, and stores the
     * preferences as Flutter's shared_preferences does (keys as given, e.g. "flutter.logo").
     */
    public static Host launch(Map<String, ?> preferences) {
        setStatic(MainActivity.class, "namaPrinter", null);
        setStatic(MainActivity.class, "CURRENT_VERSION", 0);
        setStatic(MainActivity.class, "PREVIOUS_VERSION", -1);
        setStatic(CommonUtils.class, "mPreference", null);
        setStatic(ButtonDelayUtils.class, "lastClickTime", 0L);
        ShadowToast.reset();
        ShadowDialog.reset();
        ShadowRecordingPrintManager.jobs.clear();
        Host host = relaunch();
        SharedPreferences.Editor editor = CommonUtils.sharedPref(host.activity).edit().clear();
        for (Map.Entry<String, ?> entry : preferences.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Boolean) {
                editor.putBoolean(entry.getKey(), (Boolean) value);
            } else if (value instanceof Number) {
                editor.putLong(entry.getKey(), ((Number) value).longValue());
            } else {
                editor.putString(entry.getKey(), String.valueOf(value));
            }
        }
        editor.commit();
        return host;
    }

    /** Launches MainActivity again, as after a rotation: the app keeps what it holds in this JVM. */
    public static Host relaunch() {
        return new Host(Robolectric.buildActivity(MainActivity.class).setup());
    }

    /** Sets a private static field of the app. */
    public static void setStatic(Class<?> owner, String name, Object value) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sends one call from the Dart side and lets the main thread run what it posts. */
    public Answer call(String method, Object arguments) {
        Answer answer = new Answer();
        activity.getFlutterEngine().getDartExecutor().getBinaryMessenger()
                .invokeMethod(CHANNEL, method, arguments, answer);
        idle();
        return answer;
    }

    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    public void finish() {
        controller.pause().stop().destroy();
        idle();
    }

    /** A white PNG of the given size, in base64 as the Dart side sends images. */
    public static String png(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /** What the channel answered. */
    public static class Answer implements MethodChannel.Result {
        public int count;
        public Object value;
        public String errorCode;
        public String errorMessage;
        public boolean notImplemented;

        @Override
        public void success(Object result) {
            count++;
            value = result;
        }

        @Override
        public void error(String code, String message, Object details) {
            count++;
            errorCode = code;
            errorMessage = message;
        }

        @Override
        public void notImplemented() {
            count++;
            notImplemented = true;
        }

        @Override
        public String toString() {
            if (errorCode != null) {
                return "error " + errorCode + ": " + errorMessage;
            }
            return notImplemented ? "not implemented" : "success " + value;
        }
    }
}
