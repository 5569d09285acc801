/*
 * Marker subclass of SimpleClickListener that adds no members of its own.
 */
package com.dalneno.telecom.baselib.core.view.adapter.listener;

public abstract class OnItemChildClickListener extends SimpleClickListener {
}
