// Stands in for the doris media-picker library's grid callbacks.
package media.picker.grid

import android.view.View
import com.doris.media.picker.model.MediaModel

interface MediaPickerListener {
    /**
     * Called with the tapped view and its model.
     */
    fun onPreview(view: View, model: MediaModel)
    fun onMaxReached()
}
