/*
 * Callbacks for the start and end of a drag, each given the ViewHolder and an int position.
 */
package com.dalneno.telecom.baselib.core.view.adapter.listener;

import android.support.v7.widget.RecyclerView;

public interface OnItemDragListener {
  void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos);
  void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos);
}
