// Stand-in for the ESC/POS printer library's printer size (not served): the paper a printer prints on.
package com.dantsu.escposprinter;

public class EscPosPrinterSize {
    protected final int printerDpi;
    protected final float printerWidthMM;
    protected final int printerNbrCharactersPerLine;
    protected final int printerWidthPx;

    /**
     * The width in dots follows from the dpi: 48 mm at 203 dpi is 384 dots.
     */
    public EscPosPrinterSize(int printerDpi, float printerWidthMM, int printerNbrCharactersPerLine) {
        this.printerDpi = printerDpi;
        this.printerWidthMM = printerWidthMM;
        this.printerNbrCharactersPerLine = printerNbrCharactersPerLine;
        this.printerWidthPx = Math.round(printerWidthMM * printerDpi / 25.4f);
    }
}
