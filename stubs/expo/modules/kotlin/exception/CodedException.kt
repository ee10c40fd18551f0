// Stand-in for the Expo Modules host's exceptions, which reject a function's promise; not the real library.
package expo.modules.kotlin.exception

/**
 * Carries no code, unlike Expo's CodedException, which derives one from the class name.
 */
open class CodedException(message: String) : Exception(message)

object Exceptions {
  class ReactContextLost : CodedException("The React context has been lost")
}
