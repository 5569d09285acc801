package com.dalneno.telecom.baselib.core.view.adapter.animation;

import android.animation.Animator;
import android.view.View;

/**
 * 提供Item动画效果的接口。
 */
public interface AnimatorProvider {
    /**
     * 获取作用于Item View的动画
     * @param view-Item的View
     * @return-作用于该View的动画数组
     */
    Animator[] getAnimators(View view);
}
