/*
 * Exposes code scanning and QR code creation. Scanning goes to one shared manager. createQRCode
 * asks for storage permission, draws the QR bitmap with HMS ScanUtil and saves it as a JPEG in the
 * app cache, named from the content and size. An existing file with that name is reused. Results
 * go back through complete, success and fail callbacks. The ByJs variants turn JSON-object
 * callbacks into the typed options.
 */
package uts.sdk.modules.limeScan

import android.graphics.Bitmap
import com.huawei.hms.hmsscankit.ScanUtil
import com.huawei.hms.ml.scan.HmsScan
import io.dcloud.uts.Map
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSError
import io.dcloud.uts._uA
import io.dcloud.uts.console
import java.io.File
import java.io.FileOutputStream

val CODE_TYPE_MAP: Map<Int, String> = Map(_uA(
	_uA(HmsScan.QRCODE_SCAN_TYPE, "QR_CODE"),
	_uA(HmsScan.AZTEC_SCAN_TYPE, "AZTEC"),
	_uA(HmsScan.CODABAR_SCAN_TYPE, "CODABAR"),
	_uA(HmsScan.CODE39_SCAN_TYPE, "CODE_39"),
	_uA(HmsScan.CODE93_SCAN_TYPE, "CODE_93"),
	_uA(HmsScan.CODE128_SCAN_TYPE, "CODE_128"),
	_uA(HmsScan.DATAMATRIX_SCAN_TYPE, "DATA_MATRIX"),
	_uA(HmsScan.EAN8_SCAN_TYPE, "EAN_8"),
	_uA(HmsScan.EAN13_SCAN_TYPE, "EAN_13"),
	_uA(HmsScan.ITF14_SCAN_TYPE, "ITF"),
	_uA(HmsScan.UPCCODE_A_SCAN_TYPE, "UPC_A"),
	_uA(HmsScan.UPCCODE_E_SCAN_TYPE, "UPC_E"),
	_uA(HmsScan.PDF417_SCAN_TYPE, "PDF_417")
));

/**
 * Maps option scan-type names to HMS constants; "datamatrix" and "dataMatrix" give the same type,
 * and "barCode" gives CODABAR.
 */
val SCAN_TYPE_MAP: Map<String, Int> = Map(_uA(
	_uA("barCode", HmsScan.CODABAR_SCAN_TYPE),
	_uA("codabar", HmsScan.CODABAR_SCAN_TYPE),
	_uA("code39", HmsScan.CODE39_SCAN_TYPE),
	_uA("code93", HmsScan.CODE93_SCAN_TYPE),
	_uA("code128", HmsScan.CODE128_SCAN_TYPE),
	_uA("datamatrix", HmsScan.DATAMATRIX_SCAN_TYPE),
	_uA("dataMatrix", HmsScan.DATAMATRIX_SCAN_TYPE),
	_uA("ean8", HmsScan.EAN8_SCAN_TYPE),
	_uA("ean13", HmsScan.EAN13_SCAN_TYPE),
	_uA("itf", HmsScan.ITF14_SCAN_TYPE),
	_uA("upcA", HmsScan.UPCCODE_A_SCAN_TYPE),
	_uA("upcE", HmsScan.UPCCODE_E_SCAN_TYPE),
	_uA("pdf417", HmsScan.PDF417_SCAN_TYPE),
	_uA("qrCode", HmsScan.QRCODE_SCAN_TYPE),
	_uA("aztec", HmsScan.AZTEC_SCAN_TYPE)
));

/**
 * Holds only the "jpeg" entry, which createQRCode reads with !! before compressing.
 */
val COMPRESS_FORMAT_MAP : Map<String, Bitmap.CompressFormat> = Map(_uA(
_uA("jpeg", Bitmap.CompressFormat.JPEG)
));

/**
 * Every scanCode call is passed to this one shared instance.
 */
var globalManager: LScanManager = LScanManager();

fun scanCode(options: ScanCodeOption) {
	globalManager.scanCode(options);
}

/**
 * 创建二维码
 */
fun createQRCode(options: CreateQRCodeOptions)
{
	var content = options.content
	var width = options.width as Int
	var height = options.height as Int
	var permissions = UTSArray<String>()
	permissions.push("android.permission.READ_EXTERNAL_STORAGE")
	//权限判断
	UTSAndroid.requestSystemPermission(UTSAndroid.getUniActivity()!!, permissions, fun(allRight, grantedList) {
		// A bitmap is made only when all requested permissions are granted; otherwise fail is
		// invoked with the refusal text, then complete with an empty string.
		if(allRight){
			try{
				//生成二维码
				val bitmap = ScanUtil.buildBitmap(content, SCAN_TYPE_MAP.get("qrCode")!!, width,height,null)
				// 输出到机器文件系统
				val path = UTSAndroid.getAppCachePath()
				if( path != null) {
					// The size is part of the name, so a file made at another size is not reused.
					val tempFile = File(path,content+"_"+width+"x"+height+".jpg")
					val baseDir = File(path).getCanonicalFile()
					// Content such as "../x" resolves outside the cache directory, so nothing is
					// written and complete, then fail, are reported.
					if (!tempFile.getCanonicalFile().getPath().startsWith(baseDir.getPath() + File.separator)) {
						options.complete?.invoke("")
						options.fail?.invoke("二维码内容无法用作文件名")
					} else if (tempFile.exists() == false) {
					var fos: FileOutputStream? = null
					try {
					
						fos = FileOutputStream(tempFile);
						//压缩bitmap保存到fos输出流
						var format = COMPRESS_FORMAT_MAP.get("jpeg")!!;
						// JPEG quality is 50 on a 0–100 scale; after writing, complete and then
						// success receive the absolute path.
						bitmap.compress(format, 50, fos)
						// 写入文件
						fos.flush();
						fos.close();
						options.complete?.invoke(tempFile.getAbsolutePath())
						options.success?.invoke(tempFile.getAbsolutePath())
					} catch(e:UTSError) {
						// Only UTSError is caught here; other exceptions, such as I/O errors,
						// reach the outer catch, which reports complete with an empty string and
						// then fail.
						options.fail?.invoke(e.message)
					} finally {
						fos?.close()
					}
					} else {
						// 文件已存在，直接返回
						options.complete?.invoke(tempFile.getAbsolutePath())
						options.success?.invoke(tempFile.getAbsolutePath())
					}
				}
			}catch(e:Exception){
				console.log("二维码图像生成失败");
				options.complete?.invoke("")
				options.fail?.invoke("" + e.message)
			}
		}else{
			options.fail?.invoke("拒绝了")
			options.complete?.invoke("")
		}
	}, fun(willOpen, grantedList) {
	// The second permission callback reports complete with an empty string, then fail with the
	// refusal text.
	options.complete?.invoke("")
	options.fail?.invoke("拒绝了")
	});
}

fun scanCodeByJs(options: ScanCodeOptionJSONObject) {
	// Passes the JSON object's values in ScanCodeOption's positional order: complete, fail,
	// onlyFromCamera, scanType, success, scanMode.
	scanCode(ScanCodeOption(
	fun(res) {
		options.complete?.invoke(res)
	},
	fun(res) {
		options.fail?.invoke(res)
	},
	options.onlyFromCamera,
	options.scanType,
	fun(res) {
		options.success?.invoke(res)
	},
	options.scanMode
	));
}

fun createQRCodeByJs(options: CreateQRCodeOptionsJSONObject) 
{
	// Arguments follow the constructor order: content, height, width, then complete, success,
	// fail.
	createQRCode(CreateQRCodeOptions(options.content,
	options.height,
	options.width,
	fun(res) {
		options.complete?.invoke(res)
	},
	fun(res) {
		options.success?.invoke(res)
	},
	fun(res) {
		options.fail?.invoke(res)
	},
	))
}
