package uts.sdk.modules.limeScan

/**
 * 调用结果
 */
interface GeneralCallbackResult {
	/**
	 * 调用结果信息
	 */
	var errMsg: String
}
