// Stand-in for the callback interface (AIDL) of the POS device's printer service app
// (com.iposprinter.iposprinterservice), which is not served: the calls the app implements.
package com.iposprinter.iposprinterservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IPosPrinterCallback extends IInterface {
	void onRunResult(boolean isSuccess) throws RemoteException;

	void onReturnString(String result) throws RemoteException;

	abstract class Stub extends Binder implements IPosPrinterCallback {
		private static final String DESCRIPTOR = "com.iposprinter.iposprinterservice.IPosPrinterCallback";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IPosPrinterCallback asInterface(IBinder obj) {
			return obj == null ? null : (IPosPrinterCallback) obj.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
