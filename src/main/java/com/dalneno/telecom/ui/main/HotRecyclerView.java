/*
 * Grid for the hot tab. It keeps the inherited GridAdapter and, on a tap, opens
 * VerticalVideoListActivity with the whole list of videos and the tapped position.
 */
package com.dalneno.telecom.ui.main;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import com.dalneno.telecom.baselib.core.view.adapter.BaseQuickAdapter;
import com.dalneno.telecom.ui.detail.VerticalVideoListActivity;

import java.util.ArrayList;

public class HotRecyclerView extends GridRecyclerView {

    public HotRecyclerView(Context context) {
        super(context);
    }

    public HotRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HotRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onItemClick(BaseQuickAdapter adapter, View view, int position){
        Intent intent = new Intent(getContext(), VerticalVideoListActivity.class);
        // The raw ArrayList cast requires getData() to be an ArrayList, which GridAdapter's
        // constructor supplies. The detail screen receives every loaded item, not just the tapped
        // one.
        intent.putParcelableArrayListExtra("extra_data", (ArrayList) adapter.getData());
        intent.putExtra("extra_index", position);
        getContext().startActivity(intent);
    }
}
