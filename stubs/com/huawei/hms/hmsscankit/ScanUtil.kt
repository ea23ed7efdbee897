// Stand-in for the scanner SDK's entry points (package com.huawei.hms.hmsscankit), which no registry
// here serves. QR codes are encoded by ZXing; the scanner screen is a camera, so it is a plain
// activity that whoever plays the camera answers with setResult.
package com.huawei.hms.hmsscankit

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.huawei.hms.ml.scan.HmsBuildBitmapOption
import com.huawei.hms.ml.scan.HmsScan
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions

object ScanUtil {
	/** A width x height black-on-white code of content; only QR codes are built. */
	fun buildBitmap(content: String, type: Int, width: Int, height: Int, option: HmsBuildBitmapOption?): Bitmap {
		require(type == HmsScan.QRCODE_SCAN_TYPE) { "only QR codes are built" }
		val matrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height,
			mapOf(EncodeHintType.CHARACTER_SET to "UTF-8"))
		val pixels = IntArray(width * height) { if (matrix[it % width, it / width]) Color.BLACK else Color.WHITE }
		return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
	}

	/** Starts the scanner screen for a result, with the requested types in its Intent. */
	fun startScan(activity: Activity, requestCode: Int, options: HmsScanAnalyzerOptions) {
		val intent = Intent(activity, ScannerScreenActivity::class.java)
			.putExtra(ScannerScreenActivity.SCAN_TYPES, options.scanTypes)
		activity.startActivityForResult(intent, requestCode)
	}
}

/** The camera screen. It answers with SCAN_RESULT (an HmsScan) and SCAN_RESULT_CODE (an int). */
class ScannerScreenActivity : Activity() {
	companion object {
		const val SCAN_TYPES = "SCAN_TYPES"
	}
}
