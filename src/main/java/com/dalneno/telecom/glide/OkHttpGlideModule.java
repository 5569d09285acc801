package com.dalneno.telecom.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.LibraryGlideModule;

import java.io.InputStream;

public class OkHttpGlideModule extends LibraryGlideModule {

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // Hands registry.replace a factory from Glide's okhttp3 integration for GlideUrl models
        // read as InputStream.
        registry.replace(GlideUrl.class, InputStream.class,
                new OkHttpUrlLoader.Factory());
    }
}
