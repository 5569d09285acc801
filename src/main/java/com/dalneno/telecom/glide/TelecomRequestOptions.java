/*
 * Wraps Glide's RequestOptions so that each chained setter returns TelecomRequestOptions. Every
 * method calls the base method of the same name and casts the result. A cast succeeds only when
 * the base method hands back an object of this class, such as the receiver or its clone.
 * TelecomRequestManager converts any plain options into this class before storing them, so options
 * reaching the base manager always have this type.
 */
package com.dalneno.telecom.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * Request options whose chained calls return this type instead of the base options type.
 */
public final class TelecomRequestOptions extends RequestOptions implements Cloneable {

    /**
     * clone() goes through copy(), and so through super.clone(), rather than Object.clone.
     */
    @Override
    public TelecomRequestOptions clone() {
        return copy();
    }

    /**
     * Glide accepts only values from 0 to 1; for example, 0.5 loads at half the target width and
     * height.
     */
    public final TelecomRequestOptions sizeMultiplier(float multiplier) {
        return (TelecomRequestOptions) super.sizeMultiplier(multiplier);
    }

    /**
     * When true, source loads use Glide's unbounded executor pool instead of its limited one.
     */
    public final TelecomRequestOptions useUnlimitedSourceGeneratorsPool(boolean flag) {
        return (TelecomRequestOptions) super.useUnlimitedSourceGeneratorsPool(flag);
    }

    public final TelecomRequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return (TelecomRequestOptions) super.diskCacheStrategy(strategy);
    }

    public final TelecomRequestOptions priority(Priority priority) {
        return (TelecomRequestOptions) super.priority(priority);
    }

    public final TelecomRequestOptions placeholder(Drawable drawable) {
        return (TelecomRequestOptions) super.placeholder(drawable);
    }

    public final TelecomRequestOptions error(Drawable drawable) {
        return (TelecomRequestOptions) super.error(drawable);
    }

    /**
     * true bypasses the in-memory cache for this request; the disk cache still follows
     * diskCacheStrategy.
     */
    public final TelecomRequestOptions skipMemoryCache(boolean flag) {
        return (TelecomRequestOptions) super.skipMemoryCache(flag);
    }

    /**
     * Fixed pixel size that replaces the target view's measured size; for example, override(200,
     * 100) loads at 200 by 100.
     */
    public final TelecomRequestOptions override(int width, int height) {
        return (TelecomRequestOptions) super.override(width, height);
    }

    /**
     * The key is mixed into the cache key, so a changed signature makes Glide miss entries cached
     * under the old one.
     */
    public final TelecomRequestOptions signature(Key key) {
        return (TelecomRequestOptions) super.signature(key);
    }

    /**
     * super.clone keeps the runtime class, so the cast to this final class holds.
     */
    public final TelecomRequestOptions copy() {
        return (TelecomRequestOptions) super.clone();
    }

    /**
     * The type parameter ties value to option at compile time.
     */
    public final <T> TelecomRequestOptions set(Option<T> option, T value) {
        return (TelecomRequestOptions) super.set(option, value);
    }

    /**
     * Sets the resource class that the decoder is expected to produce.
     */
    public final TelecomRequestOptions decode(Class<?> resourceClass) {
        return (TelecomRequestOptions) super.decode(resourceClass);
    }

    /**
     * A format hint for decoding; PREFER_RGB_565 uses 2 bytes per pixel where the image has no
     * alpha.
     */
    public final TelecomRequestOptions format(DecodeFormat format) {
        return (TelecomRequestOptions) super.format(format);
    }

    /**
     * Sets how the source is scaled down before decoding to fit the requested size.
     */
    public final TelecomRequestOptions downsample(DownsampleStrategy strategy) {
        return (TelecomRequestOptions) super.downsample(strategy);
    }

    public final TelecomRequestOptions centerCrop() {
        return (TelecomRequestOptions) super.centerCrop();
    }

    public final TelecomRequestOptions fitCenter() {
        return (TelecomRequestOptions) super.fitCenter();
    }

    public final TelecomRequestOptions centerInside() {
        return (TelecomRequestOptions) super.centerInside();
    }

    public final TelecomRequestOptions circleCrop() {
        return (TelecomRequestOptions) super.circleCrop();
    }

    /**
     * Replaces the bitmap transformation with the one given, such as RoundedCornersTransform.
     */
    public final TelecomRequestOptions transform(Transformation<Bitmap> transformation) {
        return (TelecomRequestOptions) super.transform(transformation);
    }

    /**
     * Options explicitly set on the argument overwrite the matching ones here; options it leaves
     * unset keep their current values.
     */
    public final TelecomRequestOptions apply(RequestOptions options) {
        return (TelecomRequestOptions) super.apply(options);
    }

    /**
     * Clears the transformations set so far, so the image is shown as decoded.
     */
    public final TelecomRequestOptions dontTransform() {
        return (TelecomRequestOptions) super.dontTransform();
    }

    /**
     * Turns off Glide's transition animation when the resource is shown.
     */
    public final TelecomRequestOptions dontAnimate() {
        return (TelecomRequestOptions) super.dontAnimate();
    }
}
