/*
 * Tests createQRCodeByJs under Robolectric against a real host page activity. Each test builds
 * 300x300 options whose complete, success and fail callbacks append "name:arg" strings to calls,
 * so the assertions check both the order of the callbacks and their arguments. The expected image
 * is a JPEG named after content and size in the page's cache folder, and readQRCode decodes it
 * with ZXing to confirm the content. The cases cover a fresh image, an existing file, content that
 * would leave the folder, a name too long to write, and refused storage permission. In every case
 * complete comes first, with an empty string on failure.
 */
package uts.sdk.modules.limeScan

import android.graphics.BitmapFactory
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import io.dcloud.uts.HostPageActivity
import io.dcloud.uts.UTSCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Decodes the QR code in the image file at path. */
fun readQRCode(path: String): String {
	// The pixels are copied row by row, with a stride equal to the width, into the ARGB array that
	// RGBLuminanceSource turns into grey levels. HybridBinarizer thresholds those levels and
	// QRCodeReader returns the text.
	val bitmap = BitmapFactory.decodeFile(path)
	val pixels = IntArray(bitmap.width * bitmap.height)
	bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
	val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
	return QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source))).text
}

@RunWith(RobolectricTestRunner::class)
class CreateQRCodeTest {
	/**
	 * setup() runs onCreate, which registers this activity as the host page, so the module sees
	 * its cacheDir and permissions.
	 */
	private val page = Robolectric.buildActivity(HostPageActivity::class.java).setup().get()
	private val calls = ArrayList<String>()

	private fun options(content: String) = CreateQRCodeOptionsJSONObject().apply {
		this.content = content
		width = 300
		height = 300
		// complete is recorded alongside success and fail, so calls shows which of them the module
		// fires first.
		complete = UTSCallback { calls.add("complete:$it") }
		success = UTSCallback { calls.add("success:$it") }
		fail = UTSCallback { calls.add("fail:$it") }
	}

	/**
	 * Only READ_EXTERNAL_STORAGE is granted, and failsWhenStoragePermissionIsRefused shows what
	 * happens without it.
	 */
	private fun grantStorage() = shadowOf(page.application).grantPermissions("android.permission.READ_EXTERNAL_STORAGE")

	@Test
	fun writesTheCodeAsJpegInTheCacheFolder() {
		grantStorage()
		createQRCodeByJs(options("hello"))

		// The name joins content and size: "hello" at 300 by 300 gives hello_300x300.jpg.
		val file = File(page.cacheDir, "hello_300x300.jpg")
		assertEquals(listOf("complete:${file.absolutePath}", "success:${file.absolutePath}"), calls)
		// A JPEG starts with the SOI marker.
		assertEquals(listOf(0xFF.toByte(), 0xD8.toByte()), file.readBytes().take(2))
		val image = BitmapFactory.decodeFile(file.path)
		assertEquals(300, image.width)
		assertEquals(300, image.height)
		assertEquals("hello", readQRCode(file.path))

		// The same content at another size is made anew, not taken from the file above.
		calls.clear()
		createQRCodeByJs(options("hello").apply { width = 200; height = 200 })
		// The second path is read from the success entry rather than assumed, and the last check
		// confirms the 300-wide file was kept.
		val other = File(calls.last().substringAfter("success:"))
		assertEquals(listOf("complete:${other.absolutePath}", "success:${other.absolutePath}"), calls)
		assertEquals(200, BitmapFactory.decodeFile(other.path).width)
		assertEquals(300, BitmapFactory.decodeFile(file.path).width)
	}

	@Test
	fun handsBackAnExistingFileAsItIs() {
		grantStorage()
		val file = File(page.cacheDir, "hello_300x300.jpg")
		// The file holds text, not an image, and the test expects its path back with the bytes
		// unchanged.
		file.writeText("made before")
		createQRCodeByJs(options("hello"))

		assertEquals(listOf("complete:${file.absolutePath}", "success:${file.absolutePath}"), calls)
		assertEquals("made before", file.readText())
	}

	@Test
	fun refusesContentThatLeavesTheCacheFolder() {
		grantStorage()
		createQRCodeByJs(options("../x"))

		// "../x" would land one folder above the cache, so the call must fail and no file may
		// appear there.
		assertEquals(listOf("complete:", "fail:二维码内容无法用作文件名"), calls)
		assertFalse(File(page.cacheDir.parentFile, "x_300x300.jpg").exists())
	}

	@Test
	fun failsWhenTheFileCannotBeWritten() {
		grantStorage()
		// A name longer than the file system allows.
		createQRCodeByJs(options("a".repeat(300)))

		// The message from the failed write is not fixed, so only its prefix and the total of two
		// entries are checked.
		assertEquals("complete:", calls[0])
		assertTrue(calls[1].startsWith("fail:"))
		assertEquals(2, calls.size)
	}

	@Test
	fun failsWhenStoragePermissionIsRefused() {
		createQRCodeByJs(options("hello"))

		// With no grant, the fail message comes from the permission request and no file is made.
		assertEquals(listOf("complete:", "fail:拒绝了"), calls)
		assertFalse(File(page.cacheDir, "hello_300x300.jpg").exists())
	}
}
