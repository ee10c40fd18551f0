// Stand-in for MediaPipe's task options and delegates (MediaPipe is not served here).
package com.google.mediapipe.tasks.core

enum class Delegate { CPU, GPU }

class BaseOptions private constructor(val modelAssetPath: String?, val delegate: Delegate) {
  class Builder {
    private var modelAssetPath: String? = null
    private var delegate = Delegate.CPU

    fun setModelAssetPath(path: String) = apply { modelAssetPath = path }

    fun setDelegate(delegate: Delegate) = apply { this.delegate = delegate }

    fun build() = BaseOptions(modelAssetPath, delegate)
  }

  companion object {
    fun builder() = Builder()
  }
}
