/*
 * Binds each copywriting item to the item_copywriting row, writing its title into one text view
 * and its content into the other.
 */
package com.talvizo.fdjs.aeight.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.talvizo.fdjs.aeight.R;
import com.talvizo.fdjs.aeight.entity.CopywritingModel;

/**
 * LoadMoreModule lets callers attach the list library's paged load-more behavior.
 */
public final class CopywritingAdapter extends BaseQuickAdapter<CopywritingModel, BaseViewHolder>
        implements com.chad.library.adapter.base.module.LoadMoreModule {
    public CopywritingAdapter() {
        super(R.layout.item_copywriting);
    }

    @Override
    protected void convert(BaseViewHolder holder, CopywritingModel item) {
        holder.setText(R.id.tv_item1, item.getTitle());
        holder.setText(R.id.tv_item2, item.getContent());
    }
}
