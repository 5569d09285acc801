/*
 * Registers a broadcast receiver while the view is attached to a window. For each media-stream
 * volume change, it passes the volume fraction to startProgress, inherited from LineStatusBar, and
 * then calls the listener. Loading is forwarded to startPulse and reset.
 */
package com.dalneno.telecom.baselib.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.util.AttributeSet;

/**
 * The player's status line: a pulse while loading, and the media volume for a moment whenever
 * it changes (the listener hears of each change).
 */
public class VolumeLineStatusBar extends LineStatusBar {

    /** Sent by the system when a stream's volume changes (AudioManager.VOLUME_CHANGED_ACTION). */
    private static final String ACTION_VOLUME_CHANGED = "android.media.VOLUME_CHANGED_ACTION";
    private static final String EXTRA_STREAM_TYPE = "android.media.EXTRA_VOLUME_STREAM_TYPE";

    private OnVolumeChangeListener volumeChangeListener;
    /**
     * Guards both calls, so the receiver is registered once per attachment and is never
     * unregistered twice, which would throw.
     */
    private boolean receiverRegistered;

    private final BroadcastReceiver volumeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the stream extra defaults to STREAM_MUSIC and so is shown.
            // Changes to other streams, such as the ring volume, are ignored.
            if (intent.getIntExtra(EXTRA_STREAM_TYPE, AudioManager.STREAM_MUSIC) == AudioManager.STREAM_MUSIC) {
                showVolume();
            }
        }
    };

    public VolumeLineStatusBar(Context context) {
        super(context);
    }

    public VolumeLineStatusBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVolumeChangeListener(OnVolumeChangeListener listener) {
        this.volumeChangeListener = listener;
    }

    public void startLoading() {
        startPulse();
    }

    public void stopLoading() {
        reset();
    }

    /**
     * Shows the media volume as the filled part of the line, e.g. 5 of 15 fills a third.
     */
    void showVolume() {
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // A zero maximum would divide by zero, so the line is left alone, but the listener is
        // still called.
        if (max > 0) {
            startProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / (float) max);
        }
        if (volumeChangeListener != null) {
            volumeChangeListener.onVolumeChanged();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!receiverRegistered) {
            // Registered on the view's context, so detaching must unregister it or the receiver
            // outlives the view.
            getContext().registerReceiver(volumeReceiver, new IntentFilter(ACTION_VOLUME_CHANGED));
            receiverRegistered = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (receiverRegistered) {
            getContext().unregisterReceiver(volumeReceiver);
            receiverRegistered = false;
        }
    }

    public interface OnVolumeChangeListener {
        void onVolumeChanged();
    }
}
