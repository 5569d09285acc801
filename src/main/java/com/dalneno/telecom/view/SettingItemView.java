/*
 * Settings row inflated from view_setting_item, with an icon, a title, a right text button and a
 * right switch image. Setters ignore ids of zero or below, null text and null listeners, keeping
 * the previous value, so none of them can clear a field. setData applies a PermissionItem's icon,
 * title, switch image and visibility.
 */
package com.dalneno.telecom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalneno.telecom.R;
import com.dalneno.telecom.perm.PermissionItem;

public class SettingItemView extends RelativeLayout {

    private ImageView icon;
    private TextView titleView;
    private TextView rightBtnView;
    private ImageView rightSwitchView;

    public SettingItemView(Context context) {
        super(context);
        initView();
    }

    public SettingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SettingItemView(Context context, PermissionItem item) {
        // Chains to the one-argument constructor so the child views exist before setData uses
        // them.
        this(context);
        setData(item);
    }

    private void initView() {
        View.inflate(getContext(), R.layout.view_setting_item, this);
        icon = findViewById(R.id.ivIcon);
        titleView = findViewById(R.id.tvTitle);
        rightBtnView = findViewById(R.id.tvRightBtn);
        rightSwitchView = findViewById(R.id.ivRightSwitch);
    }

    public void setIcon(int resId) {
        if (resId > 0) {
            icon.setImageResource(resId);
        }
    }

    public void setTitle(int resId) {
        if (resId > 0) {
            titleView.setText(resId);
        }
    }

    public void setRightBtnVisibility(int visibility) {
        rightBtnView.setVisibility(visibility);
    }

    public void setRightBtnText(String text) {
        if (text != null) {
            rightBtnView.setText(text);
        }
    }

    public void setRightBtnClickListener(OnClickListener clickListener) {
        if (clickListener != null) {
            rightBtnView.setOnClickListener(clickListener);
        }
    }

    public void setRightSwitchVisibility(int visibility) {
        rightSwitchView.setVisibility(visibility);
    }

    public void setRightSwitchImg(int resId) {
        if (resId > 0) {
            rightSwitchView.setImageResource(resId);
        }
    }

    public void setRightSwitchClickListener(OnClickListener clickListener){
        if (clickListener != null) {
            rightSwitchView.setOnClickListener(clickListener);
        }
    }

    public void setData(PermissionItem item) {
        setIcon(item.repairIconRes);
        setTitle(item.titleRes);
        setRightSwitchImg(item.enabledRightIconRes);
        // isShow false hides the whole row with GONE, freeing its layout space. setData leaves the
        // right button's and the switch's own visibility untouched.
        setVisibility(item.isShow ? VISIBLE : GONE);
    }
}
