/*
 * Callbacks for a swipe's start, clearing and completion, each with the ViewHolder and an int
 * position, plus a per-frame hook that gets the canvas, offsets and whether the finger is still
 * down.
 */
package com.dalneno.telecom.baselib.core.view.adapter.listener;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;

public interface OnItemSwipeListener {
  void onItemSwipeStart(RecyclerView.ViewHolder viewHolder, int pos);
  void onItemSwipeClear(RecyclerView.ViewHolder viewHolder, int pos);

  void onItemSwiped(RecyclerView.ViewHolder viewHolder, int pos);
  void onItemSwipeMoving(Canvas canvas, RecyclerView.ViewHolder viewHolder, float dX, float dY, boolean isCurrentlyActive);
}
