package com.dalneno.telecom.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.d.a.v;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class RoundedCornersTransform extends com.bumptech.glide.load.d.a.e {
    private static final String ID = "com.dalneno.telecom.glide.GlideRoundTransform";
    /**
     * ID and radius both feed a(MessageDigest), so changing ID changes the digest for every
     * radius.
     */
    private static final byte[] ID_BYTES = ID.getBytes(CHARSET);

    private int radius = 0;

    public RoundedCornersTransform(int radius) {
        this.radius = radius;
    }

    @Override
    protected Bitmap a(com.bumptech.glide.load.b.a.e pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap bitmap = v.a(pool, toTransform, outWidth, outHeight);
        return roundBitmap(pool, bitmap, radius);
    }

    private static Bitmap roundBitmap(com.bumptech.glide.load.b.a.e pool, Bitmap in, int radius) {
        Bitmap result = null;
        if (in == null) {
            return result;
        }
        // ARGB_8888 keeps an alpha channel so the corners outside the rounded rect stay
        // transparent. If the pool returns null, a new bitmap is allocated.
        result = pool.a(in.getWidth(), in.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(in.getWidth(), in.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint pt = new Paint();
        pt.setShader(new BitmapShader(in, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        pt.setAntiAlias(true);
        // The rect matches the input size, so the CLAMP shader maps the bitmap 1:1.
        RectF rf = new RectF(0, 0, in.getWidth(), in.getHeight());
        canvas.drawRoundRect(rf, radius, radius, pt);
        return result;
    }

    @Override
    public void a(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // Radius is written as 4 big-endian bytes, for example 15 becomes 00 00 00 0F, so
        // different radii give different digests.
        messageDigest.update(ByteBuffer.allocate(4).putInt(radius).array());
    }
}
