/*
 * Drives MainActivity through Host, which launches it with the given preference map and answers
 * channel calls, and checks the dialog, the WebView and what each printer receives. The tests
 * cover the delayed automatic print, the preview buttons, the system print path (print_sdk_version
 * 3), error answers, the new formula path and lifecycle calls. Delays are advanced with idleFor,
 * so timing assertions bracket the configured sleep_time_int.
 */
package com.alrito.namamobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;

import com.alrito.namamobile.host.Host;
import com.alrito.namamobile.host.PosServiceHost;
import com.alrito.namamobile.host.ShadowRecordingPrintManager;
import com.alrito.namamobile.printer.INamaPrintService;
import com.iposprinter.iposprinterservice.PosPrinterService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The order that every printObject call here renders, so {code} becomes 15 and job names end
     * in SalesOrder 15.
     */
    private static final Map<String, Object> ORDER = Map.of("entityType", "SalesOrder", "code", "15");

    private static Map<String, Object> printObject(String formula) {
        return Map.of("data", ORDER, "formula", formula);
    }

    @Test
    public void dialogPrintsByItselfOnceThePageLoadedAndTheDelayPassed() throws Exception {
        // The POS service is installed before launch so the activity finds it; print_sdk_version
        // is left at its default here.
        PosPrinterService service = PosServiceHost.install();
        Host host = Host.launch(Map.of("flutter.sleep_time_int", 1000));
        Host.Answer answer = host.call("printObject", printObject("<p>{code}</p>"));
        Dialog dialog = host.dialog();
        WebView webView = dialog.findViewById(R.id.webView);
        // The formula's placeholder is filled before the page is loaded: <p>{code}</p> becomes
        // <p>15</p>.
        assertEquals("<p>15</p>", shadowOf(webView).getLastLoadData().data);
        // Without the preview preference, the message and both buttons stay hidden.
        for (int id : new int[]{R.id.tvPrintMessage, R.id.btnPrint, R.id.btnNoThanks}) {
            assertEquals(View.INVISIBLE, dialog.findViewById(id).getVisibility());
        }
        // With sleep_time_int 1000, 900 ms is too early: no answer has come and the dialog is
        // still up. After 200 ms more (1100 in all) the print has run.
        host.idleFor(900);
        assertEquals(0, answer.count);
        assertTrue(dialog.isShowing());
        host.idleFor(200);
        assertEquals(true, answer.value);
        assertFalse(dialog.isShowing());
        PosServiceHost.awaitPrinted(service, 1);
        // The service records the page as a bitmap of the size named in the string.
        assertTrue(service.printed.contains("bitmap 320x400"));
    }

    @Test
    public void previewWaitsForTheUser() throws Exception {
        PosPrinterService service = PosServiceHost.install();
        // With preview on, the channel answers true at once, and printing waits for a button.
        Host host = Host.launch(Map.of("flutter.print_preview", true));
        Host.Answer answer = host.call("printObject", printObject("<p>{code}</p>"));
        assertEquals(true, answer.value);
        Dialog dialog = host.dialog();
        for (int id : new int[]{R.id.tvPrintMessage, R.id.btnPrint, R.id.btnNoThanks}) {
            assertEquals(View.VISIBLE, dialog.findViewById(id).getVisibility());
        }
        // No thanks closes the dialog, and even 2000 ms later nothing has been printed.
        dialog.findViewById(R.id.btnNoThanks).performClick();
        host.idleFor(2000);
        assertFalse(dialog.isShowing());
        assertTrue(service.printed.isEmpty());

        // A second call opens a new dialog; tapping Print closes it right away and the print then
        // arrives at the service.
        host.call("printObject", printObject("<p>{code}</p>"));
        host.dialog().findViewById(R.id.btnPrint).performClick();
        assertFalse(host.dialog().isShowing());
        PosServiceHost.awaitPrinted(service, 1);
        assertTrue(service.printed.contains("bitmap 320x400"));
    }

    @Test
    public void systemPrinterPrintsThePageThroughPrintManager() {
        // Version 3 sends the page to Android's print framework, which is recorded here by a
        // shadow print manager.
        Host host = Host.launch(Map.of("flutter.print_sdk_version", 3, "flutter.sleep_time_int", 1000));
        Host.Answer answer = host.call("printObject", printObject("<p>{code}</p>"));
        // This path answers with the rendered HTML itself rather than true.
        assertEquals("<p>15</p>", answer.value);
        host.idleFor(900);
        assertTrue(ShadowRecordingPrintManager.jobs.isEmpty());
        host.idleFor(200);
        assertEquals(List.of("Print SalesOrder 15"), ShadowRecordingPrintManager.jobs);

        // printImages answers true at once; its job, named Print Report Images, is recorded as the
        // second job after the delay.
        Host.Answer images = host.call("printImages", Map.of("data", List.of(Host.png(10, 10), Host.png(20, 10))));
        assertEquals(true, images.value);
        host.idleFor(1100);
        assertEquals("Print Report Images", ShadowRecordingPrintManager.jobs.get(1));
    }

    @Test
    public void badCallsAnswerWithErrorsAndTheChannelGoesOn() {
        Host host = Host.launch(Map.of("flutter.print_sdk_version", 3));
        // printReceipt is answered with this error code rather than being run.
        assertEquals("Unavilable", host.call("printReceipt", Map.of()).errorCode);
        // Both an unsupported entity type and a call without a formula are answered with
        // Exception.
        assertEquals("Exception", host.call("printObject",
                Map.of("data", Map.of("entityType", "Invoice", "code", "1"), "formula", "x")).errorCode);
        assertEquals("Exception", host.call("printObject", Map.of("data", ORDER)).errorCode);
        // After the three errors the channel still serves calls; the answer comes once the main
        // looper runs.
        Host.Answer answer = host.call("printObject", printObject("{code}"));
        host.idle();
        assertEquals("15", answer.value);
    }

    @Test
    public void newFormulaHandsTheRenderedTextToThePrinter() throws Exception {
        // With the new formula on, the dialog loads no page but shows the Print button.
        Host host = Host.launch(Map.of("flutter.print_using_new_formula", true));
        RecordingPrinter printer = usePrinter();
        Host.Answer answer = host.call("printObject", printObject("{mptext}{mpaddtext(code)}"));
        assertEquals(true, answer.value);
        WebView webView = host.dialog().findViewById(R.id.webView);
        assertNull(shadowOf(webView).getLastLoadData());
        assertEquals(View.VISIBLE, host.dialog().findViewById(R.id.btnPrint).getVisibility());
        host.dialog().findViewById(R.id.btnPrint).performClick();
        // The rendered text is handed to printWebView as the html argument: {mptext} and
        // {mpaddtext(code)} become JSON-like entries, each followed by a comma.
        assertEquals(List.of("printWebView Print SalesOrder 15 {\"mptext\":1},{\"mpaddtext\":\"15\"},"), printer.calls);
    }

    @Test
    public void lifecycleReachesThePrinter() throws Exception {
        Host host = Host.launch(Map.of());
        RecordingPrinter printer = usePrinter();
        host.controller.pause().resume();
        // destroyed before the page's delayed print
        host.call("printObject", printObject("<p>{code}</p>"));
        host.finish();
        host.idleFor(1100);
        // The recorder sees the test's pause and resume, then pause and stop from finish. No
        // printWebView entry appears, because idling 1100 ms after destruction runs no delayed
        // print.
        assertEquals(List.of("pause", "resume", "pause", "stop"), printer.calls);
    }

    /** Puts a printer in the app's place for print_sdk_version 1, the default. */
    private static RecordingPrinter usePrinter() {
        // The activity reads these static fields when it uses the printer, so replacing them after
        // launch still takes effect.
        RecordingPrinter printer = new RecordingPrinter();
        Host.setStatic(MainActivity.class, "namaPrinter", printer);
        Host.setStatic(MainActivity.class, "CURRENT_VERSION", 1);
        return printer;
    }

    /**
     * Records each call as a short string, in call order. Tests compare the whole list, so a
     * missing or extra call fails them.
     */
    private static class RecordingPrinter implements INamaPrintService {
        final List<String> calls = new ArrayList<>();

        @Override
        public void setupPrinter() {
            calls.add("setup");
        }

        @Override
        public void printWebView(String jobName, WebView webSource, String html, MainActivity context) {
            calls.add("printWebView " + jobName + " " + html);
        }

        @Override
        public void printImages(MainActivity context, String jobName, long delayMillis, List<String> images) {
            calls.add("printImages " + images.size());
        }

        @Override
        public void stop() {
            calls.add("stop");
        }

        @Override
        public void resume() {
            calls.add("resume");
        }

        @Override
        public void pause() {
            calls.add("pause");
        }
    }
}
