/*
 * Collects QR settings and text into one QRBean and adds it to the printer when flushed. Only the
 * QR, text and concentration setters are overridden, so alignment, font, bar and size keys throw.
 */
package com.alrito.namamobile.printer;

import android.printer.sdk.bean.QRBean;
import android.printer.sdk.bean.enums.ALIGN_MODE;
import android.printer.sdk.interfaces.IPosApi;

public class QRPrintObject extends PrintObject {
    private QRBean qrBean;

    public QRPrintObject(IPosApi mPosApi) {
        super(mPosApi);
        qrBean = new QRBean();
    }

    @Override
    public void qrPix(int val) {
        qrBean.setPix(val);
    }

    @Override
    public void qrUnit(int val) {
        qrBean.setUnit(val);
    }

    @Override
    public void qrLevel(int val) {
        qrBean.setLevel(val);
    }

    @Override
    public void addText(String val) {
        qrBean.setText(val);
    }

    @Override
    public void addConcentration(int val) {
        qrBean.setConcentration(val);
    }

    @Override
    public void addToPrinter() {
        // Alignment is always center, since this type does not accept the align keys.
        mPosApi.addQR(qrBean, ALIGN_MODE.ALIGN_CENTER);
    }
}
