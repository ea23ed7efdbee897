package uts.sdk.modules.limeScan

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.huawei.hms.ml.scan.HmsScan
import io.dcloud.uts.HostPageActivity
import io.dcloud.uts.UTSCallback
import io.dcloud.uts._uA
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The host's part, once: makes a QR code image, then scans it. Not part of the test run and asserts
 * nothing; run it with `mvn -q test -Dtest=Example`.
 */
@RunWith(RobolectricTestRunner::class)
class Example {
	@Test
	fun run() {
		val page = Robolectric.buildActivity(HostPageActivity::class.java).setup().get()
		// The user grants both permissions.
		shadowOf(page.application).grantPermissions("android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE")

		var path = ""
		val qr = CreateQRCodeOptionsJSONObject()
		qr.content = "hello"
		qr.width = 300
		qr.height = 300
		qr.complete = UTSCallback { println("createQRCode complete: $it") }
		qr.success = UTSCallback { path = it as String; println("createQRCode success: $it") }
		qr.fail = UTSCallback { println("createQRCode fail: $it") }
		createQRCodeByJs(qr)

		val scan = ScanCodeOptionJSONObject()
		scan.scanType = _uA("qrCode")
		scan.success = UTSCallback {
			val res = it as ScanCodeSuccessCallbackResult
			println("scanCode success: result=${res.result} scanType=${res.scanType}")
		}
		scan.fail = UTSCallback { println("scanCode fail: ${(it as GeneralCallbackResult).errMsg}") }
		scan.complete = UTSCallback { println("scanCode complete: errMsg=${(it as GeneralCallbackResult).errMsg}") }
		scanCodeByJs(scan)

		// The camera reads the code just made and the scanner screen answers.
		val scanner = shadowOf(page).nextStartedActivityForResult
		val answer = Intent().putExtra("SCAN_RESULT", HmsScan(readQRCode(path), HmsScan.QRCODE_SCAN_TYPE))
		shadowOf(page).receiveResult(scanner.intent, Activity.RESULT_OK, answer)
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
	}
}
