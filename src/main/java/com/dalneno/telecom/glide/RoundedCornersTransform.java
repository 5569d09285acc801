/*
 * A Glide bitmap transformation that center-crops the decoded image to the target size and then
 * draws it into an ARGB_8888 bitmap limited to a rounded rectangle of the given corner radius.
 * transform does the crop and hands its output to roundBitmap. updateDiskCacheKey digests a fixed
 * ID followed by the radius, so results with different radii are cached under different keys.
 */
package com.dalneno.telecom.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class RoundedCornersTransform extends BitmapTransformation {
    private static final String ID = "com.dalneno.telecom.glide.GlideRoundTransform";
    /**
     * ID and radius both feed updateDiskCacheKey(MessageDigest), so changing ID changes the digest for every
     * radius.
     */
    private static final byte[] ID_BYTES = ID.getBytes(CHARSET);

    /**
     * Corner radius in pixels, used for both the x and y radius of the rounded rectangle; 0 draws
     * square corners.
     */
    private int radius = 0;

    public RoundedCornersTransform(int radius) {
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // Cropping first means the corners are rounded on the area that is finally shown, not on
        // the source image's edges.
        Bitmap bitmap = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        return roundBitmap(pool, bitmap, radius);
    }

    private static Bitmap roundBitmap(BitmapPool pool, Bitmap in, int radius) {
        Bitmap result = null;
        if (in == null) {
            return result;
        }
        // ARGB_8888 keeps an alpha channel, so the pixels outside the rounded outline stay
        // transparent; if the pool yields nothing, a new bitmap of the same size is allocated.
        result = pool.get(in.getWidth(), in.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(in.getWidth(), in.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint pt = new Paint();
        // The CLAMP shader maps source pixels one to one from the canvas origin, so drawing the
        // round rectangle copies the image only inside its outline.
        pt.setShader(new BitmapShader(in, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        pt.setAntiAlias(true);
        RectF rf = new RectF(0, 0, in.getWidth(), in.getHeight());
        canvas.drawRoundRect(rf, radius, radius, pt);
        return result;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // The radius is written as 4 big-endian bytes; for example, 15 gives 00 00 00 0F after the
        // ID bytes.
        messageDigest.update(ByteBuffer.allocate(4).putInt(radius).array());
    }
}
