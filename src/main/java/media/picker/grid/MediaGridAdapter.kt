/*
 * Binds one cell of a media picker grid and keeps the selection state in the adapter-wide
 * selectedItems list. An item's 1-based index in that list is the number its cell displays.
 * convert resets every widget on each bind because cells are recycled, then picks one of three
 * interaction modes from needPreview and showNum. Every selection path caps the list at
 * parameter.max. When max is 1, a new pick replaces the old one, and otherwise
 * listener.onMaxReached is called. Removing an item calls notifyItemChanged on every item after
 * it, so those cells rebind with their lowered numbers.
 */
package media.picker.grid

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.doris.media.picker.model.MediaModel
import com.doris.media.picker.model.MediaPickerParameter
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2

import com.qmuiteam.qmui.util.QMUIDisplayHelper

import media.picker.core.ui.R

class MediaGridAdapter(parameter: MediaPickerParameter, listener: MediaPickerListener) : BaseMediaAdapter(parameter, listener, R.layout.item_horizontal) {

    /**
     * The cell's adapter position is compared later with previewPosition to choose the audio play
     * or stop background.
     */
    override fun convert(holder: BaseViewHolder, item: MediaModel) {
        val position = getItemPosition(item)
        val photoIV = holder.getView<QMUIRadiusImageView2>(R.id.photoIV)

        // 音频不加载缩略图，只着色图标
        if (item.type == 3) {
            // Clearing cancels any pending Glide load, so a recycled cell does not show a stale
            // image. The tint is applied only when the configured color differs from the default
            // selector resource.
            Glide.with(context).clear(photoIV)
            if (parameter.audioIconColorRes != R.color.selector_grid_audio_icon) {
                photoIV.setColorFilter(ContextCompat.getColor(context, parameter.audioIconColorRes))
            }
        } else {
            // A cell recycled from an audio item drops its tint.
            photoIV.clearColorFilter()
            Glide.with(context).load(item.path).into(photoIV)
        }

        // Types 2 and 3 carry a duration. Other types clear the text so a recycled cell does not
        // keep an old duration.
        if (item.type == 2 || item.type == 3) {
            holder.setText(R.id.durationTV, item.durationTransform)
        } else {
            holder.setText(R.id.durationTV, "")
        }

        val selectIV = holder.getView<CheckBox>(R.id.selectIV)
        val viewCB = holder.getView<View>(R.id.viewObj)
        val numberTV = holder.getView<TextView>(R.id.numberTV)
        val indexTV = holder.getView<TextView>(R.id.indexTV)
        val previewView = holder.getView<ImageView>(R.id.previewView)

        // 重置
        selectIV.visibility = View.GONE
        viewCB.visibility = View.GONE
        selectIV.isChecked = selectedItems.contains(item)
        numberTV.visibility = View.GONE
        indexTV.visibility = View.GONE
        previewView.visibility = View.GONE

        // indexOf gives the display number. For an item third in the list, index is 2 and the cell
        // shows "3". An unselected item gives -1 and an empty string.
        val index = selectedItems.indexOf(item)
        numberTV.text = if (index < 0) "" else (index + 1).toString()
        indexTV.text = if (index < 0) "" else (index + 1).toString()
        // The number badge keeps its background shape but gets a 1dp stroke in numBorderColorRes.
        var drawable = numberTV.background as GradientDrawable
        drawable.setStroke(QMUIDisplayHelper.dp2px(context, 1), ContextCompat.getColor(context, parameter.numBorderColorRes))
        numberTV.background = drawable

        if (item.type == 3) {
            previewView.visibility = View.VISIBLE
            previewView.setImageResource(if (previewPosition != position) R.drawable.grid_audio_play_bg else R.drawable.grid_audio_stop_bg)
        }

        // In preview mode, a tap on the photo only previews, and selection goes through indexTV or
        // the viewCB overlay.
        if (parameter.needPreview) {
            // 需要预览
            // 点击图片时预览
            photoIV.setOnClickListener { listener.onPreview(photoIV, item) }
            if (parameter.showNum) {
                // 显示编号
                // 显示对应编号的 TV
                indexTV.visibility = View.VISIBLE
                // The number text is written directly on tap. Other cells learn about the change
                // only through notifyItemChanged.
                indexTV.setOnClickListener {
                    var index: String
                    when {
                        selectedItems.contains(item) -> {
                            // 取消选中，并刷新其后各项的编号
                            val position = selectedItems.indexOf(item)
                            selectedItems.removeAt(position)
                            val count = selectedItems.size
                            for (i in position until count) {
                                notifyItemChanged(getItemPosition(selectedItems[i]))
                            }
                            index = ""
                        }
                        selectedItems.size >= parameter.max -> {
                            // 未选中且已达上限
                            if (parameter.max == 1) {
                                // 单选时替换已选项
                                val oldPosition = getItemPosition(selectedItems[0])
                                selectedItems.clear()
                                selectedItems.add(item)
                                notifyItemChanged(oldPosition)
                                index = selectedItems.size.toString()
                            } else {
                                listener.onMaxReached()
                                // Returning here leaves the index text unchanged.
                                return@setOnClickListener
                            }
                        }
                        else -> {
                            selectedItems.add(item)
                            index = selectedItems.size.toString()
                        }
                    }
                    indexTV.text = index
                }
            } else {
                // 显示选择
                selectIV.visibility = View.VISIBLE
                viewCB.visibility = View.VISIBLE

                // The overlay view takes selection taps in checkbox mode, and the CheckBox only
                // shows the state.
                viewCB.setOnClickListener {
                    when {
                        selectedItems.contains(item) -> {
                            // 取消选中，并刷新其后各项的编号
                            val position = selectedItems.indexOf(item)
                            selectedItems.removeAt(position)
                            val count = selectedItems.size
                            for (i in position until count) {
                                notifyItemChanged(getItemPosition(selectedItems[i]))
                            }
                            selectIV.isChecked = false
                        }
                        selectedItems.size >= parameter.max -> {
                            // 未选中且已达上限
                            if (parameter.max == 1) {
                                // 单选时替换已选项
                                val oldPosition = getItemPosition(selectedItems[0])
                                selectedItems.clear()
                                selectedItems.add(item)
                                notifyItemChanged(oldPosition)
                                selectIV.isChecked = true
                            } else {
                                // Nothing follows the when, so no early return is needed, and the
                                // checkbox stays unchecked.
                                listener.onMaxReached()
                            }
                        }
                        else -> {
                            selectedItems.add(item)
                            selectIV.isChecked = true
                        }
                    }
                }
            }
        } else {
            // 不需要预览
            // 设置显示编号的 TV
            if (parameter.showNum) {
                // Without preview, the badge is visible only on selected cells.
                if (selectedItems.contains(item))
                    numberTV.visibility = View.VISIBLE
                else
                    numberTV.visibility = View.GONE
            } else {
                selectIV.visibility = View.VISIBLE
            }

            // The if expression's result becomes the checkbox state: false after removal, true
            // after a successful add.
            photoIV.setOnClickListener {
                selectIV.isChecked = if (selectedItems.contains(item)) {
                    val index = selectedItems.indexOf(item)
                    selectedItems.removeAt(index)
                    val count = selectedItems.size
                    for (i in index until count) {
                        notifyItemChanged(getItemPosition(selectedItems[i]))
                    }
                    numberTV.visibility = View.GONE
                    false
                } else {
                    when {
                        selectedItems.size >= parameter.max -> {
                            // 未选中且已达上限
                            if (parameter.max == 1) {
                                // 单选时替换已选项
                                val oldPosition = getItemPosition(selectedItems[0])
                                selectedItems.clear()
                                selectedItems.add(item)
                                notifyItemChanged(oldPosition)
                            } else {
                                listener.onMaxReached()
                                // The early return skips the assignment, so the checkbox keeps its
                                // previous value.
                                return@setOnClickListener
                            }
                        }
                        else -> {
                            selectedItems.add(item)
                        }
                    }
                    // A new pick is always appended last, so the list size equals its number. For
                    // example, a third pick shows "3".
                    numberTV.text = selectedItems.size.toString()
                    if (parameter.showNum) {
                        numberTV.visibility = View.VISIBLE
                    }
                    true
                }
            }
        }
    }
}
