/*
 * Turns a bitmap into raster bytes with parseBmpToByte1 and passes them to IPosApi.addBmp with the
 * stored concentration and left margin. A size set through objWidth and objHeight is used when
 * both values are positive. Otherwise an image whose longer side exceeds 240 is scaled to 240 on
 * that side, keeping its aspect ratio, so 480 × 120 becomes 240 × 60. The setters must run before
 * addBMP, and scaling may recycle the caller's bitmap.
 */
package com.alrito.namamobile.printer;

import android.graphics.Bitmap;
import android.printer.sdk.interfaces.IPosApi;

public class PicPrintObject extends PrintObject {
	public static final int MAX_WIDTH_AND_HEIGHT = 240;

	private int leftMargin;
	private int concentration;
	private int width;
	private int height;

	public PicPrintObject(IPosApi mPosApi) {
		super(mPosApi);
	}

	@Override
	public void addBMP(Bitmap bmp) {

		if(width > 0 && height > 0){
			bmp = PicFromPrintUtils.scaleImage(bmp, width, height);
		}else{
			if(bmp.getWidth() > bmp.getHeight()){
				if(bmp.getWidth() > MAX_WIDTH_AND_HEIGHT)
					bmp = PicFromPrintUtils.scaleImage(bmp, MAX_WIDTH_AND_HEIGHT, MAX_WIDTH_AND_HEIGHT * bmp.getHeight() / bmp.getWidth());
			}else{
				if(bmp.getHeight() > MAX_WIDTH_AND_HEIGHT)
					bmp = PicFromPrintUtils.scaleImage(bmp,  MAX_WIDTH_AND_HEIGHT * bmp.getWidth() / bmp.getHeight(),MAX_WIDTH_AND_HEIGHT);
			}
		}

		byte[] data = PicFromPrintUtils.parseBmpToByte1(bmp);
		mPosApi.addBmp(concentration ,leftMargin ,data);
	}

	@Override
	public void addLeftMargin(int margin) {
		leftMargin = margin;
	}

	@Override
	public void addConcentration(int con) {
		concentration = con;
	}


	/**
	 * 添加到打印机
	 */
	@Override
	public void addToPrinter() {

	}

	@Override
	public void objWidth(int mWidth) {
		this.width = mWidth;
	}

	@Override
	public void objHeight(int mHeight) {
		this.height = mHeight;
	}

}
