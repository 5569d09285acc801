/*
 * Holds its view weakly and records every ApiSubscriber it subscribes, so detachView both drops
 * the view and disposes all outstanding requests.
 */
package com.dalneno.telecom.baselib.core.mvp;

import io.reactivex.Observable;

import com.dalneno.telecom.baselib.api.ApiSubscriber;
import com.dalneno.telecom.baselib.rx.RxUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 业务逻辑处理基础类
 */
public class BasePresenter<V extends MvpView> implements MvpPresenter<V> {

    private WeakReference<V> viewRef;

    private List<ApiSubscriber> subscribers = new ArrayList<>();

    @Override
    public void attachView(V view) {
        viewRef = new WeakReference<V>(view);
    }

    @Override
    public void detachView() {
        if (null != viewRef) {
            viewRef.clear();
            viewRef = null;
        }
        disposeSubscriptions();
    }

    private void disposeSubscriptions() {
        for (ApiSubscriber subscriber : subscribers) {
            subscriber.dispose();
        }
        subscribers.clear();
    }

    public V getView() {
        // Returns null after detachView or once the view is garbage collected, so callers must
        // check before use.
        return viewRef == null ? null : viewRef.get();
    }

    protected void subscribe(Observable observable, ApiSubscriber subscriber) {
        // Subscribers accumulate here; the list is emptied only by detachView.
        subscribers.add(subscriber);
        observable
                .compose(RxUtils.transformer())
                .subscribe(subscriber);
    }

}
