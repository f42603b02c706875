package com.alrito.namamobile.printer;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the printer service calls off the main thread, on one worker, so the commands of two print
 * jobs never interleave.
 */
public class ThreadPoolManager {

    private static ThreadPoolManager instance;
    private final ExecutorService service = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "printer-worker");
        thread.setDaemon(true);
        return thread;
    });

    private ThreadPoolManager() {
    }

    public static synchronized ThreadPoolManager getInstance() {
        if (instance == null) {
            instance = new ThreadPoolManager();
        }
        return instance;
    }

    public void executeTask(Runnable runnable) {
        service.execute(runnable);
    }
}
