/*
 * Stores a barcode's text, type, height, width and print density as a serializable bean. It has
 * setters but no getters, so nothing in this class reads the values back.
 */
package android.printer.sdk.bean;

import java.io.Serializable;

/** @noinspection ALL*/

public class BarCodeBean implements Serializable {
    /**
     * 条码内容
     */
    private String text;
    /**
     * 条码类型, e.g. UPCA or UPCE
     */
    private String barType;
    /**
     * 条码高度
     */
    private int height;
    /**
     * 条码宽度
     */
    private int width;
    /**
     * 打印浓度
     */
    private int concentration;

    public void setText(String text) {
        this.text = text;
    }

    public void setBarType(String barType) {
        this.barType = barType;
    }

    /**
     * No setter checks its value: zero, a negative number or a null text is stored as given.
     */
    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setConcentration(int concentration) {
        this.concentration = concentration;
    }
}
