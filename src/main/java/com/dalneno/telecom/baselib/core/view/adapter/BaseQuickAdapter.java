/*
 * Adapts a list of items to a RecyclerView with one item layout. onCreateViewHolder inflates the
 * layout, builds the holder class found by reflection over the subclass's generic superclass and
 * wires an optional click listener. onBindViewHolder hands each item to the subclass's convert.
 * Every position passes through getHeaderLayoutCount, which is always zero here, so convert and
 * the listener both see data indexes.
 */
package com.dalneno.telecom.baselib.core.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over one item layout. Subclasses bind an item in convert; the holder is the
 * adapter's own holder type K, built for the layout from the adapter's type arguments (a plain
 * BaseViewHolder when the subclass names none).
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    /**
     * Resource id of the one item layout; every holder is inflated from it, whatever the view
     * type.
     */
    protected int layoutResId;
    protected List<T> data;
    private OnItemClickListener onItemClickListener;

    /**
     * A null list is replaced by an empty one, so data is never null.
     */
    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.data = data == null ? new ArrayList<T>() : data;
    }

    protected abstract void convert(K helper, T item);

    /**
     * The adapter's own list; changes to it show after a notify call.
     */
    public List<T> getData() {
        return data;
    }

    public T getItem(int position) {
        // Out-of-range positions, negative ones included, give null instead of throwing.
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    /**
     * No header views are added to these lists.
     */
    public int getHeaderLayoutCount() {
        return 0;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return getHeaderLayoutCount() + data.size();
    }

    @SuppressWarnings("unchecked")
    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        // createItemViewHolder returns a BaseViewHolder, so the cast to K is unchecked. By default
        // the object is of the class findHolderClass found, or a plain BaseViewHolder when none
        // was named.
        final K holder = (K) createItemViewHolder(parent, viewType);
        holder.setAdapter(this);
        // Only lists with an item-click listener make their items clickable, so pages without one
        // leave touches to the list. The position is read at click time.
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(v -> {
                int position = holder.getAdapterPosition();
                // NO_POSITION means the holder no longer maps to an item, for example during a
                // pending removal, so the click is dropped.
                if (position != RecyclerView.NO_POSITION) {
                    // Subtracting the header count turns the adapter position into a data index;
                    // with zero headers the two are equal.
                    onItemClickListener.onItemClick(BaseQuickAdapter.this, v, position - getHeaderLayoutCount());
                }
            });
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        convert(holder, getItem(position - getHeaderLayoutCount()));
    }

    /**
     * The holder for one item view; by default built for the adapter's layout.
     */
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(parent, layoutResId);
    }

    /**
     * Inflates the layout into parent's params and wraps it in the adapter's holder type.
     */
    protected BaseViewHolder createBaseViewHolder(ViewGroup parent, int layoutResId) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        Class<?> holderClass = findHolderClass();
        if (holderClass != null && holderClass != BaseViewHolder.class) {
            try {
                // The holder class needs a constructor that takes just a View, and setAccessible
                // lets a non-public one be used. A non-static inner holder class has no such
                // constructor, so building it fails with IllegalStateException.
                Constructor<?> constructor = holderClass.getDeclaredConstructor(View.class);
                constructor.setAccessible(true);
                return (BaseViewHolder) constructor.newInstance(view);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot build " + holderClass.getName(), e);
            }
        }
        return new BaseViewHolder(view);
    }

    /**
     * The first BaseViewHolder type among the type arguments, from the nearest superclass that
     * names one; e.g. GridViewHolder for a subclass of BaseQuickAdapter<VideoItem, GridViewHolder>.
     */
    private Class<?> findHolderClass() {
        // Walks from the runtime class upward and stops before BaseQuickAdapter, checking each
        // class's own generic superclass.
        for (Class<?> c = getClass(); c != null && c != BaseQuickAdapter.class; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                for (Type argument : ((ParameterizedType) type).getActualTypeArguments()) {
                    // Only concrete classes count. A type variable such as K, passed on by an
                    // intermediate generic adapter, is not a Class, so the search goes on to the
                    // next superclass.
                    if (argument instanceof Class && BaseViewHolder.class.isAssignableFrom((Class<?>) argument)) {
                        return (Class<?>) argument;
                    }
                }
            }
        }
        return null;
    }

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }
}
