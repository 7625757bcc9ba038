// Stand-in for the host app runtime (io.dcloud.uts), which no registry serves: the registry of
// module dispatchers that each module's UniUTSMethodRegister fills and the host calls by name.
package io.dcloud.uts

open class UTSError(message: String? = null) : Exception(message)

object UTSBridge {
	private val methods = HashMap<String, (methodId: Number, args: Array<Any?>) -> Any?>()

	fun registerUTSMethod(name: String, method: (methodId: Number, args: Array<Any?>) -> Any?) {
		methods[name] = method
	}

	/** The host's way in: calls the dispatcher registered under the module name. */
	fun callUTSMethod(name: String, methodId: Number, args: Array<Any?>): Any? {
		val method = methods[name] ?: throw UTSError("module " + name + " is not registered")
		return method(methodId, args)
	}
}
