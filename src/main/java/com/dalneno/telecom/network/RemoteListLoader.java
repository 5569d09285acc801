/*
 * Builds an Observable that, once subscribed, sends a request to a fixed URL with parameters taken
 * from a Bundle. It then wraps the response's status, data and message in one Result, emits it,
 * and completes.
 */
package com.dalneno.telecom.network;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import android.content.Context;
import android.os.Bundle;

import com.dalneno.http.HttpManager;
import com.dalneno.http.core.HttpResponse;
import com.dalneno.http.core.request.RequestBuilder;
import com.dalneno.telecom.baselib.api.Result;
import com.dalneno.telecom.baselib.widget.Loader;

import java.util.List;

/**
 * Data model loader （return list）
 */
public class RemoteListLoader<T> implements Loader {

    private String url;

    public RemoteListLoader(String url) {
        this.url = url;
    }

    @Override
    public Observable<Result<List<T>>> load(final Context context, final Bundle extra) {
        Observable<Result<List<T>>> observable = null;
        try {
            // Nothing is sent until subscription, and each subscriber triggers its own request on
            // the subscribing thread; Observable.create passes an exception thrown here to
            // onError.
            observable = Observable.create((ObservableOnSubscribe<Result<List<T>>>) e -> {
                RequestBuilder builder = HttpManager.newRequestBuilder(context).url(url);
                addParams(builder, extra);
                HttpResponse<List<T>> result = builder.build().execute(List.class);
                Result<List<T>> data = new Result<>();
                data.status = result.status;
                data.data = result.getData();
                data.message = result.message;
                // code gets the same status value that is stored in status.
                data.code = result.status;
                e.onNext(data);
                e.onComplete();
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return observable;
    }

    /**
     * Protected so subclasses can change how Bundle entries become request parameters; a null or
     * empty Bundle adds nothing.
     */
    protected void addParams(RequestBuilder builder, Bundle extra) {
        if (extra != null && extra.size() > 0) {
            for (String key : extra.keySet()) {
                Object value = extra.get(key);
                // Class checks are exact, so only Integer, String and Long values become
                // parameters; other types such as Boolean or Double are skipped silently. Values
                // must be non-null because getClass is called on them.
                if (value.getClass() == Integer.class) {
                    builder.addParam(key, (int) value);
                } else if (value.getClass() == String.class) {
                    builder.addStringParam(key, String.valueOf(value));
                } else if (value.getClass() == Long.class) {
                    builder.addParam(key, (long) value);
                }
            }
        }
    }

}
