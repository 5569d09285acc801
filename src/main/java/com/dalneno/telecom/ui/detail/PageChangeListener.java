/*
 * Callbacks a paging layout manager uses to report page drags, selection, first layout and pages
 * leaving the screen.
 */
package com.dalneno.telecom.ui.detail;

public interface PageChangeListener {
    void onPageSelected(int position, boolean isLastPage);

    void onPageDragged(int position, boolean isLastPage);

    void onInitComplete();
    /**
     * 上滑或者左滑；下滑或者右滑
     *
     * @param isNext true：下一页，false：上一页
     * @param position
     */
    void onPageRelease(boolean isNext, int position);
}
