/*
 * Prints the module's name, isSupported, and one line per image with segmentAsync's answer map or
 * its rejection message.
 */
package expo.modules.subjectsegmentation

import expo.modules.kotlin.AppContext

import java.io.File

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The start: does the host's part and no more. It hands the module an AppContext on Robolectric's
 * application, reads its definition and calls its functions by name on the photos in -Dimages=.
 */
@RunWith(RobolectricTestRunner::class)
class SubjectSegmentationExample {
  @Test
  fun run() {
    val module = ExpoSubjectSegmentationModule()
    // The cache path is relative, so output lands under the working directory of the test run.
    module.appContext = AppContext(RuntimeEnvironment.getApplication(), File("target/example-cache"))
    val definition = module.definition()
    println(definition.name)
    println("isSupported: ${definition.call("isSupported")}")
    // Without the property nothing is segmented; parts are split on commas only, so spaces stay in
    // each path.
    System.getProperty("images")?.split(',').orEmpty().forEach { image ->
      val answer = try {
        definition.call("segmentAsync", image).toString()
      } catch (error: Exception) {
        "rejected: ${error.message}"
      }
      println("segmentAsync($image): $answer")
    }
  }
}
