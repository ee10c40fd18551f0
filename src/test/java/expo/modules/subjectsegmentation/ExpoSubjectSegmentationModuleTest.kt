/*
 * Drives the module through its definition under Robolectric, calling functions by name as a host
 * would. Each test draws a white photo with a known red rectangle, runs segmentAsync and checks
 * the answer's size, the written PNG's pixels, the rejection messages or the cache cleanup. Every
 * call to definition builds a new module and AppContext, so tests share no module state.
 */
package expo.modules.subjectsegmentation

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri

import androidx.exifinterface.media.ExifInterface

import expo.modules.kotlin.AppContext
import expo.modules.kotlin.exception.Exceptions

import java.io.File
import java.io.FileInputStream

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ExpoSubjectSegmentationModuleTest {
  @get:Rule
  val folder = TemporaryFolder()

  /**
   * Made on first use, after the rule has created its root; TemporaryFolder refuses newFolder
   * before that, so an eager initializer would fail at construction.
   */
  private val cache by lazy { folder.newFolder("cache") }

  /**
   * hasContext false hands null as the React context, which the rejection test expects to end in a
   * lost-context error.
   */
  private fun definition(hasContext: Boolean = true) = ExpoSubjectSegmentationModule().apply {
    appContext = AppContext(if (hasContext) RuntimeEnvironment.getApplication() else null, cache)
  }.definition()

  private fun segment(source: String) = definition().call("segmentAsync", source) as Map<*, *>

  private fun size(answer: Map<*, *>) = answer["width"] to answer["height"]

  /** A white photo of 400x300 times [scale] with a red 100x80 rectangle at (150, 110), likewise scaled. */
  private fun photo(scale: Int = 1, format: Bitmap.CompressFormat = Bitmap.CompressFormat.PNG, plain: Boolean = false): File {
    val width = 400 * scale
    val height = 300 * scale
    // Dividing by scale turns each base pixel into a scale-by-scale block: with scale 10, pixel
    // (1500, 1100) maps to (150, 110), the rectangle's top-left corner.
    val colors = IntArray(width * height) { index ->
      val x = index % width / scale
      val y = index / width / scale
      if (!plain && x in 150 until 250 && y in 110 until 190) Color.RED else Color.WHITE
    }
    val file = folder.newFile()
    // Quality 100 still leaves JPEG lossy, so a JPEG rectangle's edges can shift slightly, which
    // is why the rotation test accepts a range.
    file.outputStream().use { Bitmap.createBitmap(colors, width, height, Bitmap.Config.ARGB_8888).compress(format, 100, it) }
    return file
  }

  private fun assertRejects(message: String, source: String) {
    assertEquals(message, assertThrows(SubjectSegmentationException::class.java) { segment(source) }.message)
  }

  @Test
  fun isSupportedAnswersTrue() {
    assertEquals(true, definition().call("isSupported"))
  }

  @Test
  fun segmentAsyncWritesTheCroppedSubjectAsTransparentPng() {
    val answer = segment(photo().path)

    // The rectangle plus max(4, 400 * 0.018) = 7 pixels of padding on each side.
    assertEquals(114 to 94, size(answer))
    // The answer's uri is a file URI whose path is the PNG written in the cache.
    val output = File(Uri.parse(answer["uri"] as String).path!!)
    assertEquals(File(cache, "subject-segmentation"), output.parentFile)
    val subject = output.inputStream().use { BitmapFactory.decodeStream(it) }
    assertEquals(114 to 94, subject.width to subject.height)
    // These check the centre of the 114x94 crop, then the rectangle's first pixel after 7 pixels
    // of padding, then a padding pixel and the far corner, both fully transparent.
    assertEquals(Color.RED, subject.getPixel(57, 47))
    assertEquals(Color.RED, subject.getPixel(7, 7))
    assertEquals(0, Color.alpha(subject.getPixel(6, 6)))
    assertEquals(0, Color.alpha(subject.getPixel(113, 93)))
  }

  @Test
  fun segmentAsyncReadsFileAndContentUris() {
    val file = photo()
    val content = Uri.parse("content://photos/1")
    shadowOf(RuntimeEnvironment.getApplication().contentResolver).registerInputStreamSupplier(content) { FileInputStream(file) }

    assertEquals(114 to 94, size(segment(Uri.fromFile(file).toString())))
    assertEquals(114 to 94, size(segment(content.toString())))
  }

  @Test
  fun exifOrientationTurnsThePhotoUpright() {
    val file = photo(format = Bitmap.CompressFormat.JPEG)
    // Rotating by 90 degrees swaps the sides, so the crop is about 94x114, give or take a pixel of
    // JPEG blur.
    ExifInterface(file).apply { setAttribute(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_ROTATE_90.toString()) }.saveAttributes()

    val (width, height) = size(segment(file.path))
    assertTrue("width $width", width as Int in 93..95)
    assertTrue("height $height", height as Int in 113..115)
  }

  @Test
  fun largePhotosAreDecodedAtAQuarterUntilBothSidesFit() {
    // 4000x3000 halves to 2000x1500, still over 1600, so it is decoded at 1000x750: the rectangle is
    // 250x200 with max(4, 1000 * 0.018) = 18 pixels of padding.
    assertEquals(286 to 236, size(segment(photo(scale = 10).path)))
  }

  @Test
  fun unreadablePhotosAndUnclearSubjectsAreRejected() {
    // A blank path and a text file both fail to decode and give the same message.
    assertRejects("无法读取待处理的照片", " ")
    assertRejects("无法读取待处理的照片", folder.newFile().apply { writeText("no image") }.path)
    assertRejects("没有识别到清晰的前景主体", photo(plain = true).path)
    // Without a React context the call throws the host's lost-context error, not this module's
    // exception.
    assertThrows(Exceptions.ReactContextLost::class.java) {
      definition(hasContext = false).call("segmentAsync", photo().path)
    }
  }

  @Test
  fun filesOlderThanADayAreDeletedFromTheCache() {
    val directory = File(cache, "subject-segmentation").apply { mkdirs() }
    // One day is 86,400,000 milliseconds; the two files sit one minute either side of that
    // cut-off.
    val dayAgo = System.currentTimeMillis() - 24L * 60L * 60L * 1000L
    val old = File(directory, "old.png").apply { writeText("old"); setLastModified(dayAgo - 60_000L) }
    val fresh = File(directory, "fresh.png").apply { writeText("fresh"); setLastModified(dayAgo + 60_000L) }
    // The old directory must survive, so the cleanup removes only files.
    val subfolder = File(directory, "kept").apply { mkdirs(); setLastModified(dayAgo - 60_000L) }

    segment(photo().path)

    assertFalse(old.exists())
    assertTrue(fresh.exists())
    assertTrue(subfolder.exists())
  }
}
