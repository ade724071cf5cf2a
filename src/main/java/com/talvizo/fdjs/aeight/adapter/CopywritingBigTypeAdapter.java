/*
 * Shows the fixed set of large copywriting categories as image-only rows, one icon resource per
 * item.
 */
package com.talvizo.fdjs.aeight.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.talvizo.fdjs.aeight.R;
import com.talvizo.fdjs.aeight.entity.CopywritingBigTypeModel;

public final class CopywritingBigTypeAdapter extends BaseQuickAdapter<CopywritingBigTypeModel, BaseViewHolder> {

    public CopywritingBigTypeAdapter() {
        // The data comes from the model's companion load(), so the adapter already holds its items
        // when it is built.
        super(R.layout.item_copywriting_type_big, CopywritingBigTypeModel.Companion.load());
    }

    @Override
    protected void convert(BaseViewHolder holder, CopywritingBigTypeModel item) {
        holder.setImageResource(R.id.iv_item, item.getIcon());
    }
}
