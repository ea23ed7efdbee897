package uts.sdk.modules.limeScan

/**
 * 扫码结果
 */
interface ScanCodeSuccessCallbackResult {
	/**
	 * 字符集
	 */
	var charSet: String
	/**
	 * 提示错误信息
	 */
	var errMsg: String
	/**
	 * 二维码图片文件路径
	 */
	var path: String
	/**
	 * 二维码原始数据
	 */
	var rawData: String
	/**
	 * 所扫码的内容
	 */
	var result: String
	/**
	 * 码制
	 */
	var scanType: String
}
