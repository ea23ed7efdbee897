// Stand-in for the app host's runtime (package io.dcloud.uts), which loads this plug-in and is not
// served by any registry here. It holds only the members the module calls; collections, promises and
// timers do their work on Java collections and the Android main looper.
package io.dcloud.uts

import android.os.Handler
import android.os.Looper

open class UTSObject

open class UTSJSONObject : UTSObject()

annotation class JsonNotNull

/** A JS-side callback. */
fun interface UTSCallback {
	fun invoke(arg: Any?)
}

open class UTSArray<E> : ArrayList<E>() {
	val length: Number get() = size

	fun push(vararg items: E): Number {
		addAll(items)
		return size
	}

	fun includes(item: E): Boolean = contains(item)
}

fun <E> _uA(vararg items: E): UTSArray<E> = UTSArray<E>().apply { addAll(items) }

/** Built from [key, value] pairs. */
open class Map<K, V>(entries: UTSArray<out List<Any?>>) : LinkedHashMap<K, V>() {
	init {
		@Suppress("UNCHECKED_CAST")
		entries.forEach { put(it[0] as K, it[1] as V) }
	}

	fun has(key: K): Boolean = containsKey(key)
}

open class UTSError(override val message: String) : Exception(message)

/** Settles once; reactions run when it settles, at once if it already has. */
class UTSPromise<T>(executor: (resolve: (T) -> Unit, reject: (Any?) -> Unit) -> Unit) {
	private var settled = false
	private var fulfilled = false
	private var value: Any? = null
	private val reactions = ArrayList<() -> Unit>()

	init {
		try {
			executor({ settle(true, it) }, { settle(false, it) })
		} catch (e: Throwable) {
			settle(false, e)
		}
	}

	private fun settle(ok: Boolean, result: Any?) {
		if (settled) return
		settled = true
		fulfilled = ok
		value = result
		reactions.forEach { it() }
		reactions.clear()
	}

	@Suppress("UNCHECKED_CAST")
	fun <R> then(onFulfilled: (T) -> R): UTSPromise<R> = next({ onFulfilled(it as T) }, null)

	fun <R> catch(onRejected: (Any?) -> R): UTSPromise<Any?> = next({ it }, onRejected)

	private fun <R> next(onFulfilled: (Any?) -> R, onRejected: ((Any?) -> R)?): UTSPromise<R> =
		UTSPromise { resolve, reject ->
			val react = {
				try {
					if (fulfilled) resolve(onFulfilled(value))
					else if (onRejected != null) resolve(onRejected(value))
					else reject(value)
				} catch (e: Throwable) {
					reject(e)
				}
			}
			if (settled) react() else reactions.add(react)
		}
}

object console {
	fun log(vararg items: Any?) = println(items.joinToString(" "))
}

private val timers = HashMap<Int, Runnable>()
private var lastTimerId = 0

/** Runs the callback on the main looper after the delay; returns the id that clearTimeout takes. */
fun setTimeout(callback: () -> Unit, delay: Number): Number {
	val id = ++lastTimerId
	val task = Runnable {
		timers.remove(id)
		callback()
	}
	timers[id] = task
	Handler(Looper.getMainLooper()).postDelayed(task, delay.toLong())
	return id
}

fun clearTimeout(id: Number) {
	timers.remove(id.toInt())?.let { Handler(Looper.getMainLooper()).removeCallbacks(it) }
}

fun numberEquals(a: Number, b: Number): Boolean = a.toDouble() == b.toDouble()
