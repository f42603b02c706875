/*
 * A Handler that passes each message to an IHandlerIntent held through a soft reference, so the
 * handler does not keep that receiver alive; once the receiver has been collected, messages are
 * dropped.
 */
package com.alrito.namamobile.printer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.SoftReference;

public class HandlerUtils {
    private static final long serialVersionUID = 0L;

    public static final class MyHandler extends Handler {
		private SoftReference<IHandlerIntent> handlerIntentRef;

        public MyHandler(IHandlerIntent handlerIntent) {
            // Binds to the calling thread's Looper, so that thread must have one.
            super();
            handlerIntentRef = new SoftReference<IHandlerIntent>(handlerIntent);
        }
        
        public MyHandler(Looper looper, IHandlerIntent handlerIntent){
        	super(looper);
        	handlerIntentRef = new SoftReference<IHandlerIntent>(handlerIntent);
        }

        @Override
        public void handleMessage(Message msg) {
            IHandlerIntent handlerIntent = handlerIntentRef.get();
            if (handlerIntent != null) {
            	handlerIntent.handlerIntent(msg);
            }
        }
    }

    /**
     * 消息处理接口
     */
    public interface IHandlerIntent {
        void handlerIntent(Message msg);
    }
}
