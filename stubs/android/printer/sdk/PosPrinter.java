package android.printer.sdk;

import android.printer.sdk.bean.BarCodeBean;
import android.printer.sdk.bean.QRBean;
import android.printer.sdk.bean.TextData;
import android.printer.sdk.bean.enums.ALIGN_MODE;
import android.printer.sdk.interfaces.IPosApi;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the POS device's built-in printer behind IPosApi, which comes with the device.
 * Objects wait in the order they come and are printed on printStart; printed keeps what was printed.
 */
public class PosPrinter implements IPosApi {
    private final List<String> queued = new ArrayList<>();
    public final List<String> printed = new ArrayList<>();

    @Override
    public void printStart() {
        printed.addAll(queued);
        queued.clear();
    }

    @Override
    public void addText(TextData textData) {
        queued.add("text");
    }

    /** The size is read from the GS v 0 raster header: bytes per row, then rows, low byte first. */
    @Override
    public void addBmp(int width, int height, byte[] printImg) {
        int dotsWide = ((printImg[4] & 0xff) | (printImg[5] & 0xff) << 8) * 8;
        int dotsHigh = (printImg[6] & 0xff) | (printImg[7] & 0xff) << 8;
        queued.add("picture " + dotsWide + "x" + dotsHigh);
    }

    @Override
    public void addQR(QRBean qrBean, ALIGN_MODE alignMode) {
        queued.add("qr " + alignMode);
    }

    @Override
    public void addBarCode(BarCodeBean barCodeBean, ALIGN_MODE alignMode) {
        queued.add("barcode " + alignMode);
    }
}
