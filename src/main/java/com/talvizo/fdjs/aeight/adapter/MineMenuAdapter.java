/*
 * Lists menu rows whose data items are drawable resource IDs, each drawn as the row's first image.
 */
package com.talvizo.fdjs.aeight.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.talvizo.fdjs.aeight.R;

import java.util.List;

public class MineMenuAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    public MineMenuAdapter(List<Integer> data) {
        super(R.layout.login_item_mine, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Integer item) {
        helper.setImageResource(R.id.iv_item1, item);
        // The second image shows on every row except the last; with 4 items, only position 3 hides
        // it.
        helper.setVisible(R.id.iv_item2, getItemPosition(item) != getItemCount() - 1);
    }
}
