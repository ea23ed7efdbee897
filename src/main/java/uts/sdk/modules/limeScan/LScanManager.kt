/*
 * Runs a barcode scan through the HMS Scan Kit and reports the outcome through the option's
 * success, fail and complete callbacks. scanCode first registers an activity-result listener. It
 * then asks for camera permission, builds analyzer options from the requested scan types and
 * launches the scanner with request code 100. When the scanner activity returns, the listener
 * waits 50 ms, removes itself and maps the result code and intent extras to callbacks.
 * checkSelfPermission wraps the system permission request in a promise that resolves to a boolean.
 */
package uts.sdk.modules.limeScan

import android.app.Activity
import android.content.Intent

import com.huawei.hms.hmsscankit.ScanUtil
import com.huawei.hms.ml.scan.HmsScan
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions

import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSError
import io.dcloud.uts.UTSPromise
import io.dcloud.uts._uA
import io.dcloud.uts.clearTimeout
import io.dcloud.uts.console
import io.dcloud.uts.numberEquals
import io.dcloud.uts.setTimeout

open class LScanManager : HMScanManager {
    /**
     * Optional preconfigured creator. When it is null, each defaultMode scan builds a fresh
     * Creator, and scanCode never stores that new Creator back into this field.
     */
    var creator: HmsScanAnalyzerOptions.Creator? = null
    /**
     * Handle of the pending 50 ms delay, which is -1 until the first scanner result arrives.
     */
    private var timer: Number = -1
    private var REQUEST_CODE_SCAN: Number = 18
    override fun scanCode(options: ScanCodeOption) {
        try {
            // The listener is registered before the permission check and the launch so that the
            // scanner's result is caught. Paths that end without launching the scanner, such as a
            // denied permission, remove it again.
            UTSAndroid.onAppActivityResult({ requestCode: Int, resultCode: Int, data: Intent? ->
                // Only the scanner's answer, started with request code 100, is handled.
                if (requestCode != 100) return@onAppActivityResult
                // Clearing the previous delay means that if several results arrive within 50 ms,
                // only the last one is reported.
                clearTimeout(timer)
                timer = setTimeout(fun() {

                    // The listener is removed before any callback runs, so later activity results
                    // are not handled by this scan.
                    UTSAndroid.offAppActivityResult();
                    if (resultCode == Activity.RESULT_OK) {
                        if (data != null) {


                            // SCAN_RESULT_CODE defaults to 0 when absent. A value of 0 leads to
                            // reading the result parcel, and 2 leads to the storage-permission
                            // branch.
                            var errorCode = data.getIntExtra("SCAN_RESULT_CODE", 0)
                            if (errorCode == 0) {
                                var obj = data.getParcelableExtra<HmsScan>("SCAN_RESULT");
                                if (obj != null) {
                                    val res = GeneralCallbackResultImpl(errMsg = "ok")
                                    val r = ScanCodeSuccessCallbackResultImpl(
                                        _result = "" + obj.originalValue,
                                        _scanType = "" + (CODE_TYPE_MAP.get(obj.getScanType()) as String)
                                    );
                                    // On success, success runs before complete. Each failure path
                                    // likewise calls fail and then complete with the same result
                                    // object.
                                    options.success?.invoke(r)
                                    options.complete?.invoke(res)
                                } else {
                                    val res = GeneralCallbackResultImpl(errMsg = "无效返回")
                                    options.fail?.invoke(res)
                                    options.complete?.invoke(res)
                                }
                            }
                            if (errorCode == 2) {
                                //无文件权限
                                checkSelfPermission(type = "STORAGE")
                                val res = GeneralCallbackResultImpl(errMsg = "无文件权限，请求文件权限")
                                options.fail?.invoke(res)
                                options.complete?.invoke(res)
                            }
                        }
                    } else {
                        // Any result code other than RESULT_OK is reported as a user cancel.
                        val res = GeneralCallbackResultImpl(errMsg = "用户取消了扫码")
                        options.fail?.invoke(res)
                        options.complete?.invoke(res)
                    }


                }, 50)
            })
            // The promise resolves true only when the camera permission is granted, and the
            // scanner is launched only on that path.
            checkSelfPermission().then({ b ->
                if (b) {
                    // A set removes duplicates, so a scanType of [x, x] yields one code. Strings
                    // missing from SCAN_TYPE_MAP are dropped.
                    var scanTypes = mutableSetOf<Int>()
                    val codeTypes = UTSArray<Int>();
                    options.scanType?.forEach({ v ->
                        if (SCAN_TYPE_MAP.has(v)) {
                            scanTypes.add(SCAN_TYPE_MAP.get(v)!!)
                        }
                    })

                    scanTypes.forEach({ code ->
                        codeTypes.push(code)
                    })
                    if (options.scanMode == null || options.scanMode == "defaultMode") {
                        val creator = this@LScanManager.creator ?: HmsScanAnalyzerOptions.Creator()
                        // setHmsScanTypes takes one int plus a vararg, so the first code is passed
                        // alone and the rest are spread from an IntArray. For three codes [a, b,
                        // c], the call becomes setHmsScanTypes(a, b, c).
                        if (numberEquals(codeTypes.length, 1)) {
                            creator.setHmsScanTypes(codeTypes.get(0))
                        } else if (numberEquals(codeTypes.length, 2)) {
                            var codeType0 = codeTypes.get(0)
                            var codeType = IntArray(1, { index ->
                                return@IntArray codeTypes.get(1)
                            })
                            creator.setHmsScanTypes(codeType0, *codeType)
                        } else if (numberEquals(codeTypes.length, 3)) {
                            var codeType0 = codeTypes.get(0)
                            var codeType = IntArray(2, { index ->
                                if (index == 0) {

                                    return@IntArray codeTypes.get(1)
                                } else {
                                    return@IntArray codeTypes.get(2)
                                }
                            })
                            creator.setHmsScanTypes(codeType0, *codeType);
                        } else {
                            // Zero codes, including a null scanType, or more than three codes fall
                            // back to 8191.
                            creator.setHmsScanTypes(8191)
                        }

                        val analyzerOptions: HmsScanAnalyzerOptions = creator
                            .setErrorCheck(true)
                            .setViewType(0)
                            .create()
                        val activity = UTSAndroid.getUniActivity()!!
                        // Request code 100 must match the check in the result listener.
                        ScanUtil.startScan(activity, 100, analyzerOptions)
                    } else if (options.scanMode == "multiProcessorMode") {
                        UTSAndroid.offAppActivityResult()
                    }
                } else {
                    // When permission is denied, no scanner result will come, so the listener is
                    // removed here.
                    UTSAndroid.offAppActivityResult()
                    val res = GeneralCallbackResultImpl(errMsg = "用户拒绝了存储权限")
                    options.fail?.invoke(res)
                    options.complete?.invoke(res)
                    console.log("用户拒绝了存储权限")
                }
            }).catch({ e ->
                val err = e as UTSError
                // A rejected promise here and a synchronous throw below are both turned into fail
                // and complete, carrying the error's message.
                val res = GeneralCallbackResultImpl(errMsg = err.message)
                options.fail?.invoke(res)
                options.complete?.invoke(res)
            })

        } catch (e: Throwable) {
            val err = e as UTSError
            val res = GeneralCallbackResultImpl(errMsg = err.message)
            options.fail?.invoke(res)
            options.complete?.invoke(res)
        }
    }

    /**
     * The default "CAMERA" requests the camera permission, and any other value requests
     * READ_EXTERNAL_STORAGE.
     */
    fun checkSelfPermission(type: String = "CAMERA"): UTSPromise<Boolean> {
        var permissionNeed = if (type == "CAMERA") _uA("android.permission.CAMERA") else _uA("android.permission.READ_EXTERNAL_STORAGE")

        // Resolves true only when every requested permission is granted. A partial grant or a
        // denial resolves false.
        return UTSPromise<Boolean>(fun(resolve, reject) {
            var activity = UTSAndroid.getUniActivity()!!;
            // The first callback reports whether all permissions were granted, and the second
            // receives the denied and do-not-ask-again lists. Both failure routes resolve false
            // rather than rejecting.
            UTSAndroid.requestSystemPermission(activity, permissionNeed, fun(allRight, grantedList) {
                if (allRight) {
                    resolve(true)
                } else {

                    if (grantedList.includes("android.permission.CAMERA")) {
                        console.log("相机权限被拒")
                    } else if (grantedList.includes("android.permission.READ_EXTERNAL_STORAGE")) {
                        console.log("存储权限被拒")
                    } else {
                        console.log("相关权限都被拒");
                    }
                    // The log lines above are informational only, and the result is false
                    // whichever branch logged.
                    resolve(false)

                }
            }, fun(deniedList, doNotAskAgainList) {
                resolve(false)
            })
        })
    }
}
