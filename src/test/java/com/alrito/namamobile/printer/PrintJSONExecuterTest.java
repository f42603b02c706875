/*
 * Checks PrintJSONExecuter and PicPrintObject against a recording PosPrinter. Objects queue as
 * they are added and reach printed only on printStart, so each asserted list is what printed, in
 * order. Text objects are kept too, so their ESC/POS bytes can be compared.
 */
package com.alrito.namamobile.printer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import android.graphics.Bitmap;
import android.printer.sdk.PosPrinter;
import android.printer.sdk.bean.TextData;

import com.alrito.namamobile.complex.ComplexRenderer;
import com.alrito.namamobile.entities.Receipt;
import com.alrito.namamobile.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PrintJSONExecuterTest {

    /** The POS printer, also keeping the text objects it was handed. */
    static class Printer extends PosPrinter {
        final List<TextData> texts = new ArrayList<>();

        @Override
        public void addText(TextData textData) {
            texts.add(textData);
            // Calling the parent keeps the "text" entry in the queue, so printed still lists text
            // objects in their order.
            super.addText(textData);
        }
    }

    @Test
    public void receiptFormulaPrintsTextQrBarcodeAndPictureInOrder() throws Exception {
        Host host = Host.launch(Map.of("flutter.logo", Host.png(480, 300)));
        Receipt receipt = new Receipt();
        receipt.setCode("R-17");
        receipt.context(host.activity);
        String json = ComplexRenderer.renderObject("{mptext}{mpaligncenter}{mpboldtext}{mpbigfont}"
                + "{mpaddtext(code)}{mpenter}{mpqr}{mpqrpix(4)}{mpaddqrtext(code)}{mpbarcode}"
                + "{mpbarheight(80)}{mpalignright}{mpaddbarcode(code)}{mpaddpic(companyLogo)}", receipt).toString();
        Printer printer = new Printer();

        new PrintJSONExecuter(json, printer).execute();

        // The picture size is read from the raster header: 30 bytes a row times 8 is 240 dots, by
        // 150 rows, which is half of the 480x300 logo. Entries only reach printed on printStart.
        assertEquals(List.of("text", "qr ALIGN_CENTER", "barcode ALIGN_RIGHT", "picture 240x150"), printer.printed);
        // centred, bold, double height and width, then the code and a line feed
        assertArrayEquals(new byte[] {0x1B, 0x61, 1, 0x1B, 0x45, 1, 0x1D, 0x21, 0x11, 'R', '-', '1', '7', '\n'},
                PrintBytesTest.escBytes(printer.texts.get(0)));
    }

    @Test
    public void pictureAskedForAtItsOwnSizeIsPrinted() {
        Printer printer = new Printer();
        Bitmap logo = Bitmap.createBitmap(new int[200 * 100], 200, 100, Bitmap.Config.ARGB_8888);
        PicPrintObject picture = new PicPrintObject(printer);
        // Width and height match the bitmap, so the header holds 25 bytes a row by 100 rows, which
        // prints as 200x100.
        picture.objWidth(200);
        picture.objHeight(100);
        picture.addBMP(logo);
        // Without printStart the picture stays queued and printed is empty.
        printer.printStart();

        assertEquals(List.of("picture 200x100"), printer.printed);
        assertFalse(logo.isRecycled());
    }

    @Test
    public void streamIsRepairedUnknownKeysSkippedAndSettingsNeedAnInitializer() throws Exception {
        Printer printer = new Printer();
        // This stream has no brackets and a trailing comma. The underline key adds no bytes to the
        // text checked below.
        new PrintJSONExecuter("{\"mptext\":1},{\"mpsmallfont\":1},{\"mpunderline\":1},{\"mpaddtext\":\"a\"},"
                + "{\"mpbarcode\":1},{\"mpalignleft\":1},{\"mpaddbarcode\":\"1\"},", printer).execute();
        new PrintJSONExecuter("[{\"mpqr\":1},]", printer).execute();
        // An empty stream prints nothing and does not throw.
        new PrintJSONExecuter("", printer).execute();

        // Text and barcode come from the first stream and the QR from the second. A QR given no
        // alignment is centred.
        assertEquals(List.of("text", "barcode ALIGN_LEFT", "qr ALIGN_CENTER"), printer.printed);
        // small font is the normal size
        assertArrayEquals(new byte[] {0x1D, 0x21, 0, 'a'}, PrintBytesTest.escBytes(printer.texts.get(0)));

        // The bold setting comes before any initializer, so execute throws.
        PrintJSONExecuter settingsFirst = new PrintJSONExecuter("[{\"mpboldtext\":null},{\"mptext\":1}]", printer);
        RuntimeException e = assertThrows(RuntimeException.class, settingsFirst::execute);
        assertEquals("Please start your formula with {newText}, {newBarcode}, or any other initializer", e.getMessage());
    }
}
