/*
 * One shared instance installs itself as the default handler in init and remembers the handler it
 * replaced. On a crash it first writes a log of the time, package, device, thread and stack trace.
 * It then passes the same thread and exception to the earlier handler.
 */
package com.dalneno.telecom.crash;

import android.content.Context;
import android.os.Build;

import com.dalneno.telecom.util.StoragePaths;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes each uncaught exception's stack trace to a file under StoragePaths.CRASH, then hands the
 * exception on to the handler that was installed before it.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final CrashHandler INSTANCE = new CrashHandler();

    private Thread.UncaughtExceptionHandler previousHandler;
    private String packageName;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        packageName = context.getPackageName();
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Calling init again leaves the chain as it is. Without this check, the handler would
        // record itself as the previous one and call itself forever.
        if (current != this) {
            previousHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            writeCrashFile(thread, throwable);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }

    /**
     * One file per crash, named by its time, e.g. crash-20240101-120000-123.log.
     */
    private void writeCrashFile(Thread thread, Throwable throwable) throws IOException {
        Date now = new Date();
        File dir = new File(StoragePaths.CRASH);
        // The result is ignored. If the folder cannot be made, opening the file throws an
        // IOException, which uncaughtException catches.
        dir.mkdirs();
        // Locale.US keeps the digits in the file name ASCII whatever the device language.
        String name = "crash-" + new SimpleDateFormat("yyyyMMdd-HHmmss-SSS", Locale.US).format(now) + ".log";
        try (PrintWriter writer = new PrintWriter(new FileWriter(new File(dir, name)))) {
            writer.println("time: " + now);
            writer.println("package: " + packageName);
            writer.println("device: " + Build.MANUFACTURER + " " + Build.MODEL + ", SDK " + Build.VERSION.SDK_INT);
            writer.println("thread: " + thread.getName());
            throwable.printStackTrace(writer);
        }
    }
}
