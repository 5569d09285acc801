/*
 * Abstract adapter base adding only a protected, fixed-argument constructor.
 */
package com.dalneno.telecom.baselib.core.view.adapter;

public abstract class BaseSectionQuickAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {
    protected BaseSectionQuickAdapter() {
        super(0, null);
    }
}
