// Stand-in for the Flutter embedding's FlutterFragmentActivity (the Flutter engine is not served):
// an Activity that makes a FlutterEngine when it is created and hands it to configureFlutterEngine.
package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterFragmentActivity extends Activity {
    private FlutterEngine flutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterEngine = new FlutterEngine(this);
        configureFlutterEngine(flutterEngine);
    }

    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

    /** The engine made in onCreate; its messenger is where the Dart side's calls come in. */
    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }
}
