/*
 * Runs one scenario from a JSON file named by the input system property. The version read from
 * print_sdk_version decides which fake printer is set up before launch: 1 installs the POS
 * service, 2 starts a serial printer, 4 pairs a Bluetooth printer, and other versions install
 * none. The file then either calls the channel, or renders a command stream and runs it directly
 * on a POS printer. Results are printed to standard output rather than asserted.
 */
package com.alrito.namamobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.printer.sdk.PosPrinter;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.alrito.namamobile.entities.NamaEntity;
import com.alrito.namamobile.entities.Receipt;
import com.alrito.namamobile.entities.ReceiptPrintingUtils;
import com.alrito.namamobile.entities.SalesOrder;
import com.alrito.namamobile.host.BluetoothHost;
import com.alrito.namamobile.host.Host;
import com.alrito.namamobile.host.PosServiceHost;
import com.alrito.namamobile.host.SerialPrinterHost;
import com.alrito.namamobile.host.ShadowRecordingPrintManager;
import com.alrito.namamobile.printer.PrintJSONExecuter;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.iposprinter.iposprinterservice.PosPrinterService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * The start: Android launches MainActivity and the Dart side calls the channel, as one input file
 * says (-Dinput=examples/receipt.json). Prints what came back and what the printer printed.
 */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("unchecked")
public class PrintingExample {
    /**
     * Unknown properties are ignored, so entity maps carrying fields the entity classes lack still
     * convert.
     */
    private final ObjectMapper mapper = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    @Test
    public void run() throws Exception {
        String file = System.getProperty("input", "examples/receipt.json");
        Map<String, Object> input = mapper.readValue(new File(file), Map.class);
        // Preferences default to empty, and the version to 1. The value goes through Number
        // because JSON may give an Integer or a Long.
        Map<String, Object> preferences = (Map<String, Object>) input.getOrDefault("preferences", Map.of());
        int version = ((Number) preferences.getOrDefault("flutter.print_sdk_version", 1)).intValue();
        System.out.println("== " + file);

        // Each fake printer must exist before Host.launch, so the activity finds it on start.
        PosPrinterService service = version == 1 ? PosServiceHost.install() : null;
        SerialPrinterHost serial = version == 2 ? SerialPrinterHost.start() : null;
        BluetoothHost bluetooth = version == 4 ? BluetoothHost.pairPrinter() : null;
        Host host = Host.launch(preferences);
        try {
            if (input.containsKey("commandStream")) {
                runCommandStream(host, (Map<String, Object>) input.get("commandStream"));
            } else {
                callChannel(input, host, version, service, serial, bluetooth);
            }
        } finally {
            host.finish();
            if (serial != null) {
                serial.close();
            }
        }
    }

    /** Sends the call, lets the page load and the time pass, taps the button if asked. */
    private void callChannel(Map<String, Object> input, Host host, int version, PosPrinterService service,
            SerialPrinterHost serial, BluetoothHost bluetooth) throws Exception {
        System.out.println("Calling " + input.get("method") + " on printer " + version);
        Host.Answer answer = host.call((String) input.get("method"), input.get("arguments"));
        // Not every call opens a dialog, so a null dialog skips the page report. A tap, though,
        // needs a dialog.
        Dialog dialog = host.dialog();
        if (dialog != null) {
            WebView webView = dialog.findViewById(R.id.webView);
            System.out.println("Page in the dialog: " + (shadowOf(webView).getLastLoadData() == null
                    ? "(none loaded)" : shadowOf(webView).getLastLoadData().data));
            System.out.println("Message and buttons visible: "
                    + (dialog.findViewById(R.id.btnPrint).getVisibility() == View.VISIBLE));
        }
        if (input.containsKey("tap")) {
            // Any tap value other than btnPrint taps No thanks.
            int button = "btnPrint".equals(input.get("tap")) ? R.id.btnPrint : R.id.btnNoThanks;
            System.out.println("Tapping " + input.get("tap"));
            dialog.findViewById(button).performClick();
        }
        // Advances 10 s of looper time in 100 ms steps, giving background threads 10 ms of real
        // time after each step to catch up.
        for (int i = 0; i < 100; i++) {
            host.idleFor(100);
            Thread.sleep(10);
        }
        // awaitJob blocks until the Bluetooth job is sent and the socket closed, and fails after
        // 10 s.
        byte[] bluetoothJob = bluetooth != null ? bluetooth.awaitJob(host) : null;
        System.out.println("Result: " + answer);
        if (dialog != null) {
            System.out.println("Dialog still showing: " + dialog.isShowing());
        }
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            // The toast text is read from the shadow's field by reflection.
            System.out.println("Toast: " + ReflectionHelpers.getField(Shadow.extract(toast), "text"));
        }
        if (service != null) {
            System.out.println("Printer service printed: " + service.printed);
        }
        if (serial != null) {
            System.out.println("Serial printer printed: " + serial.printer.printed());
        }
        if (bluetoothJob != null) {
            System.out.println("Bluetooth printer received " + bluetoothJob.length + " bytes:");
            for (int[] image : BluetoothHost.images(bluetoothJob)) {
                // Each entry is {alignment, width, height}; alignment 1 is centre.
                System.out.println("  image " + image[1] + "x" + image[2] + (image[0] == 1 ? " centred" : ""));
            }
        }
        if (!ShadowRecordingPrintManager.jobs.isEmpty()) {
            System.out.println("Print jobs sent to Android's print framework: " + ShadowRecordingPrintManager.jobs);
        }
    }

    /** Renders the entity as the app renders it and runs the stream on the POS printer. */
    private void runCommandStream(Host host, Map<String, Object> stream) throws Exception {
        Map<String, Object> entity = (Map<String, Object>) stream.get("entity");
        // ElectronicReceiptVoucher maps to Receipt; every other type is treated as a SalesOrder.
        boolean receipt = "ElectronicReceiptVoucher".equals(entity.get("entityType"));
        Class<? extends NamaEntity> type = receipt ? Receipt.class : SalesOrder.class;
        NamaEntity parsed = mapper.convertValue(entity, type);
        // The entity is given the activity before rendering.
        parsed.context(host.activity);
        // Receipts are rendered through ReceiptPrintingUtils, while orders are rendered directly.
        Object object = receipt ? new ReceiptPrintingUtils((Receipt) parsed) : parsed;
        String commands = host.activity.render(object, (String) stream.get("formula"));
        System.out.println("Command stream: " + commands);
        PosPrinter printer = new PosPrinter();
        // Runs the rendered commands against a POS printer that records what it printed.
        new PrintJSONExecuter(commands, printer).execute();
        System.out.println("POS printer printed: " + printer.printed);
    }
}
