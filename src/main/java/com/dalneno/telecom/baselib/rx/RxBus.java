/*
 * Process-wide event bus. A single lazily created instance wraps a serialized PublishSubject, so
 * posting from several threads is serialized, and subscribers receive only events posted after
 * they subscribe.
 */
package com.dalneno.telecom.baselib.rx;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * RxJava 事件总线
 *
 */
public class RxBus {
    private final Subject<Object> subject;

    private static class Holder {
        /**
         * The holder class is loaded on the first getInstance call, which creates the instance
         * lazily and thread-safely under JVM class-initialization rules.
         */
        private static final RxBus INSTANCE = new RxBus();
    }

    private RxBus() {
        subject = PublishSubject.create().toSerialized();
    }

    /**
     * 单例模式获取RxBus实例
     * @return-RxBus实例
     */
    public static RxBus getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 发布事件，根据不同参数类型，区分不同事件
     * @param o-要发布的事件，以参数对象区分不同事件
     */
    public void post(Object o) {
        subject.onNext(o);
    }

    public <T> Observable<T> observe(Class<T> eventClass) {
        // ofType also matches subclasses, and generic arguments are erased, so
        // observe(Event.class) delivers every Event whatever its data type.
        return subject.ofType(eventClass);
    }
}
