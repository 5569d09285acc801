package com.dalneno.telecom.glide;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import com.bumptech.glide.d_2;
import com.bumptech.glide.load.b.i;

public class ImageLoader {

    /**
     * These options are built once when the class loads and shared by every call.
     */
    private static com.bumptech.glide.e.e noCacheOptions =
            com.bumptech.glide.e.e.a()
                    .b(false)
                    .a(com.bumptech.glide.load.b_2.PREFER_RGB_565)
                    .b(i.NONE);

    /**
     * The radius of 15 is in pixels of the transformed bitmap, not of the view.
     */
    private static com.bumptech.glide.e.e roundedOptions =
            com.bumptech.glide.e.e.a(new RoundedCornersTransform(15))
                    .a(com.bumptech.glide.load.b_2.PREFER_RGB_565);

    /**
     * Gray is set through a(...) and through c(...), the same call TelecomRequestOptions exposes
     * as error.
     */
    private static com.bumptech.glide.e.e placeholderOptions =
            com.bumptech.glide.e.e.a(new ColorDrawable(Color.GRAY))
                    .c(new ColorDrawable(Color.GRAY))
                    .a(com.bumptech.glide.load.b_2.PREFER_RGB_565);

    public static void loadImage(Context context, String url, ImageView container) {
        d_2.b(context)
                .a(url)
                .a(placeholderOptions)
                .a(container);
    }

    public static void loadResource(Context context, int drawable) {
        d_2.a(context).a(drawable);
    }

    public static void clearMemory(Context context) {
        d_2.a(context).f();
    }
}
