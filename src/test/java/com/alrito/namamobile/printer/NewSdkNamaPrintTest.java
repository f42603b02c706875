/*
 * Runs the app with print_sdk_version 2 against SerialPrinterHost's printer, which answers from
 * its own thread. The tests check that the app sends the next image only after the printer answers
 * status 0 for the one before, and that the printer's other answers become toasts. Each test
 * starts the serial line, then launches the activity and drives the channel, and waits with
 * serial.await. The printer's job list records each job's number and answer, and images are the
 * printer's printed lines that start with image:.
 */
package com.alrito.namamobile.printer;

import static org.junit.Assert.assertEquals;

import com.alrito.namamobile.R;
import com.alrito.namamobile.host.Host;
import com.alrito.namamobile.host.SerialPrinterHost;
import com.alrito.namamobile.serialprinter.SerialPrinter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NewSdkNamaPrintTest {
    /**
     * A sleep time of 50 matches the idleFor(50) in printOrder.
     */
    private static final Map<String, Object> NEW_SDK = Map.of("flutter.print_sdk_version", 2, "flutter.sleep_time_int", 50);

    @Test
    public void printObjectSendsOneImageAndTakesTheNextOnlyAfterStatusZero() throws Exception {
        try (SerialPrinterHost serial = SerialPrinterHost.start()) {
            SerialPrinter printer = serial.printer;
            Host host = Host.launch(NEW_SDK);
            // With paper out, the first order's job is recorded with the answer 1 and the app
            // toasts no paper.
            printer.setPaper(false);
            printOrder(host);
            serial.await(host, () -> toast(R.string.toast_no_paper));
            // This second order comes while the first job is still held, and none of it prints:
            // only two 384x400 images appear at the end.
            printOrder(host);
            printer.setPaper(true);
            // the held job printed: its status 0 empties the queue, and nothing of the refused order follows
            serial.await(host, () -> ShadowLog.getLogsForTag("TAG").stream().anyMatch(log -> log.msg.equals("onPrintStatus: 00")));
            // Still only the no-paper toast: the held job printing has added none.
            assertEquals(1, ShadowToast.shownToastCount());
            printOrder(host);
            serial.await(host, () -> printer.jobs().size() == 3);
            // Three jobs: the one refused for paper, the held one printed, then the third order.
            assertEquals(List.of("1000000001 1", "1000000001 0", "1000000001 0"), printer.jobs());
            assertEquals(List.of("image:384x400", "image:384x400"), images(printer));
            host.finish();
        }
    }

    @Test
    public void printImagesSendsEachPartAfterStatusZeroForTheOneBefore() throws Exception {
        try (SerialPrinterHost serial = SerialPrinterHost.start()) {
            SerialPrinter printer = serial.printer;
            Host host = Host.launch(NEW_SDK);
            printer.setCoverOpen(true);
            // The 2500-row image is accepted at once; the printer answers 2 with the cover open,
            // and that brings the print-error toast.
            assertEquals(true, host.call("printImages", Map.of("data", List.of(Host.png(384, 2500)))).value);
            serial.await(host, () -> toast(R.string.toast_print_error));
            printer.setPaper(false);
            printer.setCoverOpen(false);
            serial.await(host, () -> toast(R.string.toast_no_paper));
            // Both failed tries are recorded, and no image has printed yet.
            assertEquals(List.of("1000000001 2", "1000000001 1"), printer.jobs());
            assertEquals(List.of(), images(printer));
            printer.setPaper(true);
            // The two failed jobs plus three printed parts of 416 rows make five.
            serial.await(host, () -> printer.jobs().size() == 5);
            assertEquals(List.of("image:384x416", "image:384x416", "image:384x416"), images(printer));
            // error, no paper, then toast_print_success after the first and second parts
            assertEquals(4, ShadowToast.shownToastCount());
            assertEquals(true, toast(R.string.toast_print_success));
        }
    }

    @Test
    public void printImagesSendsThePartsOfEveryImageInOrder() throws Exception {
        try (SerialPrinterHost serial = SerialPrinterHost.start()) {
            SerialPrinter printer = serial.printer;
            Host host = Host.launch(NEW_SDK);
            host.call("printImages", Map.of("data", List.of(Host.png(100, 1500), Host.png(100, 300))));
            serial.await(host, () -> printer.jobs().size() == 3);
            // One more idle after the third job lets the main thread run what that answer posted
            // before the toasts are counted.
            host.idle();
            assertEquals(List.of("image:384x375", "image:384x375", "image:384x300"), images(printer));
            assertEquals(2, ShadowToast.shownToastCount());
        }
    }

    /**
     * Sends one order, then advances the main looper by the 50 ms sleep time so the app's delayed
     * work runs.
     */
    private static void printOrder(Host host) {
        host.call("printObject", Map.of("data", Map.of("entityType", "SalesOrder", "code", "7"), "formula", "<p>Order 7</p>"));
        host.idleFor(50);
    }

    /**
     * True when the latest toast shows exactly the text of the given string resource.
     */
    private static boolean toast(int text) {
        return RuntimeEnvironment.getApplication().getString(text).equals(ShadowToast.getTextOfLatestToast());
    }

    /**
     * Keeps only the image lines from everything the printer printed.
     */
    private static List<String> images(SerialPrinter printer) {
        return printer.printed().stream().filter(line -> line.startsWith("image:")).toList();
    }
}
