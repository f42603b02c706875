/*
 * Pairs a Bluetooth connection with the dpi, width and characters-per-line values that the
 * superclass keeps, and collects formatted texts in the order they are added.
 */
package com.alrito.namamobile.printer.async;

import com.dantsu.escposprinter.EscPosPrinterSize;
import com.dantsu.escposprinter.connection.bluetooth.BluetoothConnection;

import java.util.ArrayList;
import java.util.List;

/**
 * A print job for the background: the printer's connection and size, and the formatted texts to
 * print on it, in order.
 */
public class AsyncEscPosPrinter extends EscPosPrinterSize {
    /**
     * Not final, unlike the text list, so the connection can be swapped after construction.
     */
    private BluetoothConnection printerConnection;
    private final List<String> textsToPrint = new ArrayList<>();

    public AsyncEscPosPrinter(BluetoothConnection printerConnection, int printerDpi, float printerWidthMM, int printerNbrCharactersPerLine) {
        super(printerDpi, printerWidthMM, printerNbrCharactersPerLine);
        this.printerConnection = printerConnection;
    }

    public BluetoothConnection getPrinterConnection() {
        return printerConnection;
    }

    public void setPrinterConnection(BluetoothConnection printerConnection) {
        this.printerConnection = printerConnection;
    }

    /**
     * Returns this, so calls chain: addTextToPrint(a).addTextToPrint(b) stores a before b.
     */
    public AsyncEscPosPrinter addTextToPrint(String textToPrint) {
        textsToPrint.add(textToPrint);
        return this;
    }

    /**
     * Returns the list field itself, so changes made through it change this job.
     */
    public List<String> getTextsToPrint() {
        return textsToPrint;
    }
}
