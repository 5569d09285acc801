/*
 * Installs a recording default handler, lets CrashHandler wrap it, then raises a crash through the
 * new default handler. It checks that a trace is written under StoragePaths.CRASH and that the
 * same throwable reaches the earlier handler.
 */
package com.dalneno.telecom.crash;

import static org.junit.Assert.*;

import com.dalneno.telecom.util.StoragePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    @Test
    public void crashLeavesItsTraceAndIsHandedOn() throws Exception {
        Throwable[] handedOn = new Throwable[1];
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Set before init, so CrashHandler finds this recorder as the handler to pass crashes on
        // to.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn[0] = e);
        CrashHandler.getInstance().init(RuntimeEnvironment.getApplication());
        RuntimeException crash = new IllegalStateException("player exploded");
        // Calls the handler directly instead of crashing a thread, so the test thread keeps
        // running.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

        assertSame(crash, handedOn[0]);
        String traces = "";
        // The contents of every file in the crash folder are joined, so the check passes whichever
        // file holds this trace.
        for (File file : new File(StoragePaths.CRASH).listFiles()) {
            traces += new String(Files.readAllBytes(file.toPath()), "UTF-8");
        }
        // The trace must show the exception line followed by this test class as its first frame.
        assertTrue(traces, traces.contains("IllegalStateException: player exploded\n\tat com.dalneno.telecom.crash.CrashHandlerTest"));
        Thread.setDefaultUncaughtExceptionHandler(before);
    }
}
