package com.dalneno.telecom.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public class TelecomRequestManager extends RequestManager {
    public TelecomRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * Built directly rather than through super, so as(Class) always yields a
     * TelecomRequestBuilder. Here glide and context fill the Glide and Context parameters.
     */
    public <ResourceType> TelecomRequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
        return new TelecomRequestBuilder<>(glide, this, resourceClass, context);
    }

    /**
     * These casts hold only if the inherited call returns a TelecomRequestBuilder.
     */
    public TelecomRequestBuilder<Bitmap> asBitmap() {
        return (TelecomRequestBuilder<Bitmap>) super.asBitmap();
    }

    public TelecomRequestBuilder<Drawable> asDrawable() {
        return (TelecomRequestBuilder<Drawable>) super.asDrawable();
    }

    public TelecomRequestBuilder<Drawable> load(String string) {
        return (TelecomRequestBuilder<Drawable>) super.load(string);
    }

    @Override
    protected void setRequestOptions(RequestOptions options) {
        // super.setRequestOptions only ever receives a TelecomRequestOptions. Other options are
        // applied onto a new instance, so the caller's object is not passed on.
        if (options instanceof TelecomRequestOptions) {
            super.setRequestOptions(options);
        } else {
            super.setRequestOptions(new TelecomRequestOptions().apply(options));
        }
    }
}
