// Stand-in for MediaPipe's normalized keypoint (MediaPipe is not served here).
package com.google.mediapipe.tasks.components.containers

/** A point given as fractions of the image's width and height. */
class NormalizedKeypoint private constructor(val x: Float, val y: Float) {
  companion object {
    fun create(x: Float, y: Float) = NormalizedKeypoint(x, y)
  }
}
