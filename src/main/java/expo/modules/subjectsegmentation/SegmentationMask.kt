package expo.modules.subjectsegmentation

/** A category mask, one byte a pixel in rows of [width]: 0 for background, any other value for the subject. */
class SegmentationMask(val bytes: ByteArray, val width: Int, val height: Int)
