package com.dalneno.telecom.glide;

import android.content.Context;

import com.bumptech.glide.d_2;
import com.bumptech.glide.i;
import com.bumptech.glide.load.c.g;

import java.io.InputStream;

public class OkHttpGlideModule extends com.bumptech.glide.c.d {

    @Override
    public void a(Context context, d_2 glide, i registry) {
        // Hands registry.b a factory from Glide's okhttp3 integration for g models read as
        // InputStream.
        registry.b(g.class, InputStream.class,
                new com.bumptech.glide.integration.okhttp3.c.a_2());
    }
}
