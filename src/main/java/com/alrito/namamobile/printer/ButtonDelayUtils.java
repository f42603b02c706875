package com.alrito.namamobile.printer;

/**
 * Guards a user's print against a second tap that comes too soon after the first.
 */
public class ButtonDelayUtils {

    private static final long MIN_CLICK_DELAY_TIME = 1000;
    private static long lastClickTime;

    /**
     * True when called again within MIN_CLICK_DELAY_TIME ms of the last call that was let through.
     */
    public static synchronized boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < MIN_CLICK_DELAY_TIME) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
