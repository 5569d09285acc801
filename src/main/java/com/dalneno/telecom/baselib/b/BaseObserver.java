package com.dalneno.telecom.baselib.b;

import a.a.b.a_2;
import a.a.b.b_2;
import a.a.j;

public abstract class BaseObserver<T> implements j<T> {
    protected final a_2 disposables;

    /**
     * Each observer owns one holder, created here and never replaced.
     */
    public BaseObserver() {
        this.disposables = new a_2();
    }

    @Override
    public void onSubscribe(b_2 d) {
        disposables.a(d);
    }

    public void dispose() {
        disposables.a();
    }

}
