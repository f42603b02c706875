// Stand-in for the ESC/POS printer library's Bluetooth connection (not served): a serial link to a paired printer.
package com.dantsu.escposprinter.connection.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.dantsu.escposprinter.exceptions.EscPosConnectionException;

import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

public class BluetoothConnection {
    /** The Serial Port Profile, which Bluetooth receipt printers offer. */
    private static final UUID SERIAL_PORT_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private final BluetoothDevice device;
    private BluetoothSocket socket;
    private OutputStream outputStream;

    public BluetoothConnection(BluetoothDevice device) {
        this.device = device;
    }

    public boolean isConnected() {
        return socket != null && socket.isConnected();
    }

    /**
     * Opens an RFCOMM socket to the printer, or keeps the open one.
     */
    public BluetoothConnection connect() throws EscPosConnectionException {
        if (isConnected()) {
            return this;
        }
        try {
            socket = device.createRfcommSocketToServiceRecord(SERIAL_PORT_UUID);
            socket.connect();
            outputStream = socket.getOutputStream();
        } catch (IOException | SecurityException e) {
            disconnect();
            throw new EscPosConnectionException("Unable to connect to the Bluetooth printer " + device.getAddress());
        }
        return this;
    }

    public BluetoothConnection disconnect() {
        try {
            if (outputStream != null) {
                outputStream.close();
            }
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            // The printer is gone either way.
        }
        outputStream = null;
        socket = null;
        return this;
    }

    public void write(byte[] bytes) throws EscPosConnectionException {
        try {
            outputStream.write(bytes);
            outputStream.flush();
        } catch (IOException e) {
            throw new EscPosConnectionException("Unable to send data to the Bluetooth printer " + device.getAddress());
        }
    }
}
