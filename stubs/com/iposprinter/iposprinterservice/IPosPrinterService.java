// Stand-in for the service interface (AIDL) of the POS device's printer service app
// (com.iposprinter.iposprinterservice), which is not served: the calls the app makes.
package com.iposprinter.iposprinterservice;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IPosPrinterService extends IInterface {
	int getPrinterStatus() throws RemoteException;

	void printerInit(IPosPrinterCallback callback) throws RemoteException;

	void printBlankLines(int lines, int height, IPosPrinterCallback callback) throws RemoteException;

	void printBitmap(int alignment, int bitmapSize, Bitmap mBitmap, IPosPrinterCallback callback) throws RemoteException;

	void printerPerformPrint(int feedlines, IPosPrinterCallback callback) throws RemoteException;

	abstract class Stub extends Binder implements IPosPrinterService {
		private static final String DESCRIPTOR = "com.iposprinter.iposprinterservice.IPosPrinterService";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IPosPrinterService asInterface(IBinder obj) {
			// A binder from another process gives null here, unlike AIDL's generated Stub, which
			// wraps it in a Proxy.
			return obj == null ? null : (IPosPrinterService) obj.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
