/*
 * Vertical index strip of "#" then A to Z. It draws the labels evenly over the view height minus
 * 50 dp and maps touch height to a label. Down and move report the label under the finger; up
 * reports release. onDraw sets sidebarHeight, which onTouchEvent also reads, so touch mapping uses
 * the height of the last draw.
 */
package com.dalneno.telecom.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dalneno.telecom.R;
import com.dalneno.telecom.util.DisplayUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LetterSidebar extends View {

    private final String[] LETTERS = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    /**
     * Mutable copy of LETTERS. Measuring, drawing and touch mapping all use its size, 27 entries.
     */
    private List<String> letters = new ArrayList<>(Arrays.asList(LETTERS));

    private Paint paint = new Paint();
    private int sidebarHeight;

    public LetterSidebar(Context context) {
        this(context, null);
    }

    public LetterSidebar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setAntiAlias(true);
        paint.setTextSize(DisplayUtil.spToPx(getContext(), 10));
        paint.setColor(getResources().getColor(R.color.common_color_light));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mWidthMode = MeasureSpec.getMode(widthMeasureSpec);
        int mHeightMode = MeasureSpec.getMode(heightMeasureSpec);

        // The width of the first label serves as one cell's size in both directions for
        // wrap_content measuring.
        float signRectHeight = paint.measureText(letters.get(0));

        int mWidth = 0;
        // Only EXACTLY and AT_MOST are handled; UNSPECIFIED leaves the size 0. Under AT_MOST a 6
        // px cell gives a height of 6 * 27 = 162 plus vertical padding.
        switch (mWidthMode) {
            case MeasureSpec.EXACTLY:
                mWidth = MeasureSpec.getSize(widthMeasureSpec);
                break;
            case MeasureSpec.AT_MOST:
                mWidth = ((int) signRectHeight + getPaddingLeft() + getPaddingRight());
                break;
        }

        int mHeight = 0;
        switch (mHeightMode) {
            case MeasureSpec.EXACTLY:
                mHeight = MeasureSpec.getSize(heightMeasureSpec);
                break;
            case MeasureSpec.AT_MOST:
                mHeight = ((int) signRectHeight * letters.size() + getPaddingBottom() + getPaddingTop());
                break;
        }
        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //画字母
        sidebarHeight = getHeight() - DisplayUtil.dpToPx(getContext(), 50);

        int itemHeight = sidebarHeight / letters.size();
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        for (int i = 0; i < letters.size(); i++) {
            // middle is itemHeight * (2i + 1), twice the centre of slot i. Subtracting top
            // (negative) and bottom and halving centres the glyph box on that centre. itemHeight
            // 20 and i 2 give middle 100, a centre of 50.
            int middle = itemHeight * i + itemHeight + itemHeight * i;
            int baseLine = (middle - fontMetricsInt.bottom - fontMetricsInt.top) / 2;

            int x = getWidth() / 2 - (int) paint.measureText(letters.get(i)) / 2;
            canvas.drawText(letters.get(i), x, baseLine, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float y = event.getY();
        // With sidebarHeight 540 and y 100 this is 100 / 540 * 27 = 5.0, which selects "E".
        float letterIndex = y / sidebarHeight * letters.size();

        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_DOWN:
                if (letterListener != null) {
                    // Clamped to 0..26, so touches above the strip select "#" and touches in the
                    // bottom 50 dp select "Z". Before any draw, sidebarHeight is 0. The float
                    // division then gives infinity, clamped to the last label, or NaN when y is 0,
                    // which casts to index 0.
                    letterListener.onLetterSelected(letters.get((int) (letterIndex >= letters.size() ? letters.size() - 1 : letterIndex < 0 ? 0 : letterIndex)));
                }
                break;
            case MotionEvent.ACTION_UP:
                if (letterListener != null) {
                    letterListener.onLetterReleased();
                }
                break;
            default:
                break;
        }
        // Returning true for every event keeps the move and up events coming after a down.
        // ACTION_CANCEL falls to default, so it triggers no release callback.
        return true;
    }

    private LetterSidebar.OnCurrentLetterListener letterListener;

    public interface OnCurrentLetterListener {
        void onLetterSelected(String letter);

        void onLetterReleased();
    }

    public void setOnCurrentLetterListener(LetterSidebar.OnCurrentLetterListener listener) {
        this.letterListener = listener;
    }
}
