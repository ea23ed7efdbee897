/*
 * JSON-object form of the QR creation options; createQRCodeByJs copies these fields into
 * CreateQRCodeOptions and wraps each optional UTSCallback in a string lambda.
 */
package uts.sdk.modules.limeScan

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

open class CreateQRCodeOptionsJSONObject : UTSJSONObject(){
     /**
   * 二维码的内容
   */
  lateinit var content: String

  /**
   * 二维码的高度
   */
  lateinit var height: Number

  /**
   * 二维码的宽度
   */
  lateinit var width: Number

  /**
   * 接口调用结束的回调函数（调用成功、失败都会执行
   */
    var complete: UTSCallback? = null
  
  /**
   * 接口调用成功的回调函数。
  */
  var success: UTSCallback? = null
  /**
   * 接口调用失败的回调函数。
   */
  var fail: UTSCallback? = null
}
