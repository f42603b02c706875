/*
 * Drives the app's default printing path, with no print_sdk_version stored, against the
 * PosPrinterService that PosServiceHost installs for bindService. Tests install the service before
 * launch, call the channel, wait for the service's printed list to fill from its own thread, then
 * idle the main looper so the app's answers and toasts run. Other tests check that status
 * broadcasts reach only a live activity, and what printing does with no service installed.
 */
package com.alrito.namamobile.printer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.alrito.namamobile.R;
import com.alrito.namamobile.host.Host;
import com.alrito.namamobile.host.PosServiceHost;
import com.iposprinter.iposprinterservice.PosPrinterService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class OldSdkPrinterTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Prints a fixed order and advances 50 ms, the sleep time stored by the tests that print it.
     */
    private static Host.Answer printObject(Host host) {
        Host.Answer answer = host.call("printObject", Map.of(
                "data", Map.of("entityType", "SalesOrder", "code", "15"), "formula", "<p>Order</p>"));
        host.idleFor(50);
        return answer;
    }

    /**
     * The service prints off the main thread, so after the wait the looper is idled to run what
     * the app posted; awaitPrinted gives up quietly after 5 s, so a short list fails at the
     * following assert.
     */
    private static void awaitPrinted(Host host, PosPrinterService service, int count) throws InterruptedException {
        PosServiceHost.awaitPrinted(service, count);
        host.idle();
    }

    private String toast(int id) {
        return app.getString(id);
    }

    @Test
    public void printsDialogPageThenEveryImageAtItsSize() throws Exception {
        PosPrinterService service = PosServiceHost.install();
        Host host = Host.launch(Map.of("flutter.sleep_time_int", 50));

        Host.Answer answer = printObject(host);
        // Each print is four entries, a blank, the bitmap, a blank and a feed of 160; the order
        // page comes out as a 320x400 bitmap.
        awaitPrinted(host, service, 4);
        assertEquals(List.of("blank 1x2", "bitmap 320x400", "blank 1x2", "feed 160"), service.printed);
        assertEquals(true, answer.value);
        assertEquals(toast(R.string.printer_current_task_print_complete), ShadowToast.getTextOfLatestToast());

        service.printed.clear();
        answer = host.call("printImages", Map.of("data", List.of(Host.png(100, 40), Host.png(60, 90))));
        // Two images take eight entries, and each bitmap keeps the pixel size it was sent at.
        awaitPrinted(host, service, 8);
        assertEquals(List.of("blank 1x2", "bitmap 100x40", "blank 1x2", "feed 160",
                "blank 1x2", "bitmap 60x90", "blank 1x2", "feed 160"), service.printed);
        assertEquals(true, answer.value);
    }

    @Test
    public void statusBroadcastsReachTheAppUntilItIsDestroyed() {
        PosPrinterService service = PosServiceHost.install();
        Host host = Host.launch(Map.of());
        // The call with no images sends nothing to print; the status checks below follow it.
        host.call("printImages", Map.of("data", List.of()));

        service.setPaper(true);
        host.idle();
        // Paper present brings exactly one status request from the app and no toast.
        assertEquals(1, service.statusRequests);
        service.setPaper(false);
        host.idle();
        assertEquals(toast(R.string.out_of_paper), ShadowToast.getTextOfLatestToast());

        host.finish();
        // Destroying the activity leaves its one service connection unbound, and the paperless
        // broadcast after that adds no toast, so the count stays at 1.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        app.sendBroadcast(new Intent(PosServiceHost.PACKAGE + ".PAPERLESS_ACTION"));
        host.idle();
        assertEquals(1, ShadowToast.shownToastCount());

        // the activity made anew, e.g. on rotation, prints with a printer of its own
        Host again = Host.relaunch();
        // The new activity's own call with no images comes first; after it the same broadcast
        // toasts again, so the count reaches two.
        again.call("printImages", Map.of("data", List.of()));
        app.sendBroadcast(new Intent(PosServiceHost.PACKAGE + ".PAPERLESS_ACTION"));
        again.idle();
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void printWithoutServiceTellsTheUser() {
        Host host = Host.launch(Map.of("flutter.sleep_time_int", 50));

        // With no service installed, printObject still answers true, and the app shows the
        // pos_printing_service_is_bound_correct text.
        assertEquals(true, printObject(host).value);
        assertEquals(toast(R.string.pos_printing_service_is_bound_correct), ShadowToast.getTextOfLatestToast());
        // a status broadcast while no service is bound
        app.sendBroadcast(new Intent(PosServiceHost.PACKAGE + ".NORMAL_ACTION"));
        // Nothing is asserted past this point, so the test passes as long as handling the
        // broadcast does not throw.
        host.idle();
    }
}
