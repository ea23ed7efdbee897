/*
 * Contract for a scanner that starts a scan from a ScanCodeOption.
 */
package uts.sdk.modules.limeScan

internal interface HMScanManager {
	fun scanCode(options : ScanCodeOption);
}
