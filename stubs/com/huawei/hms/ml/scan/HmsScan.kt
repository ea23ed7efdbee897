// Stand-in for the scanner SDK's result and options (package com.huawei.hms.ml.scan), which no
// registry here serves. Only the members the module calls; each scan type is its own bit.
package com.huawei.hms.ml.scan

import android.os.Parcel
import android.os.Parcelable

/** A code that the scanner read. */
class HmsScan(val originalValue: String, private val type: Int) : Parcelable {
	fun getScanType(): Int = type

	override fun describeContents() = 0

	override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.writeString(originalValue)
		dest.writeInt(type)
	}

	companion object {
		const val QRCODE_SCAN_TYPE = 1
		const val AZTEC_SCAN_TYPE = 1 shl 1
		const val CODABAR_SCAN_TYPE = 1 shl 2
		const val CODE39_SCAN_TYPE = 1 shl 3
		const val CODE93_SCAN_TYPE = 1 shl 4
		const val CODE128_SCAN_TYPE = 1 shl 5
		const val DATAMATRIX_SCAN_TYPE = 1 shl 6
		const val EAN8_SCAN_TYPE = 1 shl 7
		const val EAN13_SCAN_TYPE = 1 shl 8
		const val ITF14_SCAN_TYPE = 1 shl 9
		const val UPCCODE_A_SCAN_TYPE = 1 shl 10
		const val UPCCODE_E_SCAN_TYPE = 1 shl 11
		const val PDF417_SCAN_TYPE = 1 shl 12

		@JvmField
		val CREATOR = object : Parcelable.Creator<HmsScan> {
			override fun createFromParcel(source: Parcel) = HmsScan(source.readString()!!, source.readInt())
			override fun newArray(size: Int) = arrayOfNulls<HmsScan>(size)
		}
	}
}

/** What the scanner screen is asked for: the scan types as one bit mask. The screen has no other settings. */
class HmsScanAnalyzerOptions private constructor(val scanTypes: Int) {
	class Creator {
		private var scanTypes = 0

		fun setHmsScanTypes(type: Int, vararg moreTypes: Int): Creator {
			scanTypes = moreTypes.fold(type) { all, more -> all or more }
			return this
		}

		fun setErrorCheck(errorCheck: Boolean): Creator = this

		fun setViewType(viewType: Int): Creator = this

		fun create() = HmsScanAnalyzerOptions(scanTypes)
	}
}

/** Drawing options for ScanUtil.buildBitmap; the module passes none. */
class HmsBuildBitmapOption
