package com.dalneno.telecom.baselib.core.mvp;

/**
 * 基类界面
 */
public interface MvpView {
}
