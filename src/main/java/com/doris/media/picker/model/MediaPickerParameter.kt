// Stands in for the doris media-picker library's picker options.
package com.doris.media.picker.model

import media.picker.core.ui.R

/**
 * By default up to nine items can be picked, with numbers shown and no preview.
 */
class MediaPickerParameter(
    val audioIconColorRes: Int = R.color.selector_grid_audio_icon,
    val numBorderColorRes: Int = android.R.color.white,
    val needPreview: Boolean = false,
    val showNum: Boolean = true,
    val max: Int = 9
)
