/*
 * Builds file-style asset URIs by plain concatenation, so the asset name is used as given,
 * subfolders included.
 */
package com.dalneno.telecom.exoplayer;

import android.net.Uri;

/**
 * URIs of media bundled with the app.
 */
public class MediaUris {

    /**
     * The asset as a file URL, e.g. file:///android_asset/call_preview.mp4, the form PlayerManager
     * opens from the app's assets.
     */
    public static Uri assetUri(String assetName) {
        return Uri.parse("file:///android_asset/" + assetName);
    }
}
