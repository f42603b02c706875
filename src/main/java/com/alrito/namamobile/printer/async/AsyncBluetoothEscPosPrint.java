/*
 * Fills in a missing connection before handing the job to the base class, which connects, prints
 * and reports.
 */
package com.alrito.namamobile.printer.async;

import android.content.Context;

import com.dantsu.escposprinter.connection.bluetooth.BluetoothConnection;
import com.dantsu.escposprinter.connection.bluetooth.BluetoothPrintersConnections;

/**
 * Prints on a Bluetooth printer; a job without a connection goes to the first paired printer.
 */
public class AsyncBluetoothEscPosPrint extends AsyncEscPosPrint {

    public AsyncBluetoothEscPosPrint(Context context, OnPrintFinished onPrintFinished) {
        super(onPrintFinished);
    }

    @Override
    protected Integer doInBackground(AsyncEscPosPrinter... printersData) {
        AsyncEscPosPrinter printerData = printersData[0];
        // A connection the caller already set is kept. When the paired list is null, the
        // connection stays null, and the base class returns FINISH_NO_PRINTER.
        if (printerData.getPrinterConnection() == null) {
            BluetoothConnection[] pairedPrinters = new BluetoothPrintersConnections().getList();
            if (pairedPrinters != null) {
                printerData.setPrinterConnection(pairedPrinters[0]);
            }
        }
        return super.doInBackground(printersData);
    }
}
