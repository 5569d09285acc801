/*
 * Draws a 3×3 grid of copies of one drawable that fade in while dropping into place one after
 * another, with an optional caption centred below. Each GridItem owns a 300 ms ValueAnimator, and
 * init chains them in reverse index order into one AnimatorSet, so the bottom-right item falls
 * first and the top-left item falls last. As the first animator of a round starts, it hides every
 * item. When the last one ends, it restarts the set unless stop() has set stopped. Item positions
 * are computed on the first onDraw, and each animation update invalidates the view so it is
 * redrawn.
 */
package com.dalneno.telecom.baselib.widget.loading;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.dalneno.telecom.baselib.R;
import com.dalneno.telecom.baselib.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class NineGridLoadingView extends View {

    /**
     * Static, so it is shared by all instances; each init overwrites it with the same dimension
     * resource, and GridItem reads it as the drop height.
     */
    private static int yDistance;
    private Paint paint;
    private AnimatorSet animatorSet = new AnimatorSet();
    private int columns = 3;//横列
    private int rows = 3;//竖列
    private int count = columns * rows;//总个数
    private List<GridItem> items;
    private int itemSize;
    private int gap;
    /**
     * Set after the first onDraw places the items; positions are never recomputed, so a later size
     * change leaves the grid where it was first laid out.
     */
    private boolean laidOut;
    private boolean stopped;
    private String text;
    private float textWidth;
    private float textY;
    private float textOffset;
    private int bgColor = Color.WHITE;

    public NineGridLoadingView(Context context) {
        super(context);
        init();
    }

    public NineGridLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NineGridLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        items = new ArrayList<>(count);
        List<Animator> animators = new ArrayList<>();
        for(int ind=0;ind<count;ind++){
            GridItem gridItem = new GridItem(this);
            if(ind==0){
                gridItem.isFirst = true;
            }else if(ind==count-1){
                gridItem.isLast = true;
            }
            items.add(gridItem);
            if(animators.size()==0){
                animators.add(gridItem.getAnimator());
            }else{
                // Inserting each later animator at index 0 reverses the order, so indices 8, 7, …,
                // 0 play in sequence.
                animators.add(0,gridItem.getAnimator());
            }
        }
        animatorSet.playSequentially(animators);
        yDistance = getResources().getDimensionPixelSize(R.dimen.nine_grid_anim_y_distance);
        itemSize = getResources().getDimensionPixelSize(R.dimen.nine_grid_anim_item_size);
        gap = getResources().getDimensionPixelSize(R.dimen.nine_grid_anim_gap);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setTextSize(DisplayUtil.dipToPxCached(12.0f));
        paint.setColor(Color.parseColor("#b5b5b5"));
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // ascent is negative, so this is the distance from the top of a line to its baseline plus
        // leading, rounded up; ascent -11.2 with leading 0 gives 12.
        textOffset = (float)Math.ceil(fontMetrics.leading-fontMetrics.ascent);
    }

    /**
     * 开始播放动画
     */
    public void start(){
        stopped = false;
        // Prevents a second start while a round runs; the restart posted at the end of a round
        // runs after the set has ended, so it gets through.
        if(!animatorSet.isRunning()) {
            animatorSet.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(bgColor);
        // Centres the grid: with width 300, itemSize 20 and gap 10, startX = (300 - 60 - 20) / 2 =
        // 110, giving columns at 110, 140 and 170.
        int startX = (getWidth()-rows*itemSize-(rows-1)*gap)/2;
        int startY = (getHeight()-columns*itemSize-(columns-1)*gap)/2;
        if(!laidOut) {
            for (int ind = 0; ind < count; ind++) {
                int x = startX + getColumn(ind) * (gap + itemSize);
                int y = startY + getRow(ind) * (gap + itemSize);
                items.get(ind).setPosition(x, y);
                if (ind == count - 1) {
                    // drawText takes a baseline, so adding textOffset puts the top of the caption
                    // about 10 px below the bottom row.
                    textY = y + itemSize + textOffset + 10;
                }
            }
            laidOut = true;
        }
        for(GridItem gridItem:items){
            gridItem.draw(canvas);
        }
        if(!TextUtils.isEmpty(text)){
            canvas.drawText(text,(getWidth()-textWidth)/2,textY,paint);
        }
    }

    /**
     * Makes every item transparent without moving it; called from stop() and when each round's
     * first animator starts.
     */
    void reset(){
        for(GridItem gridItem:items){
            gridItem.hide();
        }
        invalidate();
    }

    private int getRow(int ind){
        // Row-major: index 5 is row 1, column 2.
        return ind/columns;
    }

    private int getColumn(int ind){
        return ind%columns;
    }

    public void stop(){
        stopped = true;
        // Cancelling fires the end callbacks, and reset then hides every item, which leaves the
        // grid blank.
        animatorSet.cancel();
        reset();
    }

    /**
     * 设置提示文字
     */
    public void setLoadingText(String text){
        this.text = text;
        // The width is cached for centring in onDraw; nothing invalidates here, so the new caption
        // shows on the next draw.
        textWidth = paint.measureText(this.text);
    }

    /**
     * 设置提示文字大小
     */
    public void setTextSize(float textSize){
        // textOffset and textY keep the metrics of the initial size; only the centring width
        // follows the new size.
        paint.setTextSize(textSize);
        if(text!=null){
            textWidth = paint.measureText(text);
        }
    }

    /**
     * 设置背景色
     */
    public void setBgColor(int bgColor){
        // Takes effect on the next draw, since nothing invalidates here.
        this.bgColor = bgColor;
    }

    class GridItem {
        Point position = new Point();
        int currentX, currentY;
        int x, startY;
        ValueAnimator animator;
        Drawable icon;
        NineGridLoadingView grid;
        boolean isFirst;
        boolean isLast;
        GridItem(final NineGridLoadingView grid){
            this.grid = grid;
            // mutate() gives each item its own drawable state, so one item's alpha does not change
            // the other eight.
            icon = getResources().getDrawable(R.drawable.common_nine_grid_anim_item).mutate();
            animator = ValueAnimator.ofFloat(0,1);
            animator.setDuration(300);
            animator.setInterpolator(new AccelerateInterpolator(2.5f));
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float)animation.getAnimatedValue();
                    // For yDistance 30 and a resting y of 100, startY is 70; at value 0.5 the item
                    // is at 85 with alpha 127.
                    icon.setAlpha((int)(255*value));
                    currentX = x;
                    currentY = (int)(NineGridLoadingView.yDistance * value) + startY;
                    // Caps the drop at the resting row.
                    if(currentY>=position.y){
                        currentY = position.y;
                    }
                    grid.invalidate();
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // Keeps the item invisible until its first update arrives.
                    icon.setAlpha(0);
                    // The isLast item's animator plays first in each round, so this clears the
                    // previous round's items before the new drops begin.
                    if(isLast){
                        grid.reset();
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // The first item plays last. Its end schedules the next round 10 ms later
                    // instead of starting it inside this callback; after stop() it starts none.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(isFirst && !stopped){
                                grid.start();
                            }
                        }
                    },10);
                }
            });
        }

        void draw(Canvas canvas){
            // Only the vertical position animates; x stays fixed.
            icon.setBounds(x,currentY,x+NineGridLoadingView.this.itemSize,currentY+NineGridLoadingView.this.itemSize);
            icon.draw(canvas);
        }

        void setPosition(int x, int endY){
            this.x = x;
            // Each round starts the item yDistance above its resting row; currentY begins at rest,
            // so the item is drawn in place until its animator runs.
            startY = endY - NineGridLoadingView.yDistance;
            currentX = x;
            currentY = endY;
            position.set(x,endY);
        }

        ValueAnimator getAnimator(){
            return animator;
        }

        void hide(){
            icon.setAlpha(0);
        }
    }

}
