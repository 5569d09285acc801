package com.bumptech.glide;

import android.content.Context;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.dalneno.telecom.glide.OkHttpGlideModule;
import com.dalneno.telecom.glide.TelecomGlideModule;
import com.dalneno.telecom.glide.TelecomRequestManager;

import java.util.Collections;
import java.util.Set;

/**
 * The glue that Glide looks up by this name (what its annotation processor would generate): it
 * registers the app's TelecomGlideModule and the OkHttpGlideModule, and makes Glide.with hand out
 * TelecomRequestManager.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final TelecomGlideModule appGlideModule = new TelecomGlideModule();

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        new OkHttpGlideModule().registerComponents(context, glide, registry);
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }

    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        return new RequestManagerRetriever.RequestManagerFactory() {
            @Override
            public RequestManager build(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
                return new TelecomRequestManager(glide, lifecycle, treeNode, context);
            }
        };
    }
}
