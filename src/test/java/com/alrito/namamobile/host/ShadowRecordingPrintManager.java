/*
 * Stands in for PrintManager.print under Robolectric: each job's name is added to a static list,
 * nothing is printed, and the caller gets null.
 */
package com.alrito.namamobile.host;

import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's print spooler: records the name of each job handed to PrintManager.
 */
@Implements(PrintManager.class)
public class ShadowRecordingPrintManager {

    /**
     * Static, so it outlives every activity; Host.launch clears it before each launch.
     */
    public static final List<String> jobs = new ArrayList<>();

    @Implementation
    protected PrintJob print(String printJobName, PrintDocumentAdapter documentAdapter, PrintAttributes attributes) {
        jobs.add(printJobName);
        return null;
    }
}
