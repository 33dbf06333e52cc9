package com.lz.localgamecfkjb.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background work (database, QR codes, level files). One worker, so tasks run in the order given.
 */
public class ThreadPoolUtils {
    private static final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    public static void execute(Runnable runnable) {
        mExecutor.execute(runnable);
    }
}
