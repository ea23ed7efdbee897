/*
 * Tests scanCodeByJs under Robolectric. scan builds options from scan type names, records each
 * callback as a string in calls, and returns the activity the call started for a result, or null.
 * The test then plays the scanner screen by handing the page an activity result, which
 * HostPageActivity forwards to the module's listener. Callbacks run only after the main looper has
 * idled for 50 ms, so each check waits first. Success or fail comes before complete, and complete
 * gets "ok" or the same error message.
 */
package uts.sdk.modules.limeScan

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.huawei.hms.hmsscankit.ScannerScreenActivity
import com.huawei.hms.ml.scan.HmsScan
import io.dcloud.uts.HostPageActivity
import io.dcloud.uts.UTSCallback
import io.dcloud.uts._uA
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity.IntentForResult
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ScanCodeTest {
	private val page = Robolectric.buildActivity(HostPageActivity::class.java).setup().get()
	private val calls = ArrayList<String>()

	private fun grantCamera() = shadowOf(page.application).grantPermissions("android.permission.CAMERA")

	/** Calls scanCodeByJs with the given type names; returns the scanner screen that it started, if any. */
	private fun scan(vararg names: String): IntentForResult? {
		scanCodeByJs(ScanCodeOptionJSONObject().apply {
			scanType = _uA(*names)
			success = UTSCallback {
				val res = it as ScanCodeSuccessCallbackResult
				calls.add("success:${res.result}/${res.scanType}")
			}
			fail = UTSCallback { calls.add("fail:${(it as GeneralCallbackResult).errMsg}") }
			complete = UTSCallback { calls.add("complete:${(it as GeneralCallbackResult).errMsg}") }
		})
		// nextStartedActivityForResult removes the entry it returns, so each scan sees only what
		// its own call started.
		return shadowOf(page).nextStartedActivityForResult
	}

	/**
	 * Reads the SCAN_TYPES bit mask from the started intent, falling back to 0 when the extra is
	 * absent.
	 */
	private fun requestedTypes(vararg names: String) = scan(*names)!!.intent.getIntExtra(ScannerScreenActivity.SCAN_TYPES, 0)

	/** The scanner screen answers RESULT_OK with data. */
	private fun answer(scanner: IntentForResult, data: Intent) =
		shadowOf(page).receiveResult(scanner.intent, Activity.RESULT_OK, data)

	private fun waitMillis(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

	@Test
	fun handsTheScannedCodeToSuccessAndComplete() {
		grantCamera()
		val scanner = scan("qrCode", "ean13")!!
		// The scanner is started with request code 100, and the two names give the mask 1 or 256 =
		// 257.
		assertEquals(100, scanner.requestCode)
		assertEquals(ScannerScreenActivity::class.java.name, scanner.intent.component!!.className)
		assertEquals(HmsScan.QRCODE_SCAN_TYPE or HmsScan.EAN13_SCAN_TYPE,
			scanner.intent.getIntExtra(ScannerScreenActivity.SCAN_TYPES, 0))

		answer(scanner, Intent().putExtra("SCAN_RESULT", HmsScan("4006381333931", HmsScan.EAN13_SCAN_TYPE)))
		// At 49 ms nothing has fired, and one more millisecond delivers success and then complete,
		// which pins the delay at exactly 50 ms.
		waitMillis(49)
		assertEquals(listOf<String>(), calls)
		waitMillis(1)
		assertEquals(listOf("success:4006381333931/EAN_13", "complete:ok"), calls)

		// The listener is gone: a later activity result is not taken for a scan.
		answer(scanner, Intent().putExtra("SCAN_RESULT", HmsScan("other", HmsScan.QRCODE_SCAN_TYPE)))
		// A second result after the scan finished adds no entries because the listener has been
		// removed.
		waitMillis(50)
		assertEquals(2, calls.size)
	}

	@Test
	fun asksForTheTypesThatTheNamesMapTo() {
		grantCamera()
		// Unknown names are dropped, both dataMatrix and datamatrix give one bit that the OR
		// merges, and barCode adds the CODABAR bit.
		assertEquals(HmsScan.QRCODE_SCAN_TYPE, requestedTypes("nothing", "qrCode"))
		assertEquals(HmsScan.DATAMATRIX_SCAN_TYPE or HmsScan.QRCODE_SCAN_TYPE,
			requestedTypes("dataMatrix", "datamatrix", "qrCode"))
		assertEquals(HmsScan.QRCODE_SCAN_TYPE or HmsScan.EAN13_SCAN_TYPE or HmsScan.CODABAR_SCAN_TYPE,
			requestedTypes("qrCode", "ean13", "barCode"))
		// 8191 is 2^13 - 1, all thirteen type bits: it is what comes back for no known name, and
		// also for these four names together.
		assertEquals(8191, requestedTypes("nothing"))
		assertEquals(8191, requestedTypes("qrCode", "ean13", "ean8", "aztec"))
	}

	@Test
	fun reportsAnswersThatCarryNoCode() {
		grantCamera()
		answer(scan("qrCode")!!, Intent())
		waitMillis(50)
		// An OK answer with no SCAN_RESULT fails, and the same message goes to complete.
		assertEquals(listOf("fail:无效返回", "complete:无效返回"), calls)

		calls.clear()
		// SCAN_RESULT_CODE 2 is expected to fail and also to ask the system for
		// READ_EXTERNAL_STORAGE.
		answer(scan("qrCode")!!, Intent().putExtra("SCAN_RESULT_CODE", 2))
		waitMillis(50)
		assertEquals(listOf("fail:无文件权限，请求文件权限", "complete:无文件权限，请求文件权限"), calls)
		assertTrue(shadowOf(page).lastRequestedPermission.requestedPermissions
			.contains("android.permission.READ_EXTERNAL_STORAGE"))

		// The user leaves the scanner screen without scanning.
		calls.clear()
		// RESULT_CANCELED with null data produces its own cancel message.
		shadowOf(page).receiveResult(scan("qrCode")!!.intent, Activity.RESULT_CANCELED, null)
		waitMillis(50)
		assertEquals(listOf("fail:用户取消了扫码", "complete:用户取消了扫码"), calls)
	}

	@Test
	fun failsWithoutStartingTheScannerWhenTheCameraIsRefused() {
		// Without a camera grant the call may start nothing or only a permission request, so the
		// class name is compared through null-tolerant calls rather than expecting null.
		assertNotEquals(ScannerScreenActivity::class.java.name, scan("qrCode")?.intent?.component?.className)
		assertEquals(listOf("fail:用户拒绝了存储权限", "complete:用户拒绝了存储权限"), calls)
	}
}
