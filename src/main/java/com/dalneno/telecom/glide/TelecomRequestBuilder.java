/*
 * A RequestBuilder subclass whose methods cast the base builder's results back to this type, so
 * chained calls keep the subclass type. clone goes through copy to super.clone, and apply and load
 * hand their arguments to the base builder unchanged.
 */
package com.dalneno.telecom.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

/**
 * load(String) forwards to loadString, which calls super, so both spellings return this type
 * without recursion.
 */
public class TelecomRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    /**
     * Package-private, so only code in this package creates it; TelecomRequestManager.as builds
     * one with its own glide and context.
     */
    TelecomRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public RequestBuilder load(String model) {
        return loadString(model);
    }

    @Override
    public TelecomRequestBuilder<TranscodeType> clone() {
        return copy();
    }

    public TelecomRequestBuilder<TranscodeType> apply(RequestOptions requestOptions) {
        return (TelecomRequestBuilder<TranscodeType>) super.apply(requestOptions);
    }

    public TelecomRequestBuilder<TranscodeType> load(Object model) {
        return (TelecomRequestBuilder<TranscodeType>) super.load(model);
    }

    public TelecomRequestBuilder<TranscodeType> loadString(String model) {
        return (TelecomRequestBuilder<TranscodeType>) super.load(model);
    }

    public TelecomRequestBuilder<TranscodeType> copy() {
        // The cast holds because super.clone returns an object of the receiver's runtime class.
        return (TelecomRequestBuilder<TranscodeType>) super.clone();
    }
}
