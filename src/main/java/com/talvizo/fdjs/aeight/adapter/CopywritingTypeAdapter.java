/*
 * Renders a single-select list of category names: the selected row shows its indicator image and
 * dark text, every other row hides it and uses grey text.
 */
package com.talvizo.fdjs.aeight.adapter;

import android.graphics.Color;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.talvizo.fdjs.aeight.R;

public final class CopywritingTypeAdapter extends SingleSelectAdapter<String, BaseViewHolder> {

    public CopywritingTypeAdapter() {
        super(R.layout.item_copywriting_type);
        // The first row starts out selected.
        selectedPosition = 0;
    }

    @Override
    protected void convert(BaseViewHolder holder, String item) {
        // Selection is matched against the position getItemPosition finds for this string, not
        // against the holder's own position.
        boolean selected = selectedPosition == getItemPosition(item);
        holder.setVisible(R.id.iv_item, selected);
        holder.setText(R.id.tv_item, item);
        int tc = selected ? Color.parseColor("#101010") : Color.parseColor("#6D6D6D");
        holder.setTextColor(R.id.tv_item, tc);
    }
}
