/*
 * Binds each OssObjectEntry to a list row with load-more support. Each row shows the entry name
 * before its first dot, a download badge, and a bundled icon looked up by that name. The download
 * badge and the fallback background both come from the row position.
 */
package com.talvizo.fdjs.aeight.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvizo.fdjs.aeight.R
import com.talvizo.fdjs.aeight.fonts.oss.OssObjectEntry

class FontItemAdapter : com.chad.library.adapter.base.BaseQuickAdapter<OssObjectEntry, BaseViewHolder>(R.layout.item_font_list),
    com.chad.library.adapter.base.module.LoadMoreModule {
    private val downIcons = arrayOf(
        R.mipmap.ic_font_down1,
        R.mipmap.ic_font_down2,
        R.mipmap.ic_font_down3,
        R.mipmap.ic_font_down4,
        R.mipmap.ic_font_down5
    )
    private val bgIcons = arrayOf(
        R.mipmap.ic_font_bg1,
        R.mipmap.ic_font_bg2,
        R.mipmap.ic_font_bg3,
        R.mipmap.ic_font_bg4,
        R.mipmap.ic_font_bg5
    )

    override fun convert(holder: BaseViewHolder, item: OssObjectEntry) {
        val fileName = item.name
        // The name runs up to the first dot, so "Kai.Bold.ttf" becomes "Kai", and the icon is
        // looked up as fontIcons/Kai.png.
        val name = fileName.substring(0, fileName.indexOf("."))
        // Both arrays are indexed with this value, which is taken modulo downIcons.size. It stays
        // in range only while both arrays hold the same number of entries; five each gives indices
        // 0 to 4.
        val id = getItemPosition(item) % downIcons.size
        holder.run {
            setText(R.id.tv_item1, name)
            setBackgroundResource(R.id.tv_item2, downIcons[id])
            com.bumptech.glide.Glide.with(context)
                .load("file:///android_asset/fontIcons/$name.png")
                .override(Int.MIN_VALUE)
                .error(bgIcons[id])
                .placeholder(bgIcons[id])
                .into(getView<ImageView>(R.id.iv_item))
        }
    }
}
