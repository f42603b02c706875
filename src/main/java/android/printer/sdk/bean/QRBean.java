/*
 * Holds the settings for one QR code print: square size, error-correction level, size unit, print
 * density and the text to encode. Fields can only be written through setters here, and the class
 * is Serializable so an instance can travel in serialized form.
 */
package android.printer.sdk.bean;

import java.io.Serializable;

/** @noinspection ALL*/

public class QRBean implements Serializable {
    /**
     * 正方形尺寸
     */
    private int pix;
    /**
     * 纠错级别
     */
    private int level;
    /**
     * ⽚尺⼨组成单位 M=模数 P=像素
     */
    private int unit;
    /**
     * 打印浓度
     */
    private int concentration;
    /**
     * ⽣成二维码的内容
     */
    private String text;


    public void setConcentration(int concentration) {
        this.concentration = concentration;
    }


    /**
     * pix sets the side of the square, read in the unit that unit selects.
     */
    public void setPix(int pix) {
        this.pix = pix;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setText(String text) {
        this.text = text;
    }
}
