/*
 * Gathers text and its formatting into one TextData and adds it to the printer when flushed. The
 * bar, size, QR and picture setters are not overridden, so those keys throw for text.
 */
package com.alrito.namamobile.printer;

import android.printer.sdk.bean.TextData;
import android.printer.sdk.interfaces.IPosApi;

public class TextPrintObject extends PrintObject {
    private TextData textData;
    public TextPrintObject(IPosApi mPosApi) {
        super(mPosApi);
        textData = new TextData();
    }

    @Override
    public void addToPrinter() {
        mPosApi.addText(textData);
    }

    @Override
    public void addText(String val) {
        // Every text key between this initializer and the next goes to this same TextData.
        textData.addText(val);
    }

    @Override
    public void addConcentration(int val) {
        textData.addConcentration(val);
    }


    @Override
    public void alignText(String align) {
        textData.addTextAlign(align);
    }

    @Override
    public void textFont(String font) {
        textData.addFontSize(font);
    }

    @Override
    public void textBold(Boolean bold) {
        textData.addCharBold(bold);
    }
}
