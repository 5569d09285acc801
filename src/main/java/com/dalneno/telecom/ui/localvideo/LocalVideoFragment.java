/*
 * Shows the locally stored videos as a paged grid, and adds an edit mode to the header menu for
 * deleting them in bulk. Pages come from VideoPresenter backed by LocalVideoLoader. initData sends
 * PageSize, PageIndex and an Offset for later pages, and the results arrive in onSuccess or
 * onError. apply builds the Edit/Delete and Select-all buttons in the container it is given. Edit
 * mode and the all-selected flag are stored on LocalVideoRecyclerView, and the selection of each
 * video is stored in VideoItem.selected. Confirming a delete removes the selected items from the
 * adapter at once, then deletes their rows from both video tables on a pool thread.
 */
package com.dalneno.telecom.ui.localvideo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalneno.telecom.R;
import com.dalneno.telecom.baselib.core.mvp.MvpPresenter;
import com.dalneno.telecom.baselib.api.ErrorInfo;
import com.dalneno.telecom.baselib.widget.AbsRecyclerView;
import com.dalneno.telecom.baselib.widget.loading.CommonLoadingView;
import com.dalneno.telecom.db.LogDB;
import com.dalneno.telecom.db.VideoDao;
import com.dalneno.telecom.model.VideoItem;
import com.dalneno.telecom.presenter.VideoContract;
import com.dalneno.telecom.presenter.VideoPresenter;
import com.dalneno.telecom.ui.main.GridFragment;
import com.dalneno.telecom.ui.main.GridRecyclerView;
import com.dalneno.telecom.util.ThreadPoolHolder;
import com.dalneno.telecom.util.ToastUtil;
import com.dalneno.telecom.view.HeaderView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LocalVideoFragment extends GridFragment implements AbsRecyclerView.OnGridScrollListener, HeaderView.MenuCallback {

    private View noDataView;
    private ViewGroup menuView;

    /**
     * onConfirm walks the adapter's own list with an iterator, so iterator.remove can drop items
     * during the loop without a ConcurrentModificationException. For example, with A (selected), B
     * and C (selected), deleteFiles becomes [A.serverId, C.serverId] and the list becomes [B].
     */
    private DeleteConfirmMenu.DeleteConfirmListener deleteListener = new DeleteConfirmMenu.DeleteConfirmListener() {
        @Override
        public void onConfirm() {
            LocalVideoRecyclerView recyclerView = (LocalVideoRecyclerView) LocalVideoFragment.this.recyclerView;
            LocalVideoGridAdapter adapter = (LocalVideoGridAdapter) recyclerView.getAdapter();
            // Edit mode is switched off before notifyDataSetChanged, so the rebinding in bindVideo
            // hides the checkboxes.
            recyclerView.setEditMode(false);
            List<VideoItem> items = adapter.getData();
            Iterator<VideoItem> iterator = items.iterator();
            final ArrayList<String> deleteFiles = new ArrayList<>();
            while (iterator.hasNext()) {
                VideoItem item = iterator.next();
                if (item.selected) {
                    item.selected = false;
                    // The server id is the key used to delete from both video tables below.
                    deleteFiles.add(item.serverId);
                    resetMenu();
                    iterator.remove();
                }
            }
            // One full refresh is done after all removals, not one per removed item.
            adapter.notifyDataSetChanged();
            // When every item was deleted, the empty-state view replaces the grid and the menu is
            // hidden.
            if (items.isEmpty()) {
                recyclerView.setVisibility(View.INVISIBLE);
                noDataView.setVisibility(View.VISIBLE);
                menuView.setVisibility(View.INVISIBLE);
            }
            // Remove the deleted entries from the database off the main thread
            ThreadPoolHolder.execute(() -> {
                // deleteFiles is a local list captured by the task, so the database work does not
                // depend on the adapter list that is changed on the main thread.
                String[] deleteFileArray = deleteFiles.toArray(new String[deleteFiles.size()]);
                LogDB db = LogDB.getInstance(getContext());
                VideoDao videoDao = db.videoDao();
                videoDao.deleteIncomeVideos(deleteFileArray);
                videoDao.deleteDownloadVideos(deleteFileArray);
            });
        }

        @Override
        public void onCancel() {

        }
    };

    @Override
    protected VideoContract.VideoView<List<VideoItem>> createPresenter() {
        return createVideoPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_localvideo_fragment;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        noDataView = view.findViewById(R.id.rl_no_data_layout);
        // Other methods cast this field to LocalVideoRecyclerView, so the layout's recyclerView
        // must be one.
        recyclerView = (GridRecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setOnGridScrollListener(this);
        LocalVideoGridAdapter adapter = (LocalVideoGridAdapter) recyclerView.getAdapter();
        // When a single checkbox changes, this keeps the Select-all label in step with the actual
        // selection.
        adapter.setSelectionListener(() -> updateSelectAllText());
        // Paging starts at page 0 with 20 items per page. LocalVideoLoader turns these into an
        // offset of PageSize * PageIndex, unless initData gives the offset.
        pageIndex = 0;
        pageSize = 20;
    }

    protected VideoContract.VideoView<List<VideoItem>> createVideoPresenter() {
        return new VideoPresenter(getContext(), new LocalVideoLoader());
    }

    @Override
    public void onSuccess(List<VideoItem> items) {
        // Empty results show the empty state only on a refresh. An empty later page leaves the
        // grid as it is.
        super.onSuccess(items);
        if ((items == null || items.isEmpty()) && refreshing) {
            recyclerView.setVisibility(View.INVISIBLE);
            noDataView.setVisibility(View.VISIBLE);
            if (menuView != null) {
                menuView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected void initData() {
        // loading is set before the request, so onLastItemVisible cannot start a second load
        // while this one runs.
        loading = true;
        // params is reused between loads. Clearing it keeps an Offset left over from a load-more
        // out of a refresh.
        params.clear();
        params.putInt("PageSize", pageSize);
        params.putInt("PageIndex", pageIndex);
        // A later page starts after the items shown, which deletions may have made fewer.
        if (!refreshing) {
            params.putInt("Offset", ((LocalVideoGridAdapter) recyclerView.getAdapter()).getData().size());
        }
        presenter.loadVideos(params);
        showLoading(CommonLoadingView.MODE_LOADING);
    }

    @Override
    public void onLastItemVisible() {
        // For example, after page 0 returns 20 items, reaching the end sets pageIndex to 1 and
        // loads from Offset 20, which is the current item count.
        if (!loading && !lastPage) {
            refreshing = false;
            pageIndex++;
            initData();
        }
    }

    @Override
    public void onError(ErrorInfo error) {
        super.onError(error);
        // A failed later page keeps the pages already shown.
        if (refreshing) {
            recyclerView.setVisibility(View.INVISIBLE);
            noDataView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAction() {

    }

    @Override
    public void apply(ViewGroup container) {
        View.inflate(container.getContext(), R.layout.view_my_video_menu, container);
        this.menuView = container;
        TextView menuEdit = container.findViewById(R.id.tv_menu_edit);
        TextView menuSelectAll = container.findViewById(R.id.tv_menu_select_all);
        menuEdit.setText(R.string.my_video_menu_edit);
        menuEdit.setOnClickListener(v -> {
            LocalVideoRecyclerView recyclerView = (LocalVideoRecyclerView) this.recyclerView;
            LocalVideoGridAdapter adapter = (LocalVideoGridAdapter) recyclerView.getAdapter();
            // In edit mode the button reads Delete: with a selection it opens the confirm popup,
            // and with none hasSelectedItems shows a toast. Outside edit mode it enters edit mode
            // and shows Select all.
            if (recyclerView.isEditMode()) {
                if (hasSelectedItems(adapter)) {
                    showDeleteConfirm(v);
                }
            } else {
                menuEdit.setText(R.string.common_delete);
                menuSelectAll.setVisibility(View.VISIBLE);
                menuSelectAll.setText(R.string.edit_select_all);
                recyclerView.setEditMode(true);
                // The rebind makes bindVideo show the checkboxes.
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        });

        menuSelectAll.setOnClickListener(v -> {
            LocalVideoRecyclerView recyclerView = (LocalVideoRecyclerView) this.recyclerView;
            LocalVideoGridAdapter adapter = (LocalVideoGridAdapter) recyclerView.getAdapter();
            // The toggle follows the recycler's allSelected flag and does not recount the items.
            // selectAll and deselectAll also rebind the grid, so the checkboxes show the new
            // state.
            if (recyclerView.isAllSelected()) {
                menuSelectAll.setText(R.string.edit_select_all);
                adapter.deselectAll();
                recyclerView.setAllSelected(false);
            } else {
                menuSelectAll.setText(R.string.edit_unselect_all);
                adapter.selectAll();
                recyclerView.setAllSelected(true);
            }
        });
    }

    /**
     * MyVideoActivity calls this on back press. It returns true when the press was used to leave
     * edit mode, so the activity stays open.
     */
    boolean handleBackPress() {
        LocalVideoRecyclerView recyclerView = (LocalVideoRecyclerView) this.recyclerView;
        boolean handled = false;
        if (recyclerView.isEditMode()) {
            handled = true;
            recyclerView.setEditMode(false);
            if (menuView != null) {
                resetMenu();
            }
            ((LocalVideoGridAdapter) recyclerView.getAdapter()).deselectAll();
        }
        return handled;
    }

    /**
     * Besides returning the result, this shows the "nothing selected" toast when no item is
     * selected.
     */
    private boolean hasSelectedItems(LocalVideoGridAdapter adapter) {
        List<VideoItem> items = adapter.getData();
        boolean has = false;
        for (VideoItem item : items) {
            if (item.selected) {
                has = true;
                break;
            }
        }
        if (!has) {
            ToastUtil.showToast(getContext(), getString(R.string.my_video_delete_no_select_tip));
        }
        return has;
    }

    private void showDeleteConfirm(View anchor) {
        DeleteConfirmMenu.showDeleteMenu(anchor, deleteListener);
    }

    private void resetMenu() {
        if (menuView != null) {
            TextView menuEdit = (TextView) menuView.findViewById(R.id.tv_menu_edit);
            TextView menuSelectAll = (TextView) menuView.findViewById(R.id.tv_menu_select_all);
            menuEdit.setText(R.string.my_video_menu_edit);
            menuSelectAll.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Recomputes the flag from the items, so a single manual tick or untick can flip the label in
     * either direction.
     */
    private void updateSelectAllText() {
        if (menuView != null) {
            TextView menuSelectAll = (TextView) menuView.findViewById(R.id.tv_menu_select_all);
            LocalVideoRecyclerView recyclerView = (LocalVideoRecyclerView) this.recyclerView;
            recyclerView.setAllSelected(isAllSelected());
            menuSelectAll.setText(recyclerView.isAllSelected() ? R.string.edit_unselect_all : R.string.edit_select_all);
        }
    }

    /**
     * An empty list counts as all selected, because the loop never finds an unselected item.
     */
    private boolean isAllSelected() {
        LocalVideoGridAdapter adapter = (LocalVideoGridAdapter) recyclerView.getAdapter();
        boolean isAll = true;
        for (VideoItem item : adapter.getData()) {
            if (!item.selected) {
                isAll = false;
                break;
            }
        }
        return isAll;
    }
}
