package com.dalneno.telecom.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.d_2;
import com.bumptech.glide.j;
import com.bumptech.glide.k;
import com.bumptech.glide.manager.h;
import com.bumptech.glide.manager.l;

public class TelecomRequestManager extends k {
    public TelecomRequestManager(d_2 glide, h lifecycle, l treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public j a(Class resourceClass) {
        return as(resourceClass);
    }

    @Override
    public j a(String string) {
        return load(string);
    }

    @Override
    public j f() {
        return asBitmap();
    }

    @Override
    public j g() {
        return asDrawable();
    }

    /**
     * Built directly rather than through super, so a(Class) always yields a TelecomRequestBuilder.
     * Here a and b fill the d_2 and Context parameters.
     */
    public <ResourceType> TelecomRequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
        return new TelecomRequestBuilder<>(a, this, resourceClass, b);
    }

    /**
     * These casts hold only if the inherited call returns a TelecomRequestBuilder.
     */
    public TelecomRequestBuilder<Bitmap> asBitmap() {
        return (TelecomRequestBuilder<Bitmap>) super.f();
    }

    public TelecomRequestBuilder<Drawable> asDrawable() {
        return (TelecomRequestBuilder<Drawable>) super.g();
    }

    public TelecomRequestBuilder<Drawable> load(String string) {
        return (TelecomRequestBuilder<Drawable>) super.a(string);
    }

    @Override
    protected void a(com.bumptech.glide.e.e options) {
        // super.a only ever receives a TelecomRequestOptions. Other options are applied onto a new
        // instance, so the caller's object is not passed on.
        if (options instanceof TelecomRequestOptions) {
            super.a(options);
        } else {
            super.a(new TelecomRequestOptions().apply(options));
        }
    }
}
