// Stand-in for MediaPipe's interactive segmenter (MediaPipe is not served here). It runs no model: the
// subject is the 4-connected region of pixels whose colour is close to the colour at the keypoint. Both
// delegates run this same code, and the model path is kept but not read.
package com.google.mediapipe.tasks.vision.interactivesegmenter

import android.content.Context
import android.graphics.Color

import com.google.mediapipe.framework.image.MPImage
import com.google.mediapipe.tasks.components.containers.NormalizedKeypoint
import com.google.mediapipe.tasks.core.BaseOptions
import com.google.mediapipe.tasks.vision.imagesegmenter.ImageSegmenterResult

import java.nio.ByteBuffer

import kotlin.math.abs

class InteractiveSegmenter private constructor(private val options: InteractiveSegmenterOptions) {
  /** Answers a category mask of the image's size: 1 for the region grown from the keypoint, 0 elsewhere. */
  fun segment(image: MPImage, roi: RegionOfInterest): ImageSegmenterResult {
    // The confidence-mask option is never read here, so no confidence masks are ever returned,
    // unlike MediaPipe, which returns them when that option is on.
    if (!options.outputCategoryMask) return ImageSegmenterResult(null)
    val width = image.width
    val height = image.height
    val pixels = IntArray(width * height)
    requireNotNull(image.bitmap) { "The image holds no bitmap" }.getPixels(pixels, 0, width, 0, 0, width, height)

    val seedX = (roi.keypoint.x * width).toInt().coerceIn(0, width - 1)
    val seedY = (roi.keypoint.y * height).toInt().coerceIn(0, height - 1)
    val seed = seedY * width + seedX
    val seedColor = pixels[seed]
    val mask = ByteArray(width * height)
    val pending = IntArray(width * height)
    var count = 0
    fun visit(index: Int) {
      if (mask[index].toInt() == 0 && isClose(pixels[index], seedColor)) {
        mask[index] = 1
        pending[count++] = index
      }
    }

    visit(seed)
    while (count > 0) {
      val index = pending[--count]
      val x = index % width
      if (x > 0) visit(index - 1)
      if (x < width - 1) visit(index + 1)
      if (index >= width) visit(index - width)
      if (index < width * (height - 1)) visit(index + width)
    }
    return ImageSegmenterResult(MPImage(width, height, null, ByteBuffer.wrap(mask)))
  }

  /**
   * Does nothing in this stub; MediaPipe's close releases the task's native resources.
   */
  fun close() {}

  private fun isClose(color: Int, seedColor: Int): Boolean =
    abs(Color.red(color) - Color.red(seedColor)) <= COLOR_TOLERANCE &&
      abs(Color.green(color) - Color.green(seedColor)) <= COLOR_TOLERANCE &&
      abs(Color.blue(color) - Color.blue(seedColor)) <= COLOR_TOLERANCE

  class InteractiveSegmenterOptions private constructor(
    val baseOptions: BaseOptions?,
    val outputCategoryMask: Boolean,
    val outputConfidenceMasks: Boolean
  ) {
    class Builder {
      private var baseOptions: BaseOptions? = null
      private var outputCategoryMask = false
      private var outputConfidenceMasks = true

      fun setBaseOptions(baseOptions: BaseOptions) = apply { this.baseOptions = baseOptions }

      fun setOutputCategoryMask(output: Boolean) = apply { outputCategoryMask = output }

      fun setOutputConfidenceMasks(output: Boolean) = apply { outputConfidenceMasks = output }

      fun build() = InteractiveSegmenterOptions(baseOptions, outputCategoryMask, outputConfidenceMasks)
    }

    companion object {
      fun builder() = Builder()
    }
  }

  class RegionOfInterest private constructor(val keypoint: NormalizedKeypoint) {
    companion object {
      fun create(keypoint: NormalizedKeypoint) = RegionOfInterest(keypoint)
    }
  }

  companion object {
    /** Largest difference in any colour channel that still counts as the keypoint's colour (absorbs JPEG noise). */
    private const val COLOR_TOLERANCE = 48

    fun createFromOptions(context: Context, options: InteractiveSegmenterOptions) = InteractiveSegmenter(options)
  }
}
