/*
 * Checks the bus directly on the test thread, and checks RxUtils' transformers by polling the main
 * looper, because their results arrive through work posted to the main thread.
 */
package com.dalneno.telecom.baselib.rx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

/** RxBus routing by event type and RxUtils' thread switch and loading dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RxTest {

    @Test
    public void busDeliversEventsOfTheObservedTypeOnly() {
        List<String> got = new ArrayList<>();
        // The final assertion follows the posts without idling the looper, so the bus delivers
        // during post itself.
        Disposable d = RxBus.getInstance().observe(String.class).subscribe(got::add);
        // An Integer does not match String.class and is skipped.
        RxBus.getInstance().post(4);
        RxBus.getInstance().post("open");
        d.dispose();
        // Posted after dispose, so it never reaches the list.
        RxBus.getInstance().post("late");
        assertEquals(Collections.singletonList("open"), got);
    }

    @Test
    public void transformerWorksOffMainAndDeliversOnMainLooper() throws Exception {
        Thread[] seen = new Thread[2];
        // seen[0] records the thread that runs the callable; seen[1] records the thread that
        // receives the value.
        Observable.fromCallable(() -> { seen[0] = Thread.currentThread(); return 1; })
                .compose(RxUtils.transformer())
                .subscribe(v -> seen[1] = Thread.currentThread());
        // Polls for up to 5 seconds, idling the main looper so the posted delivery can run.
        for (int i = 0; i < 500 && seen[1] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Thread main = Looper.getMainLooper().getThread();
        assertNotEquals(main, seen[0]);
        assertEquals(main, seen[1]);
    }

    @Test
    public void loadingDialogShowsUntilTheStreamEndsOrIsDisposed() throws Exception {
        Dialog dialog = new Dialog(Robolectric.buildActivity(Activity.class).setup().get());
        // never() neither emits nor ends, so the dialog shown on subscribe stays up until dispose
        // dismisses it.
        Disposable d = Observable.never().compose(RxUtils.transformerWithDialog(dialog)).subscribe();
        assertTrue(dialog.isShowing());
        d.dispose();
        assertFalse(dialog.isShowing());

        // A stream that completes dismisses the dialog once its end is delivered on the main
        // thread, hence the polling.
        Observable.just(1).compose(RxUtils.transformerWithDialog(dialog)).subscribe();
        for (int i = 0; i < 500 && dialog.isShowing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(dialog.isShowing());
    }
}
