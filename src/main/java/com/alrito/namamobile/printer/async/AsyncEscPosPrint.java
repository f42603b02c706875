/*
 * Runs one print job through the escposprinter library. doInBackground runs on a worker thread and
 * returns one of the FINISH codes. onPostExecute then runs on the main thread and turns that code
 * into onSuccess or onError. The job is stored in printerData during doInBackground so that
 * onPostExecute can hand it back to the listener.
 */
package com.alrito.namamobile.printer.async;

import android.os.AsyncTask;

import com.dantsu.escposprinter.EscPosPrinter;
import com.dantsu.escposprinter.connection.bluetooth.BluetoothConnection;
import com.dantsu.escposprinter.exceptions.EscPosConnectionException;

/**
 * Prints a job off the main thread: connects, prints each text, disconnects, then reports the
 * outcome on the main thread.
 */
public abstract class AsyncEscPosPrint extends AsyncTask<AsyncEscPosPrinter, Integer, Integer> {
    /**
     * FINISH_SUCCESS alone leads to onSuccess; every other code is passed to onError.
     */
    public static final int FINISH_SUCCESS = 1;
    public static final int FINISH_NO_PRINTER = 2;
    public static final int FINISH_PRINTER_DISCONNECTED = 3;
    public static final int FINISH_PRINT_FAILED = 4;

    public interface OnPrintFinished {
        void onError(AsyncEscPosPrinter asyncEscPosPrinter, int codeException);
        void onSuccess(AsyncEscPosPrinter asyncEscPosPrinter);
    }

    private final OnPrintFinished onPrintFinished;
    /**
     * Written in doInBackground and read in onPostExecute, so it stays null until the task has
     * run.
     */
    private AsyncEscPosPrinter printerData;

    protected AsyncEscPosPrint(OnPrintFinished onPrintFinished) {
        this.onPrintFinished = onPrintFinished;
    }

    /**
     * Prints the first job given; the others are ignored.
     */
    @Override
    protected Integer doInBackground(AsyncEscPosPrinter... printersData) {
        printerData = printersData[0];
        BluetoothConnection printerConnection = printerData.getPrinterConnection();
        if (printerConnection == null) {
            return FINISH_NO_PRINTER;
        }
        // A failed connect returns before the try that holds the finally, so disconnect is called
        // only after a connect that succeeded.
        try {
            printerConnection.connect();
        } catch (EscPosConnectionException e) {
            return FINISH_PRINTER_DISCONNECTED;
        }
        try {
            EscPosPrinter printer = new EscPosPrinter(printerConnection);
            // The texts go out in order on one connection. An EscPosConnectionException partway
            // through stops the rest, but the texts before it have already been printed.
            for (String textToPrint : printerData.getTextsToPrint()) {
                printer.printFormattedText(textToPrint);
            }
            return FINISH_SUCCESS;
        } catch (EscPosConnectionException e) {
            return FINISH_PRINT_FAILED;
        } finally {
            // Runs on success and on failure alike, so the connection is released after every job
            // that connected.
            printerConnection.disconnect();
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (result == FINISH_SUCCESS) {
            onPrintFinished.onSuccess(printerData);
        } else {
            onPrintFinished.onError(printerData, result);
        }
    }
}
