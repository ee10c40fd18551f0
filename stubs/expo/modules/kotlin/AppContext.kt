// Stand-in for the Expo Modules host's AppContext, which the host hands to each module; not the real library.
package expo.modules.kotlin

import android.content.Context

import java.io.File

class AppContext(val reactContext: Context?, val cacheDirectory: File)
