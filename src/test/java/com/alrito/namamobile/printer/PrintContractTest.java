/*
 * Calls PrintContract's methods directly on the PrintUtil client, which talks to
 * SerialPrinterHost's printer over the line named by its system property. The first test sends six
 * numbered jobs and checks each job's status and record, plus the printed lines; the second sends
 * settings and the feature list and checks that closeDev drops the client so that getClient opens
 * a new one. Answers collects the listener callbacks, and SerialPrinterHost.await runs the main
 * looper until they arrive.
 */
package com.alrito.namamobile.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.alrito.namamobile.PrintUtil;
import com.alrito.namamobile.host.Host;
import com.alrito.namamobile.host.SerialPrinterHost;
import com.alrito.namamobile.serialprinter.SerialPrinter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PrintContractTest {

    @Test
    public void numberedJobsPrintWhatTheySayAndReportTheirEnd() throws Exception {
        try (SerialPrinterHost serial = SerialPrinterHost.start()) {
            // Empty preferences, because PrintContract is used directly here rather than through
            // the channel.
            Host host = Host.launch(Map.of());
            // getClient opens the port named by the property that start() set.
            PrintUtil pUtil = PrintUtil.getClient();
            Answers answers = new Answers(pUtil);
            PrintContract contract = new PrintContract(host.activity, pUtil);
            // printInit comes first, and its version answer is what the second test waits on.
            contract.printInit();
            // Each job passes its own number, and the printer records it as that number followed
            // by its status, from 1 0 through 6 0.
            contract.printLabel(1, "39");
            contract.printLabel2(2, "39");
            contract.printText(3, "39");
            contract.printQR("R-7", 4, "39");
            contract.printBarcode("SO-15", 5, "39");
            contract.printImg(Bitmap.createBitmap(384, 100, Bitmap.Config.ARGB_8888), "39", 6);
            // Waits until all six statuses have reached the listener on the main thread.
            serial.await(host, () -> answers.statuses.size() == 6);
            assertEquals(List.of(0, 0, 0, 0, 0, 0), answers.statuses);
            assertEquals(List.of("1 0", "2 0", "3 0", "4 0", "5 0", "6 0"), serial.printer.jobs());
            List<String> printed = serial.printer.printed();
            // containsAll ignores order and any other printed lines, and the printed list itself
            // serves as the failure message.
            assertTrue(printed.toString(), printed.containsAll(List.of(
                    "text:The credentials of cashier", "barcode:0262102000123#200831_08135#0", "mark",
                    "text:订单详情", "text:aa" + " ".repeat(28) + "aa", "text:商品    单价    数量        小计",
                    "text:English", "barcode:123456", "qr:1234456",
                    "qr:R-7",
                    "image:400x100 SO-15",
                    "image:384x100")));
        }
    }

    @Test
    public void settingsReachThePrinterAndCloseDevReopensThePort() throws Exception {
        try (SerialPrinterHost serial = SerialPrinterHost.start()) {
            Host host = Host.launch(Map.of());
            PrintUtil pUtil = PrintUtil.getClient();
            Answers answers = new Answers(pUtil);
            PrintContract contract = new PrintContract(host.activity, pUtil);
            contract.printInit();
            // Waits for printInit's version answer before the settings go out.
            serial.await(host, () -> answers.versions.equals(List.of(SerialPrinter.VERSION)));
            contract.setLanguage(2);
            contract.printEnableMark(true);
            contract.printGoToNextMark();
            contract.resetPrint();
            contract.printGoToNextMark();
            pUtil.setEncoding("UTF-8");
            pUtil.printEncode(SerialPrinter.UNICODE);
            contract.printThai();
            contract.exitUnicode();
            contract.printFeatureList();
            // closeDev drops the client, so the next getClient must return a new instance that
            // opens the line again.
            contract.closeDev();
            PrintUtil reopened = PrintUtil.getClient();
            assertNotSame(pUtil, reopened);
            // The listener was set on the old client, so a new Answers is registered on the
            // reopened one.
            Answers again = new Answers(reopened);
            reopened.getVersion();
            serial.await(host, () -> again.versions.size() == 1);
            // The list must match exactly and in order, so the calls above print only these lines;
            // the feature list's lines report Language 2, which setLanguage(2) sent.
            assertEquals(List.of("mark", "text:หลังจากการจัดกลุ่มหมายเลขในรูปภาพดิจิทัลที่เขียนด้วยลายมือ",
                    "text:Version 1.0.4", "text:Language 2", "text:Code page 3", "text:Concentration 25",
                    "text:Mark mode off", "text:Certificate on"), serial.printer.printed());
        }
    }

    /** What the printer answered, as the app hears it on the main thread. */
    private static class Answers implements PrintUtil.OnPrintEventListener {
        /**
         * One entry per onPrintStatus call, in the order they arrive.
         */
        final List<Integer> statuses = new ArrayList<>();
        final List<String> versions = new ArrayList<>();

        /**
         * Registers itself on the given client, so each client needs its own Answers.
         */
        Answers(PrintUtil pUtil) {
            pUtil.setPrintEventListener(this);
        }

        @Override
        public void onPrintStatus(int state) {
            statuses.add(state);
        }

        @Override
        public void onVersion(String version) {
            versions.add(version);
        }
    }
}
