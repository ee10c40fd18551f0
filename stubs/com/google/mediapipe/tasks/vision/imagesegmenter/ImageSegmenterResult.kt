// Stand-in for MediaPipe's segmentation result (MediaPipe is not served here).
package com.google.mediapipe.tasks.vision.imagesegmenter

import com.google.mediapipe.framework.image.MPImage

import java.util.Optional

/**
 * Holds only a category mask, whereas MediaPipe's result can also carry confidence masks.
 */
class ImageSegmenterResult(private val categoryMask: MPImage?) {
  fun categoryMask(): Optional<MPImage> = Optional.ofNullable(categoryMask)
}
