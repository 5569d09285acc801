/*
 * Keeps the state in one flag and redraws through showState whenever the images or the state
 * change. Only toggle() notifies the listener, and only after the state has been updated.
 */
package com.dalneno.telecom.baselib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An on/off image switch: it shows the "on" or the "off" image, and toggle() flips the state and
 * tells the listener. Setting the state from outside does not call the listener.
 */
public class SwitchStateView extends ImageView {

    private int onImageRes;
    private int offImageRes;
    private boolean on;
    private OnStateChangeListener listener;

    public SwitchStateView(Context context) {
        super(context);
    }

    public SwitchStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStateView(int onImageRes, int offImageRes) {
        this.onImageRes = onImageRes;
        this.offImageRes = offImageRes;
        showState();
    }

    public void setListener(OnStateChangeListener listener) {
        this.listener = listener;
    }

    public void setInitialState(boolean on) {
        setState(on);
    }

    public void setState(boolean on) {
        this.on = on;
        showState();
    }

    public void toggle() {
        // The listener receives the new state, read after setState has flipped it.
        setState(!on);
        if (listener != null) {
            listener.onStateChanged(on);
        }
    }

    private void showState() {
        int res = on ? onImageRes : offImageRes;
        // An id of 0 means no image has been given yet, and the current image is left in place. So
        // setState before setStateView draws nothing until the images arrive.
        if (res != 0) {
            setImageResource(res);
        }
    }

    public interface OnStateChangeListener {
        void onStateChanged(boolean on);
    }
}
