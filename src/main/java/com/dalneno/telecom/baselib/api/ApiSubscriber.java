/*
 * Adapts an RxJava observer stream into success, failure and finish callbacks for API calls. Each
 * emitted Result is split by its status into onSuccess with the payload, or onFailure with the
 * result's code and message. Transport errors also become onFailure: a fixed code 1000 for
 * timeout, refused connection or unknown host, and 1001 otherwise. onFinish runs after either
 * onComplete or onError.
 */
package com.dalneno.telecom.baselib.api;

import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * 网络请求响应封装
 */
public abstract class ApiSubscriber<T> extends BaseObserver implements ErrorListener {

    @Override
    public void onNext(Object result) {
        dispatchResult((Result<T>) result);
    }

    @Override
    public void onSubscribe(Disposable d) {
        disposables.add(d);
    }

    @Override
    public void dispose() {
        disposables.dispose();
    }

    @Override
    public void onComplete() {
        onFinish();
    }


    public void dispatchResult(Result<T> result) {
        if (result.isSuccess()) {
            onSuccess(result.data);
        } else {
            onFailure(new ErrorInfo(result.code, result.message));
        }
    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof SocketTimeoutException || e instanceof ConnectException
                || e instanceof UnknownHostException) {
            onFailure(new ErrorInfo(1000, "网络异常，请检查您的网络状态"));
        } else {
            onFailure(new ErrorInfo(1001, getErrorMessage(e)));
        }
        onFinish();
    }

    private String getErrorMessage(Throwable e) {
        return e.getMessage();
    }

    public abstract void onFinish();

    public abstract void onSuccess(T data);
}
