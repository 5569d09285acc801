package com.dalneno.telecom.baselib.rx;

import a.a.e_2;

/**
 * RxJava 事件总线
 *
 */
public class RxBus {
    private final a.a.i.c<Object> subject;

    /**
     * The holder class is initialised on the first getInstance() call, and JVM class
     * initialisation guarantees exactly one bus.
     */
    private static class Holder {
        private static final RxBus INSTANCE = new RxBus();
    }

    private RxBus() {
        subject = a.a.i.a_2.c().d();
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

    public <T> e_2<T> observe(Class<T> eventClass) {
        return subject.b(eventClass);
    }
}
