/*
 * Typed options for creating a QR code: the text to encode, the pixel height and width, and
 * optional string callbacks for completion, success and failure.
 */
package uts.sdk.modules.limeScan

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class CreateQRCodeOptions (
  
  /**
   * 二维码的内容
   */
  @JsonNotNull
  var content: String,

  /**
   * 二维码的高度
   */
  @JsonNotNull
  var height: Number,

  /**
   * 二维码的宽度
   */
  @JsonNotNull
  var width: Number,

  /**
   * 接口调用结束的回调函数（调用成功、失败都会执行
   */
    var complete: ((res: String) -> Unit)? = null,
  
  /**
   * 接口调用成功的回调函数。
  */
  var success: ((res: String) -> Unit)? = null,
  /**
   * 接口调用失败的回调函数。
   */
  var fail: ((res: String) -> Unit)? = null,
): UTSObject()
