// Stand-in for the Android part of the app host's runtime (package io.dcloud.uts) and for the host's
// page. It answers from the real Android state: the page's activity, its cache folder and the
// permissions that the app holds.
package io.dcloud.uts

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle

object UTSAndroid {
	internal var page: Activity? = null
	internal var activityResultListener: ((requestCode: Int, resultCode: Int, data: Intent?) -> Unit)? = null

	fun getUniActivity(): Activity? = page

	fun getAppCachePath(): String? = page?.cacheDir?.path

	/**
	 * All permissions held: success(true, granted). Otherwise the missing ones are asked of the system,
	 * whose dialog nobody answers here, and fail(false, granted) follows.
	 */
	fun requestSystemPermission(
		context: Activity,
		requestPermission: UTSArray<String>,
		success: (allRight: Boolean, grantedList: UTSArray<String>) -> Unit,
		fail: (doNotAskAgain: Boolean, grantedList: UTSArray<String>) -> Unit
	) {
		val granted = UTSArray<String>()
		requestPermission.forEach {
			if (context.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED) granted.push(it)
		}
		if (granted.size == requestPermission.size) return success(true, granted)
		context.requestPermissions(requestPermission.filter { !granted.includes(it) }.toTypedArray(), 0)
		fail(false, granted)
	}

	fun onAppActivityResult(listener: (requestCode: Int, resultCode: Int, data: Intent?) -> Unit) {
		activityResultListener = listener
	}

	fun offAppActivityResult() {
		activityResultListener = null
	}
}

/** The host's page: the activity that the module runs in. */
open class HostPageActivity : Activity() {
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		UTSAndroid.page = this
	}

	override fun onDestroy() {
		if (UTSAndroid.page === this) UTSAndroid.page = null
		super.onDestroy()
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		UTSAndroid.activityResultListener?.invoke(requestCode, resultCode, data)
	}
}
