/*
 * Holds the result message passed to the constructor, which can be changed afterwards.
 */
package uts.sdk.modules.limeScan

internal class GeneralCallbackResultImpl(errMsg: String) : GeneralCallbackResult {
	override var errMsg: String;

	init {
		this.errMsg = errMsg;
	}
}
