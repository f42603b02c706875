/*
 * Checks the raw bytes that the printer SDK's TextData and PicFromPrintUtils build, with no
 * printer or channel involved. The text test reads TextData's collected command buffer through
 * reflection and checks that commands come out in call order and keep fitting once the buffer
 * passes 4096 bytes. The raster test checks how pixels are packed into a single image and how a
 * taller bitmap is cut into bands.
 */
package com.alrito.namamobile.printer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.printer.sdk.bean.TextData;
import android.printer.sdk.bean.esc.ESC;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.Arrays;

/**
 * Legacy graphics mode is kept for the bitmaps these pixel checks create and read.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class PrintBytesTest {

    /** The command bytes a TextData has collected so far. */
    static byte[] escBytes(TextData textData) throws ReflectiveOperationException {
        // Reads TextData's private sendCmd and the ESC buffer inside it, then cuts the buffer to
        // mEscLength, because the array can be longer than what has been written.
        Object esc = field(TextData.class, "sendCmd").get(textData);
        byte[] buf = (byte[]) field(ESC.class, "mEscBuf").get(esc);
        return Arrays.copyOf(buf, field(ESC.class, "mEscLength").getInt(esc));
    }

    private static Field field(Class<?> owner, String name) throws NoSuchFieldException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    @Test
    public void textCommandsCarryTheirEscPosParameters() throws Exception {
        TextData text = new TextData();
        text.addConcentration(300);
        text.addTextAlign("1");
        text.addTextAlign("3");
        text.addTextAlign("4");
        text.addFontSize("2");
        text.addCharBold(false);
        // The 26 expected bytes follow the calls in order: the empty text adds none, and the two
        // characters end the buffer as their six UTF-8 bytes.
        text.addText("");
        text.addText("打印");

        assertArrayEquals(new byte[] {0x1B, 0x23, 0x23, 0x53, 0x54, 0x44, 0x50, 44,
                0x1B, 0x61, 0, 0x1B, 0x61, 2, 0x1D, 0x21, 0x01, 0x1B, 0x45, 0,
                (byte) 0xE6, (byte) 0x89, (byte) 0x93, (byte) 0xE5, (byte) 0x8D, (byte) 0xB0}, escBytes(text));

        // a long receipt goes past the first 4096 bytes, and commands after it still fit
        text.addText("x".repeat(5000));
        text.addCharBold(true);
        byte[] bytes = escBytes(text);
        // 26 earlier bytes, then 5000 x's at indexes 26 to 5025, then three bytes for bold, the
        // last of which, at index 5028, is 1.
        assertEquals(26 + 5000 + 3, bytes.length);
        assertEquals('x', bytes[5025]);
        assertEquals(1, bytes[5028]);
    }

    @Test
    public void rasterPacksRowsMostSignificantBitFirstWithDarkPixelsBlack() {
        Bitmap bitmap = Bitmap.createBitmap(10, 2, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        // The expected rows, 0x80 0x40 and then 0x01 0x00, show that grey 126 and blue count as
        // dark while 127 counts as light, that the leftmost pixel goes in each byte's top bit, and
        // that each 10-pixel row takes two bytes.
        bitmap.setPixel(0, 0, Color.BLACK);
        bitmap.setPixel(9, 0, Color.rgb(126, 126, 126));
        bitmap.setPixel(1, 1, Color.rgb(127, 127, 127));
        bitmap.setPixel(7, 1, Color.BLUE);

        assertArrayEquals(new byte[] {0x1D, 0x76, 0x30, 0, 2, 0, 2, 0,
                (byte) 0x80, 0x40, 0x01, 0x00}, PicFromPrintUtils.parseBmpToByte1(bitmap));

        // 50 rows take three bands of 24, each a 5-byte header, 3 bytes a column and a line feed
        byte[] bands = PicFromPrintUtils.parseBmpToByte2(Bitmap.createBitmap(384, 50, Bitmap.Config.ARGB_8888));
        // The blank bitmap is enough here, because only the length, 3 + 3 × 1158 = 3477 bytes, and
        // the final line feed are checked.
        assertEquals(3 + 3 * (5 + 384 * 3 + 1), bands.length);
        assertEquals(10, bands[bands.length - 1]);
    }
}
