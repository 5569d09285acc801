/*
 * A PlayerView that, from every constructor, sets video to crop-and-fill (zoom) and turns off the
 * playback controls.
 */
package com.dalneno.telecom.exoplayer.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;

public class SimpleExoPlayerView extends PlayerView {
    public SimpleExoPlayerView(Context context) {
        super(context);
        configurePlayer();
    }

    public SimpleExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        configurePlayer();
    }


    public SimpleExoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        configurePlayer();
    }

    /**
     * Called right after the superclass constructor returns; a subclass override runs before that
     * subclass's own fields are initialized.
     */
    protected void configurePlayer() {
        setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
        setUseController(false);
    }
}
