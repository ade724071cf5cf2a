/*
 * Base for lists with one selected row, tracking it by position and redrawing only the old and new
 * rows when it moves.
 */
package com.talvizo.fdjs.aeight.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

/**
 * 单选适配器
 */
public abstract class SingleSelectAdapter<T, VH extends BaseViewHolder> extends BaseQuickAdapter<T, VH> {
    /**
     * Starts at 0 as a Java field default; subclasses read it in convert to style the chosen row.
     */
    protected int selectedPosition;

    public SingleSelectAdapter(int layoutResId) {
        super(layoutResId);
    }

    /**
     * Returns false and changes nothing when the position is already selected or past the last
     * item; otherwise moves it and refreshes both rows.
     */
    public boolean setSelectedPosition(int position) {
        if (selectedPosition == position) return false;
        if (position > getItemCount() - 1) return false;
        int oldPosition = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(oldPosition);
        notifyItemChanged(selectedPosition);
        return true;
    }
}
