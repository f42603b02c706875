/*
 * Drives the app's printing with print_sdk_version set to 4 through the Flutter channel, with
 * BluetoothHost supplying the pairing, the permissions and the job bytes a printer received. One
 * test checks that each missing permission is asked for in turn and that no paired printer ends in
 * a toast. The others check the width and height of every image strip in the job a paired printer
 * receives.
 */
package com.alrito.namamobile.printer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.alrito.namamobile.R;
import com.alrito.namamobile.host.BluetoothHost;
import com.alrito.namamobile.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BluetoothPrinterTest {
    /**
     * The sleep time of 50 matches the idleFor(50) that the page test runs after its call.
     */
    private static final Map<String, Object> BLUETOOTH = Map.of("flutter.print_sdk_version", 4, "flutter.sleep_time_int", 50);

    @Test
    public void asksEachPermissionInTurnThenFindsNoPairedPrinter() {
        BluetoothHost.pairNothing();
        Map<String, Object> images = Map.of("data", List.of(Host.png(8, 8)));
        // Each pass finds one more permission granted than the last, so launch n asks only for the
        // nth permission, with request code n, and shows no toast yet.
        for (int code = 1; code <= 4; code++) {
            Host host = Host.launch(BLUETOOTH);
            host.call("printImages", images);
            PermissionsRequest request = shadowOf(host.activity).getLastRequestedPermission();
            assertEquals(code, request.requestCode);
            assertArrayEquals(new String[]{BluetoothHost.PERMISSIONS[code - 1]}, request.requestedPermissions);
            assertNull(ShadowToast.getTextOfLatestToast());
            BluetoothHost.grant(request.requestedPermissions);
            host.finish();
        }
        // With all four permissions granted and nothing paired, this fifth launch gets as far as
        // the no-printers toast.
        Host host = Host.launch(BLUETOOTH);
        host.call("printImages", images);
        assertEquals(host.activity.getString(R.string.toast_no_bluetooth_printers_found), ShadowToast.getTextOfLatestToast());
        host.finish();
    }

    @Test
    public void printsThePageAsCentredStripsOnTheFirstPairedPrinter() throws Exception {
        BluetoothHost printer = BluetoothHost.pairPrinter();
        Host host = Host.launch(BLUETOOTH);
        Host.Answer answer = host.call("printObject", Map.of("formula", "<p>{code}</p>",
                "data", Map.of("entityType", "SalesOrder", "code", "15")));
        assertTrue(printer.connected());
        // Advances the main looper by the configured 50 ms before the job is awaited.
        host.idleFor(50);
        // The 320x400 page scaled to 384 dots is 480 rows.
        assertStrips(printer.awaitJob(host), 384, 256, 224);
        // The answer is read only after the job has arrived, and it must be true.
        assertEquals(true, answer.value);
        assertTrue(ShadowLog.getLogsForTag("Async.OnPrintFinished").get(0).msg.contains("finished"));
    }

    @Test
    public void printsAllImagesInOneJobAtTheConfiguredWidth() throws Exception {
        BluetoothHost printer = BluetoothHost.pairPrinter();
        // The width is stored as the string "72", and 72 mm at 8 dots a mm gives 576; the 100-wide
        // image scales by 5.76 and the 200-wide one by 2.88, so 288 rows split as 256 and 32, and
        // 864 rows as three strips of 256 and then 96.
        Host host = Host.launch(Map.of("flutter.print_sdk_version", 4, "flutter.maxPrinterWidthMM", "72"));
        host.call("printImages", Map.of("data", List.of(Host.png(100, 50), Host.png(200, 300))));
        // 72 mm is 576 dots: 50 rows become 288, 300 become 864.
        assertStrips(printer.awaitJob(host), 576, 256, 32, 256, 256, 256, 96);
    }

    /**
     * Each strip that BluetoothHost.images finds in the job must read 1, the width in dots, then
     * that strip's height, in the given order; in these tests 480 rows come out as 256 and 224.
     */
    private static void assertStrips(byte[] job, int width, int... heights) {
        List<int[]> images = BluetoothHost.images(job);
        assertEquals(heights.length, images.size());
        for (int i = 0; i < heights.length; i++) {
            assertArrayEquals(new int[]{1, width, heights[i]}, images.get(i));
        }
    }
}
