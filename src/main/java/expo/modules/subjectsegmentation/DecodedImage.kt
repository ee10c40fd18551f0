package expo.modules.subjectsegmentation

import android.graphics.Bitmap

/** A photo decoded upright, owned by the caller, who recycles it. */
class DecodedImage(val bitmap: Bitmap)
