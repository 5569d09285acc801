package com.dalneno.telecom.glide;

import android.content.Context;

import com.bumptech.glide.e_2;

public class TelecomGlideModule extends com.bumptech.glide.c.a_2 {

    @Override
    public boolean c() {
        return false;
    }

    @Override
    public void a(Context context, e_2 builder) {
        // Gives the builder options preferring RGB_565, which uses 2 bytes per pixel against 4 for
        // ARGB_8888.
        builder.a(new com.bumptech.glide.e.e().a(com.bumptech.glide.load.b_2.PREFER_RGB_565));
    }
}
