package com.alrito.namamobile.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.AsyncTask;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The host's Bluetooth radio: permissions, one paired printer, and the bytes the app sends to it.
 */
public class BluetoothHost {
    /** The permissions in the order the app asks for them. */
    public static final String[] PERMISSIONS = {Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
            Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN};
    public static final String PRINTER_ADDRESS = "00:11:22:33:44:55";
    private static final UUID SERIAL_PORT_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private final BluetoothDevice printer;
    private BluetoothSocket socket;
    private PipedInputStream sink;

    private BluetoothHost(BluetoothDevice printer) {
        this.printer = printer;
        readyNextPrint();
    }

    public static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /** Turns the radio on with nothing paired. */
    public static void pairNothing() {
        pair(Set.of());
    }

    /** Grants every Bluetooth permission, turns the radio on and pairs one printer. */
    public static BluetoothHost pairPrinter() {
        grant(PERMISSIONS);
        BluetoothDevice printer = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(PRINTER_ADDRESS);
        pair(Set.of(printer));
        return new BluetoothHost(printer);
    }

    private static void pair(Set<BluetoothDevice> devices) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setBondedDevices(devices);
    }

    public boolean connected() {
        return socket.isConnected();
    }

    /**
     * Waits (at most 10 s, else fails) for the background print to send its bytes and disconnect,
     * lets its result reach the main thread, and returns the bytes. The printer then takes a new
     * connection.
     */
    public byte[] awaitJob(Host host) throws IOException, InterruptedException {
        ThreadPoolExecutor background = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        ByteArrayOutputStream job = new ByteArrayOutputStream();
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            boolean done = job.size() > 0 && !socket.isConnected() && background.getActiveCount() == 0;
            job.write(sink.readNBytes(sink.available()));
            if (done) {
                break;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("No print job was finished on " + PRINTER_ADDRESS + ", " + job.size() + " bytes sent");
            }
            Thread.sleep(10);
        }
        host.idle();
        readyNextPrint();
        return job.toByteArray();
    }

    /**
     * Robolectric gives every device one socket, which a closed connection leaves closed: a new one
     * is made, writing into a pipe large enough for a whole job.
     */
    private void readyNextPrint() {
        try {
            ShadowBluetoothDevice.reset();
            socket = printer.createRfcommSocketToServiceRecord(SERIAL_PORT_UUID);
            sink = new PipedInputStream(1 << 20);
            shadowOf(socket).setOutputStream(new PipedOutputStream(sink));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The GS v 0 images in a job, each as {alignment (ESC a: 0 left, 1 centre, 2 right), width in
     * dots, height in rows}.
     */
    public static List<int[]> images(byte[] job) {
        List<int[]> images = new ArrayList<>();
        int alignment = 0;
        int i = 0;
        while (i < job.length) {
            if (job[i] == 0x1B && i + 2 < job.length && job[i + 1] == 'a') {
                alignment = job[i + 2];
                i += 3;
            } else if (job[i] == 0x1D && i + 7 < job.length && job[i + 1] == 'v' && job[i + 2] == '0') {
                int widthBytes = (job[i + 4] & 0xFF) | (job[i + 5] & 0xFF) << 8;
                int height = (job[i + 6] & 0xFF) | (job[i + 7] & 0xFF) << 8;
                images.add(new int[]{alignment, widthBytes * 8, height});
                i += 8 + widthBytes * height;
            } else {
                i++;
            }
        }
        return images;
    }
}
