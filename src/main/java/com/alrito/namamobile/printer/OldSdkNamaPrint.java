/*
 * Drives a built-in receipt printer through the bound IPosPrinterService. setupPrinter must run
 * first: it binds the service and registers a receiver for its status broadcasts, and stop undoes
 * both. Printing turns each WebView or base64 image into a Bitmap, then queues blank lines, the
 * bitmap and a perform-print call on a ThreadPoolManager thread. Status broadcasts become handler
 * messages that show toasts, refresh the cached printerStatus, or, after a motor overheat,
 * schedule printerInit three minutes later. The binder reference is filled asynchronously, so each
 * remote path checks for it before calling.
 */
package com.alrito.namamobile.printer;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import com.iposprinter.iposprinterservice.IPosPrinterCallback;
import com.iposprinter.iposprinterservice.IPosPrinterService;
import com.alrito.namamobile.MainActivity;
import com.alrito.namamobile.R;

import java.io.IOException;
import java.util.List;

public class OldSdkNamaPrint implements INamaPrintService {
	

    public static final String TAG = "Printing_Object";
    /**
     * Set when the asynchronous bind completes and cleared on disconnect; it stays null until
     * then, so a print right after setupPrinter can find no service.
     */
    private IPosPrinterService mIPosPrinterService;
    /**
     * Null until setupPrinter creates it; passed to the remote print and init calls so their
     * results get logged.
     */
    private IPosPrinterCallback callback = null;
    /**
     * Starts at 0 and changes only on a successful remote status read.
     */
    private int printerStatus = 0;
    /**
     * Reset to Constant.DEFAULT_LOOP_PRINT when paper runs out, when the motor overheats, and in
     * stop.
     */
    private int loopPrintFlag = Constant.DEFAULT_LOOP_PRINT;
    
    /**
     * Created in setupPrinter before the receiver is registered, so broadcasts always find it set.
     */
    private HandlerUtils.MyHandler handler;

    /**
     * Lets stop skip unbinding and unregistering when setupPrinter never ran.
     */
    private boolean printerSetupCompleted = false;
    
    /**
     * bindService reports through this connection asynchronously; asInterface wraps the raw binder
     * in the printer interface.
     */
    private ServiceConnection connectService = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mIPosPrinterService = IPosPrinterService.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mIPosPrinterService = null;
        }
    };
    


    
    /**
     * Maps each status broadcast to a message code posted with zero delay, so the real handling
     * happens in iHandlerIntent through the handler's queue rather than inside onReceive.
     */
    private BroadcastReceiver IPosPrinterStatusListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action == null){
                Log.d(TAG, "IPosPrinterStatusListener onReceive action = null");
                return;
            }
            Log.d(TAG, "IPosPrinterStatusListener action = "+action);
            if(action.equals("com.iposprinter.iposprinterservice.NORMAL_ACTION")){
                //正常状态
                handler.sendEmptyMessageDelayed(Constant.MSG_IS_NORMAL,0);
            }else if(action.equals("com.iposprinter.iposprinterservice.PAPERLESS_ACTION")){
                //缺纸状态
                handler.sendEmptyMessageDelayed(Constant.MSG_PAPER_LESS,0);

            }else if(action.equals("com.iposprinter.iposprinterservice.BUSY_ACTION")){
                //打印机繁忙
                handler.sendEmptyMessageDelayed(Constant.MSG_IS_BUSY,0);

            }else if(action.equals("com.iposprinter.iposprinterservice.PAPEREXISTS_ACTION")){
                //有纸
                handler.sendEmptyMessageDelayed(Constant.MSG_PAPER_EXISTS,0);
            }else if(action.equals("com.iposprinter.iposprinterservice.THP_HIGHTEMP_ACTION")){
                //温度过高
                handler.sendEmptyMessageDelayed(Constant.MSG_THP_HIGH_TEMP,0);
            }else if(action.equals("com.iposprinter.iposprinterservice.THP_NORMALTEMP_ACTION")){
                //温度恢复正常
                handler.sendEmptyMessageDelayed(Constant.MSG_THP_TEMP_NORMAL,0);
            }else if(action.equals("com.iposprinter.iposprinterservice.MOTOR_HIGHTEMP_ACTION")){
                //马达高温报警
                handler.sendEmptyMessageDelayed(Constant.MSG_MOTOR_HIGH_TEMP,0);

            }else if(action.equals("com.iposprinter.iposprinterservice.CURRENT_TASK_PRINT_COMPLETE_ACTION")){
                //打印机当前任务打印完成
                handler.sendEmptyMessageDelayed(Constant.MSG_CURRENT_TASK_PRINT_COMPLETE,0);

            }else{
                //打印机未知异常
                handler.sendEmptyMessageDelayed(1,0);
            }

        }
    };
    
    

    /**
     * Handles codes posted by the receiver or by itself; any code without a case here is dropped
     * silently.
     */
    private HandlerUtils.IHandlerIntent iHandlerIntent = new HandlerUtils.IHandlerIntent() {
        @Override
        public void handlerIntent(Message msg) {
            switch (msg.what){
                case Constant.MSG_IS_NORMAL:
                    // A normal-state broadcast only refreshes the cached status; nothing is shown
                    // to the user.
                    getPrinterStatus();
                    break;
                case Constant.MSG_IS_BUSY:
                    Toast.makeText(context, R.string.printer_is_working, Toast.LENGTH_SHORT).show();
                    break;
                case Constant.MSG_PAPER_LESS:
                	loopPrintFlag = Constant.DEFAULT_LOOP_PRINT;
                    Toast.makeText(context, R.string.out_of_paper, Toast.LENGTH_SHORT).show();
                    break;
                case Constant.MSG_PAPER_EXISTS:
                    Toast.makeText(context, R.string.exists_paper, Toast.LENGTH_SHORT).show();
                    break;
                case Constant.MSG_THP_HIGH_TEMP:
                    Toast.makeText(context, R.string.printer_high_temp_alarm, Toast.LENGTH_SHORT).show();
                    break;
                case Constant.MSG_MOTOR_HIGH_TEMP:
                	loopPrintFlag = Constant.DEFAULT_LOOP_PRINT;
                    Toast.makeText(context, R.string.motor_high_temp_alarm, Toast.LENGTH_SHORT).show();
                    // Schedules printer re-initialisation 180000 ms (3 minutes) later; stop
                    // removes this message if it is still pending.
                    handler.sendEmptyMessageDelayed(Constant.MSG_MOTOR_HIGH_TEMP_INIT_PRINTER,180000);

                    break;
                case Constant.MSG_MOTOR_HIGH_TEMP_INIT_PRINTER:
                    printerInit();
                    break;
                case Constant.MSG_CURRENT_TASK_PRINT_COMPLETE:
                    Toast.makeText(context, R.string.printer_current_task_print_complete, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
    
    private MainActivity context;
    
    /**
     * stop unbinds and unregisters through this same activity, so it must be the one that
     * setupPrinter bound with.
     */
    public OldSdkNamaPrint(MainActivity context) {
        this.context = context;
    }

    
	@Override
	public void printWebView(String jobName, WebView webView,String html,MainActivity context) {
		// Prints whatever the WebView currently draws, captured as a bitmap. html and the
		// context argument are not used. Returns without printing when ButtonDelayUtils reports
		// the call as too close to the previous one.
		if (ButtonDelayUtils.isFastDoubleClick()) return;
		printAction(CommonUtils.getBitmapFromView(webView));
	}


	
    
    @Override
    public void printImages(MainActivity context, String jobName, long delayMillis, List<String> images) {
        // Each image is decoded and handed to printAction separately, so each becomes its own pool
        // task ending in its own perform-print call.
        for (String base64 : images) {
            Bitmap bitmap = createBitmapFromBase64(base64);
            printAction(bitmap);
			
		}
    }

    private void printAction(Bitmap bitmap) {
        // Because binding is asynchronous, this can trigger right after setupPrinter; the bitmap
        // is then dropped after a toast.
        if (mIPosPrinterService == null) {           
            Toast.makeText(context, R.string.pos_printing_service_is_bound_correct,
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // The remote binder calls run on a pool thread so they don't block the caller's thread.
        ThreadPoolManager.getInstance().executeTask(new Runnable() {
            @Override
            public void run() {
                try {
                    // Blank lines are queued before and after the bitmap to space it from
                    // neighbouring output.
                    mIPosPrinterService.printBlankLines(1, 2, callback);
                    mIPosPrinterService.printBitmap(1, 16, bitmap, callback);
                    mIPosPrinterService.printBlankLines(1, 2, callback);
                    // The bitmap is recycled once it is queued and before perform-print, so the
                    // caller must not reuse it.
                    MemInfo.bitmapRecycle(bitmap);
                    // Start executing the queued print commands
                    mIPosPrinterService.printerPerformPrint(160,callback);
                } catch (RemoteException e) {
                    // A failed remote call abandons the rest of this sequence, including
                    // perform-print.
                    e.printStackTrace();
                }
            }
        });
    }
    
    @Override
    public void setupPrinter() throws IOException {
    	// Set before anything else, so stop still attempts cleanup if a later step throws.
    	printerSetupCompleted = true;

        handler = new HandlerUtils.MyHandler(iHandlerIntent);
        // The callback only logs results.
        callback = new IPosPrinterCallback.Stub() {

            @Override
            public void onRunResult(final boolean isSuccess) throws RemoteException {
                Log.i(TAG, "result:" + isSuccess + "\n");
            }


            @Override
            public void onReturnString(final String result) throws RemoteException {
                Log.i(TAG, "result:" + result + "\n");
            }
        };
        Intent intent = new Intent();
        // Package and action together make the intent explicit for the printer service;
        // BIND_AUTO_CREATE starts the service if it isn't running.
        intent.setPackage("com.iposprinter.iposprinterservice");
        intent.setAction("com.iposprinter.iposprinterservice.IPosPrintService");
        context.bindService(intent, connectService, Context.BIND_AUTO_CREATE);
        //Listen for printer status broadcasts
        IntentFilter printerStatusFilter = new IntentFilter();
        // The eight actions registered here are the same eight the receiver maps to codes.
        printerStatusFilter.addAction("com.iposprinter.iposprinterservice.NORMAL_ACTION");
        printerStatusFilter.addAction("com.iposprinter.iposprinterservice.PAPERLESS_ACTION");
        printerStatusFilter.addAction("com.iposprinter.iposprinterservice.PAPEREXISTS_ACTION");
        printerStatusFilter.addAction("com.iposprinter.iposprinterservice.THP_HIGHTEMP_ACTION");
        printerStatusFilter.addAction("com.iposprinter.iposprinterservice.THP_NORMALTEMP_ACTION");
        printerStatusFilter.addAction("com.iposprinter.iposprinterservice.MOTOR_HIGHTEMP_ACTION");
        printerStatusFilter.addAction("com.iposprinter.iposprinterservice.BUSY_ACTION");
        printerStatusFilter.addAction("com.iposprinter.iposprinterservice.CURRENT_TASK_PRINT_COMPLETE_ACTION");
        context.registerReceiver(IPosPrinterStatusListener,printerStatusFilter);

    }

    

    /**
     * Returns the previous value when the remote call fails or no service is bound.
     */
    public int getPrinterStatus(){
        Log.i(TAG,"***** printerStatus"+printerStatus);
        if (mIPosPrinterService == null) return printerStatus;
        try {
            // This remote call runs on whichever thread calls getPrinterStatus, including the
            // handler's thread for a normal-state message.
            printerStatus = mIPosPrinterService.getPrinterStatus();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        Log.i(TAG,"#### printerStatus"+printerStatus);
        return printerStatus;
    }

    /**
     * Reached through message 9 after a motor overheat. The remote call runs on a pool thread, and
     * is skipped while no service is bound.
     */
    public void printerInit(){
        if (mIPosPrinterService == null) return;
        ThreadPoolManager.getInstance().executeTask(new Runnable() {
            @Override
            public void run() {
                try {
                    mIPosPrinterService.printerInit(callback);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    
	@Override
	public void stop() {
		// Without setupPrinter nothing is bound or registered, and handler is still null.
		if (!printerSetupCompleted) return;
        context.unbindService(connectService);
        context.unregisterReceiver(IPosPrinterStatusListener);
        // Clears pending messages, including a scheduled motor-overheat reinit.
        handler.removeCallbacksAndMessages(null);
        loopPrintFlag = Constant.DEFAULT_LOOP_PRINT;
	}


}
