/*
 * Stacks its children as full-height pages and pages between them by vertical touch. onLayout
 * places child i at i times the height, and onTouchEvent scrolls by the finger's vertical movement
 * within clampScrollDelta's range. On lift, the view picks the previous, next or nearest page and
 * animates there with a Scroller that computeScroll advances frame by frame. A horizontal gesture
 * does not scroll; a fast one is reported to the listener as onPreviousPage or onNextPage. The
 * listener's onPageSelected runs when an animation finishes and when setToScreen jumps, which
 * onLayout does once for startIndex.
 */
package com.dalneno.telecom.ui.detail;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.dalneno.telecom.baselib.util.DisplayUtil;

public class VerticalViewPager extends ViewGroup implements View.OnClickListener {

    /**
     * 定义手指滑动速度
     */
    private static final int SNAP_VELOCITY = 600;
    /**
     * Index of the page the view is on or animating to. It is set before an animation starts and
     * reported by onPageSelected when that animation ends.
     */
    int currentScreen = 0;//当前屏幕ID
    /**
     * Receives every touch event first; setPageChangeListener hands it the same listener.
     */
    PagerTouchHandler gestureHelper;
    //创建swipe支持对象
    private VelocityTracker velocityTracker;
    /**
     * Drives the settle animations; computeScroll reads it each frame.
     */
    private Scroller scroller;
    /**
     * 记录上一次触摸屏幕时手指的横坐标
     */
    private float lastX;
    /**
     * 记录上一次触摸屏幕时手指的纵坐标
     */
    private float lastY;
    /**
     * Where the gesture started; used to choose the drag direction and the sign of a horizontal
     * fling.
     */
    private float downX;
    private float downY;
    private int swipeThreshold = 50;//感应距离
    private ViewGroup parentView;
    /**
     * Page that onLayout jumps to once; setStartIndex has effect only while that jump is still
     * pending.
     */
    private int startIndex = 0;
    /**
     * At most one of the two is set, and both are cleared when the gesture ends.
     */
    private boolean isVerticalDrag = false;
    private boolean isHorizontalDrag = false;
    private boolean scrollEnabled = true;
    /**
     * Null until setPageChangeListener is called; without it no page callback fires and the start
     * page is not applied.
     */
    public OnPageChangeListener pageListener;
    private boolean pendingInitialScroll = true; // 标记是否需要加载初始位置


    public VerticalViewPager(Context context) {
        super(context);
        initView(context);// 初始化
    }

    // 在xml中inflate时使用这种方式构造
    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void initView(Context context) {
        gestureHelper = new PagerTouchHandler(getContext());
        scroller = new Scroller(context);
        // 0xffffff has a zero alpha byte, so the background is fully transparent.
        setBackgroundColor(0xffffff);
        // Registering a click listener makes the view clickable, so super.onTouchEvent returns
        // true for the gesture and the view keeps getting MOVE and UP events.
        setOnClickListener(this);
    }

    /**
     * 先计算左右边界调用layout将所有的child依次layout开来
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        final int childCount = getChildCount();
        // With height 1920, for example, child 0 spans 0..1920 and child 2 spans 3840..5760; every
        // child gets the full width.
        int childTop = 0;
        int height = b - t;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // 为 ViewGroup 指定child位置
            childTop = height * i;
            child.layout(0, childTop, r - l, childTop + height);
        }
        // 初始化页面起始位置
        if (pendingInitialScroll && startIndex >= 0 && pageListener != null) {
            pendingInitialScroll = false;//需要先取消掉，不然滑动过程中会因为一直调用这里而限制住滑动
            setToScreen(startIndex);
            requestLayout();
            invalidate();
        }
    }

    /***
     * onMesaured为每一个子child测量
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        @SuppressWarnings("unused")
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        // 为 ViewGroup 指定范围确定大小
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            // Each child is measured with this view's own specs, so every page can be as large as
            // the pager.
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 手势识别
        gestureHelper.handleTouchEvent(event);
        // When a parent view is set, it is told on every event not to intercept, so it cannot take
        // over the gesture.
        if (parentView != null) {
            parentView.requestDisallowInterceptTouchEvent(true);
        }
        // Created on the first event of a gesture and recycled on ACTION_UP or ACTION_CANCEL.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        // 获取点击事件发生的位置
        final int action = event.getAction();
        final float x = event.getX();
        final float y = event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // 如果动画没有结束，手动提前结束动画
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                lastX = x;
                lastY = y;
                downX = x;
                downY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // 手指移动过程中屏幕的移动，根据移动偏移量设置偏移属性
                int differenceY = (int) (lastY - y);
                int offsetX = (int) (downX - x);
                int offsetY = (int) (downY - y);
                lastX = x;
                lastY = y;
                // The direction is fixed once per gesture and kept until it ends.
                if (!isHorizontalDrag && !isVerticalDrag) {
                    // No direction is fixed until the finger is 10 dp from the start. A ratio of 1
                    // or more counts as horizontal, so an exact diagonal goes horizontal; with
                    // offsetY 0 the float division gives infinity, which is also horizontal.
                    if (Math.abs(offsetX) > DisplayUtil.dipToPx(10.0F) || Math.abs(offsetY) > DisplayUtil.dipToPx(10.0F)) {//移动超过10个dp不算单击
                        if (Math.abs((float) offsetX / offsetY) >= 1) {
                            isHorizontalDrag = true;
                            isVerticalDrag = false;
                        } else {
                            isHorizontalDrag = false;
                            isVerticalDrag = true;
                        }
                    }
                }
                if (isVerticalDrag) {
                    //always check for if first preivous or last next,
                    int scrollYOffset = clampScrollDelta(differenceY);
                    // On the first page only a positive delta, toward the next page, scrolls; on
                    // the last page only a negative one does; other pages take both, within
                    // clampScrollDelta's range.
                    if (scrollYOffset > 0 || getCurrentScreen() != 0) {
                        if (scrollYOffset < 0 || getCurrentScreen() != getChildCount() - 1) {
                            scrollBy(0, scrollYOffset);
                        }
                    }
                }

                break;
            // A cancelled gesture ends as a lift does: the page settles and the drag state resets.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                final VelocityTracker velocityTracker = this.velocityTracker;
                // Velocities are in pixels per second.
                velocityTracker.computeCurrentVelocity(1000);
                int velocityY = (int) velocityTracker.getYVelocity();
                int velocityX = (int) velocityTracker.getXVelocity();
                int lastOffsetX = (int) (event.getX() - downX);
                // A horizontal drag pages nothing. Faster than 600 px/s, it reports previous
                // (finger moved right) or next, then settles; slower, the position is left as is.
                // Without a listener, it falls through to the vertical rules below.
                if (isHorizontalDrag && pageListener != null) {
                    if (Math.abs(velocityX) > SNAP_VELOCITY) {
                        if (lastOffsetX > 0) {
                            pageListener.onPreviousPage();
                        } else {
                            pageListener.onNextPage();
                        }
                        snapToNearestPage();
                    }
                } else {
                    // A finger moving down faster than 600 px/s goes back one page, and one moving
                    // up that fast goes forward one. Otherwise, including at the first or last
                    // page and for taps, the view settles on the nearest page.
                    if (velocityY > SNAP_VELOCITY
                            && currentScreen > 0) {
                        // 向下快速滑动，回到上一屏
                        scrollToPrevious();
                    } else if (velocityY < -SNAP_VELOCITY
                            && currentScreen < getChildCount() - 1) {
                        // 向上快速滑动，进入下一屏
                        scrollToNext();
                    } else {
                        snapToNearestPage();
                    }
                }

                if (this.velocityTracker != null) {
                    this.velocityTracker.recycle();
                    this.velocityTracker = null;
                }
                isVerticalDrag = false;
                isHorizontalDrag = false;
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    /*
    * 保证滑动范围在合理区间
    * 当前最小滑动距离为第一屏的一半
    * 最大滑动距离为倒数第一屏的一半
    * */
    public int clampScrollDelta(int offset) {
        // Keeps scrollY between -height/2 and (childCount-1)*height + height/2 - 2. With height
        // 1000 and 3 children the range is -500..2498, so at scrollY 2400 a delta of 200 is cut to
        // 98.
        int border = -getHeight() / 2;
        if (getScrollY() + offset < border) {
            offset = border - getScrollY();
        } else {
            border = (getChildCount() * getHeight()) + getHeight() / 2 - 2;
            if (getScrollY() + offset + getHeight() > border) {
                offset = border - (getScrollY() + getHeight());
            }
        }
        return offset;
    }

    /*捕捉最近目标页面*/
    public void snapToNearestPage() {
        int currentY = getScrollY();
        // Rounds to the nearest page: with height 1000, scrollY 1499 gives page 1 and 1500 gives
        // page 2. Within the clamped range the result stays between 0 and childCount-1.
        int whichScreen = (currentY + (getHeight() / 2)) / getHeight();
        int newY = whichScreen * getHeight();
        currentScreen = whichScreen;
        int delta = newY - currentY;
        // The animation uses the Scroller's default duration, and invalidate leads to
        // computeScroll running.
        scroller.startScroll(0, currentY, 0, delta);
        invalidate();
    }

    public void scrollToNext() {
        int height = getHeight();
        int offset;
        // toScreen is clamped to the valid pages. Adding and then subtracting height/2 leaves a
        // target of toScreen*height: with height 1000, going from page 1 to page 2 at scrollY 1300
        // scrolls by 700.
        int toScreen = currentScreen + 1;
        int targetOffset = height / 2;
        if (toScreen < 0) {
            toScreen = 0;
        }
        if (toScreen >= getChildCount()) {
            toScreen = getChildCount() - 1;
        }
        currentScreen = toScreen;
        targetOffset = toScreen * height + targetOffset;
        offset = targetOffset - (getHeight() / 2);
        scroller.startScroll(0, getScrollY(), 0, -(getScrollY() - offset));
        invalidate();
    }

    public void scrollToPrevious() {
        int height = getHeight();
        int offset;
        // Works like scrollToNext one page back; from page 0 it stays on page 0 and settles there.
        int toScreen = currentScreen - 1;
        int targetOffset = height / 2;
        if (toScreen < 0) {
            toScreen = 0;
        }
        if (toScreen >= getChildCount()) {
            toScreen = getChildCount() - 1;
        }
        currentScreen = toScreen;
        targetOffset = toScreen * height + targetOffset;
        offset = targetOffset - (getHeight() / 2);
        scroller.startScroll(0, getScrollY(), 0, -(getScrollY() - offset));
        invalidate();
    }

    /**
     * @param index 默认进入哪个页面
     */
    public void setStartIndex(int index) {
        startIndex = index;
    }

    public void setToScreen(int whichScreen) {
        // Jumps without animation and reports the page at once; before layout getHeight is 0, so
        // the jump lands at the top.
        scrollTo(0, getHeight() * whichScreen);
        this.currentScreen = whichScreen;
        if (pageListener != null) {
            pageListener.onPageSelected(this.currentScreen);
        }
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset returns true through the frame on which the animation ends, so
        // onPageSelected fires once per settle. An animation cut short by ACTION_DOWN reports
        // nothing.
        if (scroller.computeScrollOffset()) {
            // 更新 ViewGroup 的滚动位置
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            // Schedules the next frame so that computeScroll runs again.
            postInvalidate();
            // 滚动动画结束后回调当前页
            if (scroller.isFinished()) {
                if (null != pageListener) {
                    pageListener.onPageSelected(currentScreen);
                }
            }
        }
    }

    public void setPageChangeListener(OnPageChangeListener listener) {
        this.pageListener = listener;
        if (gestureHelper != null) {
            // Touch-handler callbacks then go to the same listener.
            gestureHelper.setListener(pageListener);
        }
    }

    public int getCurrentScreen() {
        return currentScreen;
    }


    @Override
    public void onClick(View v) {

    }

    /**
     * This view calls onPageSelected, onPreviousPage and onNextPage; onDragStarted and
     * onPausePlayback are not called in this class.
     */
    public interface OnPageChangeListener {
        /**
         * 进入当前屏回调
         *
         * @param position
         */
        void onPageSelected(int position);

        /**
         * 横向向右快速滑动回调
         */
        void onPreviousPage();

        /**
         * 横向向左快速滑动回调
         */
        void onNextPage();

        /**
         * 滑屏回调
         */
        void onDragStarted();

        /*播放时快速滑动暂停*/
        void onPausePlayback();

    }
}
