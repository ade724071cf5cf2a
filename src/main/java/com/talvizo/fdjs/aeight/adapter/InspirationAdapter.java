/*
 * Binds each inspiration text to the item_inspiration row and sets its alignment from the item's
 * gravity flag.
 */
package com.talvizo.fdjs.aeight.adapter;

import android.view.Gravity;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.talvizo.fdjs.aeight.R;
import com.talvizo.fdjs.aeight.entity.InspirationModel;

public final class InspirationAdapter extends BaseQuickAdapter<InspirationModel, BaseViewHolder> {

    public InspirationAdapter() {
        super(R.layout.item_inspiration);
    }

    @Override
    protected void convert(BaseViewHolder holder, InspirationModel item) {
        TextView tv = holder.getView(R.id.tv_item);
        tv.setText(item.getContent());
        // A gravity value of 0 centers the text; any other value, e.g. 1, aligns it to the start
        // edge.
        tv.setGravity(item.getGravity() == 0 ? Gravity.CENTER : Gravity.START);
    }
}
