/*
 * Contract for presenters that are bound to and released from a view.
 */
package com.dalneno.telecom.baselib.core.mvp;

public interface MvpPresenter<V extends MvpView> {
    void attachView(V view);

    void detachView();
}
