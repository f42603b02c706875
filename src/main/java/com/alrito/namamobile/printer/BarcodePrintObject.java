/*
 * Collects barcode settings into one BarCodeBean through the PrintObject setters, then
 * addToPrinter passes the bean and the chosen alignment to the POS printer API. Every setter must
 * run before addToPrinter, because the bean and the alignment are read only there.
 */
package com.alrito.namamobile.printer;

import android.printer.sdk.bean.BarCodeBean;
import android.printer.sdk.bean.enums.ALIGN_MODE;
import android.printer.sdk.interfaces.IPosApi;

public class BarcodePrintObject extends PrintObject {
    /**
     * One bean per object, filled field by field by the setters below.
     */
    private BarCodeBean barCodeBean = new BarCodeBean();

    /**
     * Kept as text and turned into an ALIGN_MODE index only in addToPrinter.
     */
    private String align;

    public BarcodePrintObject(IPosApi mPosApi) {
        super(mPosApi);
    }

    @Override
    public void alignText(String align) {
        this.align = align;
    }

    @Override
    public void addText(String text) {
        barCodeBean.setText(text);
    }

    @Override
    public void addToPrinter() {
        // align is "1", "2" or "3" (left, center, right) as the stream sends it; parseInt throws
        // if alignText was never called.
        mPosApi.addBarCode(barCodeBean, ALIGN_MODE.values()[Integer.parseInt(align) - 1]);
    }

    @Override
    public void barType(String barType) {
        barCodeBean.setBarType(barType);
    }

    @Override
    public void objHeight(int height) {
        barCodeBean.setHeight(height);
    }

    @Override
    public void objWidth(int width) {
        barCodeBean.setWidth(width);
    }

    @Override
    public void addConcentration(int concentration) {
        barCodeBean.setConcentration(concentration);
    }
}
