package com.dalneno.telecom.glide;

import android.content.Context;

import com.bumptech.glide.d_2;
import com.bumptech.glide.j;
import com.bumptech.glide.k;

/**
 * Short-named overrides forward to named methods that call super, so both spellings return this
 * type without recursion.
 */
public class TelecomRequestBuilder<TranscodeType> extends j<TranscodeType> implements Cloneable {
    TelecomRequestBuilder(d_2 glide, k requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public j a(com.bumptech.glide.e.e requestOptions) {
        return apply(requestOptions);
    }

    @Override
    public j a(Object model) {
        return load(model);
    }

    @Override
    public j a(String model) {
        return loadString(model);
    }

    @Override
    public j b() {
        return copy();
    }

    /**
     * clone() goes through copy() rather than Object.clone.
     */
    @Override
    public Object clone() {
        return copy();
    }

    /**
     * Each cast throws ClassCastException if the inherited call returns some other builder type.
     */
    public TelecomRequestBuilder<TranscodeType> apply(com.bumptech.glide.e.e requestOptions) {
        return (TelecomRequestBuilder<TranscodeType>) super.a(requestOptions);
    }

    public TelecomRequestBuilder<TranscodeType> load(Object model) {
        return (TelecomRequestBuilder<TranscodeType>) super.a(model);
    }

    /**
     * Kept separate from load(Object) so a String argument reaches the inherited String overload.
     */
    public TelecomRequestBuilder<TranscodeType> loadString(String model) {
        return (TelecomRequestBuilder<TranscodeType>) super.a(model);
    }

    public TelecomRequestBuilder<TranscodeType> copy() {
        return (TelecomRequestBuilder<TranscodeType>) super.b();
    }
}
