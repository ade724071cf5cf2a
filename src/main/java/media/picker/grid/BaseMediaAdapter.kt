// Stands in for the doris media-picker library's base grid adapter.
package media.picker.grid

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.doris.media.picker.model.MediaModel
import com.doris.media.picker.model.MediaPickerParameter

/**
 * Base for grid adapters over MediaModel rows; subclasses receive the picker parameter, the
 * listener and the row layout id.
 */
abstract class BaseMediaAdapter(val parameter: MediaPickerParameter, val listener: MediaPickerListener, layoutId: Int) :
    BaseQuickAdapter<MediaModel, BaseViewHolder>(layoutId) {
    /**
     * Starts empty.
     */
    val selectedItems: MutableList<MediaModel> = ArrayList()
    /**
     * Starts at -1, which is not an adapter position.
     */
    var previewPosition = -1
}
