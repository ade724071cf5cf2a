/*
 * Binds each font file to a list row that shows the file name up to its first dot, with a bundled
 * asset icon named after it. A background picked by row position is shown while the icon loads and
 * when it is missing.
 */
package com.talvizo.fdjs.aeight.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvizo.fdjs.aeight.R
import java.io.File

class FontIconAdapter : com.chad.library.adapter.base.BaseQuickAdapter<java.io.File, BaseViewHolder>(R.layout.item_font_down) {
    private val bgIcons = arrayOf(
        R.mipmap.ic_font_bg1,
        R.mipmap.ic_font_bg2,
        R.mipmap.ic_font_bg3,
        R.mipmap.ic_font_bg4,
        R.mipmap.ic_font_bg5
    )

    override fun convert(holder: BaseViewHolder, item: File) {
        val fileName = item.name
        val name = fileName.substring(0, fileName.indexOf("."))
        // The row position cycles through the five backgrounds; for example, position 7 gives 7 %
        // 5 = 2, which is ic_font_bg3.
        val id = getItemPosition(item) % bgIcons.size
        holder.run {
            setText(R.id.tv_item, name)
            com.bumptech.glide.Glide.with(context)
                .load("file:///android_asset/fontIcons/$name.png")
                .override(Int.MIN_VALUE)
                .error(bgIcons[id])
                .placeholder(bgIcons[id])
                .into(getView<ImageView>(R.id.iv_item1))
        }
    }
}
