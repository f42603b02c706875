/*
 * Wraps a PrintUtil with ready-made print jobs for MainActivity: a one-time setup sequence, sample
 * receipts and labels, QR, barcode and image jobs, and single-command helpers. Most jobs first
 * call printState, and the numbered jobs set the concentration parsed from the given string and
 * bracket their output between printStartNumber and printEndNumber. printInit and printLabel pass
 * IOException on to the caller. The other methods catch IOException, print the stack trace and
 * return normally, so a caller cannot tell a failed job from a finished one.
 */
package com.alrito.namamobile.printer;

import android.graphics.Bitmap;

import com.alrito.namamobile.MainActivity;
import com.alrito.namamobile.PrintUtil;
import com.alrito.namamobile.enums.ALIGN_MODE;
import com.alrito.namamobile.enums.MODE_ENLARGE;
import com.alrito.namamobile.util.BitmapUtils;

import java.io.IOException;

/**
 * PrintContract
 **/
public class PrintContract {
    private String TAG = PrintContract.class.getName();
    private MainActivity mContext;
    private PrintUtil pUtil;

    /**
     * Leaves mContext and pUtil null, so every method except closeDev throws NullPointerException
     * on an instance built this way.
     */
    public PrintContract() {
    }

    public PrintContract(MainActivity context, PrintUtil printUtil) {
        this.mContext = context;
        this.pUtil = printUtil;
    }

    /**
     * Setup sequence to run before the jobs: it turns the certificate on and mark mode off, then
     * sends language 15 and encoding 3 as PrintUtil takes them. The result of getVersion is
     * discarded. An IOException stops the sequence at that step and reaches the caller.
     */
    public void printInit() throws IOException {
        pUtil.printEnableCertificate(true);
        pUtil.printEnableMark(false);
        pUtil.printLanguage(15);
        pUtil.printEncode(3);
        pUtil.getVersion();
    }

    public void printLabel(int labelNumber, String concentration) throws IOException {
        // Only this job turns mark mode on itself; printLabel2 also ends with printGoToNextMark
        // but leaves the mark setting as it finds it.
        pUtil.printEnableMark(true);
        pUtil.printState();
        // Pairs with printEndNumber at the end; an IOException between them propagates out before
        // printEndNumber runs.
        pUtil.printStartNumber(labelNumber);
        // Integer.valueOf throws NumberFormatException for a null or non-numeric concentration. The
        // catch blocks in the other jobs take only IOException, so this exception escapes them
        // too.
        pUtil.printConcentration(Integer.valueOf(concentration));
        pUtil.printAlignment(ALIGN_MODE.ALIGN_CENTER);
        pUtil.printTextBold(true);
        pUtil.printText("The credentials of cashier");
        pUtil.printLine();
        pUtil.printAlignment(ALIGN_MODE.ALIGN_LEFT);
        pUtil.printTextBold(false);
        pUtil.printDashLine();
        pUtil.printText("The operator:admin");
        pUtil.printLine();
        pUtil.printText("The receipt number：1234567890");
        pUtil.printLine();
        pUtil.printText("Total(RMB): 3900");
        pUtil.printLine();
        pUtil.printText("Time   : 2020-08-31");
        pUtil.printLine();
        pUtil.printDashLine();
        pUtil.printLine();
        pUtil.printAlignment(ALIGN_MODE.ALIGN_CENTER);
        pUtil.printLine();
        pUtil.printBarcode("0262102000123#200831_08135#0", 80,1);
        pUtil.printLine();
        pUtil.printGoToNextMark();
        pUtil.printEndNumber();
    }

    /**
     * Uses the same start and end bracket as printLabel but does not enable mark mode. It prints a
     * bold centered header, then two-, three- and four-column sample rows, and ends with a mark
     * feed. An IOException is caught and printed, and the remaining commands, including
     * printEndNumber, are never sent.
     */
    public void printLabel2(int labelNumber, String concentration) {
        try {
            pUtil.printState();
            pUtil.printStartNumber(labelNumber);
            pUtil.printConcentration(Integer.valueOf(concentration));
            pUtil.printFontSize(MODE_ENLARGE.NORMAL);
            pUtil.printTextBold(true);
            pUtil.printAlignment(ALIGN_MODE.ALIGN_CENTER);
            pUtil.printText("订单详情");
            pUtil.printLine();
            pUtil.printTextBold(false);
            pUtil.printAlignment(ALIGN_MODE.ALIGN_LEFT);
            pUtil.printLine();
            pUtil.printDashLine();
            pUtil.printLine();
            pUtil.printTwoColumn("aa", "aa");
            pUtil.printLine();
            pUtil.printThreeColumn("aa", "aa", "aa");
            pUtil.printLine();
            pUtil.printFourColumn("商品", "单价", "数量", "小计");
            pUtil.printLine();
            pUtil.printDashLine();
            pUtil.printLine();
            pUtil.printFourColumn("可口可乐美圆汁果粒橙饮料420m/瓶", "122", "2222", "12212");
            pUtil.printLine();
            pUtil.printFourColumn("可口可乐美圆汁果粒橙饮料420m/瓶", "122", "1", "12212");
            pUtil.printLine();
            pUtil.printFourColumn("长白山", "122", "10", "12212");
            pUtil.printLine();
            pUtil.printFourColumn("水", "122", "1", "12212");
            pUtil.printLine();
            pUtil.printFourColumn("茶", "122", "1", "12212");
            pUtil.printLine();
            pUtil.printFourColumn("饮料", "122", "1", "12212");
            pUtil.printGoToNextMark();
            pUtil.printEndNumber();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Sample page that mixes a title, a barcode, a QR code and column rows. It alone takes its
     * title text from SystemUtils.LanguageChange for the activity, and it ends with two line feeds
     * rather than a mark feed.
     */
    public void printText(int labelNumber, String concentration) {
        try {
            pUtil.printState();
            pUtil.printStartNumber(labelNumber);
            pUtil.printConcentration(Integer.valueOf(concentration));
            pUtil.printFontSize(MODE_ENLARGE.NORMAL);

            // Bold is switched on only around the title and turned off straight after it, so the
            // rest of the page prints in regular weight.
            pUtil.printTextBold(true);
            pUtil.printAlignment(ALIGN_MODE.ALIGN_CENTER);
            pUtil.printText(SystemUtils.LanguageChange(mContext));
            pUtil.printTextBold(false);

            pUtil.printFontSize(MODE_ENLARGE.NORMAL);
            pUtil.printLine();
            pUtil.printDashLine();
            pUtil.printLine(2);
            pUtil.printAlignment(ALIGN_MODE.ALIGN_CENTER);
            pUtil.printBarcode("123456",80,2);
            pUtil.printLine();
            pUtil.printQR("1234456",200,200);
            pUtil.printLine();
            pUtil.printTwoColumn("aa", "aa");
            pUtil.printLine();
            pUtil.printThreeColumn("aa", "aa", "aa");
            pUtil.printLine();
            pUtil.printFourColumn("商品", "单价", "数量", "小计");
            pUtil.printLine();
            pUtil.printDashLine();
            pUtil.printLine();
            pUtil.printFourColumn("可口可乐美圆汁果粒橙饮料420m/瓶", "122", "2222", "12212");
            pUtil.printLine();
            pUtil.printFourColumn("可口可乐美圆汁果粒橙饮料420m/瓶", "122", "1", "12212");
            pUtil.printLine();
            pUtil.printFourColumn("长白山", "122", "10", "12212");
            pUtil.printLine();
            pUtil.printFourColumn("水", "122", "1", "12212");
            pUtil.printLine();
            pUtil.printFourColumn("茶", "122", "1", "12212");
            pUtil.printLine();
            pUtil.printFourColumn("饮料", "122", "1", "12212");
            pUtil.printLine(2);
            pUtil.printEndNumber();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Prints the given text as one QR code through printQR2, passing 4, 4, 49 and center alignment
     * to PrintUtil as they stand, then three line feeds before the end number.
     */
    public void printQR(String text, int labelNumber, String concentration) {
        try {
            pUtil.printState();
            pUtil.printStartNumber(labelNumber);
            pUtil.printConcentration(Integer.valueOf(concentration));
            pUtil.printQR2(4, 4, 49, ALIGN_MODE.ALIGN_CENTER, text);
            pUtil.printLine(3);
            pUtil.printEndNumber();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void printBarcode(String text, int labelNumber, String concentration) {
        try {
            // The 400 by 100 barcode bitmap is built before printState, so anything that goes
            // wrong while building it happens before any command is sent to the printer.
            Bitmap bitmap = BitmapUtils.createBarcode(mContext, text, 400, 100, true, 1);
            pUtil.printState();
            pUtil.printStartNumber(labelNumber);
            pUtil.printConcentration(Integer.valueOf(concentration));
            pUtil.printBarcode2(bitmap);
            pUtil.printLine(3);
            pUtil.printEndNumber();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * print img
     */
    public void printImg(Bitmap bitmap, String concentration, int labelNumber) {
        // The parameter order here is (bitmap, concentration, labelNumber), not the (labelNumber,
        // concentration) used by the other jobs. Concentration is also set before the start number.
        try {
            pUtil.printState();
            pUtil.printConcentration(Integer.valueOf(concentration));
            pUtil.printStartNumber(labelNumber);
            pUtil.printBitmap(bitmap);
            pUtil.printEndNumber();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends only printState and the feature-list command, with no concentration and no start or
     * end number.
     */
    public void printFeatureList() {
        try {
            pUtil.printState();
            pUtil.printFeatureList();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fixed sample with concentration 25 and one left-aligned Thai line. It takes no arguments and
     * sends no start or end number.
     */
    public void printThai() {
        try {
            pUtil.printState();
            pUtil.printConcentration(25);
            pUtil.printFontSize(MODE_ENLARGE.NORMAL);
            pUtil.printAlignment(ALIGN_MODE.ALIGN_LEFT);
            pUtil.printText("หลังจากการจัดกลุ่มหมายเลขในรูปภาพดิจิทัลที่เขียนด้วยลายมือ");
            pUtil.printLine();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * This and the three helpers after it each send printState and then one command, and swallow
     * IOException the same way the jobs do.
     */
    public void setLanguage(int type) {
        try {
            pUtil.printState();
            pUtil.printLanguage(type);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void printEnableMark(boolean enable) {
        try {
            pUtil.printState();
            pUtil.printEnableMark(enable);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void printGoToNextMark() {
        try {
            pUtil.printState();
            pUtil.printGoToNextMark();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    public void resetPrint() {
        try {
            pUtil.printState();
            pUtil.resetPrint();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other helpers, it skips printState and sends the command directly.
     */
    public void exitUnicode() {
        try {
            pUtil.exitUnicode();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Delegates to the static PrintUtil.closeDev, so it also works on an instance whose pUtil is
     * null.
     */
    public void closeDev() {
        PrintUtil.closeDev();
    }
}
