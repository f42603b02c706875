package android.printer.sdk.interfaces;

import android.printer.sdk.bean.BarCodeBean;
import android.printer.sdk.bean.QRBean;
import android.printer.sdk.bean.TextData;
import android.printer.sdk.bean.enums.ALIGN_MODE;

/** @noinspection ALL*/

public interface IPosApi {

    /**
     * 打印开始
     */
    public void printStart();
    /**
     * 打印文本
     * @param textData
     */
    public void addText(TextData textData);
    /**
     * 打印图⽚
     * @param width
     * @param height
     * @param printImg 打印图⽚数据
     */
    public void addBmp(int width, int height, byte[]printImg);
    /**
     * 打印⼆维码
     * @param alignMode
     * @param qrBean
     */
    public void addQR(QRBean qrBean, ALIGN_MODE alignMode);

    /**
     * 打印条形码
     * @param alignMode
     * @param barCodeBean
     */
    public void addBarCode(BarCodeBean barCodeBean, ALIGN_MODE alignMode);

}
