/*
 * Inflates its layout into itself and wires both buttons to one click handler, which only hides
 * the view. show and hide pair the visibility change with the answer button's bounce. hide also
 * restores the detail view given through setDetailView, if any.
 */
package com.dalneno.telecom.ui.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.dalneno.telecom.R;
import com.dalneno.telecom.anim.BounceAnimator;

/**
 * The call show's caller screen laid over the playing video, so the user sees how the video looks
 * on an incoming call. Answer and hang-up only close the preview; hiding it gives the detail page
 * its header and info back.
 */
public class CallShowPreviewView extends FrameLayout implements View.OnClickListener {
    private VideoDetailView detailView;
    private BounceAnimator animator;

    public CallShowPreviewView(Context context) {
        this(context, null);
    }

    public CallShowPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_call_show_preview, this);
        View answerButton = findViewById(R.id.ivAnswer);
        answerButton.setOnClickListener(this);
        findViewById(R.id.ivHangup).setOnClickListener(this);
        // Only the answer button bounces; the animation starts in show and stops in hide and on
        // detach.
        animator = new BounceAnimator(answerButton);
    }

    public void setDetailView(VideoDetailView detailView) {
        this.detailView = detailView;
    }

    public void show() {
        setVisibility(VISIBLE);
        animator.start();
    }

    public void hide() {
        setVisibility(GONE);
        animator.stop();
        // Without setDetailView the view still hides, but the detail page is not restored.
        if (detailView != null) {
            detailView.showDefaultState();
        }
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    @Override
    public void onClick(View v) {
        hide();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the bounce when the view leaves the window, even if hide was never called, so it
        // does not run on for a detached view.
        animator.stop();
    }
}
