/*
 * Renders text as a square black-and-white QR code bitmap. ZXing encodes the content into a bit
 * matrix, which is then copied pixel by pixel into an ARGB bitmap of the same size.
 */
package de.renvalio.booth360

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel

object QrCodeFactory {
    fun create(content: String, size: Int = 900): Bitmap {
        // A margin of 1 keeps a one-module quiet zone, level M tolerates about 15% damage, and
        // UTF-8 lets non-ASCII content encode.
        val matrix = QRCodeWriter().encode(
            content,
            BarcodeFormat.QR_CODE,
            size,
            size,
            mapOf(
                EncodeHintType.MARGIN to 1,
                EncodeHintType.ERROR_CORRECTION to ErrorCorrectionLevel.M,
                EncodeHintType.CHARACTER_SET to "UTF-8",
            ),
        )
        // Pixels are row-major with index y * size + x, so with size 900 the point (x=2, y=1)
        // lands at 902; the matrix itself is indexed [x, y].
        val pixels = IntArray(size * size)
        for (y in 0 until size) {
            for (x in 0 until size) {
                pixels[y * size + x] = if (matrix[x, y]) Color.BLACK else Color.WHITE
            }
        }
        return Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).apply {
            setPixels(pixels, 0, size, 0, 0, size, size)
        }
    }
}
