/*
 * Abstract RecyclerView item-touch listener holding click, long-click and child-view state; every
 * OnItemTouchListener method is left to subclasses.
 */
package com.dalneno.telecom.baselib.core.view.adapter.listener;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class SimpleClickListener implements RecyclerView.OnItemTouchListener {
  public static String TAG = "SimpleClickListener";
  private boolean clickHandled = false;
  private boolean longClickHandled = false;
  private View childView = null;
}
