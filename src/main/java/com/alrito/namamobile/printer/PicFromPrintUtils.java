/*
 * Converts Android Bitmaps into printer byte commands and resizes or splits them. The raster
 * encoders share one rule: a pixel whose weighted grey level from RGB2Gray falls below a threshold
 * becomes a 1 bit, while light pixels and padding become 0. Bitmap2PrintCmd and parseBmpToByte1
 * write row-major bytes behind 8-byte headers, the first splitting the image into 24-row bands.
 * parseBmpToByte2 and pic2PxPoint write 24-dot column bands, three bytes per column. The scaling
 * helpers return new bitmaps, and scaleImage also recycles its input.
 */
package com.alrito.namamobile.printer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class PicFromPrintUtils {

	/**
	 * 图片转打印机命令
	 * @param bitmap  图片
	 */
	public static byte[] Bitmap2PrintCmd(Bitmap bitmap){
		byte[] header = new byte[8];
		// Row width is rounded up to whole bytes: a 100-pixel width gives (100+7)/8 = 13 bytes.
		// Header bytes 4 and 5 hold that value, low byte first.
		int bytesPerRow = (bitmap.getWidth()+7)/8;
		int height = bitmap.getHeight();
		header[0] = 0x1d;
		header[1] = 0x76;
		header[2] = 0x30;
		header[3] = 0x30;
		header[4] = (byte) bytesPerRow;
		header[5] = (byte) (bytesPerRow >>8);

		// Room for one 8-byte header per 24-row band, the packed rows, and 24 spare bytes, 14 of
		// which the trailing CR LF pairs use.
		byte[] bytes = new byte[(height+24-1)/24*8 + (bytesPerRow * height)+24];
		int bytesPos = 0;
		byte temp = 0;
		int mod;
		for(int i=0; i<bitmap.getHeight(); i++){
			mod = i%24;
			// A new header goes before every 24th row, with bytes 6 and 7 giving the band height:
			// height 50 gives bands of 24, 24 and 2 rows.
			if(mod == 0){
				int bandHeight = (bitmap.getHeight()>( i+24)) ? 24 : (bitmap.getHeight() -i);
				header[6] = (byte) bandHeight;
				header[7] = (byte) (bandHeight >>8);
				System.arraycopy(header, 0, bytes, bytesPos, 8);
				bytesPos = bytesPos+8;
			}
			for(int j=0;j<bitmap.getWidth();j++){
				int pixel = bitmap.getPixel(j, i);
				int r = (pixel & 0xff0000) >> 16;
				int g = (pixel & 0xff00) >> 8;
				int b = pixel & 0xff;
				// Alpha is ignored; a pixel is set when its grey level is below 128.
				if(RGB2Gray(r,g,b) < 128){
					temp = (byte) (temp|1);
				}
				if(j%8 == 7||j ==bitmap.getWidth()-1){
					// A last partial byte is shifted so its pixels start at the high bit.
					bytes[bytesPos] = (byte) (temp << (7 - j % 8));
					bytesPos++;
					temp = 0;
					continue;
				}
				temp = (byte) (temp<<1);
			}
		}
		// Seven CR LF pairs follow the image data.
		bytes[bytesPos] = 0x0D;
		bytesPos++;
		bytes[bytesPos] = 0x0A;
		bytesPos++;

		bytes[bytesPos] = 0x0D;
		bytesPos++;
		bytes[bytesPos] = 0x0A;
		bytesPos++;

		bytes[bytesPos] = 0x0D;
		bytesPos++;
		bytes[bytesPos] = 0x0A;

		bytesPos++;
		bytes[bytesPos] = 0x0D;
		bytesPos++;
		bytes[bytesPos] = 0x0A;

		bytesPos++;
		bytes[bytesPos] = 0x0D;
		bytesPos++;
		bytes[bytesPos] = 0x0A;

		bytesPos++;
		bytes[bytesPos] = 0x0D;
		bytesPos++;
		bytes[bytesPos] = 0x0A;

		bytesPos++;
		bytes[bytesPos] = 0x0D;
		bytesPos++;
		bytes[bytesPos] = 0x0A;

		return bytes;
	}
	/**
	 * 第一种图片转指令
	 */
	public static byte[] parseBmpToByte1(Bitmap bitmap) {

		int height = bitmap.getHeight();
		// Width is padded to a multiple of 8: 100 pixels becomes 104, or 13 bytes per row. The
		// buffer holds exactly 8 header bytes plus 13 × height data bytes.
		int realWidth = (bitmap.getWidth() + 7) / 8 * 8;
		int width = bitmap.getWidth();

		int widthByteCount = realWidth/8;

		int dataCount = width * height;

		//存储像素数据
		int[] pixels = new int[dataCount];

		byte[] data = new byte[realWidth*height/8+8];


		long startTime = System.currentTimeMillis();

		data[0] = 0x1d;
		data[1] = 0x76;
		data[2] = 0x30;
		data[3] = 0x0;
		// Width in bytes and height in rows, each low byte first; unlike Bitmap2PrintCmd, one
		// header covers the whole image.
		data[4] = (byte) (widthByteCount % 256);
		data[5] = (byte) (widthByteCount / 256);
		data[6] = (byte) (height%256);
		data[7] = (byte) (height /256);


		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);


		int dataIndex = 8;
		for (int row = 0; row < height; row++) {
			for (int col = 0; col < realWidth; col += 8) {
				int tmp = 0;
				for (int bitn = 0; bitn < 8; bitn++) {
					int j = row * width + col + bitn;
					int pixelData;
					// Padding columns past the real width print as white.
					if((col+bitn) >= width){
						pixelData = 0<<(7-bitn);
					}else{
						pixelData = px2Byte(pixels[j])<<(7-bitn);
					}
					tmp |= pixelData;
				}
				data[dataIndex++] = (byte) tmp;
			}
		}
		return data;
	}

	public static byte px2Byte(int pixel) {
		byte b;
		int r = (pixel & 0xff0000) >> 16;
		int g = (pixel & 0xff00) >> 8;
		int bb = pixel & 0xff;
		int gray = RGB2Gray(r, g, bb);
		// The threshold here is 127, while the coordinate overload and Bitmap2PrintCmd use 128, so
		// a grey of exactly 127 prints white here and dark there.
		if (gray < 127) {
			b = 1;
		} else {
			b = 0;
		}
		return b;
	}


	/**
	 * 第二种图片转指令
	 */
	public static byte[] parseBmpToByte2(Bitmap bitmap) {

		// The 3-byte line spacing command, then per band of 24 rows a 5-byte header, 3 bytes per
		// column and a line feed.
		byte[] data = new byte[3 + (bitmap.getHeight() + 23) / 24 * (6 + bitmap.getWidth() * 3)];

		int dataIndex = 0;

		data[dataIndex++] = 0x1b;
		data[dataIndex++] = 0x33;
		data[dataIndex++] = 0x00;

		// Comparing against height / 24f runs a last partial band: height 50 gives about 2.08, so
		// bands 0, 1 and 2, matching the buffer's (50+23)/24 = 3.
		for (int rows = 0; rows < bitmap.getHeight() / 24f; rows++) {
			data[dataIndex++] = 0x1b;
			data[dataIndex++] = 0x2a;
			data[dataIndex++] = 0x21;
			data[dataIndex++] = (byte) (bitmap.getWidth() % 256);
			data[dataIndex++] = (byte) (bitmap.getWidth() / 256);
			for (int columns = 0; columns < bitmap.getWidth(); columns++) {
				// Each column takes three bytes covering 24 rows, eight rows each; rows past the
				// bottom read as 0 from px2Byte.
				for (int offset = 0; offset < 3; offset++) {
					for (int bit = 0; bit < 8; bit++) {
						byte tmp = px2Byte(columns, (rows * 24) + (offset * 8) + bit, bitmap);
						// Doubling and then adding shifts the byte left and appends the new bit,
						// so after eight steps the first row read sits in bit 7.
						data[dataIndex] += data[dataIndex];
						data[dataIndex] += tmp;
					}
					dataIndex++;
				}
			}
			data[dataIndex++] = 10;
		}
		return data;
	}
	
	
	/**
	 * 第三种图片转指令
	 */
	
	public static byte[] pic2PxPoint(Bitmap bitmap) {
		// Reads a fixed 96 × 96 area as four 24-row bands, each a 5-byte header, 96 × 3 data bytes
		// and a line feed.
		byte[] data = new byte[1212];
		int dataIndex = 0;
		int rows = 0;
		for (int r = 0; r < 4; r++) {
			int column = 0;
			data[dataIndex++] = 0x1b;
			data[dataIndex++] = 0x2a;
			data[dataIndex++] = 0x21;
			data[dataIndex++] = (byte) (96 % 256);
			data[dataIndex++] = (byte) (96 / 256);

			for (int columns = 0; columns < (96); columns++) {
				for(int offset = 0;offset < 3; offset++){
					byte[] bits = new byte[8];
					for (int bit = 0; bit < bits.length; bit++) {
						// bits[0] holds the lowest of the eight rows; changePointPx1 puts bits[i]
						// at bit i, so the top row ends in bit 7.
						bits[bit] = px2Byte(column, rows + (offset * 8 + 7) - (bit), bitmap);
					}
					data[dataIndex] = (byte) (changePointPx1(bits));
					dataIndex++;
				}
				column++;
			}
			rows+=24;
			data[dataIndex++] = 10;
		}

		return data;
	}

	public static byte px2Byte(int x, int y, Bitmap bitmap) {
		byte b;
		int pixel;
		int gray;
		// Coordinates past the right or bottom edge read as white (0), which pads partial bands.
		if (x < bitmap.getWidth() && y < bitmap.getHeight()) {
			pixel = bitmap.getPixel(x, y);
			int r = (pixel & 0xff0000) >> 16;
			int g = (pixel & 0xff00) >> 8;
			int bb = pixel & 0xff;
			gray = RGB2Gray(r, g, bb);
			if(gray < 128){
				b = 1;
			}else{
				b = 0;
			}
		} else {
			b = 0;
		}
		return b;

	}

	/**
	 * Bit i of the result is set where pixarr[i] is 1; any other value leaves it clear.
	 */
	public static int changePointPx1(byte[] pixarr) {
		int x = 0;
		for (int i = 0; i < pixarr.length; i++) {
			if (pixarr[i] == 1) {
				x += 1 << i;
			}
		}
		return x;
	}

/**
 * packed += packed + bit doubles and adds, so bits[0] ends up in bit 7 and bits[7] in bit 0.
 */
public byte changePointPx(byte[] bits) {
	byte packed = 0;
	for (int i = 0; i < 8; i++) {
		packed += packed + bits[i];
	}
	return packed;
}


	/**
	 * 输出每个像素的 RGB 值
	 * @param bitmap 图片
	 */
	public byte[] getPicPx(Bitmap bitmap){

		// 得到各像素
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		// Prints every pixel's components to standard output, then always returns null.
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		for (int i = 0; i < pixels.length; i++) {
			int pixel = pixels[i];
			int red = ((pixel & 0x00FF0000) >> 16);
			int green = ((pixel & 0x0000FF00) >> 8);
			int blue = (pixel & 0x000000FF);
			System.out.println("r=" + red + ",g=" + green + ",b=" + blue);
		}

		return null;
	}

	/**
	 * 将图片缩放到 300*300
	 */
	public static Bitmap compressPic(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int mapWidth = 300;
		int mapHeight = 300;
		// Stretches to exactly 300 × 300 without keeping the aspect ratio; the white fill shows
		// through transparent source pixels.
		Bitmap newBitmap = Bitmap.createBitmap(mapWidth, mapHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(newBitmap);
		canvas.drawColor(Color.WHITE);
		Rect oldRect = new Rect(0,0,width,height);
		Rect newRect = new Rect(0,0,mapWidth,mapHeight);
		canvas.drawBitmap(bitmap,oldRect,newRect,null);
		return newBitmap;
	}
	/**
	 * 将图片缩放到 300*300
	 */
	public static Bitmap compressBitmap(Bitmap bitmap){
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int newWidth = 300;
		int newHeight = 300;
		float scaleX = ((float) newWidth) / width;
		float scaleY = ((float) newHeight) / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleX,scaleY);
		// Also stretches to 300 × 300, with filtering; unlike scaleImage, it leaves the input
		// bitmap alone.
		Bitmap newBitmap = Bitmap.createBitmap(bitmap,0,0,width,height,matrix,true);
		return newBitmap;
	}

	/**
	 * Recycles the input bitmap unless it comes back itself, so callers must use only the returned
	 * one.
	 */
	public static Bitmap scaleImage(Bitmap bitmap, int newWidth, int newHeight) {
		if (bitmap == null) {
			return null;
		}

		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float scaleX = ((float) newWidth) / width;
		float scaleY = ((float) newHeight) / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleX,scaleY);
		Bitmap newBitmap = Bitmap.createBitmap(bitmap,0,0,width,height,matrix,true);

		// createBitmap may return the source itself, and that case must not be recycled.
		if(!bitmap.isRecycled() & newBitmap != bitmap){
			bitmap.recycle();  
		}
		return newBitmap;
	}

	public static List<Bitmap> splitImage(Bitmap bitmap, int rows, int columns) {

		List<Bitmap> smallBitmaps = new ArrayList<>(rows * columns);

		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		// Integer division drops leftover pixels: width 100 in 3 columns gives 33-pixel tiles and
		// ignores the last pixel column. Zero rows or columns throw ArithmeticException.
		int subWidth = width / columns;

		int subHeight = height / rows;

		// Tiles are added row by row, left to right.
		for(int i=0;i<rows;i++){

			for(int j=0;j<columns;j++){
				int subX = j * subWidth;

				int subY = i * subHeight;
				Log.e("splitImage", "splitImage: i="+i+",j="+j+",x="+subX+",y="+subY);
				smallBitmaps.add(Bitmap.createBitmap(bitmap,subX,subY,subWidth,subHeight));
			}
		}
		return smallBitmaps ;
	}

	/**
	 * The weights sum to 1, so results stay within 0–255; (200, 100, 0) gives about 119, which
	 * every threshold here treats as dark.
	 */
	private static int RGB2Gray(int r, int g, int b) {
		// 按照公式计算灰度值
		return (int) (0.3 * r + 0.59 * g + 0.11 * b);
	}

}
