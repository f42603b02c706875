// Stand-in for the printer service of the POS device (com.iposprinter.iposprinterservice), which is
// not served: queues what it is sent, prints it on perform, and broadcasts its status as the device does.
package com.iposprinter.iposprinterservice;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PosPrinterService extends IPosPrinterService.Stub {
	public static final int STATUS_NORMAL = 0;
	public static final int STATUS_PAPERLESS = 1;
	private static final String ACTION = "com.iposprinter.iposprinterservice.";

	/** What came out of the printer, in order: "blank 1x2", "bitmap 320x400", "feed 160". */
	public final List<String> printed = new CopyOnWriteArrayList<>();
	/** How many times the status was asked. */
	public volatile int statusRequests;

	private final Context context;
	private final List<Object> queue = new ArrayList<>();
	private volatile boolean paper = true;

	public PosPrinterService(Context context) {
		this.context = context;
	}

	/** Loads or takes out the paper; the device then broadcasts NORMAL or PAPERLESS. */
	public void setPaper(boolean paper) {
		this.paper = paper;
		broadcast(paper ? "NORMAL_ACTION" : "PAPERLESS_ACTION");
	}

	@Override
	public int getPrinterStatus() {
		statusRequests++;
		return paper ? STATUS_NORMAL : STATUS_PAPERLESS;
	}

	@Override
	public synchronized void printerInit(IPosPrinterCallback callback) throws RemoteException {
		queue.clear();
		callback.onRunResult(true);
	}

	@Override
	public synchronized void printBlankLines(int lines, int height, IPosPrinterCallback callback) throws RemoteException {
		queue.add("blank " + lines + "x" + height);
		callback.onRunResult(true);
	}

	@Override
	public synchronized void printBitmap(int alignment, int bitmapSize, Bitmap mBitmap, IPosPrinterCallback callback) throws RemoteException {
		// The device keeps its own copy; the caller may recycle its bitmap right after the call.
		queue.add(mBitmap.copy(Bitmap.Config.ARGB_8888, false));
		callback.onRunResult(true);
	}

	@Override
	public synchronized void printerPerformPrint(int feedlines, IPosPrinterCallback callback) throws RemoteException {
		if (!paper) {
			queue.clear();
			callback.onRunResult(false);
			broadcast("PAPERLESS_ACTION");
			return;
		}
		List<String> page = new ArrayList<>();
		for (Object item : queue) {
			page.add(item instanceof Bitmap
					? "bitmap " + ((Bitmap) item).getWidth() + "x" + ((Bitmap) item).getHeight() : (String) item);
		}
		page.add("feed " + feedlines);
		queue.clear();
		callback.onRunResult(true);
		broadcast("CURRENT_TASK_PRINT_COMPLETE_ACTION");
		// Kept once the device has told the job is complete.
		printed.addAll(page);
	}

	private void broadcast(String action) {
		context.sendBroadcast(new Intent(ACTION + action));
	}
}
