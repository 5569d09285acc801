/*
 * Inflates a tip row made of a step number and a step text, and colours the first bracketed part
 * of the text. Every constructor inflates the layout first, so the setters called by the
 * convenience constructors always find both text views.
 */
package com.dalneno.telecom.perm.ui;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalneno.telecom.R;

/**
 * 引导提示item透视用户界面
 */
public class TipsItemView extends LinearLayout {

    private TextView tvNum;//步骤序号
    private TextView tvTitle;//步骤内容

    public TipsItemView(Context context) {
        super(context);
        initView();
    }

    public TipsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TipsItemView(Context context, String title, String num){
        this(context);
        setTitle(title);
        setNum(num);
    }

    public TipsItemView(Context context, int resId, String num){
        this(context);
        setTitle(resId);
        setNum(num);
    }

    private void initView() {
        inflate(getContext(), R.layout.view_guide_tips_item, this);
        tvNum = (TextView) findViewById(R.id.tvNum);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
    }

    /**
     * An empty or null number leaves the number view's visibility and text as they were.
     */
    public void setNum(String num) {
        if (!TextUtils.isEmpty(num)) {
            tvNum.setVisibility(VISIBLE);
            tvNum.setText(num);
        }
    }

    /**
     * Negative ids are skipped; any other id goes to getString, which throws if the id names no
     * string.
     */
    public void setTitle(int resId) {
        if (resId >= 0) {
            String text = getContext().getString(resId);
            tvTitle.setText(highlightBrackets(text));
        }
    }

    public void setTitle(String text) {
        if (!TextUtils.isEmpty(text)) {
            tvTitle.setText(highlightBrackets(text));
        }
    }

    /**
     * Colours from the first 【 through the first 】 inclusive. For "a【b】", start is 1 and end is 3
     * + 1 = 4. With no 】, end becomes 0, and with 】 before 【, end is not past start, so both leave
     * the text plain.
     */
    private SpannableString highlightBrackets(String text){
        SpannableString spannableString = new SpannableString(text);
        int start = spannableString.toString().indexOf("【");
        int end = spannableString.toString().indexOf("】") + 1;
        if (start >= 0 && end > start) {//没有【】时不高亮
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_color_highlight)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

}
