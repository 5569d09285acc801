/*
 * Abstract adapter base offering only a protected constructor with fixed superclass arguments.
 */
package com.dalneno.telecom.baselib.core.view.adapter;

public abstract class BaseMultiItemQuickAdapter<T extends Object, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {
    protected BaseMultiItemQuickAdapter() {
        super(0, null);
    }
}
