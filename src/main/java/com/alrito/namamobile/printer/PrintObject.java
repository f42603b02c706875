/*
 * Base type for the objects built from a JSON formula: every setter refuses with a
 * RuntimeException, and subclasses override only the ones they support, so an unsupported key
 * stops the formula instead of being dropped.
 */
package com.alrito.namamobile.printer;

import android.graphics.Bitmap;
import android.printer.sdk.interfaces.IPosApi;

public class PrintObject {
    protected IPosApi mPosApi;

    public PrintObject(IPosApi mPosApi) {
        this.mPosApi = mPosApi;
    }

    /**
     * Subclasses replace this to hand their collected data to mPosApi; the base version only
     * throws.
     */
    public void addToPrinter() {
        throw new RuntimeException("Please start your formula with {newText}, {newBarcode}, or any other initializer");
    }

    public void addText(String val) {
        notSupported("adding text");
    }

    protected void notSupported(String featureName) {
        // For a bare PrintObject, meaning a settings key that came before any initializer, the
        // initializer hint from addToPrinter is thrown instead of the unsupported-feature message.
        if (getClass() == PrintObject.class)
            addToPrinter();
        throw new RuntimeException("The print object type " + this.getClass().getSimpleName() + " does not support " + featureName);
    }

    public void addConcentration(int val) {
        notSupported("adding concentration");
    }

    public void addLeftMargin(int val) {
        notSupported("adding left margin");
    }

    public void alignText(String align) {
        notSupported("text align");
    }

    public void textFont(String font) {
        notSupported("text font");
    }

    public void textBold(Boolean bold) {
        notSupported("text bold");
    }

    public void barType(String barType) {
        notSupported("bar type");
    }

    public void objHeight(int val) {
        notSupported("height");
    }

    public void objWidth(int val) {
        notSupported("width");
    }

    public void qrPix(int val) {
        notSupported("qr pixels");
    }

    public void qrUnit(int val) {
        notSupported("qr unit");
    }

    public void qrLevel(int val) {
        notSupported("qr level");
    }

    public void addBMP(Bitmap val) {
        notSupported("add bmp");
    }


}
