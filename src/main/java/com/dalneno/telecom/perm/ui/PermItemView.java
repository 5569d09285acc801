/*
 * Shows one permission row of icon, title and right status icon, inflated from view_perm_item. Its
 * setters ignore resource ids of 0 or below and keep the current image or text. setData seeds the
 * row from a PermissionItem in its missing-permission look and applies that item's visibility.
 */
package com.dalneno.telecom.perm.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalneno.telecom.R;
import com.dalneno.telecom.perm.PermissionItem;

public class PermItemView extends RelativeLayout {
    private ImageView icon;
    private TextView title;
    private ImageView rightIcon;

    public PermItemView(Context context) {
        this(context, null);
    }

    public PermItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.view_perm_item, this);
        icon = (ImageView) findViewById(R.id.ivIcon);
        title = (TextView) findViewById(R.id.tvTitle);
        rightIcon = findViewById(R.id.ivRightImg);
    }

    public void setIconImg(int resId) {
        if (resId > 0) {
            // Makes the icon visible once a valid image is set, whatever its earlier visibility.
            if (icon.getVisibility() != VISIBLE) icon.setVisibility(VISIBLE);
            icon.setImageResource(resId);
        }
    }

    public void setTitle(int resId) {
        if (resId > 0) {
            title.setText(resId);
        }
    }

    public void setTitleHighlight(boolean isHighlight) {
        title.setTextColor(getResources().getColor(isHighlight ? R.color.common_color_highlight : R.color.common_color_light));
    }

    public void setRightIconImg(int resId) {
        if (resId > 0) {
            rightIcon.setImageResource(resId);
        }
    }

    public void setData(PermissionItem item) {
        setIconImg(item.unableIconRes);
        setTitle(item.titleRes);
        setRightIconImg(item.unableRightIconRes);
        // When isShow is false, GONE removes the row from layout instead of leaving blank space.
        setVisibility(item.isShow ? VISIBLE : GONE);
    }
}
