/*
 * Turns a photo URI into a PNG of its main subject on a transparent background. The photo is
 * decoded at a reduced size and turned upright using its EXIF orientation. A MediaPipe interactive
 * segmenter is prompted with a fixed point near the centre, using the GPU delegate and then the
 * CPU one if the GPU run throws. Category-0 pixels of the mask become transparent, and the result
 * is cropped to the foreground's bounding box plus padding. It is saved under the app cache, which
 * is pruned of day-old files whenever a new file is made, and every bitmap made along the way is
 * recycled in finally blocks.
 */
package expo.modules.subjectsegmentation

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri

import androidx.exifinterface.media.ExifInterface

import com.google.mediapipe.framework.image.BitmapImageBuilder
import com.google.mediapipe.framework.image.ByteBufferExtractor
import com.google.mediapipe.tasks.components.containers.NormalizedKeypoint
import com.google.mediapipe.tasks.core.BaseOptions
import com.google.mediapipe.tasks.core.Delegate
import com.google.mediapipe.tasks.vision.imagesegmenter.ImageSegmenterResult
import com.google.mediapipe.tasks.vision.interactivesegmenter.InteractiveSegmenter

import expo.modules.kotlin.exception.Exceptions
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.util.UUID

import kotlin.math.max
import kotlin.math.min

class ExpoSubjectSegmentationModule : Module() {
  override fun definition() = ModuleDefinition {
    Name("ExpoSubjectSegmentation")

    // Returns true without checking anything on the device.
    Function("isSupported") { true }

    AsyncFunction("segmentAsync") { sourceUri: String ->
      segment(sourceUri)
    }
  }

  /**
   * Read on every access, so it throws ReactContextLost at the point of use if the React context
   * is gone.
   */
  private val context: Context
    get() = appContext.reactContext ?: throw Exceptions.ReactContextLost()

  private fun segment(sourceUri: String): Map<String, Any> {
    val decoded = decodeSourceImage(sourceUri)
    val sourceBitmap = decoded.bitmap
    try {
      // Prefer the GPU delegate and fall back to the CPU one if it fails.
      val maskResult = try {
        runSegmentation(sourceBitmap, Delegate.GPU)
      } catch (gpuError: Throwable) {
        // VirtualMachineError, such as OutOfMemoryError, is rethrown rather than retried on the
        // CPU; if the CPU attempt fails, that error propagates to the caller.
        if (gpuError is VirtualMachineError) throw gpuError
        runSegmentation(sourceBitmap, Delegate.CPU)
      }

      val subjectBitmap = createTransparentSubject(sourceBitmap, maskResult)
      val outputFile = makeOutputFile()
      try {
        FileOutputStream(outputFile).use { stream ->
          if (!subjectBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)) {
            throw SubjectSegmentationException("主体图片生成失败")
          }
        }

        // Width and height are those of the cropped subject at mask resolution, not of the
        // original photo.
        return mapOf(
          "height" to subjectBitmap.height,
          "uri" to Uri.fromFile(outputFile).toString(),
          "width" to subjectBitmap.width
        )
      } finally {
        if (subjectBitmap !== sourceBitmap && !subjectBitmap.isRecycled) {
          subjectBitmap.recycle()
        }
      }
    } finally {
      // The decoded source is freed on every path, including failures in segmentation, cropping or
      // saving.
      if (!sourceBitmap.isRecycled) {
        sourceBitmap.recycle()
      }
    }
  }

  /**
   * Builds and closes a fresh segmenter on each call, and asks only for the category mask, which
   * extractMask requires.
   */
  private fun runSegmentation(bitmap: Bitmap, delegate: Delegate): SegmentationMask {
    val baseOptions = BaseOptions.builder()
      .setModelAssetPath(MODEL_ASSET)
      .setDelegate(delegate)
      .build()
    val options = InteractiveSegmenter.InteractiveSegmenterOptions.builder()
      .setBaseOptions(baseOptions)
      .setOutputCategoryMask(true)
      .setOutputConfidenceMasks(false)
      .build()

    val segmenter = InteractiveSegmenter.createFromOptions(context, options)
    try {
      // The region of interest is a point slightly below the image centre.
      val result = segmenter.segment(
        BitmapImageBuilder(bitmap).build(),
        InteractiveSegmenter.RegionOfInterest.create(NormalizedKeypoint.create(0.5f, 0.52f))
      )
      return extractMask(result)
    } finally {
      segmenter.close()
    }
  }

  private fun extractMask(result: ImageSegmenterResult): SegmentationMask {
    val mask = result.categoryMask().orElseThrow {
      SubjectSegmentationException("没有识别到清晰的前景主体")
    }
    // The mask holds one byte per pixel in row-major order, which createTransparentSubject relies
    // on when it indexes pixels.
    val byteBuffer = ByteBufferExtractor.extract(mask)
    // Rewinding starts the read at index 0 whatever position the extracted buffer was left at.
    byteBuffer.rewind()
    val pixelCount = mask.width * mask.height
    if (byteBuffer.remaining() < pixelCount) {
      throw SubjectSegmentationException("主体遮罩数据不完整")
    }
    val bytes = ByteArray(pixelCount)
    byteBuffer.get(bytes)
    return SegmentationMask(bytes = bytes, width = mask.width, height = mask.height)
  }

  private fun createTransparentSubject(source: Bitmap, mask: SegmentationMask): Bitmap {
    val maskedSource = if (source.width == mask.width && source.height == mask.height) {
      source
    } else {
      // The source is scaled to the mask's size so each pixel index lines up with a mask index;
      // the output therefore takes the mask's resolution.
      Bitmap.createScaledBitmap(source, mask.width, mask.height, true)
    }

    val pixels = IntArray(mask.width * mask.height)
    maskedSource.getPixels(pixels, 0, mask.width, 0, 0, mask.width, mask.height)

    var minX = mask.width
    var minY = mask.height
    var maxX = -1
    var maxY = -1
    var foregroundCount = 0

    for (index in mask.bytes.indices) {
      // Category 0 is background and becomes fully transparent. Any other value keeps the original
      // ARGB pixel and widens the bounding box.
      val categoryValue = mask.bytes[index].toInt() and 0xff
      if (categoryValue == 0) {
        pixels[index] = 0
        continue
      }

      // With a width of 640, index 1300 gives x = 20 and y = 2.
      val x = index % mask.width
      val y = index / mask.width
      minX = minOf(minX, x)
      minY = minOf(minY, y)
      maxX = maxOf(maxX, x)
      maxY = maxOf(maxY, y)
      foregroundCount += 1
    }

    // The scaled copy can be freed here because its pixels already live in the array.
    if (maskedSource !== source && !maskedSource.isRecycled) {
      maskedSource.recycle()
    }

    // For a 640×480 mask (307200 pixels), a result is only accepted with at least 3687 and at most
    // 294912 foreground pixels.
    val foregroundRatio = foregroundCount.toFloat() / mask.bytes.size
    if (
      foregroundCount == 0 ||
      foregroundRatio < MIN_FOREGROUND_RATIO ||
      foregroundRatio > MAX_FOREGROUND_RATIO
    ) {
      throw SubjectSegmentationException("没有识别到清晰的前景主体")
    }

    // For 640×480 the padding is (int)(640 × 0.018) = 11; it never drops below 4 pixels.
    val padding = max(4, (max(mask.width, mask.height) * CROP_PADDING_RATIO).toInt())
    // The padded box is clamped to the mask, so minX = 5 gives cropLeft = 0.
    val cropLeft = max(0, minX - padding)
    val cropTop = max(0, minY - padding)
    val cropRight = min(mask.width - 1, maxX + padding)
    val cropBottom = min(mask.height - 1, maxY + padding)
    val cropWidth = cropRight - cropLeft + 1
    val cropHeight = cropBottom - cropTop + 1

    val subject = Bitmap.createBitmap(cropWidth, cropHeight, Bitmap.Config.ARGB_8888)
    // The offset and the full-width stride copy just the crop rectangle out of the full-frame
    // pixel array.
    subject.setPixels(pixels, cropTop * mask.width + cropLeft, mask.width, 0, 0, cropWidth, cropHeight)
    return subject
  }

  /**
   * Decodes in two passes: one reads the bounds only, then a second decodes with a power-of-two
   * sample size.
   */
  private fun decodeSourceImage(sourceUri: String): DecodedImage {
    if (sourceUri.isBlank()) {
      throw SubjectSegmentationException("无法读取待处理的照片")
    }

    val uri = Uri.parse(sourceUri)
    val bounds = BitmapFactory.Options().apply {
      inJustDecodeBounds = true
    }
    openInputStream(uri).use { stream ->
      BitmapFactory.decodeStream(stream, null, bounds)
    }

    // Non-positive bounds mean the stream could not be parsed as an image.
    if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
      throw SubjectSegmentationException("无法读取待处理的照片")
    }

    // For a 4000×3000 photo the long side goes 4000, 2000, 1000, so sampleSize ends at 4.
    var sampleSize = 1
    while (max(bounds.outWidth / sampleSize, bounds.outHeight / sampleSize) > MAX_INPUT_DIMENSION) {
      sampleSize *= 2
    }

    val options = BitmapFactory.Options().apply {
      inPreferredConfig = Bitmap.Config.ARGB_8888
      inSampleSize = sampleSize
    }
    // The stream is opened again because the bounds pass used up the first one.
    val sourceBitmap = openInputStream(uri).use { stream ->
      BitmapFactory.decodeStream(stream, null, options)
    } ?: throw SubjectSegmentationException("无法读取待处理的照片")

    // EXIF is read through a third stream, and the rotation is applied to the already downsampled
    // bitmap.
    val orientedBitmap = applyOrientation(sourceBitmap, readExifOrientation(uri))
    if (orientedBitmap !== sourceBitmap && !sourceBitmap.isRecycled) {
      sourceBitmap.recycle()
    }
    return DecodedImage(orientedBitmap)
  }

  private fun openInputStream(uri: Uri): InputStream {
    return when (uri.scheme) {
      // A URI with no scheme is treated as a plain filesystem path; other non-file schemes go
      // through the content resolver.
      null, "" -> FileInputStream(File(uri.path ?: uri.toString()))
      "file" -> FileInputStream(File(uri.path ?: throw SubjectSegmentationException("照片路径无效")))
      else -> context.contentResolver.openInputStream(uri)
        ?: throw SubjectSegmentationException("无法读取待处理的照片")
    }
  }

  private fun readExifOrientation(uri: Uri): Int {
    return try {
      openInputStream(uri).use { stream ->
        ExifInterface(stream).getAttributeInt(
          ExifInterface.TAG_ORIENTATION,
          ExifInterface.ORIENTATION_NORMAL
        )
      }
    } catch (error: Exception) {
      // Any failure to read EXIF falls back to no rotation, so the photo is still processed.
      ExifInterface.ORIENTATION_NORMAL
    }
  }

  /**
   * Maps each EXIF orientation to a matrix. Normal or unknown values return the same bitmap
   * instance, which decodeSourceImage checks by identity.
   */
  private fun applyOrientation(bitmap: Bitmap, orientation: Int): Bitmap {
    val matrix = Matrix()
    when (orientation) {
      ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> matrix.setScale(-1f, 1f)
      ExifInterface.ORIENTATION_ROTATE_180 -> matrix.setRotate(180f)
      ExifInterface.ORIENTATION_FLIP_VERTICAL -> matrix.setScale(1f, -1f)
      ExifInterface.ORIENTATION_TRANSPOSE -> {
        // Transpose is a 90° rotation followed by a horizontal mirror; transverse below does the
        // same with −90°.
        matrix.setRotate(90f)
        matrix.postScale(-1f, 1f)
      }
      ExifInterface.ORIENTATION_ROTATE_90 -> matrix.setRotate(90f)
      ExifInterface.ORIENTATION_TRANSVERSE -> {
        matrix.setRotate(-90f)
        matrix.postScale(-1f, 1f)
      }
      ExifInterface.ORIENTATION_ROTATE_270 -> matrix.setRotate(-90f)
      else -> return bitmap
    }

    return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
  }

  private fun makeOutputFile(): File {
    val outputDirectory = File(appContext.cacheDirectory, CACHE_DIRECTORY)
    if (!outputDirectory.exists() && !outputDirectory.mkdirs()) {
      throw SubjectSegmentationException("主体图片暂时无法保存")
    }
    // Old results are pruned each time a new output is created, so the cache never needs a
    // separate cleanup step.
    removeExpiredFiles(outputDirectory)
    return File(outputDirectory, "${UUID.randomUUID()}.png")
  }

  private fun removeExpiredFiles(directory: File) {
    val expirationTimestamp = System.currentTimeMillis() - CACHE_EXPIRATION_MILLIS
    directory.listFiles()?.forEach { file ->
      if (file.isFile && file.lastModified() < expirationTimestamp) {
        // A failed delete is ignored, and the file is tried again on the next call.
        file.delete()
      }
    }
  }

  companion object {
    private const val MODEL_ASSET = "magic_touch.tflite"
    private const val CACHE_DIRECTORY = "subject-segmentation"
    private const val MAX_INPUT_DIMENSION = 1600
    private const val MIN_FOREGROUND_RATIO = 0.012f
    private const val MAX_FOREGROUND_RATIO = 0.96f
    private const val CROP_PADDING_RATIO = 0.018f
    /**
     * 86,400,000 ms, which is 24 hours.
     */
    private const val CACHE_EXPIRATION_MILLIS = 24L * 60L * 60L * 1000L
  }
}
