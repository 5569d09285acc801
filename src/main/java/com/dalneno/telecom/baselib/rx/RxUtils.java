/*
 * Builds an ObservableTransformer for use with compose(). Work and disposal run on the io
 * scheduler, results arrive on the Android main thread, and an optional Dialog is shown on
 * subscribe and dismissed on termination or disposal.
 */
package com.dalneno.telecom.baselib.rx;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import android.app.Dialog;

/**
 * RxJava工具类方法
 */
public class RxUtils {

    /**
     * 线程调度切换
     *
     * @param <T>-泛型类型
     * @return-内部转换类
     */
    public static <T> ObservableTransformer<T, T> transformer() {
        // A null dialog makes both dialog callbacks no-ops, so only the thread switching remains.
        return transformerWithDialog(null);
    }

    /**
     * 线程调度切换，带加载Dialog
     *
     * @param dialog-需要展示的dialog，传空为不显示
     * @param <T>-泛型
     * @return-内部转换类
     */
    public static <T> ObservableTransformer<T, T> transformerWithDialog(final Dialog dialog) {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                // Order matters here. subscribeOn hands onSubscribe downstream before switching
                // threads, so doOnSubscribe runs on the thread that calls subscribe. A
                // dialog-bearing transformer should therefore be subscribed from the main thread.
                // doFinally sits after observeOn, so on completion or error it runs on the main
                // thread.
                return upstream
                        .subscribeOn(Schedulers.io())  // observable实现的线程
                        .unsubscribeOn(Schedulers.io()) // 取消订阅的线程
                        .doOnSubscribe(new Consumer<Disposable>() {
                            @Override
                            public void accept(Disposable disposable) {
                                // The dialog is shown from the callback that receives the
                                // disposable and hidden once the stream ends or is disposed.
                                if (dialog != null) {
                                    dialog.show();
                                }
                            }
                        }).observeOn(AndroidSchedulers.mainThread()) // observe实现的线程
                        .doFinally(new Action() {
                            @Override
                            public void run() {
                                // doFinally runs exactly once per subscription, whether the stream
                                // completes, errors or is disposed. After a dispose it runs on the
                                // disposing thread.
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }
                        });
            }
        };
    }
}
