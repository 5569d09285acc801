/*
 * Picks a view type for each data item through the subclass's getItemType, forcing null items to
 * -255. It also keeps a viewType-to-layout table filled by registerItemType, so an adapter can
 * call getLayoutId when it creates views. Register every type getItemType can return before views
 * are created.
 */
package com.dalneno.telecom.baselib.core.view.adapter.delegate;

import android.util.SparseIntArray;

import java.util.List;

public abstract class MultiTypeDelegate<T> {

    /**
     * viewType 到布局文件id的映射。
     */
    private SparseIntArray layoutIds;

    public MultiTypeDelegate() {
        layoutIds = new SparseIntArray();
    }

    /**
     * 计算每一项的View类型
     *
     * @param data-RecyclerView的数据源
     * @param position-在数据集中索引值
     * @return-每一个primitive数字定义为一个类型，数据项为空时返回-255。
     */
    public final int getItemViewType(List<T> data, int position) {
        T item = data.get(position);
        return item == null ? -255
                : getItemType(item);
    }

    protected abstract int getItemType(T t);

    /**
     * 获取布局文件Id
     *
     * @param viewType-相应数据项的viewType
     * @return-layout的资源Id
     */
    public final int getLayoutId(int viewType) {
        // An unregistered type yields 0, SparseIntArray's default, not an error.
        return layoutIds.get(viewType);
    }

    /**
     * 注册viewType对应的布局文件Id
     *
     * @param viewType-数据项的viewType
     * @param layoutResId-layout的资源Id
     */
    public final void registerItemType(int viewType, int layoutResId) {
        // Registering the same viewType again replaces the earlier layout id.
        layoutIds.put(viewType, layoutResId);
    }
}
