/*
 * Carries the same scan options as ScanCodeOption in UTSJSONObject form, with each callback held
 * as an untyped UTSCallback instead of a typed function.
 */
package uts.sdk.modules.limeScan

import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

/**
 * 扫码识别
 */
open class ScanCodeOptionJSONObject : UTSJSONObject() {
	/**
	 * 接口调用结束的回调函数（调用成功、失败都会执行）
	 */
	open var complete: UTSCallback? = null
	/**
	 * 接口调用失败的回调函数
	 */
	open var fail: UTSCallback? = null
	/**
	 * 是否只能从相机扫码，不允许从相册选择图片
	 */
	open var onlyFromCamera: Boolean? = null
	/**
	 * 扫码类型，参数类型是数组
	 */
	open var scanType: UTSArray<String>? = null
	/**
	 * 接口调用成功的回调函数
	 */
	open var success: UTSCallback? = null
	/**
	 * The scanMode values that LScanManager checks are null, "defaultMode" and
	 * "multiProcessorMode".
	 */
	open var scanMode: String? = null
}
