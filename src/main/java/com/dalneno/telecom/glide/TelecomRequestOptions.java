package com.dalneno.telecom.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.h;
import com.bumptech.glide.load.b.i;
import com.bumptech.glide.load.d.a.k;
import com.bumptech.glide.load.g;
import com.bumptech.glide.load.l;

/**
 * Request options whose chained calls return this type instead of the base options type.
 */
public final class TelecomRequestOptions extends com.bumptech.glide.e.e implements Cloneable {

    /**
     * Each short-named override forwards to its named method, which calls super rather than this,
     * so there is no recursion. Callers get the same object whichever name they use.
     */
    @Override
    public com.bumptech.glide.e.e a(float multiplier) {
        return sizeMultiplier(multiplier);
    }

    @Override
    public com.bumptech.glide.e.e a(int width, int height) {
        return override(width, height);
    }

    @Override
    public com.bumptech.glide.e.e a(com.bumptech.glide.e.e options) {
        return apply(options);
    }

    @Override
    public com.bumptech.glide.e.e a(h priority) {
        return priority(priority);
    }

    @Override
    public com.bumptech.glide.e.e a(com.bumptech.glide.load.b_2 format) {
        return format(format);
    }

    @Override
    public com.bumptech.glide.e.e a(k strategy) {
        return downsample(strategy);
    }

    @Override
    public com.bumptech.glide.e.e a(com.bumptech.glide.load.h option, Object value) {
        return set(option, value);
    }

    /**
     * a(boolean) maps to useUnlimitedSourceGeneratorsPool, while b(boolean) maps to
     * skipMemoryCache. Keep the two apart.
     */
    @Override
    public com.bumptech.glide.e.e a(boolean flag) {
        return useUnlimitedSourceGeneratorsPool(flag);
    }

    @Override
    public com.bumptech.glide.e.e b() {
        return copy();
    }

    @Override
    public com.bumptech.glide.e.e b(Drawable drawable) {
        return placeholder(drawable);
    }

    @Override
    public com.bumptech.glide.e.e b(i strategy) {
        return diskCacheStrategy(strategy);
    }

    @Override
    public com.bumptech.glide.e.e b(g key) {
        return signature(key);
    }

    @Override
    public com.bumptech.glide.e.e b(l transformation) {
        return transform(transformation);
    }

    @Override
    public com.bumptech.glide.e.e b(Class resourceClass) {
        return decode(resourceClass);
    }

    @Override
    public com.bumptech.glide.e.e b(boolean flag) {
        return skipMemoryCache(flag);
    }

    @Override
    public com.bumptech.glide.e.e c(Drawable drawable) {
        return error(drawable);
    }

    /**
     * clone() goes through copy(), and so through super.b(), rather than Object.clone.
     */
    @Override
    public Object clone() {
        return copy();
    }

    @Override
    public com.bumptech.glide.e.e e() {
        return centerCrop();
    }

    @Override
    public com.bumptech.glide.e.e f() {
        return fitCenter();
    }

    @Override
    public com.bumptech.glide.e.e g() {
        return centerInside();
    }

    @Override
    public com.bumptech.glide.e.e h() {
        return circleCrop();
    }

    @Override
    public com.bumptech.glide.e.e i() {
        return dontTransform();
    }

    @Override
    public com.bumptech.glide.e.e j() {
        return dontAnimate();
    }

    /**
     * Each cast throws ClassCastException unless the inherited call returns a
     * TelecomRequestOptions.
     */
    public final TelecomRequestOptions sizeMultiplier(float multiplier) {
        return (TelecomRequestOptions) super.a(multiplier);
    }

    public final TelecomRequestOptions useUnlimitedSourceGeneratorsPool(boolean flag) {
        return (TelecomRequestOptions) super.a(flag);
    }

    public final TelecomRequestOptions diskCacheStrategy(i strategy) {
        return (TelecomRequestOptions) super.b(strategy);
    }

    public final TelecomRequestOptions priority(h priority) {
        return (TelecomRequestOptions) super.a(priority);
    }

    public final TelecomRequestOptions placeholder(Drawable drawable) {
        return (TelecomRequestOptions) super.b(drawable);
    }

    public final TelecomRequestOptions error(Drawable drawable) {
        return (TelecomRequestOptions) super.c(drawable);
    }

    public final TelecomRequestOptions skipMemoryCache(boolean flag) {
        return (TelecomRequestOptions) super.b(flag);
    }

    public final TelecomRequestOptions override(int width, int height) {
        return (TelecomRequestOptions) super.a(width, height);
    }

    public final TelecomRequestOptions signature(g key) {
        return (TelecomRequestOptions) super.b(key);
    }

    public final TelecomRequestOptions copy() {
        return (TelecomRequestOptions) super.b();
    }

    /**
     * The type parameter ties value to option at compile time. The override above accepts any
     * Object.
     */
    public final <T> TelecomRequestOptions set(com.bumptech.glide.load.h<T> option, T value) {
        return (TelecomRequestOptions) super.a(option, value);
    }

    public final TelecomRequestOptions decode(Class<?> resourceClass) {
        return (TelecomRequestOptions) super.b(resourceClass);
    }

    public final TelecomRequestOptions format(com.bumptech.glide.load.b_2 format) {
        return (TelecomRequestOptions) super.a(format);
    }

    public final TelecomRequestOptions downsample(k strategy) {
        return (TelecomRequestOptions) super.a(strategy);
    }

    public final TelecomRequestOptions centerCrop() {
        return (TelecomRequestOptions) super.e();
    }

    public final TelecomRequestOptions fitCenter() {
        return (TelecomRequestOptions) super.f();
    }

    public final TelecomRequestOptions centerInside() {
        return (TelecomRequestOptions) super.g();
    }

    public final TelecomRequestOptions circleCrop() {
        return (TelecomRequestOptions) super.h();
    }

    /**
     * Narrower than the override's raw l, which passes its argument through unchecked.
     */
    public final TelecomRequestOptions transform(l<Bitmap> transformation) {
        return (TelecomRequestOptions) super.b(transformation);
    }

    public final TelecomRequestOptions apply(com.bumptech.glide.e.e options) {
        return (TelecomRequestOptions) super.a(options);
    }

    public final TelecomRequestOptions dontTransform() {
        return (TelecomRequestOptions) super.i();
    }

    public final TelecomRequestOptions dontAnimate() {
        return (TelecomRequestOptions) super.j();
    }
}
