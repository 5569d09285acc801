/*
 * A RelativeLayout placeholder that shows either an animated nine-grid loading indicator or a
 * message panel with an icon, text and one action button, chosen by setMode. Its children come
 * from R.layout.view_common_loading, inflated in onFinishInflate, so the view must be inflated
 * from XML before setMode or setVisibility is called. The action button opens Wi-Fi settings in
 * the network-error mode and calls the registered listener in the no-data and connected modes.
 * While attached, a connectivity receiver switches a network-error display to the connected
 * display once the network is back.
 */
package com.dalneno.telecom.baselib.widget.loading;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalneno.telecom.baselib.R;
import com.dalneno.telecom.baselib.util.device.DeviceInfo;

public class CommonLoadingView extends RelativeLayout implements View.OnClickListener{

    /**
     * Modes are compared as whole values in the switches below; the field mode starts at 0, which
     * matches none, so the first setMode with any of these applies.
     */
    public static final int MODE_LOADING = 1;
    public static final int MODE_NETWORK_ERROR = 2;
    public static final int MODE_NO_DATA = 4;
    public static final int MODE_NETWORK_CONNECTED = 8;
    public static final int MODE_GONE = 16;

    private View loadingLayout;
    private NineGridLoadingView loadingView;
    private ImageView icon;
    private TextView actionButton;
    private TextView message;

    private int mode;
    private OnLoadingViewListener listener;

    public CommonLoadingView(Context context) {
        super(context);
    }

    public CommonLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    private void initViews(){
        // Inflating with this as root puts the layout's views under this RelativeLayout, so the
        // findViewById calls that follow find them.
        inflate(getContext(), R.layout.view_common_loading,this);
        loadingLayout = findViewById(R.id.llLoadingLayout);
        loadingView = findViewById(R.id.viewLoadingNineGrid);
        // Transparent, replacing the grid's default white, so this layout's own background shows
        // through.
        loadingView.setBgColor(Color.TRANSPARENT);
        loadingView.setLoadingText(getContext().getString(R.string.common_loading));
        icon = findViewById(R.id.imgErrorDescription);
        message = findViewById(R.id.tvErrorMsg);
        actionButton = findViewById(R.id.btnAction);
        actionButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v==actionButton){
            switch (mode){
                case MODE_NETWORK_ERROR:{
                    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    // getContext() need not be an Activity, and starting an activity from a
                    // non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(intent);
                    break;
                }
                case MODE_NETWORK_CONNECTED:
                case MODE_NO_DATA:{
                    if(listener!=null){
                        listener.onAction();
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Hiding stops the grid, including the hide done by setMode(MODE_GONE); showing again does
        // not restart it, and setMode(MODE_LOADING) returns early if loading is already the mode.
        if(visibility==INVISIBLE||visibility==GONE){
            loadingView.stop();
        }
    }

    public void setMode(int mode){
        // Repeating the current mode returns at once, so it neither restarts the animation nor
        // rewrites the texts.
        if(mode!=this.mode){
            this.mode = mode;
            switch (mode){
                // Only the panel and the indicator are toggled; this view's own visibility is
                // untouched, so after MODE_GONE it stays gone until setVisibility is called.
                case MODE_LOADING:{
                    loadingLayout.setVisibility(GONE);
                    loadingView.setVisibility(VISIBLE);
                    loadingView.start();
                    break;
                }
                case MODE_NETWORK_ERROR:{
                    // stop() also makes every grid item transparent before the indicator is
                    // hidden.
                    loadingView.stop();
                    loadingView.setVisibility(GONE);
                    loadingLayout.setVisibility(VISIBLE);
                    icon.setImageResource(R.drawable.ic_network_error);
                    actionButton.setVisibility(VISIBLE);
                    actionButton.setText(R.string.common_button_set);
                    message.setText(R.string.common_loading_check_network_hint);
                    break;
                }
                case MODE_NO_DATA:{
                    loadingView.stop();
                    loadingView.setVisibility(GONE);
                    loadingLayout.setVisibility(VISIBLE);
                    icon.setImageResource(R.drawable.ic_no_data);
                    actionButton.setVisibility(VISIBLE);
                    actionButton.setText(R.string.common_retry);
                    message.setText(R.string.common_click_to_retry);
                    break;
                }
                case MODE_NETWORK_CONNECTED:{
                    loadingView.stop();
                    loadingView.setVisibility(GONE);
                    loadingLayout.setVisibility(VISIBLE);
                    // Resource id 0 clears the icon, so this mode shows only the text and the
                    // retry button.
                    icon.setImageResource(0);
                    actionButton.setVisibility(VISIBLE);
                    actionButton.setText(R.string.common_retry);
                    message.setText(R.string.common_network_connected);
                    break;
                }
                case MODE_GONE:{
                    // Goes through the overridden setVisibility, which stops the animation.
                    setVisibility(GONE);
                    break;
                }
            }
        }
    }

    public void setOnLoadingViewListener(OnLoadingViewListener listener){
        this.listener = listener;
    }

    public int getMode() {
        return mode;
    }

    public interface OnLoadingViewListener{
        void onAction();
    }

    /**
     * Acts only on CONNECTIVITY_ACTION, and only moves MODE_NETWORK_ERROR to
     * MODE_NETWORK_CONNECTED; losing the network never changes the mode here.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())){
                if(DeviceInfo.isNetworkAvailable(getContext())){
                    if(mode==MODE_NETWORK_ERROR){
                        setMode(MODE_NETWORK_CONNECTED);
                    }
                }
            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered on each attach and paired with the unregister on detach; unregisterReceiver
        // throws IllegalArgumentException for a receiver that is not registered, so the two calls
        // must stay matched.
        getContext().registerReceiver(networkReceiver,intentFilter);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getContext().unregisterReceiver(networkReceiver);
    }
}
