// Stand-in for the Expo Modules host's Module and its definition DSL; not the real library.
// It keeps each function under its name so that the host's part can call it by name with arguments.
package expo.modules.kotlin.modules

import expo.modules.kotlin.AppContext

abstract class Module {
  /** Handed in by the host before it reads the definition. */
  lateinit var appContext: AppContext

  abstract fun definition(): ModuleDefinitionBuilder
}

class ModuleDefinitionBuilder {
  var name = ""
  private val functions = mutableMapOf<String, (Array<out Any?>) -> Any?>()

  fun Name(name: String) {
    this.name = name
  }

  fun Function(name: String, body: () -> Any?) {
    functions[name] = { body() }
  }

  @Suppress("UNCHECKED_CAST")
  fun <T> AsyncFunction(name: String, body: (T) -> Any?) {
    functions[name] = { args -> body(args[0] as T) }
  }

  /** Calls the function kept under [name]; what it throws reaches the caller, as a rejected promise would. */
  fun call(name: String, vararg args: Any?): Any? = functions.getValue(name)(args)
}

fun ModuleDefinition(block: ModuleDefinitionBuilder.() -> Unit) = ModuleDefinitionBuilder().apply(block)
