// Stand-in for MediaPipe's image container and its builder and extractor (MediaPipe is not served here).
package com.google.mediapipe.framework.image

import android.graphics.Bitmap

import java.nio.ByteBuffer

/** An image held either as a bitmap or as a buffer of one byte a pixel. */
class MPImage internal constructor(
  val width: Int,
  val height: Int,
  internal val bitmap: Bitmap?,
  internal val buffer: ByteBuffer?
)

class BitmapImageBuilder(private val bitmap: Bitmap) {
  fun build() = MPImage(bitmap.width, bitmap.height, bitmap, null)
}

object ByteBufferExtractor {
  fun extract(image: MPImage): ByteBuffer = requireNotNull(image.buffer) { "The image holds no buffer" }.duplicate()
}
