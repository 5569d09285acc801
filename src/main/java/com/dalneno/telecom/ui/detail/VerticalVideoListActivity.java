/*
 * Wires together the fragment that pages the videos, an OpenPermView shown on demand, and a
 * PermGrantChain that walks the grants once the view asks. The chain starts its guides through
 * this activity's startActivityForResult, so the activity keeps it in a field and forwards every
 * activity result to it.
 */
package com.dalneno.telecom.ui.detail;

import android.content.Intent;
import android.os.Bundle;

import com.dalneno.telecom.R;
import com.dalneno.telecom.baselib.BaseActivity;
import com.dalneno.telecom.event.EventBus;
import com.dalneno.telecom.event.EventListener;
import com.dalneno.telecom.perm.PermGrantChain;
import com.dalneno.telecom.perm.ui.OpenPermView;

/**
 * The video detail screen: pages through the "extra_data" videos from "extra_index" in
 * VerticalVideoListFragment, and shows the permission view when setting a call show finds
 * permissions missing ("event_show_perm_view").
 */
public class VerticalVideoListActivity extends BaseActivity implements EventListener {

    private OpenPermView openPermView;
    private PermGrantChain grantChain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vertical_video_list);
        openPermView = findViewById(R.id.openPermView);
        // The fragment gets the whole intent extras; after recreation the restored fragment is
        // kept rather than adding another.
        if (savedInstanceState == null) {
            VerticalVideoListFragment fragment = new VerticalVideoListFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_fragment_container, fragment).commit();
        }
        // The bus keeps listeners weakly; the activity lives as long as it needs the event.
        EventBus.getInstance().register(EventBus.EVENT_SHOW_PERM_VIEW, this);
        // The grant chain answers the view's "event_open_perm".
        grantChain = new PermGrantChain(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every request code is passed on; the chain ignores results unless one of its guides is
        // pending.
        grantChain.onActivityResult(requestCode);
    }

    @Override
    public void onEvent(String event, Bundle bundle) {
        // A finishing activity ignores the event; refreshStates runs before show so the view opens
        // with up-to-date states.
        if (EventBus.EVENT_SHOW_PERM_VIEW.equals(event) && !isFinishing()) {
            openPermView.refreshStates();
            openPermView.show();
        }
    }
}
