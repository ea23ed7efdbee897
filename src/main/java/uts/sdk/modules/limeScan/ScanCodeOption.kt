/*
 * Typed options for one scanCode call: the requested code types, the result callbacks, and
 * scanMode. LScanManager launches the scanner only when scanMode is null or "defaultMode".
 */
package uts.sdk.modules.limeScan

import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSObject

open class ScanCodeOption(
	/**
	 * 接口调用结束的回调函数（调用成功、失败都会执行）
	 */
	open var complete: ((result: GeneralCallbackResult) -> Unit)? = null,
	/**
	 * 接口调用失败的回调函数
	 */
	open var fail: ((result: GeneralCallbackResult) -> Unit)? = null,
	/**
	 * 是否只能从相机扫码，不允许从相册选择图片
	 */
	open var onlyFromCamera: Boolean? = null,
	/**
	 * 扫码类型，参数类型是数组
	 */
	open var scanType: UTSArray<String>? = null,
	/**
	 * 接口调用成功的回调函数
	 */
	open var success: ((result: ScanCodeSuccessCallbackResult) -> Unit)? = null
	,open var scanMode: String? = null
) : UTSObject()
