package com.alrito.namamobile.printer;

import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import com.alrito.namamobile.MainActivity;
import com.alrito.namamobile.PrintUtil;
import com.alrito.namamobile.R;
import com.alrito.namamobile.util.BitmapUtils;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public class NewSdkNamaPrint implements INamaPrintService {
    public static final String TAG = "NewSdkNamaPrint";
    private MainActivity context;
    private PrintUtil pUtil;
    private PrintContract printContract;
    private Bitmap bitmap;
    /**
     * Passed unchanged with every printImg call.
     */
    int labelNumber = 1000000001;
    private LinkedList<Bitmap> bitmapList = new LinkedList<>();

    /**
     * Upper bound for the height of one print part, used to count the parts.
     */
    int maxPrintPartHeight = 1000; // in pixels
    /**
     * Stops printWebView from starting a job while one is queued; reset only when the last part
     * reports done.
     */
    private boolean isPrint = false;


    public NewSdkNamaPrint(MainActivity context) {
        this.context = context;
    }

    @Override
    public void setupPrinter() throws IOException {

        pUtil = PrintUtil.getClient();
        pUtil.setEncoding("GB2312");
        pUtil.setPrintEventListener(new PrintUtil.OnPrintEventListener() {
            @Override
            public void onPrintStatus(int status) {
                // Status 0 means the current part finished: drop it and send the next, so parts go
                // out one at a time. Statuses 1 and 2 only show a toast and leave the rest of the
                // queue in place.
                switch (status) {
                    case 0:
                        Log.e("TAG", "onPrintStatus: " + bitmapList.size());
                        // A status for a part that another printer instance sent may find nothing queued here.
                        if (bitmapList.isEmpty()) return;
                        bitmapList.removeFirst();
                        if (bitmapList.size() == 0) {
                            Log.e("TAG", "onPrintStatus: 00");
                            isPrint = false;
                            return;
                        }
                        bitmap = bitmapList.get(0);
                        printContract.printImg(bitmap, "39", labelNumber);
                        Toast.makeText(context, R.string.toast_print_success, Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        Toast.makeText(context, R.string.toast_no_paper, Toast.LENGTH_SHORT).show();
                        break;
                    case 2:
                        Toast.makeText(context, R.string.toast_print_error, Toast.LENGTH_SHORT).show();
                        break;
                }
            }

            @Override
            public void onVersion(String s) {

            }
        });
        printContract = new PrintContract(context, pUtil);
        printContract.printInit();

    }

    /**
     * Integer division drops leftover rows and columns. For example, a height of 2000 in 3 rows
     * gives 666 rows each, and the last 2 rows are lost.
     */
    private LinkedList<Bitmap> splitImage(Bitmap bitmap, int chunkNumbers, int chunkColumn) {

        LinkedList<Bitmap> bitmaps = new LinkedList<>();

        //For the number of rows and columns of the grid to be displayed
        int rows, cols;

        //For height and width of the small image chunks
        int chunkHeight, chunkWidth;

        rows = chunkNumbers;
        cols = chunkColumn;
        chunkHeight = bitmap.getHeight() / rows;
        chunkWidth = bitmap.getWidth() / cols;

        //xCoord and yCoord are the pixel positions of the image chunks
        int yCoord = 0;
        for (int x = 0; x < rows; x++) {
            int xCoord = 0;
            for (int y = 0; y < cols; y++) {
                bitmaps.add(Bitmap.createBitmap(bitmap, xCoord, yCoord, chunkWidth, chunkHeight));
                xCoord += chunkWidth;
            }
            yCoord += chunkHeight;
        }

        return bitmaps;
    }

    @Override
    public void printWebView(String jobName, WebView webSource, String html, MainActivity context) {
        if (isPrint) return;
        isPrint = true;
        printBitmap(CommonUtils.getBitmapFromView(webSource));
    }

    @Override
    public void printImages(MainActivity context, String jobName, long delayMillis, List<String> images) {
        for (var img : images) {
            var bitmap = createBitmapFromBase64(img);
            printBitmap(bitmap);

        }
    }

    private void printBitmap(Bitmap original) {
        // Target height after scaling: the original height, halved once it goes over
        // maxPrintPartHeight.
        int targetHeight = original.getHeight();
        Bitmap scaled;
        if (original.getHeight() > maxPrintPartHeight) {
            // long images are scaled to half their height
            targetHeight = original.getHeight() / 2;
        }
        // now see how many parts do we have
        int pageCount = original.getHeight() / maxPrintPartHeight;
        if (original.getHeight() % maxPrintPartHeight > 0) {
            pageCount++;
        }
        scaled = BitmapUtils.scaleImage(original, 384, targetHeight);
        // One column, so each part is a full-width horizontal strip. The parts queue behind those
        // of an image still printing.
        boolean printing = !bitmapList.isEmpty();
        bitmapList.addAll(splitImage(scaled, pageCount, 1));

        // Only the first part for an idle printer is sent here; each later one is sent from
        // onPrintStatus when the one before it completes.
        if (printing) return;
        bitmap = bitmapList.get(0);
        printContract.printImg(bitmap, "39", labelNumber);
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void stop() {

    }
}
