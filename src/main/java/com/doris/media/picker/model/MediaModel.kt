// Stands in for the doris media-picker library's media item.
package com.doris.media.picker.model

/** type: 1 image, 2 video, 3 audio. */
class MediaModel(val type: Int, val path: String, val durationTransform: String = "")
