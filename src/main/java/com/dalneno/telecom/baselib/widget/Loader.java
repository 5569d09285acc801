/*
 * Declares one asynchronous list load that returns an RxJava Observable whose emissions wrap the
 * item list in a Result.
 */
package com.dalneno.telecom.baselib.widget;

import android.content.Context;
import android.os.Bundle;

import com.dalneno.telecom.baselib.api.Result;

import java.util.List;

import io.reactivex.Observable;

/**
 * Loads one list of items, e.g. a page of videos; the bundle holds the request's parameters.
 */
public interface Loader<T> {
    Observable<Result<List<T>>> load(Context context, Bundle extra);
}
