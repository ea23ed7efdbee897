/*
 * Holds a scan result whose result text and scan type come from the constructor, with the other
 * text fields starting empty.
 */
package uts.sdk.modules.limeScan

open class ScanCodeSuccessCallbackResultImpl (_result: String, _scanType: String): ScanCodeSuccessCallbackResult {
    override var charSet: String = ""
    override var path: String = ""
    override var rawData: String = ""
    override var result: String = _result
    override var scanType: String = _scanType
    /**
     * Starts as "ok"; the constructor never sets it, so any other message must be assigned
     * afterwards.
     */
    override var errMsg: String = "ok"
}
