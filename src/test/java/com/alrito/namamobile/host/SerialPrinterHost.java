package com.alrito.namamobile.host;

import com.alrito.namamobile.PrintUtil;
import com.alrito.namamobile.serialprinter.SerialPrinter;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * Printer 2's serial line for a run: starts the serial printer, points PrintUtil at its line through
 * the system property namamobile.printer.port, and closes both again.
 * <pre>
 * try (SerialPrinterHost serial = SerialPrinterHost.start()) {
 *     Host host = Host.launch(Map.of("flutter.print_sdk_version", 2));
 *     ...
 *     serial.await(host, () -> serial.printer.jobs().size() == 1);
 * }
 * </pre>
 */
public class SerialPrinterHost implements AutoCloseable {
    public static final String PORT_PROPERTY = "namamobile.printer.port";

    public final SerialPrinter printer;

    private SerialPrinterHost(SerialPrinter printer) {
        this.printer = printer;
    }

    /** The app's printer client of an earlier run is closed, so the next one opens this line. */
    public static SerialPrinterHost start() throws IOException {
        PrintUtil.closeDev();
        SerialPrinterHost serial = new SerialPrinterHost(new SerialPrinter());
        System.setProperty(PORT_PROPERTY, serial.printer.appPort());
        return serial;
    }

    /**
     * Runs the main looper until done holds: the printer answers from its own thread and the app
     * hears it on the main thread. Fails after 10 seconds.
     */
    public void await(Host host, BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        host.idle();
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("The serial printer did not get there; it printed " + printer.printed());
            }
            Thread.sleep(10);
            host.idle();
        }
    }

    @Override
    public void close() {
        PrintUtil.closeDev();
        printer.stop();
        System.clearProperty(PORT_PROPERTY);
    }
}
