/*
 * Connects ItemTouchHelper gestures to a BaseItemDraggableAdapter. It reports the allowed drag and
 * swipe directions, and it forwards drag start and end, swipe start, clear and completion, and
 * per-frame swipe drawing to the adapter. Four reserved view types are left out of all of this.
 * onSelectedChanged tags the item view when a drag or swipe starts, and clearView reads those tags
 * to pick which end callback to fire and then resets them; the tags are the only state linking a
 * start to its end. The package-private fields must be set, with a non-null adapter, before the
 * helper first calls in.
 */
package com.dalneno.telecom.baselib.core.view.adapter.callback;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.dalneno.telecom.baselib.R;
import com.dalneno.telecom.baselib.core.view.adapter.BaseItemDraggableAdapter;

public class ItemDragAndSwipeCallback extends ItemTouchHelper.Callback {

    /**
     * Receives every forwarded callback. If it is null, the first gesture on a movable item throws
     * a NullPointerException.
     */
    BaseItemDraggableAdapter adapter;
    /**
     * Passed unchanged to makeMovementFlags as the drag directions; 0 disables dragging.
     */
    int dragMoveFlags;
    int swipeMoveFlags;
    /**
     * Returned as is by getSwipeThreshold, which ItemTouchHelper reads as the fraction of the
     * item's size a swipe must cover.
     */
    float swipeMoveThreshold;

    /**
     * 拖拽或滑动开始时通知适配器，并在itemView上做标记
     */
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Reserved types never get a tag here, so clearView can never fire an end callback for
        // them.
        if(actionState==ItemTouchHelper.ACTION_STATE_DRAG && !isSpecialViewType(viewHolder)){//拖拽
            adapter.onItemDragStart(viewHolder);
            viewHolder.itemView.setTag(R.id.common_adapter_dragging_support,true);
        }else if(actionState==ItemTouchHelper.ACTION_STATE_SWIPE && !isSpecialViewType(viewHolder)){//滑动
            adapter.onItemSwipeStart(viewHolder);
            viewHolder.itemView.setTag(R.id.common_adapter_swiping_support,true);
        }
        // The superclass is called after tagging, so the tag already exists by the time the helper
        // continues.
        super.onSelectedChanged(viewHolder, actionState);
    }

    /**
     * 拖动完毕或滑动完毕
     */
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // The superclass resets the view's translation first. Reserved types then return early so
        // the adapter hears nothing about them.
        super.clearView(recyclerView, viewHolder);
        if(isSpecialViewType(viewHolder)){
            return;
        }
        // The null check is needed because a view that was never dragged has no tag, and unboxing
        // a null would throw.
        if(viewHolder.itemView.getTag(R.id.common_adapter_dragging_support)!=null && (boolean)viewHolder.itemView.getTag(R.id.common_adapter_dragging_support)){
            adapter.onItemDragEnd(viewHolder);
            // Resetting to false stops a later clearView with no new drag from calling
            // onItemDragEnd again.
            viewHolder.itemView.setTag(R.id.common_adapter_dragging_support,false);
        }
        if(viewHolder.itemView.getTag(R.id.common_adapter_swiping_support)!=null && (boolean)viewHolder.itemView.getTag(R.id.common_adapter_swiping_support)){
            adapter.onItemSwipeClear(viewHolder);
            viewHolder.itemView.setTag(R.id.common_adapter_swiping_support,false);
        }
    }

    /**
     * 可以拖动和滑动的方向，特殊类型的Item不可移动
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (isSpecialViewType(viewHolder)){
            // Zero flags mean ItemTouchHelper never starts a drag or swipe on a reserved item.
            return makeMovementFlags(0,0);
        }
        return makeMovementFlags(dragMoveFlags,swipeMoveFlags);
    }

    /**
     * 拖动时只能落在同类型的Item上
     */
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Only permits or refuses the drop target; nothing is reordered in this method.
        return source.getItemViewType() == target.getItemViewType();
    }

    /**
     * Item滑动完成
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        if(!isSpecialViewType(viewHolder)){
            adapter.onItemSwiped(viewHolder);
        }
    }

    /**
     * 滑动阈值
     */
    @Override
    public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
        return swipeMoveThreshold;
    }

    /**
     * 当View移动的时候被调用
     * @param canvas-描述当前View的canvas
     * @param recyclerView-与之连接的RecyclerView
     * @param viewHolder-用户的ViewHolder移动
     * @param dX-描述当前动作x轴移动的距离
     * @param dY-描述当前动作y轴移动的距离
     * @param actionState-被拖动Item的当前状态
     * @param isCurrentlyActive-如果为true，则此视图项仍在手指下，否则，用户释放该项目，对视图进行动画处理
     */
    @Override
    public void onChildDrawOver(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDrawOver(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        if(actionState==ItemTouchHelper.ACTION_STATE_SWIPE && !isSpecialViewType(viewHolder)){//滑动
            View view = viewHolder.itemView;
            // save and restore keep the clip and the translation from leaking into the rest of the
            // RecyclerView's drawing.
            canvas.save();
            // Example, right swipe with left=0 and dX=120: the clip covers x 0..120 and the origin
            // moves to the item's left/top, so the adapter draws in the revealed strip. Left swipe
            // with right=1080 and dX=-120: the clip covers 960..1080 with the origin at 960.
            if(dX>0){//往右滑
                canvas.clipRect(view.getLeft(),view.getTop(),view.getLeft()+dX,view.getBottom());
                canvas.translate(view.getLeft(),view.getTop());
            }else {//往左滑
                canvas.clipRect(view.getRight()+dX,view.getTop(),view.getRight(),view.getBottom());
                canvas.translate(view.getRight()+dX,view.getTop());
            }
            adapter.onSwipeDraw(canvas,viewHolder,dX,dY,isCurrentlyActive);
            canvas.restore();
        }
    }

    // 特殊的View类型不参与拖拽和滑动
    private boolean isSpecialViewType(RecyclerView.ViewHolder viewHolder){
        int itemViewType = viewHolder.getItemViewType();
        // Only these four exact values count as reserved; every other type, negative ones
        // included, stays movable.
        return itemViewType == 273
                || itemViewType == 546
                || itemViewType == 819
                || itemViewType == 1365;
    }
}
