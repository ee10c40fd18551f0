/*
 * Declares a message-only exception type built on Expo's CodedException.
 */
package expo.modules.subjectsegmentation

import expo.modules.kotlin.exception.CodedException

class SubjectSegmentationException(message: String) : CodedException(message)
