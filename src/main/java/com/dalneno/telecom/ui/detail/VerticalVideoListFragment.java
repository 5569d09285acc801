/*
 * Shows a vertical pager of video items in a RecyclerView, opening at the page index given in the
 * arguments, and starts the on-screen page's video 500 ms after that page is reached. Page changes
 * come from two paths: the layout manager's PageSwitchListener, and this fragment's own
 * OnPageChangeListener methods registered on a PagerTouchHandler. Both paths start playback
 * through scheduleShowMessage, which keeps at most one delayed MSG_ENTER_PAGE in pageHandler.
 * onPause stops the shared PlayerManager and records the pause so that onResume can restart the
 * current page. The RxBus subscription and permission requests live in a CompositeDisposable that
 * is created with the view and disposed with it.
 */
package com.dalneno.telecom.ui.detail;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.OrientationHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dalneno.telecom.AppApplication;
import com.dalneno.telecom.R;
import com.dalneno.telecom.SelectContactActivity;
import com.dalneno.telecom.baselib.analytics.EventIds;
import com.dalneno.telecom.baselib.rx.Event;
import com.dalneno.telecom.baselib.rx.RxBus;
import com.dalneno.telecom.baselib.rx.RxUtils;
import com.dalneno.telecom.baselib.widget.SwipeBackLayout;
import com.dalneno.telecom.exoplayer.player.PlayerManager;
import com.dalneno.telecom.model.VideoItem;
import com.dalneno.telecom.ui.detail.callshow.RingtoneTypePopup;
import com.tbruyelle.rxpermissions2.RxPermissions;

/**
 * 短视频陈列页面
 */
public class VerticalVideoListFragment extends Fragment implements SwipeBackLayout.SwipeFinishCallback, VerticalViewPager.OnPageChangeListener {

    /**
     * 页面延迟一定时长后开播
     */
    public static final int PLAY_DELAY = 500;
    /**
     * The "what" code of the delayed message that starts a page's playback; handleMessage reacts
     * to no other code.
     */
    public static final int MSG_ENTER_PAGE = 100;

    private VideoDetailRecyclerView recyclerView;
    private ViewPagerLayoutManager layoutManager;
    private VideoDetailAdapter adapter;
    private PagerTouchHandler gestureHelper;
    private SwipeBackLayout swipeBackLayout;
    /**
     * Set by onPause and cleared by onResume only after it restarts a page, so a resume without a
     * prior pause restarts nothing.
     */
    private boolean paused;
    private RxPermissions rxPermissions;
    /**
     * Recreated in each onCreateView, because onDestroyView disposes it and a disposed
     * CompositeDisposable disposes anything added to it later.
     */
    private CompositeDisposable disposables;
    /**
     * Non-null while subscribed; subscribeEvents checks it to avoid a second subscription.
     */
    private Disposable eventSubscription;

    /**
     * The Handler is bound to the looper of the thread that constructs the fragment. msg.obj
     * carries the page view, and a message with another code or with an object that is not a
     * VideoDetailView is ignored.
     */
    @SuppressLint("HandlerLeak")
    protected Handler pageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_ENTER_PAGE &&
                    msg.obj instanceof VideoDetailView)
                ((VideoDetailView) msg.obj).startPlayback();
        }
    };

    /**
     * Adapter position of the page on screen; read from "extra_index" in initViews and updated by
     * both page-selection paths.
     */
    private int currentIndex = 0;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        rxPermissions = new RxPermissions(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must exist before subscribeEvents below, which adds its subscription to it.
        disposables = new CompositeDisposable();
        View root = inflater.inflate(R.layout.view_video_detail_fragment, container, false);
        initViews(root);
        subscribeEvents();
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A restart needs both a prior pause and an attached view for currentIndex; if the view is
        // missing, paused stays true and the next onResume tries again.
        VideoDetailView cur = getVideoViewAt(currentIndex);
        if (paused && null != cur) {
            cur.restartPlayback();
            paused = false;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        PlayerManager.getInstance(getContext()).stop();
        paused = true;
        // Cancelling the pending start keeps a delayed MSG_ENTER_PAGE from starting playback after
        // the player was stopped here.
        pageHandler.removeMessages(MSG_ENTER_PAGE);
        VideoDetailView cur = getVideoViewAt(currentIndex);
        if (null != cur) {
            cur.markAutoPlay();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the pending start first keeps the delayed message from reaching a view of the
        // destroyed layout.
        if (null != pageHandler) {
            pageHandler.removeMessages(MSG_ENTER_PAGE);
        }
        if (null != recyclerView) {
            int childCount = recyclerView.getChildCount();
            for (int i = 0; i < childCount; ++i) {
                View child = recyclerView.getChildAt(i);
                if (child != null && child instanceof VideoDetailView) {
                    // Only the child at page currentIndex gets stopPlayback, but every attached
                    // child stops loading.
                    if (recyclerView.getChildAdapterPosition(child) == currentIndex)
                        ((VideoDetailView) child).stopPlayback();
                    ((VideoDetailView) child).stopLoading();
                }
            }
            PlayerManager.getInstance(getContext()).stop();
            // Disposing the composite also ends the RxBus subscription and any pending permission
            // request. eventSubscription is cleared so the next onCreateView subscribes again
            // on its new composite.
            disposables.dispose();
            eventSubscription = null;
        }
    }

    private void initViews(View root) {
        Bundle args = getArguments();
        // Without arguments the pager starts at page 0.
        currentIndex = args != null ? args.getInt("extra_index", 0) : 0;
        recyclerView = root.findViewById(R.id.recyclerView);
        layoutManager = new ViewPagerLayoutManager(getContext(), OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new VideoDetailAdapter();
        recyclerView.setAdapter(adapter);
        // Items are appended only when "extra_data" is present; otherwise the adapter stays empty.
        if (args != null && args.containsKey("extra_data")) {
            adapter.getData().addAll(args.<VideoItem>getParcelableArrayList("extra_data"));
            adapter.notifyDataSetChanged();
        }
        // This listener gets init and page-change callbacks from the layout manager, while
        // callbacks from the PagerTouchHandler come to the fragment itself.
        layoutManager.setPageListener(new PageSwitchListener(layoutManager));
        gestureHelper = new PagerTouchHandler(getContext());
        gestureHelper.setListener(this);
        recyclerView.setTouchHandler(gestureHelper);
        swipeBackLayout = root.findViewById(R.id.swipeBackLayout);
        swipeBackLayout.setFinishCallback(this);
        // Page 0 is where the list starts anyway, so a scroll is issued only for a later index.
        if (null != args && currentIndex > 0) {
            recyclerView.scrollToPosition(currentIndex);
        }
    }

    @Override
    public void onPreviousPage() {
    }

    @Override
    public void onNextPage() {
    }

    @Override
    public void onPageSelected(int index) {
        // Repeated reports of the current page are ignored. switchPlayback must run before
        // currentIndex is overwritten, because it stops the view at the old index.
        if (this.currentIndex != index) {
            switchPlayback(this.currentIndex, index);
            this.currentIndex = index;
        }
    }

    @Override
    public void onDragStarted() {

    }

    @Override
    public void onPausePlayback() {
        // A pause request toggles the current page's playback; with no attached view it does
        // nothing.
        VideoDetailView videoView = getVideoViewAt(this.currentIndex);
        if (videoView != null) {
            videoView.togglePause();
        }
    }

    @Override
    public void onFinishRequested() {
        // The current page is told it is hidden before the activity finishes.
        VideoDetailView videoView = getVideoViewAt(this.currentIndex);
        if (videoView != null) {
            videoView.notifyPlayerHidden();
        }
        getActivity().finish();
    }

    public void requestContactsPermission() {
        // On grant, the contact picker opens as a new task and an analytics event is logged; a
        // denial does nothing. The subscription joins the composite so it ends with the view.
        Disposable response = rxPermissions.request(Manifest.permission.READ_CONTACTS)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            Intent intent = new Intent(getActivity(), SelectContactActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivity().startActivity(intent);
                            ((AppApplication) getActivity().getApplicationContext()).logEvent(EventIds.EVENT_SET_CALL_SHOW, "ta");
                        }
                    }
                });
        disposables.add(response);
    }

    /**
     * Handles layout-manager callbacks. It sets currentIndex directly instead of going through
     * switchPlayback.
     */
    private class PageSwitchListener implements PageChangeListener {

        private ViewPagerLayoutManager layoutManager;

        private PageSwitchListener(ViewPagerLayoutManager layoutManager) {
            this.layoutManager = layoutManager;
        }

        @Override
        public void onInitComplete() {
            // Runs once the first layout is ready: it schedules the start of the initial page and
            // logs a detail-show event.
            RelativeLayout itemView = (RelativeLayout) layoutManager.findViewByPosition(currentIndex);
            if (itemView != null && itemView instanceof VideoDetailView) {
                scheduleShowMessage(itemView);
            }
            AppApplication app = (AppApplication) getContext().getApplicationContext();
            app.logEvent(EventIds.EVENT_VIDEO_DETAIL, "show");
        }

        @Override
        public void onPageRelease(boolean isNext, int position) {
            // A page leaving the screen, identified by its position, has its playback stopped.
            RelativeLayout itemView = (RelativeLayout) layoutManager.findViewByPosition(position);
            if (null != itemView && itemView instanceof VideoDetailView) {
                ((VideoDetailView) itemView).stopPlayback();
            }
        }

        @Override
        public void onPageSelected(int position, boolean isBottom) {
            // This path stops nothing; stopping is done in onPageRelease. For example, moving from
            // page 2 to page 3 sets currentIndex to 3, schedules page 3's start and resets its
            // player view.
            currentIndex = position;
            RelativeLayout itemView = (RelativeLayout) layoutManager.findViewByPosition(position);
            if (null != itemView && itemView instanceof VideoDetailView) {
                scheduleShowMessage(itemView);
                ((VideoDetailView) itemView).resetPlayerView();
            }
            AppApplication app = (AppApplication) getContext().getApplicationContext();
            app.logEvent(EventIds.EVENT_VIDEO_DETAIL, "show");
        }

        @Override
        public void onPageDragged(int position, boolean isLastPage) {

        }
    }

    /**
     * Positions are adapter pages. If either one has no attached view, nothing is stopped or
     * scheduled.
     */
    private void switchPlayback(int currPos, int newPos) {
        View currView = layoutManager.findViewByPosition(currPos);
        View newView = layoutManager.findViewByPosition(newPos);
        if (currView == null || newView == null)
            return;
        if (null != currView && currView instanceof VideoDetailView) {
            ((VideoDetailView) currView).stopPlayback();
        }
        if (null != newView && newView instanceof VideoDetailView) {
            // The new page starts only after PLAY_DELAY, and this replaces any start still
            // pending.
            scheduleShowMessage(newView);
        }
    }

    private void scheduleShowMessage(View target) {
        // Removing first keeps at most one pending start, so quick swipes start only the last
        // page. Switching to page 3 at 0 ms and to page 4 at 300 ms cancels page 3's message and
        // starts page 4 at 800 ms.
        pageHandler.removeMessages(MSG_ENTER_PAGE);
        Message msg = pageHandler.obtainMessage();
        msg.what = MSG_ENTER_PAGE;
        msg.obj = target;
        pageHandler.sendMessageDelayed(msg, PLAY_DELAY);
    }

    private VideoDetailView getVideoViewAt(int page) {
        try {
            // Returns null before initViews has built the adapter, when no view is attached at the
            // page, or when the view is not a VideoDetailView. An exception, such as a
            // ClassCastException from the RelativeLayout cast, is printed and also yields null.
            if (adapter == null)
                return null;
            RelativeLayout itemView = (RelativeLayout) layoutManager.findViewByPosition(page);
            if (itemView == null || !(itemView instanceof VideoDetailView))
                return null;
            return (VideoDetailView) itemView;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private void subscribeEvents() {
        // Guarded so that a second call on the same view does not subscribe twice.
        if (null == eventSubscription) {
            eventSubscription = RxBus.getInstance()
                    .observe(Event.class)
                    .compose(RxUtils.transformer())
                    .subscribe(new Consumer<Event>() {
                        @Override
                        public void accept(Event event) throws Exception {
                            // A selected-contact event opens RingtoneTypePopup with the list view.
                            // A permission-request event carries the permission name in data, and
                            // only READ_CONTACTS is acted on.
                            if (Event.EVENT_SELECTED_CONTACT == event.type) {
                                RingtoneTypePopup.create(getContext(), recyclerView);
                            } else if (Event.EVENT_REQUEST_PERMISSION == event.type) {
                                String key = (String) event.data;
                                if (Manifest.permission.READ_CONTACTS.equals(key)) {
                                    requestContactsPermission();
                                }
                            }
                        }
                    });

            disposables.add(eventSubscription);
        }
    }
}
