/*
 * Static helpers around Glide. loadImage loads a URL into an ImageView, showing gray placeholder
 * and error drawables and preferring RGB_565 decoding. trimMemory and clearMemory pass straight to
 * the app's Glide instance. Three option sets are built once in static fields.
 */
package com.dalneno.telecom.glide;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public class ImageLoader {

    /**
     * Keeps the memory cache on, writes nothing to the disk cache and applies no transformation.
     */
    private static RequestOptions noCacheOptions =
            RequestOptions.noTransformation()
                    .skipMemoryCache(false)
                    .format(DecodeFormat.PREFER_RGB_565)
                    .diskCacheStrategy(DiskCacheStrategy.NONE);

    /**
     * Center-crops the image and then rounds its corners with a radius of 15 through
     * RoundedCornersTransform.
     */
    private static RequestOptions roundedOptions =
            RequestOptions.bitmapTransform(new RoundedCornersTransform(15))
                    .format(DecodeFormat.PREFER_RGB_565);

    /**
     * Gray is set through placeholderOf(...) and through error(...), the same call
     * TelecomRequestOptions exposes as error.
     */
    private static RequestOptions placeholderOptions =
            RequestOptions.placeholderOf(new ColorDrawable(Color.GRAY))
                    .error(new ColorDrawable(Color.GRAY))
                    .format(DecodeFormat.PREFER_RGB_565);

    public static void loadImage(Context context, String url, ImageView container) {
        Glide.with(context)
                .load(url)
                .apply(placeholderOptions)
                .into(container);
    }

    /**
     * level is passed unchanged to Glide, which frees more cached memory for more severe trim
     * levels.
     */
    public static void trimMemory(Context context, int level) {
        Glide.get(context).trimMemory(level);
    }

    public static void clearMemory(Context context) {
        // Glide requires this call on the main thread.
        Glide.get(context).clearMemory();
    }
}
