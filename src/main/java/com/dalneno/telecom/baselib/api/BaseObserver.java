/*
 * Collects each subscription's Disposable in a shared CompositeDisposable as RxJava subscribes, so
 * dispose() cancels all of them at once; subclasses supply onNext, onError and onComplete.
 */
package com.dalneno.telecom.baselib.api;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract class BaseObserver<T> implements Observer<T> {
    protected final CompositeDisposable disposables;

    /**
     * Each observer owns one holder, created here and never replaced.
     */
    public BaseObserver() {
        this.disposables = new CompositeDisposable();
    }

    @Override
    public void onSubscribe(Disposable d) {
        disposables.add(d);
    }

    public void dispose() {
        // Once disposed, the holder disposes any Disposable added later straight away.
        disposables.dispose();
    }

}
