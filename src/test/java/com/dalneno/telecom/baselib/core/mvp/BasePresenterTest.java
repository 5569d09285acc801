/*
 * Builds canned Result streams and error streams, subscribes them through BasePresenter with
 * recording subscribers, and idles the main looper until each subscriber reports finish. Each Rec
 * keeps an ordered log, so the assertions check both which callback ran and that onFinish came
 * after it.
 */
package com.dalneno.telecom.baselib.core.mvp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.dalneno.telecom.baselib.api.ApiSubscriber;
import com.dalneno.telecom.baselib.api.ErrorInfo;
import com.dalneno.telecom.baselib.api.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.Observable;

/** BasePresenter.subscribe feeding ApiSubscriber: dispatch of results and errors, and disposal. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BasePresenterTest {

    /**
     * Each callback appends one entry, so a log lists the callbacks in the order they ran.
     */
    static class Rec extends ApiSubscriber<String> {
        final List<String> log = new ArrayList<>();
        @Override public void onSuccess(String data) { log.add("ok " + data); }
        @Override public void onFailure(ErrorInfo e) { log.add("fail " + e.code + " " + e.message); }
        @Override public void onFinish() { log.add("finish"); }
    }

    /**
     * Wraps one Result with the given fields in a single-item stream; its status decides between
     * onSuccess and onFailure, as the tests below show.
     */
    private static Observable<Object> result(int status, int code, String message, String data) {
        Result<String> r = new Result<>();
        r.status = status;
        r.code = code;
        r.message = message;
        r.data = data;
        return Observable.just(r);
    }

    /**
     * Idles the main looper every 10 ms, for up to 500 rounds (about 5 seconds), until every given
     * subscriber has logged finish; on timeout it returns quietly and leaves the assertions to
     * report it.
     */
    private static void idleUntilFinished(Rec... recs) throws InterruptedException {
        for (int i = 0; i < 500 && !Arrays.stream(recs).allMatch(r -> r.log.contains("finish")); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void dispatchesSuccessFailureAndErrors() throws Exception {
        BasePresenter<MvpView> presenter = new BasePresenter<>();
        Rec ok = new Rec(), refused = new Rec(), offline = new Rec(), broken = new Rec();
        // Status 0 delivers the data to onSuccess; the code 7 plays no part in the result.
        presenter.subscribe(result(0, 7, null, "page"), ok);
        // Status 2 goes to onFailure with the result's own code and message.
        presenter.subscribe(result(2, 42, "denied", null), refused);
        // A connection failure maps to code 1000; only that prefix is checked because its message
        // is not fixed here.
        presenter.subscribe(Observable.error(new ConnectException()), offline);
        // Any other exception maps to code 1001 with the exception's message.
        presenter.subscribe(Observable.error(new IllegalStateException("boom")), broken);
        idleUntilFinished(ok, refused, offline, broken);
        assertEquals(Arrays.asList("ok page", "finish"), ok.log);
        assertEquals(Arrays.asList("fail 42 denied", "finish"), refused.log);
        assertTrue(offline.log.get(0).startsWith("fail 1000 "));
        assertEquals(Arrays.asList("fail 1001 boom", "finish"), broken.log);
    }

    @Test
    public void detachAndDisposeStopDelivery() throws Exception {
        BasePresenter<MvpView> detached = new BasePresenter<>();
        detached.attachView(new MvpView() {});
        BasePresenter<MvpView> live = new BasePresenter<>();
        Rec dropped = new Rec(), disposed = new Rec(), control = new Rec();
        detached.subscribe(result(0, 0, null, "a"), dropped);
        // Detaching right after subscribing drops the delivery that has not yet run, and clears
        // the view, as assertNull checks.
        detached.detachView();
        live.subscribe(result(0, 0, null, "b"), disposed);
        // Disposing the subscriber itself stops delivery; control below shows that a presenter
        // with no view attached still delivers.
        disposed.dispose();
        live.subscribe(result(0, 0, null, "c"), control);
        // Control finishing shows that the streams have run; the extra sleep and idle give any
        // late delivery to the other two subscribers time to arrive before their logs are checked
        // for being empty.
        idleUntilFinished(control);
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(detached.getView());
        assertTrue(dropped.log.isEmpty());
        assertTrue(disposed.log.isEmpty());
        assertEquals(Arrays.asList("ok c", "finish"), control.log);
    }
}
