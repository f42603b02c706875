/*
 * Prints web views and base64 images on the first paired Bluetooth ESC/POS printer. setupPrinter
 * asks for at most one missing Bluetooth permission per call, and connects through preparePrint
 * only once all are granted, so it has to be called again after each grant. Both print paths turn
 * their input into bitmaps. executePrintBitMaps scales them to the paper width, cuts them into
 * strips, encodes the strips as hex image tags and sends everything as one asynchronous job over
 * the connection held in selectedDevice. stop closes that connection.
 */
package com.alrito.namamobile.printer;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dantsu.escposprinter.connection.bluetooth.BluetoothConnection;
import com.dantsu.escposprinter.connection.bluetooth.BluetoothPrintersConnections;
import com.dantsu.escposprinter.exceptions.EscPosConnectionException;
import com.dantsu.escposprinter.textparser.PrinterTextParserImg;
import com.alrito.namamobile.MainActivity;
import com.alrito.namamobile.R;
import com.alrito.namamobile.complex.ObjectChecker;
import com.alrito.namamobile.printer.async.AsyncBluetoothEscPosPrint;
import com.alrito.namamobile.printer.async.AsyncEscPosPrint;
import com.alrito.namamobile.printer.async.AsyncEscPosPrinter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BluetoothSdkNamaPrint implements INamaPrintService {

    /**
     * Set by preparePrint and read at print time; null until a printer has connected.
     */
    private BluetoothConnection selectedDevice;
    /**
     * Paper width in millimetres, 48 until setMaxPrinterWidthMM changes it; it sets both the
     * printer's width and the pixel width of printed images.
     */
    private float maxPrinterWidthMM = 48;
    private final MainActivity context;

    public BluetoothSdkNamaPrint(MainActivity context) {
        this.context = context;
    }

    @Override
    public void setupPrinter() throws IOException {
        try {
            // The permissions are checked in this order, and the first missing one is requested
            // and the method returns; CONNECT and SCAN are asked for only from Android 12 (API S)
            // on.
            if (ContextCompat.checkSelfPermission(this.context, Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this.context, new String[]{Manifest.permission.BLUETOOTH}, MainActivity.PERMISSION_BLUETOOTH);
            } else if (ContextCompat.checkSelfPermission(this.context, Manifest.permission.BLUETOOTH_ADMIN) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this.context, new String[]{Manifest.permission.BLUETOOTH_ADMIN}, MainActivity.PERMISSION_BLUETOOTH_ADMIN);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(this.context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this.context, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, MainActivity.PERMISSION_BLUETOOTH_CONNECT);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(this.context, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this.context, new String[]{Manifest.permission.BLUETOOTH_SCAN}, MainActivity.PERMISSION_BLUETOOTH_SCAN);
            } else {
                preparePrint();
            }
        } catch (EscPosConnectionException e) {
            // The connection failure is rethrown unchecked, so it does not surface as the declared
            // IOException.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void setMaxPrinterWidthMM(float maxPrinterWidthMM) {
        this.maxPrinterWidthMM = maxPrinterWidthMM;
    }

    private void preparePrint() throws EscPosConnectionException {
        BluetoothPrintersConnections bluetoothPrintersConnections = new BluetoothPrintersConnections();
        BluetoothConnection[] list = bluetoothPrintersConnections.getList();
        // With no paired printer the user sees a toast and selectedDevice keeps its previous
        // value.
        if (ObjectChecker.isEmptyOrNull(list)) {
            Toast.makeText(context, R.string.toast_no_bluetooth_printers_found, Toast.LENGTH_SHORT).show();
            return;
        }
        // The first paired device is taken, with no choice among several.
        selectedDevice = list[0];
        selectedDevice.connect();
    }

    @Override
    public void printWebView(String jobName, WebView webSource, String html, MainActivity context) {
        // Prints what the view currently draws, not the html argument.
        executePrintBitMaps(Collections.singletonList(CommonUtils.getBitmapFromView(webSource)));
    }

    @Override
    public void printImages(MainActivity context, String jobName, long delayMillis, List<String> images) {
        executePrint(images);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void executePrintBitMaps(List<Bitmap> bitmapList) {
        // 203 dpi, the paper width in mm and 32 characters per line.
        AsyncEscPosPrinter printer = new AsyncEscPosPrinter(selectedDevice, 203, maxPrinterWidthMM, 32);
        StringBuilder textToPrint = new StringBuilder();
        // Eight dots per millimetre, close to 203 dpi: 48 mm gives 384 pixels.
        int printWidth = (int) (maxPrinterWidthMM * (80f/10));
        final int maxPartLength = 256;
        for (int i = 0; i < bitmapList.size(); i++) {
                Bitmap bitmap = bitmapList.get(i);
                int width = printWidth;
                // Keeps the aspect ratio with integer maths: a 1000 by 1500 bitmap at width 384
                // becomes 1500 * 384 / 1000 = 576 high.
                int height = bitmap.getHeight() * width / bitmap.getWidth();
                var imgResized = Bitmap.createScaledBitmap(bitmap, width, height, false);
                var bitmapWidth = imgResized.getWidth();
                var bitmapHeight = imgResized.getHeight();
                // Cuts the image into strips at most 256 rows high; 576 rows give strips of 256,
                // 256 and 64.
                for (int y = 0; y < bitmapHeight; y += maxPartLength) {
                    // the last part
                    int partHeight = y + maxPartLength >= bitmapHeight ? bitmapHeight - y : maxPartLength;
                    Bitmap subImg = Bitmap.createBitmap(imgResized, 0, y, bitmapWidth, partHeight);
                    // Each strip becomes its own centred image tag on its own line, and the hex
                    // encoding is built from the printer's settings.
                    textToPrint.append("[C]<img>")
                            .append(PrinterTextParserImg.bitmapToHexadecimalString(printer, subImg))
                            .append("</img>\n");
                }
        }
        // All images of the call go out as a single print job.
        printer.addTextToPrint(textToPrint.toString());
        // Runs the job off the UI thread; the callbacks only log the outcome.
        new AsyncBluetoothEscPosPrint(
                context,
                new AsyncEscPosPrint.OnPrintFinished() {
                    @Override
                    public void onError(AsyncEscPosPrinter asyncEscPosPrinter, int codeException) {
                        Log.e("Async.OnPrintFinished", "AsyncEscPosPrint.OnPrintFinished : An error occurred !");
                    }

                    @Override
                    public void onSuccess(AsyncEscPosPrinter asyncEscPosPrinter) {
                        Log.i("Async.OnPrintFinished", "AsyncEscPosPrint.OnPrintFinished : Print is finished !");
                    }
                }
        ).execute(printer);
    }

    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    private void executePrint(List<String> images) {
        List<Bitmap> bitmapList = new ArrayList<>();
        for (var img : images) {
            // Each string must be base64 of an image that BitmapFactory can decode.
            var bitmap = createBitmapFromBase64(img);
            bitmapList.add(bitmap);
        }
        executePrintBitMaps(bitmapList);
    }

    @Override
    public void stop() {
        // No device is selected while a permission is asked for or no printer is paired.
        if (this.selectedDevice != null)
            this.selectedDevice.disconnect();
    }

}
