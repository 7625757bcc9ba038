// Stand-in for the host app runtime's promises: a promise settles once, and then/catch callbacks
// run as soon as it has settled. Suspending blocks run as coroutines that await promises.
package io.dcloud.uts

import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.startCoroutine
import kotlin.coroutines.suspendCoroutine

class UTSPromise<T>(executor: (resolve: (T) -> Unit, reject: (Any?) -> Unit) -> Unit) {
	private var settled = false
	private var fulfilled = false
	private var outcome: Any? = null
	private val waiting = ArrayList<() -> Unit>()

	init {
		try {
			executor({ settle(true, it) }, { settle(false, it) })
		} catch (error: Throwable) {
			settle(false, error)
		}
	}

	private fun settle(asFulfilled: Boolean, value: Any?) {
		if (settled) return
		settled = true
		fulfilled = asFulfilled
		outcome = value
		waiting.forEach { it() }
		waiting.clear()
	}

	@Suppress("UNCHECKED_CAST")
	private fun <R> chain(onFulfilled: (T) -> R, onRejected: ((Any?) -> R)?): UTSPromise<R> = UTSPromise { resolve, reject ->
		val run = {
			try {
				if (fulfilled) resolve(onFulfilled(outcome as T))
				else if (onRejected != null) resolve(onRejected(outcome))
				else reject(outcome)
			} catch (error: Throwable) {
				reject(error)
			}
		}
		if (settled) run() else waiting.add(run)
	}

	fun <R> then(onFulfilled: (T) -> R): UTSPromise<R> = chain(onFulfilled, null)

	fun catch(onRejected: (Any?) -> Unit): UTSPromise<Any?> = chain({ it }, onRejected)

	companion object {
		fun <T> resolve(value: T): UTSPromise<T> = UTSPromise { resolve, _ -> resolve(value) }

		fun resolve(): UTSPromise<Unit> = resolve(Unit)
	}
}

/** Runs the block as a coroutine: its value resolves the promise, a throw rejects it. */
fun <T> wrapUTSPromise(block: suspend () -> T): UTSPromise<T> = UTSPromise { resolve, reject ->
	block.startCoroutine(Continuation(EmptyCoroutineContext) { result -> result.fold(resolve, reject) })
}

/** Suspends until the promise settles; a rejection throws. */
suspend fun <T> await(promise: UTSPromise<T>): T = suspendCoroutine { continuation ->
	promise.then { continuation.resume(it) }
		.catch { continuation.resumeWithException(it as? Throwable ?: UTSError(it.toString())) }
}
