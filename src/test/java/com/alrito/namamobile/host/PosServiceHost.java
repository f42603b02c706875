package com.alrito.namamobile.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import com.iposprinter.iposprinterservice.PosPrinterService;

import org.robolectric.RuntimeEnvironment;

/**
 * The POS device's printer service app, installed for the app's bindService.
 */
public class PosServiceHost {
    public static final String PACKAGE = "com.iposprinter.iposprinterservice";

    /** Installs a new printer service for the app to bind; call before the first channel call. */
    public static PosPrinterService install() {
        PosPrinterService service = new PosPrinterService(RuntimeEnvironment.getApplication());
        Intent intent = new Intent().setPackage(PACKAGE).setAction(PACKAGE + ".IPosPrintService");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                intent, new ComponentName(PACKAGE, PosPrinterService.class.getName()), service);
        return service;
    }

    /** Waits, at most 5 s, until the service has printed count items. */
    public static void awaitPrinted(PosPrinterService service, int count) throws InterruptedException {
        for (int i = 0; i < 500 && service.printed.size() < count; i++) {
            Thread.sleep(10);
        }
    }
}
