/*
 * Callback VideoPlayerView invokes when the player area is tapped.
 */
package com.dalneno.telecom.ui.detail;

public interface PlayerClickListener {
    void onPlayerClick();
}
